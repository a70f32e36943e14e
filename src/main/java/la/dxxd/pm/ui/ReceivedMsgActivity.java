/*
 * Shows the SMS replies fetched from the server as a list and keeps track, per day, of which
 * replies the user has read. onCreate loads the last month of read marks from ReadListDBManager
 * into readMarks, shows a progress dialog and queues a Volley request carrying the saved token.
 * The response, error, click and dismiss listener classes are all built with this activity and
 * reach its fields and private methods through the static accessors below. The drawer ActionView
 * opens a filter dialog, and actionState together with the two dialog-showing flags keeps its icon
 * in step. MsglistAdapter draws each reply and hides its unread marker when the reply's
 * time-plus-number digest is among that day's marks.
 */
package la.dxxd.pm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.markushi.ui.ActionView;
import at.markushi.ui.action.CloseAction;
import at.markushi.ui.action.DrawerAction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import la.dxxd.pm.R;
import la.dxxd.pm.util.ReadListDBManager;
import la.dxxd.pm.util.ToMD5;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.VolleySingleton;

import org.joda.time.LocalDate;

import unnamed.FilterDismissListener;
import unnamed.FilterItemClickListener;
import unnamed.MessageClickListener;
import unnamed.MessagesErrorListener;
import unnamed.MessagesResponseListener;
import unnamed.TimeDismissListener;
import unnamed.TimeItemClickListener;

public class ReceivedMsgActivity extends Activity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView hintView;
    private ReadListDBManager readListDb;
    private SharedPreferences prefs;
    private ActionView actionView;
    private DialogFragment progressDialog;

    private AlertDialog filterDialog;
    private AlertDialog timeDialog;
    private boolean filterDialogShowing = false;
    private boolean timeDialogShowing = false;
    /**
     * 0 means the drawer icon is shown and the next tap opens the filter dialog; 1 means the close
     * icon is shown; onClick ignores any other value.
     */
    private int actionState;

    //读取标记的缓存
    Map<String, Set<String>> readMarks = new HashMap<String, Set<String>>();
    /**
     * Replaced as a whole through setMessages; stays an empty array until that is called.
     */
    private JSONArray messages = new JSONArray();
    /**
     * Fixed when the activity is constructed, so the one-month window in onCreate counts from that
     * day; formatTime works out its own today on every call instead.
     */
    private LocalDate today = LocalDate.now();

    // accessors for the listener classes
    public static AlertDialog getFilterDialog(ReceivedMsgActivity activity) {
        return activity.filterDialog;
    }

    /**
     * Returns the value it stored, the way an assignment expression does.
     */
    public static JSONArray setMessages(ReceivedMsgActivity activity, JSONArray messages) {
        activity.messages = messages;
        return messages;
    }

    /**
     * Takes a raw Map, but recordRead and bindItem treat it as date string to Set of digests, so a
     * map of any other shape fails there with a ClassCastException.
     */
    public static Map setReadMarks(ReceivedMsgActivity activity, Map readMarks) {
        activity.readMarks = readMarks;
        return readMarks;
    }

    public static void showProgress(ReceivedMsgActivity activity, String msg) {
        activity.showProgress(msg);
    }

    public static void recordRead(ReceivedMsgActivity activity, String time, String number) {
        activity.recordRead(time, number);
    }

    /**
     * taskData[0] is the token; when the array has exactly three elements, [1] and [2] are sent as
     * the start and end dates.
     */
    public static void fetchMessages(ReceivedMsgActivity activity, String[] taskData) {
        activity.fetchMessages(taskData);
    }

    public static boolean setFilterDialogShowing(ReceivedMsgActivity activity, boolean showing) {
        activity.filterDialogShowing = showing;
        return showing;
    }

    public static void showTimeDialog(ReceivedMsgActivity activity) {
        activity.showTimeDialog();
    }

    public static boolean setTimeDialogShowing(ReceivedMsgActivity activity, boolean showing) {
        activity.timeDialogShowing = showing;
        return showing;
    }

    public static JSONArray getMessages(ReceivedMsgActivity activity) {
        return activity.messages;
    }

    public static RecyclerView getRecyclerView(ReceivedMsgActivity activity) {
        return activity.recyclerView;
    }

    /**
     * Goes through applyDrawerAction, so the drawer icon comes back only once both dialog flags
     * are false.
     */
    public static void resetAction(ReceivedMsgActivity activity) {
        activity.applyDrawerAction();
    }

    public static AlertDialog getTimeDialog(ReceivedMsgActivity activity) {
        return activity.timeDialog;
    }

    public static TextView getTitleView(ReceivedMsgActivity activity) {
        return activity.titleView;
    }

    public static ReadListDBManager getReadListDb(ReceivedMsgActivity activity) {
        return activity.readListDb;
    }

    public static SharedPreferences getPrefs(ReceivedMsgActivity activity) {
        return activity.prefs;
    }

    public static TextView getHintView(ReceivedMsgActivity activity) {
        return activity.hintView;
    }

    public static void dismissProgress(ReceivedMsgActivity activity) {
        activity.dismissProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_msg);

        readListDb = new ReadListDBManager(this);
        // The token that onCreate sends is read from this "user" preferences file.
        prefs = this.getSharedPreferences("user", Context.MODE_PRIVATE);

        actionView = (ActionView) findViewById(R.id.drawer_action);
        hintView = (TextView) findViewById(R.id.received_message_hint);
        titleView = (TextView)findViewById(R.id.filter_title);
        recyclerView = (RecyclerView)findViewById(R.id.received_messages);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        actionView.setOnClickListener(this);

        // Shown before the request is queued so that the progress fragment already exists when
        // dismissProgress is reached through the accessor.
        showProgress("正在获取...");
        // The marks of the last month, as SettingFragment reads them: a reply read on an earlier
        // day stays read, and recordRead adds to that day's row instead of starting a second one.
        readMarks = readListDb.select(today.minusMonths(1).toString());
        // A one-element array, so only the token is sent; if no token was saved, the request goes
        // out with the default value.
        fetchMessages(new String[]{prefs.getString("token", "")});
    }

    /**
     * The day key is the text before the first space in time, so a time such as "<day> 12:30:45"
     * is filed under "<day>", the same key bindItem looks up.
     */
    private void recordRead(String time, String number) {
        String date = time.split(" ")[0];
        // The digest of time followed by number identifies a reply; bindItem builds the same
        // string, so the two must change together or read replies show as unread.
        String md5 = ToMD5.toMd5(time + number);

        if (readMarks.containsKey(date)) {
            Set<String> marks = readMarks.get(date);
            if (!marks.contains("md5")) {
                marks.add(md5);
                // The database row is updated first, then the cache is given the same set, keeping
                // memory and storage in step.
                readListDb.update(date, marks);
                readMarks.put(date, marks);
            }
        } else {
            // The first read reply of a day gets a new one-element set and a new row.
            Set<String> daysMark = new HashSet<String>();
            daysMark.add(md5);
            readListDb.insert(date, daysMark);
            readMarks.put(date, daysMark);
        }
    }

    private void applyDrawerAction() {
        // Leaves the close icon in place while either dialog is still flagged as showing.
        if (!filterDialogShowing && !timeDialogShowing) {
            actionView.setAction(new DrawerAction(), 0);
            actionState = 0;
        }
    }

    private void showFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View filterView = inflater.inflate(R.layout.uneditabled_dialog, null);


        ListView filterList = (ListView) filterView.findViewById(R.id.dialog_list);

        // The listener gets this activity and handles position 0 ("筛选时段") and position 1
        // ("全部标记为已读").
        filterList.setOnItemClickListener(new FilterItemClickListener(this));

        String[] filterItems = {"筛选时段", "全部标记为已读"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, filterItems);
        filterList.setAdapter(adapter);

        builder.setView(filterView);

        filterDialog = builder.create();
        // The dismiss listener is attached before show(), and the flag is set right after, so
        // applyDrawerAction keeps the close icon for as long as this dialog is open.
        filterDialog.setOnDismissListener(new FilterDismissListener(this));
        filterDialog.show();
        filterDialogShowing = true;
    }

    private void showTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View timeFilterView = inflater.inflate(R.layout.uneditabled_dialog, null);

        ListView timeFilterList = (ListView) timeFilterView.findViewById(R.id.dialog_list);
        timeFilterList.setOnItemClickListener(new TimeItemClickListener(this));

        // Positions 0 to 3 reach TimeItemClickListener in this order: today, 3, 7 and 30 days.
        String[] timeFilterItems = {"今天", "3天内", "7天内", "30天内"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, timeFilterItems);
        timeFilterList.setAdapter(adapter);
        builder.setView(timeFilterView);
        builder.setTitle("请选择查看的时间段");

        timeDialog = builder.create();
        timeDialog.show();
        // Attached after show(); it still fires when this dialog is later dismissed.
        timeDialog.setOnDismissListener(new TimeDismissListener(this));
        timeDialogShowing = true;
    }

    private void fetchMessages(final String[] taskData) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", taskData[0]);

        // Any other length, such as 2, quietly drops the dates and sends only the token.
        if (taskData.length == 3) {
            params.put("startDate", taskData[1]);
            params.put("endDate", taskData[2]);
        }

        JSONObjectRequest request = new JSONObjectRequest("https://api.example/api/1/getSMSResponse/", params,
                new MessagesResponseListener(this), new MessagesErrorListener(this));
        // The singleton queue is looked up with the application context.
        VolleySingleton.getInstance(getApplicationContext()).addToRequsetQueue(request);
    }

    private void showProgress(String msg) {
        // Any fragment already tagged "progress" is removed in the same transaction as the new one
        // is added, so repeated calls leave only one progress dialog and progressDialog always
        // points to the newest.
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("progress");
        if (prev != null) {
            ft.remove(prev);
        }

        progressDialog = ProgressDialogFragment.newInstance(msg);
        progressDialog.show(ft, "progress");
    }

    private void dismissProgress() {
        // Null until showProgress has run once.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Package-private so that MsglistAdapter can call it for each row's time label.
     */
    String formatTime(String timeString) {
        String[] arr = timeString.split(" ");

        // arr[0] must be an ISO date; a value that doesn't parse, or has no space before the clock
        // time, throws here or at arr[1].
        LocalDate date = LocalDate.parse(arr[0]);
        LocalDate today = new LocalDate();

        Log.e("today", today.toString());

        LocalDate yesterday = LocalDate.now().minusDays(1);
        Log.e("yesterday", yesterday.toString());

        if (date.equals(today)) {
            // The regex removes only a trailing ":ss", so "12:30:45" becomes "12:30" and the label
            // reads "今天 12:30".
            String time = arr[1].split(":\\d{2}$")[0];
            return "今天 " + time;
        } else if (date.equals(yesterday)) {
            String time = arr[1].split(":\\d{2}$")[0];
            return "昨天 " + time;
        } else {
            //其他日期只显示月日,省略年份
            String[] times = arr[0].split("-", 2);
            // split with limit 2 cuts only at the first hyphen, so "year-MM-dd" gives "MM-dd".
            return times[1];
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.drawer_action:
                // Going from 0 to 1 swaps in the close icon and opens the filter dialog; going
                // from 1 to 0 only restores the drawer icon.
                if (actionState == 0) {
                    actionView.setAction(new CloseAction(), 0);
                    showFilterDialog();
                    actionState = 1;
                } else if (actionState == 1) {
                    actionView.setAction(new DrawerAction(), 0);
                    actionState = 0;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database is opened in onCreate and used until here; nothing touches readListDb after
        // this.
        readListDb.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can time each visit to
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Holds the activity so it can call formatTime and read readMarks directly; messages is a
     * public field and can be swapped from outside.
     */
    public static class MsglistAdapter extends RecyclerView.Adapter<MsglistAdapter.ViewHolder> {
        public final ReceivedMsgActivity activity;
        public JSONArray messages;


        public MsglistAdapter(ReceivedMsgActivity activity, JSONArray messages) {
            this.activity = activity;
            this.messages = messages;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.message_item, parent, false);
            ViewHolder holder = new ViewHolder(this, v);
            return holder;
        }

        /**
         * For each row, shows the formatted time, the sender number and the reply text, then sets
         * the read marker.
         */
        public void bindItem(ViewHolder viewHolder, int position) {
            JSONObject message = (JSONObject) messages.get(position);


            viewHolder.timeView.setText(activity.formatTime(message.getString("time")));
            viewHolder.numberView.setText(message.getString("from_number"));
            viewHolder.contentView.setText(message.getString("response"));

            String date = message.getString("time").split(" ")[0];
            // Marking every holder as not recyclable means each row keeps the marker state it was
            // given here.
            viewHolder.setIsRecyclable(false);

            // If the day has no marks, the icon keeps whatever visibility the message_item layout
            // gives it.
            if (activity.readMarks.containsKey(date)) {
                Set<String> marks = activity.readMarks.get(date);

                String md5 = ToMD5.toMd5(message.getString("time") + message.getString("from_number"));
                if (marks.contains(md5)) {
                    viewHolder.statusIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            bindItem(viewHolder,position);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final MsglistAdapter adapter;
            ImageView statusIcon;
            TextView numberView;
            TextView timeView;
            TextView contentView;

            public ViewHolder(MsglistAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                statusIcon = (ImageView)itemView.findViewById(R.id.msg_read_sign);
                numberView = (TextView)itemView.findViewById(R.id.msg_host_number);
                timeView = (TextView)itemView.findViewById(R.id.msg_time);
                contentView = (TextView)itemView.findViewById(R.id.msg_content);

                // Each row's click listener gets both this holder and the adapter.
                itemView.setOnClickListener(new MessageClickListener(this,adapter));
            }

        }
    }
}
