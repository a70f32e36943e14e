/*
 * Shows sent SMS records in a list with a header row, in one of two modes chosen by the static
 * phoneType. In main-phone mode, rows come from a local SQLite store through RecordsDBManager, and
 * QueryTask syncs that store with the server. In vice-phone mode, rows are fetched page by page by
 * ReadVicePhoneTask and kept only in memory. The records field and the adapter's own list are kept
 * in step through adapter.swap. phoneType decides how onScroll paging, item clicks, refresh,
 * long-press deletion and getView's status text behave. Bound rows that are still pending keep
 * posting delayed reloads through the handler until the fragment is destroyed.
 */
package la.dxxd.pm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import la.dxxd.pm.utils.VolleySingleton;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.util.HttpUtil;
import la.dxxd.pm.util.RecordsDBManager;
import la.dxxd.pm.util.Tool;

/**
 * History SMS list view
 */
public class MsgRecordsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Endpoint for the long-press delete; the request sends the token and the row's feedbackID as
     * form parameters.
     */
    private static final String URL_DEL = "https://api.example/api/1/delSMSRecord/";
    /**
     * Endpoint for vice-phone records; each request carries a page number, starting at 0.
     */
    private static final String URL_VICE = "https://api.example/api/1/getSMSList/";
    /**
     * Last vice page loaded; static, so it is shared by every instance. It is reset to 0 whenever
     * a response replaces the list instead of appending to it.
     */
    static int pageIndex = 0;
    /**
     * Rows currently shown. After swap the adapter holds this same list object, so addAll on it
     * also changes what the adapter shows.
     */
    List<Map<String, String>> records;
    /**
     * Static, so the mode outlives a single fragment instance; getView reads it for every row.
     */
    static int phoneType = 0;//level of the phone number. 0 means main and 1 means vice
    /**
     * Blocks onScroll from firing a second page request while one is in flight. ReadVicePhoneTask
     * clears it, and also uses it to choose between appending and replacing.
     */
    static boolean loadingMore = false;
    /**
     * Phone-choice dialog from SwitchOnClickListener; it is set before either of its buttons can
     * reach onClick.
     */
    private AlertDialog dialog;
    private RequestQueue requestQueue;
    /**
     * A single Toast reused by showToast, so a new message replaces the one on screen.
     */
    private Toast toast;
    private ListView listView;
    private RecordsDBManager dbManager;
    private SMSAdapter adapter;
    private String token;
    private SwipeRefreshLayout refreshLayout;
    private SharedPreferences prefs;
    private Button switcher;
    /**
     * Reloads rows from the database on the filter's action whatever the mode, and does nothing
     * while logged out.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            token = prefs.getString("token", null);
            if (token == null)
                return;
            records = dbManager.query();
            adapter.swap(records);
        }
    };
    /**
     * Custom action that other components broadcast to ask this list to reload.
     */
    private IntentFilter refreshFilter = new IntentFilter("android.refresh.MsgRecordsFragment");
    /**
     * Most recent sync task; onDestroy cancels only this one.
     */
    private QueryTask queryTask;
    /**
     * Runs the pending-row refresh of getView; emptied in onDestroy, before the database closes.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_msg_records, container, false);
        // Separate inflater, used for the header view.
        final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registered once per view and unregistered in onDestroyView.
        getActivity().registerReceiver(refreshReceiver, refreshFilter);
        prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        token = prefs.getString("token", null);
        requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        listView = (ListView) result.findViewById(R.id.ListView);
        // The header takes list position 0, so every data row sits one position after its index in
        // records.
        View header = layoutInflater.inflate(R.layout.header_sent_items, null);
        listView.addHeaderView(header);
        listView.setOnScrollListener(this);
        dbManager = new RecordsDBManager(getActivity());
        refreshLayout = (SwipeRefreshLayout) result.findViewById(R.id.sms_records_container);
        //the button to switch main and vice phone SMS records
        switcher = (Button) result.findViewById(R.id.switch_button);
        // Hidden unless the stored flag says the vice number is available; setSwitcherVisible can
        // show it later.
        if (prefs.getBoolean("sms_available", false))
            switcher.setVisibility(View.VISIBLE);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switcher.setOnClickListener(new SwitchOnClickListener(dialogInflater));
        // Stored rows are shown at once; QueryTask swaps in the synced rows when it finishes.
        records = dbManager.query();
        adapter = new SMSAdapter(getActivity(), records);
        listView.setAdapter(adapter);
        queryTask = new QueryTask();
        // Syncs only when logged in; otherwise only the cached rows appear.
        if (token != null)
            queryTask.execute(token, dbManager);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        return result;
    }

    @Override
    public void onClick(View view) {
        // The token is read again because the user may have logged in or out since the view was
        // created.
        token = prefs.getString("token", null);
        if (token == null) {
            Toast.makeText(getActivity(), "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        final int viewId = view.getId();
        // The spinner starts before either branch; each task's onPostExecute stops it.
        refreshLayout.setRefreshing(true);
        switch (viewId) {
            // main phone SMS records
            case R.id.main_phone:
                if (token != null) {
                    phoneType = 0;
                    queryTask = new QueryTask();
                    queryTask.execute(token, dbManager);
                    // Shows the stored rows at once while the new task runs; the task swaps the
                    // list again when it finishes.
                    records = dbManager.query();
                    adapter.swap(records);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
            // vice phone SMS records
            case R.id.second_phone:
                if (token != null) {
                    phoneType = 1;
                    // Page 0 with loadingMore false, so the response replaces the list and
                    // pageIndex returns to 0.
                    new ReadVicePhoneTask().execute(URL_VICE, token, 0);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header, which opens search and needs a login.
        if (position == 0) {
            token = prefs.getString("token", null);
            if (token == null) {
                Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent searchIntent = new Intent(getActivity(), SearchResultActivity.class);
            startActivity(searchIntent);
            return;
        }
        //This is where to go DetailActivity
        if (records != null) {
            Intent intent = new Intent(getActivity(), HistoryDetailActivity.class);
            @SuppressWarnings("rawtypes")
            Map map = (Map) adapterView.getAdapter().getItem(position);
            String sms = (String) map.get("content");
            ArrayList<String> list = (ArrayList<String>) RecordsDBManager.jsonToPhoneList((String) map.get("phone_list"));
            String time = (String) map.get("time");
            // Main-phone rows are identified by feedbackID and vice rows by batch_id; a missing ID
            // means the row has not finished sending.
            if (phoneType == 0) {
                String feedbackID = (String) map.get("feedbackID");
                if (null == feedbackID) {
                    Toast.makeText(getActivity(), "您的信息还在发送中，请刷新后浏览", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("main phone feedback ID--》", feedbackID);
                intent.putExtra("feedbackID", feedbackID);
            } else {
                String batchID = (String) map.get("batch_id");
                if (null == batchID) {
                    Toast.makeText(getActivity(), "您的信息还在发送中，请刷新后浏览", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("vice phone batch ID --》", batchID);
                intent.putExtra("batch_id", batchID);
            }
            intent.putExtra("phone_type", phoneType);
            intent.putExtra("template", sms);
            intent.putExtra("method", (String) map.get("method"));
            intent.putExtra("date", time);
            intent.putStringArrayListExtra("list", list);
            // Requires a non-empty phone list; the first number is only logged.
            Log.e("手机第一个号码", list.get(0));
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        token = prefs.getString("token", null);
        if (null != token) {
            // Main mode: start a sync and reload from the database at once; the task's
            // onPostExecute stops the spinner.
            if (phoneType == 0) {
                queryTask = new QueryTask();
                queryTask.execute(token, dbManager);
                adapter.update();
            } else {
                // Vice mode: the spinner stops and the success toast shows before the page 0
                // request has even returned.
                refreshLayout.setRefreshing(false);
                new ReadVicePhoneTask().execute(URL_VICE, token, 0);
                showToast(getActivity(), "您的记录已更新", Toast.LENGTH_SHORT);
            }
        } else {
            showToast(getActivity(), "您的请求已失效，请重新登录", Toast.LENGTH_SHORT);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }


    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Only the vice-phone list is paged; the main phone's records come from QueryTask.
        if (phoneType != 1) {
            return;
        }
        // Fires when the last visible position (header included) reaches the end of the loaded
        // pages. With pageIndex 0, that is when first + visible equals 25, which requests page 1;
        // the next trigger is at 50.
        if (((firstVisibleItem + visibleItemCount == (pageIndex + 1) * 25)) && (totalItemCount != 0) && loadingMore == false) {
            loadingMore = true;
            pageIndex += 1;
            new ReadVicePhoneTask().execute(URL_VICE, token, pageIndex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(refreshReceiver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("fragment", "destroy");
        // The last sync task, the pending-row refresh and a delete request stop first.
        queryTask.cancel(true);
        handler.removeCallbacksAndMessages(null);
        // Matches the tag set on the delete request, so its callbacks do not run after destroy.
        requestQueue.cancelAll(this);
        // Closed last, after the pending update() runnables are removed, so none of them can query
        // a closed database.
        dbManager.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end; pairs with onPageStart in onResume.
        MobclickAgent.onPageEnd("MessgeRecordsFragment");
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessgeRecordsFragment");
    }

    /**
     * Takes the token and the RecordsDBManager as params. In the background it reads the highest
     * stored ID, derives a request offset and posts it. On the UI thread it inserts the returned
     * rows, reloads, swaps the adapter and stops the spinner.
     */
    private class QueryTask extends AsyncTask<Object, Void, String> {
        private RecordsDBManager db;
        /**
         * Filled by getMaxID with feedbackIDs of stored rows, key and value equal, so repeats
         * collapse. Its size is subtracted from the request offset.
         */
        private HashMap<String, String> feedbackIDList = new HashMap<String, String>();
        private Long maxID;

        @Override
        protected String doInBackground(Object... params) {
            // Also overwrites the fragment's token field from the background thread.
            token = (String) params[0];
            db = (RecordsDBManager) params[1];
            maxID = db.queryMaxID();
            String requestURL = "https://api.example/api/1/getSMSRecords/new/";
            // Offset computed before the request; see getMaxRequestID for how it is derived.
            Long maxRequestID = getMaxRequestID();
            String historyJsonString = null;
            if (null != maxRequestID) {
                HttpUtil httpUtil = new HttpUtil(token, maxRequestID);
                historyJsonString = httpUtil.httpPost(requestURL);
            }
            return historyJsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // Inserts everything when the store was empty (maxID 0) or the offset is above 250;
            // otherwise, when there is a response, the next branch filters it before inserting.
            if ((jsonString != null && maxID == 0) || (jsonString != null && getMaxRequestID() > 250)) {
                SendJsonObject obj = new SendJsonObject(jsonString);
                List<Map<String, String>> list = obj.getList();
                if (list != null)
                    db.insert(list);
                records = db.query();
                showToast(getActivity(), "您的记录已更新", Toast.LENGTH_SHORT);
            } else if (jsonString != null && maxID != 0) {
                SendJsonObject obj = new SendJsonObject(jsonString);
                List<Map<String, String>> list = obj.getList();
                if (list != null) {
                    list.removeAll(feedbackIDList.keySet());
                    db.insert(list);
                }
                records = db.query();
                showToast(getActivity(), "您的记录已更新", Toast.LENGTH_SHORT);
            } else if ((null == jsonString && feedbackIDList.size() != 250) || (null == jsonString && getMaxRequestID() > 250 || jsonString == null)) {
                records = db.query();
                showToast(getActivity(), "您的请求有错误，请退出重新登录", Toast.LENGTH_SHORT);
            } else {
                records = db.query();
            }
            // Closes the phone-choice dialog if it is still open from the main-phone button.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Every branch ends by showing whatever the database now holds.
            adapter.swap(records);
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);

        }

        // request offset derived from the latest stored ID and the cached feedback IDs
        private long getMaxRequestID() {
            // Returns 0 only when there is no stored row, no shown list and no cached ID.
            // Otherwise getMaxID() is used: below 250 the result is maxID - 250 (maxID 100 gives
            // -150); otherwise it is maxID - 250 - cached IDs (maxID 400 with 20 cached gives
            // 130).
            if ((null == maxID || 0 == maxID) && records == null && 0 == feedbackIDList.size())
                return 0L;
            else if (250 > getMaxID()) {
                Log.e("getMaxID", getMaxID() + "");
                return getMaxID() - 250;
            } else {
                return getMaxID() - 250 - feedbackIDList.size();
            }
        }

        /**
         * @return the latest exist message ID in SQLiteDB
         */
        public Long getMaxID() {
            // With no stored rows there is nothing to read, so the database is not queried.
            if (maxID == 0)
                return maxID;
            // Each call with a non-zero maxID reads the database again and adds the IDs to
            // feedbackIDList; calls from onPostExecute do this on the UI thread.
            String limitedExistSMSListString = db.queryLimitedJSONString();
            org.json.JSONArray limitedJsonArray = null;
            try {
                limitedJsonArray = new org.json.JSONArray(
                        limitedExistSMSListString);
                org.json.JSONObject jsonObject = null;
                for (int i = 0; i < limitedJsonArray.length(); i++) {
                    jsonObject = (org.json.JSONObject) limitedJsonArray.get(i);
                    String feedbackID = jsonObject.getString("feedbackID");

                    feedbackIDList.put(feedbackID, feedbackID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return maxID;
        }

    }

    /**
     * Params are the URL, the token and the page number. The response becomes row maps shaped like
     * the stored main-phone rows, then the list is appended to or replaced.
     */
    public class ReadVicePhoneTask extends AsyncTask<Object, Void, String> {

        @Override
        protected String doInBackground(Object... params) {
            String requestURL = (String) params[0];
            String tokenStr = (String) params[1];
            // The page arrives boxed as an Integer and is unboxed here.
            int page = (int) params[2];
            HashMap<String, String> param = new HashMap<String, String>();
            HttpUtil httpUtil = new HttpUtil(tokenStr, page, param);
            String jsonString = httpUtil.httpPost(requestURL);
            return jsonString;
        }


        @SuppressWarnings("rawtypes")
        @Override
        protected void onPostExecute(String jsonString) {
            // Stays empty on a null or failed response; the list then becomes empty, or nothing is
            // appended when paging.
            List<Map<String, String>> exists = new ArrayList<Map<String, String>>();
            if (jsonString != null) {
                Log.e("listmap", jsonString);
                JSONObject jsonObject = JSON.parseObject(jsonString);
                // errCode 0 means success; any other code only shows an error toast.
                if (jsonObject.getInteger("errCode") == 0) {
                    JSONArray results = jsonObject.getJSONArray("results");
                    int length = results.size();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonSingle = results.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("batch_id", jsonSingle.getString("batch_id"));
                        map.put("content", jsonSingle.getString("content"));
                        map.put("sent_amount", jsonSingle.getString("sent_amount"));
                        // The phones array is turned back into a JSON string so it matches the
                        // phone_list format that getView and onItemClick parse.
                        map.put("phone_list", (jsonSingle.getJSONArray("phones")).toJSONString());
                        map.put("time", jsonSingle.getString("time"));
                        exists.add(map);
                    }
                } else {
                    showToast(getActivity(), "你的请求有错误,请退出重新登录", Toast.LENGTH_SHORT);
                }
            } else {
                showToast(getActivity(), "你的请求有错误,请退出重新登录", Toast.LENGTH_SHORT);
            }
            // Closes the host activity's progress dialog only if the activity implements the
            // interface.
            if (getActivity() instanceof ProgressDialogInterface) {
                ProgressDialogInterface progressDialog = (ProgressDialogInterface) getActivity();
                progressDialog.dismissDialog();
            }
            // A page load appends to the current list; any other load replaces it and resets
            // paging.
            if (loadingMore == true) {
                records.addAll(exists);
                loadingMore = false;
            } else {
                records = exists;
                pageIndex = 0;
            }
            adapter.swap(records);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            showToast(getActivity(), "您的记录已更新", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Builds a fresh phone-choice dialog on every press of the switch button.
     */
    private class SwitchOnClickListener implements View.OnClickListener {
        private LayoutInflater inflater;

        public SwitchOnClickListener(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onClick(final View view) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getActivity());
            View inflateView = inflater.inflate(R.layout.dialog_sms_record, null);
            // the buttons of this layout are handled by the fragment's onClick
            inflateView.findViewById(R.id.main_phone).setOnClickListener(MsgRecordsFragment.this);
            inflateView.findViewById(R.id.second_phone).setOnClickListener(MsgRecordsFragment.this);
            builder.setTitle("请选择短信记录").setView(inflateView);
            builder.setCancelable(true);
            // Stored so that onClick and QueryTask can dismiss it.
            dialog = builder.show();
        }

    }

    /**
     * Keeps its own list reference; swap and update replace it, and remove changes it in place.
     */
    public class SMSAdapter extends BaseAdapter {
        private Context context;
        private List<Map<String, String>> records;
        private LayoutInflater inflater;

        public SMSAdapter(Context context, List<Map<String, String>> records) {
            this.context = context;
            this.records = records;
            init();
        }

        /**
         * Always reloads from the database, whatever the mode. onRefresh calls it, and so do the
         * delayed runnables posted by getView.
         */
        public void update() {
            records = dbManager.query();
            notifyDataSetChanged();
        }

        public void init() {
            inflater = LayoutInflater.from(context);
        }

        public void swap(List<Map<String, String>> records) {
            this.records = records;
            this.notifyDataSetChanged();
        }

        /**
         * The index is into this list, so callers must already have subtracted the header row.
         */
        public void remove(int index) {
            records.remove(index);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int index) {
            return records.get(index);
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through ViewHolder tags to avoid repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_sms_layout, parent, false);
                holder = new ViewHolder();
                holder.receivers = (TextView) convertView.findViewById(R.id.sms_receivers);
                holder.content = (TextView) convertView.findViewById(R.id.sms_content);
                holder.status = (TextView) convertView.findViewById(R.id.sms_status);
                holder.loadingIcon = (ImageView) convertView.findViewById(R.id.loading_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (records != null) {
                // The first phone entry is parsed as name:number, so "a:b" shows "b". Without a
                // colon, index 1 throws and the whole entry is shown instead.
                List<String> list = Tool.jsonToPhoneList(records.get(position).get("phone_list"));
                String phoneSegment;

                try {
                    phoneSegment = list.get(0).split(":")[1];
                } catch (Exception e) {
                    phoneSegment = list.get(0);
                }
                // An empty first entry leaves the receivers text as it was.
                if (!(phoneSegment.equals(""))) {
                    // Rows whose method is call get a different label prefix; a missing method
                    // uses the same label as sending.
                    if (records.get(position).get("method") != null) {
                        if (records.get(position).get("method").equals("call")) {
                            holder.receivers.setText("\u7535\u8bdd\u901a\u77e5\uff1a " + phoneSegment + " 等 " + list.size() + "个号码");
                        } else {
                            holder.receivers.setText("\u53d1\u9001\u5230\uff1a " + phoneSegment + " 等 " + list.size() + "个号码");
                        }
                    } else {
                        holder.receivers.setText("\u53d1\u9001\u5230\uff1a " + phoneSegment + " 等 " + list.size() + "个号码");
                    }
                }
                String content = records.get(position).get("content");
                holder.content.setText(content);
                // In main mode the status comes from the state field; vice rows always show their
                // time.
                if (phoneType == 0) {
                    //backStatus which range between [-5,1]
                    int backStatus = 0;
                    try {
                        // A missing or non-numeric state fails to parse and stays 0, so the row
                        // shows as pending.
                        backStatus = Integer.parseInt(records.get(position).get("state"));
                    } catch (NumberFormatException e) {
                    }
                    // A recycled row's spinner from an earlier bind stops here.
                    if (holder.loadingAnimator != null)
                        holder.loadingAnimator.cancel();
                    // A state outside the listed cases changes neither the status text nor the
                    // icon.
                    switch (backStatus) {
                        //not enough SMS
                        case -3:
                            if (holder.loadingIcon.getVisibility() == View.VISIBLE)
                                holder.loadingIcon.setVisibility(View.GONE);
                            holder.status.setText("余额不足，对不起，由于剩余短信不足，发送失败。请充值后使用");
                            break;
                        //SMS has already been sent
                        case 1:
                            String time = records.get(position).get("time");
                            if (holder.loadingIcon.getVisibility() == View.VISIBLE)
                                holder.loadingIcon.setVisibility(View.GONE);
                            holder.status.setText(time);
                            break;
                        //the user has no bound phone number
                        case -1:
                            if (holder.loadingIcon.getVisibility() == View.VISIBLE)
                                holder.loadingIcon.setVisibility(View.GONE);
                            holder.status.setText("该用户没有绑定手机号码");
                            break;
                        // invalid phone number format
                        case -2:
                            if (holder.loadingIcon.getVisibility() == View.VISIBLE)
                                holder.loadingIcon.setVisibility(View.GONE);
                            holder.status.setText("发送失败，请查看群发的号码格式是否有误");
                            break;
                        // system sending fail
                        case -4:
                            if (holder.loadingIcon.getVisibility() == View.VISIBLE)
                                holder.loadingIcon.setVisibility(View.GONE);
                            holder.status.setText("很抱歉，由于系统原因，号码未发送成功，请重试或者联系管理员。");
                            break;

                        case -5:
                            if (holder.loadingIcon.getVisibility() == View.VISIBLE)
                                holder.loadingIcon.setVisibility(View.GONE);
                            holder.status.setText("很抱歉，由于系统原因，号码未能发送成功，请重试或者联系管理员");
                            break;
                        // SMS is waiting to be sent
                        case 0:
                            if (holder.loadingIcon.getVisibility() == View.GONE)
                                holder.loadingIcon.setVisibility(View.VISIBLE);
                            // A new animator is started each time a pending row is bound. It runs
                            // one rotation per second and repeats until the row is bound again.
                            final ObjectAnimator loadingAnimator = ObjectAnimator.ofFloat(holder.loadingIcon, "rotation", 0, 360);
                            loadingAnimator.setDuration(1000);
                            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            loadingAnimator.setInterpolator(new LinearInterpolator());
                            loadingAnimator.start();
                            holder.loadingAnimator = loadingAnimator;
                            holder.status.setText("正在发送...");
                            // Each time a pending row is bound, a reload is queued for 2 s later.
                            // That reload rebinds the rows, so polling goes on while pending rows
                            // are bound, and onDestroy clears what is still queued.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    update();
                                }
                            }, 2000);
                            break;
                    }
                } else {
                    String time = records.get(position).get("time");
                    holder.status.setText(time);
                }
            } else {
                // With no list, this toast is shown each time a row is bound.
                Toast.makeText(MsgRecordsFragment.this.getActivity(), "\u4f60\u8fd8\u6ca1\u6709\u8bb0\u5f55", Toast.LENGTH_SHORT).show();
            }
            return convertView;
        }


    }

    public static class ViewHolder {
        TextView receivers;
        TextView content;
        TextView status;
        ImageView loadingIcon;
        /**
         * The animator from the last bind, kept so a rebind can cancel it.
         */
        ObjectAnimator loadingAnimator;
    }

    /**
     * Host activities may implement this so ReadVicePhoneTask can close their progress dialog.
     */
    public static interface ProgressDialogInterface {
        public void showDialog(String message);

        public void dismissDialog();
    }

    /**
     * Must not be called before onCreateView has set switcher.
     */
    public void setSwitcherVisible() {
        switcher.setVisibility(View.VISIBLE);
    }

    /**
     * The Context from the first call is kept by the reused toast; later calls only change its
     * text and duration.
     */
    public void showToast(Context context, String text, int duration) {
        if (null == toast) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long rowID) {
        // Only main-phone rows can be deleted, and index 0 is the header.
        if (phoneType == 0) {
            if (index != 0) {
                Map feedbackIDMap = (Map) adapterView.getAdapter().getItem(index);
                final String feedbackID = (String) feedbackIDMap.get("feedbackID");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("是否删除该记录？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                StringRequest deleteSMSRecordRequest = new StringRequest(Request.Method.POST, URL_DEL,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String s) {
                                                // Stays -1 when the response cannot be parsed, which
                                                // leads to the no-permission toast.
                                                int status = -1;
                                                try {
                                                    status = JSON.parseObject(s).getInteger("errCode");
                                                } catch (Exception e) {
                                                }
                                                if (status == 0) {
                                                    // The row goes from the database first, then from
                                                    // the adapter at index - 1 to account for the
                                                    // header.
                                                    dbManager.deleteByFeedbackID(feedbackID);
                                                    adapter.remove(index - 1);
                                                    showToast(getActivity(), "删除成功", Toast.LENGTH_SHORT);
                                                } else {
                                                    showToast(getActivity(), "无权限操作", Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        showToast(getActivity(), "网络错误，请您检查网络，稍候尝试", Toast.LENGTH_SHORT);
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> param = new HashMap<String, String>();
                                        // The token is read when the request is sent, not when the
                                        // dialog was shown.
                                        param.put("token", prefs.getString("token", null));
                                        param.put("feedbackID", feedbackID);
                                        return param;
                                    }
                                };
                                // Tagged with the fragment so onDestroy can cancel the request.
                                deleteSMSRecordRequest.setTag(MsgRecordsFragment.this);
                                requestQueue.add(deleteSMSRecordRequest);
                            }
                        });
                builder.show();
            }
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }
}
