/*
 * Lets the user view, add and remove the phone numbers bound to the account stored in the "user"
 * preferences. onCreate shows a progress dialog and starts LoadPhonesTask with the stored token.
 * The static accessors give that task and the listener classes access to the phones list, the
 * adapter, the dialog and the request methods. The add dialog's confirm button is an
 * AddPhoneDialogListener, and each row's delete icon is a DeletePhoneClickListener. Add and remove
 * requests go to the Volley queue with a shared error listener.
 */
package la.dxxd.pm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.AddPhoneDialogListener;
import unnamed.AddPosterPhoneListener;
import unnamed.BindPhoneErrorListener;
import unnamed.DelPosterPhoneListener;
import unnamed.DeletePhoneClickListener;
import unnamed.ListDividerDecoration;
import unnamed.LoadPhonesTask;
import unnamed.ShowKeyboardTask;

public class BindPhoneActivity extends Activity implements View.OnClickListener {

    private RecyclerView phoneList;
    private Button backButton;
    private Button addPhoneButton;
    private SharedPreferences prefs;
    /**
     * Starts as an empty list in onCreate and is exposed only through getPhones.
     */
    private List<String> phones;
    private BindPhoneAdapter adapter;
    /**
     * Created in onCreate and shared by the add and remove requests, so failures of either go to
     * the same BindPhoneErrorListener.
     */
    private Response.ErrorListener errorListener;
    /**
     * Set only when the add dialog opens, so getInputMethodManager returns null until then.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Replaced on each showProgress call, so getProgressDialog always returns the most recent
     * dialog.
     */
    private DialogFragment progressDialog;

    /**
     * Built at construction with the activity as context, then attached to the list in onCreate.
     */
    RecyclerView.ItemDecoration itemDecoration = new ListDividerDecoration(this);

    // accessors for the listener classes
    public static void requestAddPhone(BindPhoneActivity activity, String token, String phoneNumber) {
        activity.requestAddPhone(token, phoneNumber);
    }

    public static void requestRemovePhone(BindPhoneActivity activity, String token, String phoneNumber) {
        activity.requestRemovePhone(token, phoneNumber);
    }

    public static void showProgress(BindPhoneActivity activity, String msg) {
        activity.showProgress(msg);
    }

    public static DialogFragment getProgressDialog(BindPhoneActivity activity) {
        return activity.progressDialog;
    }

    public static List<String> getPhones(BindPhoneActivity activity) {
        return activity.phones;
    }

    public static BindPhoneAdapter getAdapter(BindPhoneActivity activity) {
        return activity.adapter;
    }

    public static BindPhoneAdapter setAdapter(BindPhoneActivity activity, BindPhoneAdapter adapter) {
        activity.adapter = adapter;
        return adapter;
    }

    public static RecyclerView getPhoneList(BindPhoneActivity activity) {
        return activity.phoneList;
    }

    public static SharedPreferences getPrefs(BindPhoneActivity activity) {
        return activity.prefs;
    }

    public static InputMethodManager getInputMethodManager(BindPhoneActivity activity) {
        return activity.inputMethodManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        backButton = (Button) findViewById(R.id.back);
        addPhoneButton = (Button) findViewById(R.id.add_bind_phone);
        phoneList = (RecyclerView) findViewById(R.id.bind_phone_list);
        phones = new ArrayList<>();
        addPhoneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        phoneList.setLayoutManager(new LinearLayoutManager(BindPhoneActivity.this));
        phoneList.addItemDecoration(itemDecoration);
        errorListener = new BindPhoneErrorListener(BindPhoneActivity.this);
        // Shown before LoadPhonesTask starts, so getProgressDialog already returns this dialog
        // while the task runs.
        showProgress("正在获取列表...");
        // An empty string is sent when no token is stored; execute(0) passes 0 as the task's
        // single parameter.
        new LoadPhonesTask(BindPhoneActivity.this, prefs.getString("token", "")).execute(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_bind_phone:
                // Inflated with no parent because the dialog takes it through setView.
                View view = LayoutInflater.from(BindPhoneActivity.this).inflate(R.layout.add_phone_layout, null);
                EditText writePhone = (EditText) view.findViewById(R.id.write_bind_phone);
                // Set before the timer is scheduled, so getInputMethodManager is non-null by the
                // time ShowKeyboardTask runs.
                inputMethodManager = (InputMethodManager) writePhone.getContext().getSystemService(INPUT_METHOD_SERVICE);
                Timer uiTimer = new Timer();
                // ShowKeyboardTask runs once, 300 ms later, on the Timer's own thread, after
                // show() below has returned.
                uiTimer.schedule(new ShowKeyboardTask(BindPhoneActivity.this, writePhone), 300);
                AlertDialog.Builder builder = new AlertDialog.Builder(BindPhoneActivity.this);
                builder.setTitle("请输入要绑定的手机号：");
                builder.setView(view);
                // Back and outside touches don't close it; only the two buttons do, and the
                // negative button's null listener just dismisses.
                builder.setCancelable(false);
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new AddPhoneDialogListener(BindPhoneActivity.this, writePhone));
                builder.create().show();
                break;
        }
    }

    /**
     * Sends the token and the number to the add endpoint. AddPosterPhoneListener is given the same
     * number, because the request does not keep it for the response.
     */
    private void requestAddPhone(String token, String phoneNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("phone", phoneNumber);
        JSONObjectRequest addPhoneRequest =
                new JSONObjectRequest("https://server.example/api/1/addPosterPhone/", params,
                        new AddPosterPhoneListener(
                                BindPhoneActivity.this, phoneNumber),
                        errorListener);
        VolleySingleton.getInstance(getApplicationContext()).addToRequsetQueue(addPhoneRequest);
    }

    /**
     * Mirrors requestAddPhone but targets the delete endpoint and uses DelPosterPhoneListener,
     * which also receives the number.
     */
    private void requestRemovePhone(String token, String phoneNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("phone", phoneNumber);
        JSONObjectRequest delPhoneRequest =
                new JSONObjectRequest("https://server.example/api/1/delPosterPhone/", params,
                        new DelPosterPhoneListener(
                                BindPhoneActivity.this, phoneNumber),
                        errorListener);
        VolleySingleton.getInstance(getApplicationContext()).addToRequsetQueue(delPhoneRequest);
    }

    /**
     * Shows one row per number. It keeps the list it was given rather than a copy, so edits to
     * that list appear once the adapter is notified.
     */
    public static class BindPhoneAdapter extends RecyclerView.Adapter<BindPhoneAdapter.ViewHolder> {
        public final BindPhoneActivity activity;
        private List<String> phones;

        /**
         * Takes a raw List. Entries are read as Strings in onBindViewHolder, so any other element
         * type throws ClassCastException there.
         */
        public BindPhoneAdapter(BindPhoneActivity bindPhoneActivity, List phones) {
            this.activity = bindPhoneActivity;
            this.phones = phones;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's root layout parameters come from the layout
            // manager's defaults rather than the XML.
            View view = LayoutInflater.from(activity).inflate(R.layout.bind_phone_layout, null);
            return new ViewHolder(BindPhoneAdapter.this, view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.titleView.setText(phones.get(position));
            // For example, a notified change that leaves one number rebinds that row with its icon
            // disabled. Going from one number to two enables the icons on the rows that are
            // rebound.
            holder.deleteIcon.setEnabled(phones.size() > 1);
        }

        @Override
        public int getItemCount() {
            return phones.size();
        }

        /**
         * Keeps the adapter so the delete listener can reach both the holder and the list.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final BindPhoneAdapter adapter;
            private TextView titleView;
            private ImageView deleteIcon;

            public ViewHolder(BindPhoneAdapter bindPhoneAdapter, View itemView) {
                super(itemView);
                this.adapter = bindPhoneAdapter;
                titleView = (TextView) itemView.findViewById(R.id.bind_phone_text);
                deleteIcon = (ImageView) itemView.findViewById(R.id.delete_bind_phone);
                // Deleting is blocked while one number or fewer remains. onBindViewHolder checks
                // it again on each bind.
                if (bindPhoneAdapter.phones.size() <= 1) {
                    deleteIcon.setEnabled(false);
                }
                // No position is passed. Holders are recycled across rows, so the clicked row has
                // to be resolved from the holder at click time.
                deleteIcon.setOnClickListener(new DeletePhoneClickListener(ViewHolder.this, bindPhoneAdapter));
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the Umeng analytics SDK can time each visit to this screen.
        MobclickAgent.onResume(BindPhoneActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(BindPhoneActivity.this);
    }

    /**
     * Removes any fragment tagged "progress" in the same transaction that shows the new dialog, so
     * repeated calls leave only one progress dialog.
     */
    private void showProgress(String msg) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("progress");
        if (prev != null) {
            transaction.remove(prev);
        }

        progressDialog = ProgressDialogFragment.newInstance(msg);
        progressDialog.show(transaction, "progress");
    }
}
