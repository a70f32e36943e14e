/*
 * Shows the delivery status of one past send and lets the user resend the numbers that failed.
 * onCreate fills the header from the launching Intent, shows a spinner, and starts
 * GetReceiveStatusTask with either the feedback id ("app") or the batch id ("sms"). When the task
 * finishes it parses the reply into phone/status/withdraw_number maps and installs
 * HistoryPhoneListAdapter. The adapter's constructor makes that list the activity's statusList, so
 * the resend button and the adapter read the same data. Until a reply arrives, statusList is the
 * empty list it starts as.
 */
package la.dxxd.pm.ui;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.util.DividerItemDecoration;
import la.dxxd.pm.util.HttpUtil;

import unnamed.ResendButtonClickListener;
import unnamed.WaitingItemClickListener;

public class HistoryDetailActivity extends AppCompatActivity implements View.OnClickListener{

    public static final String URL="https://service.example/api/1/getReceiveStatus/";//手机列表返回地址
    private SharedPreferences sharedPrefs;
    /**
     * Main-thread handler that holds the 10-second spinner timeout; onDestroy clears it so the
     * timer cannot run after the screen is gone.
     */
    private Handler handler=new Handler();
    private Button retryButton;
    private Button resendButton;
    private TextView templateText;
    private TextView sendTimeText;
    private TextView phoneCountText;
    private String token;
    /**
     * Opened once in onCreate and used by showProgressDialog, whose show(transaction, tag) commits
     * it, so it must not be used again afterwards.
     */
    private FragmentTransaction fragmentTransaction;
    RecyclerView recyclerView;
    private String feedbackId;
    /**
     * Replaced by the adapter's constructor with the parsed reply; it stays empty if the request
     * fails or returns no results.
     */
    List<Map<String,String>> statusList=new ArrayList<>();
    private DialogFragment progressDialog;
    private String template;
    private String batchId;

    //供外部类读取私有字段
    public static DialogFragment getProgressDialog(HistoryDetailActivity activity) {
        return activity.progressDialog;
    }

    public static SharedPreferences getSharedPrefs(HistoryDetailActivity activity) {
        return activity.sharedPrefs;
    }

    public static List<Map<String,String>> getStatusList(HistoryDetailActivity activity) {
        return activity.statusList;
    }

    /**
     * How the record was sent ("call" or "message"); vice-phone records carry none and are SMS.
     */
    public static String getMethod(HistoryDetailActivity activity) {
        String method = activity.getIntent().getStringExtra("method");
        return method != null ? method : "message";
    }

    public static String getTemplate(HistoryDetailActivity activity) {
        return activity.template;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historydetail);
        SharedPreferences userPrefs = getSharedPreferences("user", MODE_PRIVATE);
        sharedPrefs = getPreferences(MODE_PRIVATE);
        token = userPrefs.getString("token",null);
        // Must be created before showProgressDialog, which needs it.
        fragmentTransaction = getFragmentManager().beginTransaction();
        //转圈圈进度条
        showProgressDialog("获取中...");
        // Hides the spinner after 10 seconds even if the task never reaches its own dismissal, for
        // example when it returns early on a missing results array.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        },10000);

        // The Intent must carry extras and a "list" array, because the phone count below reads
        // phones.size() without a null check.
        Bundle b=getIntent().getExtras();
        template=b.getString("template");
        String historyTime=b.getString("date");
        ArrayList<String> phones =b.getStringArrayList("list");
        //根据feed_id获取手机列表
        if (b.getInt("phone_type")==0){
            feedbackId=b.getString("feedbackID");
        }else {
            batchId=b.getString("batch_id");
        }
        //findviewbyid
        retryButton=(Button)findViewById(R.id.re_send_button);
        templateText=(TextView)findViewById(R.id.template_in_history_detail);
        sendTimeText=(TextView)findViewById(R.id.history_send_time);
        phoneCountText=(TextView)findViewById(R.id.history_detail_number);
        resendButton=(Button)findViewById(R.id.resend_button);
        resendButton.setOnClickListener(this);
        recyclerView=(RecyclerView)findViewById(R.id.history_phone_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        //initDate
        templateText.setText(template);
        // Only the count of numbers from the Intent is shown here; the numbers themselves come
        // from the server reply.
        phoneCountText.setText(Html.fromHtml("<font>已发送的手机号"+"<font color=\"#089896\">("+phones.size()+")</font></font>"));
        sendTimeText.setText("发送时间："+historyTime);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //请求状态回执数据并显示结果
        if (b.getInt("phone_type")==0){
            new GetReceiveStatusTask(this).execute(URL,token,feedbackId,"app");
        }else {
            new GetReceiveStatusTask(this).execute(URL, token, batchId, "sms");
        }
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.resend_button://一键重发,取出所有发送失败的手机号重新发送
                //首次进入的时候显示提示对话框
                if (sharedPrefs.getBoolean("first",true)){
                    AlertDialog.Builder alertDialog=new AlertDialog.Builder(HistoryDetailActivity.this);
                    alertDialog.setMessage("温馨提示：此功能只会重新发送状态为失败的记录，“正在发送”或“已经送达”的手机号码不会进入重发。");
                    alertDialog.setTitle("一键重发");
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        sharedPrefs.edit().putBoolean("first",false).commit();
                        }
                    });
                    alertDialog.create().show();
                }else {
                    // Collects every entry whose status is exactly "failed". Delivered, viewed and
                    // waiting entries are skipped, which matches the notice text.
                    ArrayList<String> failed_phones = new ArrayList<String>();
                    for (int i = 0; i < statusList.size(); i++) {
                        if (statusList.get(i).get("status").equals("failed")) {
                            failed_phones.add(statusList.get(i).get("phone"));
                        }
                    }
                    // If the reply has not arrived yet, statusList is still empty, so this branch
                    // shows the "no failed numbers" toast.
                    if (failed_phones.size() != 0) {
                        //跳转到发送界面
                        Intent intent = new Intent(this, SendActivity.class);
                        intent.putExtra("phone", failed_phones);
                        intent.putExtra("content", template);
                        // Passes the send method on, so the resend uses the same channel; it
                        // defaults to "message" when the Intent has none.
                        intent.putExtra("method", getMethod(this));
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "不存在发送失败的号码",Toast.LENGTH_SHORT).show();
                    }
                }
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The spinner went with the screen: the timer is dropped, and a task that finishes later
        // finds no dialog to dismiss.
        handler.removeCallbacksAndMessages(null);
        progressDialog = null;
    }
    //圈圈组件
    private void showProgressDialog(String message) {
        //取消后的状态恢复
        Fragment f = getFragmentManager().findFragmentByTag("progress");
        if (f!=null){
            fragmentTransaction.remove(f);
        }
        //show
        progressDialog = ProgressDialogFragment.newInstance(message);
        // Commits fragmentTransaction with the new dialog added under the "progress" tag.
        progressDialog.show(fragmentTransaction, "progress");
    }

    //展示发送状态的适配器
    public static class HistoryPhoneListAdapter
            extends RecyclerView.Adapter<HistoryPhoneListAdapter.MyViewHolder>
            implements View.OnClickListener {
        /**
         * Both the activity and the adapter use the activity's statusList, which the constructor
         * below replaces.
         */
        public final HistoryDetailActivity activity;
    
        public HistoryPhoneListAdapter(HistoryDetailActivity activity, List list) {
            this.activity = activity;
            // Swaps in the parsed list, so onClick's failed-number scan and this adapter see the
            // same maps.
            this.activity.statusList = list;
        }
    
        public void onClick(View view) {
        }
    
        /**
         * Uses the row position as its id.
         */
        public long getItemId(int position) {
            return position;
        }
    
        public HistoryPhoneListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the application context rather than the activity.
            View view = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.history_detail_item, parent, false);
            return new HistoryPhoneListAdapter.MyViewHolder(this, view);
        }
    
        public void onBindViewHolder(HistoryPhoneListAdapter.MyViewHolder holder, int position) {
            // Reads through the activity on each bind, so the row reflects the activity's current
            // list.
            Map phoneMap = (Map) HistoryDetailActivity.getStatusList(this.activity).get(position);
            String phone = (String) phoneMap.get("phone");
            String status = (String) phoneMap.get("status");
            holder.phoneText.setText(phone);
            // Each known status sets visibility, text, colour and click handling. An unknown
            // status changes none of these, and the row keeps what the reused view showed before;
            // only the phone number is updated.
            if (status.equals("wc_delivered")) {
                // INVISIBLE keeps the button's space.
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setText("（微信送达）");
                holder.statusText.setTextColor(this.activity.getResources().getColor(android.R.color.holo_green_dark));
                holder.itemView.setOnClickListener(null);
            } else if (status.equals("waiting")) {
                holder.actionButton.setVisibility(View.INVISIBLE);
                Log.e("waiting---", "" + status.equals("waiting"));
                holder.statusText.setText("（发送中…）");
                holder.statusText.setTextColor(this.activity.getResources().getColor(android.R.color.black));
                // Only "waiting" rows get an item click handler; the other known statuses set it
                // to null so that a reused view does not keep an old one.
                holder.itemView.setOnClickListener(new WaitingItemClickListener(this));
            } else if (status.equals("failed")) {
                // 发送失败
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(null);
                holder.statusText.setText("（发送失败）");
                holder.statusText.setTextColor(this.activity.getResources().getColor(android.R.color.holo_red_dark));
                // The resend button is shown and wired only on failed rows. Its listener receives
                // the phone, the position and the row's map.
                holder.actionButton.setOnClickListener(new ResendButtonClickListener(this, phone, position, phoneMap));
            } else if (status.equals("wc_viewed")) {
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setText("（微信已阅）");
                holder.statusText.setTextColor(this.activity.getResources().getColor(android.R.color.holo_blue_bright));
                holder.itemView.setOnClickListener(null);
            } else if (status.equals("delivered")) {
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.statusText.setText("（短信送达）");
                holder.statusText.setTextColor(this.activity.getResources().getColor(android.R.color.holo_green_dark));
                holder.itemView.setOnClickListener(null);
            }
            // A pickup number is added on a new line when the field is non-empty. A missing field
            // reaches the cast as null, so the reply must always include withdraw_number.
            if (!((String) phoneMap.get("withdraw_number")).equals("")) {
                holder.statusText.append("\n  取货号：" + phoneMap.get("withdraw_number"));
            }
        }
    
        public int getItemCount() {
            return HistoryDetailActivity.getStatusList(this.activity).size();
        }

        //存放View
        public static class MyViewHolder
                extends RecyclerView.ViewHolder {
            /**
             * The view holder keeps a reference to the adapter that created it.
             */
            final HistoryPhoneListAdapter adapter;
            TextView phoneText;
            TextView statusText;
            Button actionButton;
    
            public MyViewHolder(HistoryPhoneListAdapter adapter, View itemView) {
                super(itemView);
                this.adapter = adapter;
                this.phoneText = ((TextView) itemView.findViewById(R.id.phone_item));
                this.actionButton = ((Button) itemView.findViewById(R.id.resend_button));
                this.statusText = ((TextView) itemView.findViewById(R.id.status_item));
            }
        }
    }

    //AsyncTask，从HttpUtil中得到返回流，通过解析信息将发送状态显示在手机List中
    public static class GetReceiveStatusTask
            extends AsyncTask<String, Void, String> {
        final HistoryDetailActivity activity;
    
        public GetReceiveStatusTask(HistoryDetailActivity activity) {
            this.activity = activity;
        }
    
        protected String doInBackground(String... params) {
            // The parameters are taken by position and must follow the order used in onCreate:
            // URL, token, id, then type ("app" or "sms").
            String url = params[0];
            String token = params[1];
            String id = params[2];
            String type = params[3];
            // Runs on a background thread; a null return is handled in onPostExecute as a network
            // failure.
            return new HttpUtil(token, id, type, 0).httpPost(url);
        }
    
        protected void onPostExecute(String result) {
            int i = 0;
            List statusList = new ArrayList();
            if (result != null) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Only errCode 0 counts as success. If errCode is missing, the unboxing throws
                    // and is handled by the catch below.
                    if (jsonObject.getInteger("errCode").intValue() == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // A successful reply with no results array shows a toast and returns
                        // before the spinner dismissal at the end. The 10-second timer in onCreate
                        // then closes the spinner.
                        if (jsonArray == null) {
                            Toast.makeText(this.activity, "请求错误，请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.e("result", jsonArray.toJSONString());
                        int size = jsonArray.size();
                        // Copies each result into a map with the three keys the adapter reads. For
                        // example, a reply with 3 results produces 3 maps in server order.
                        while (i < size) {
                            HashMap map = new HashMap();
                            JSONObject item = jsonArray.getJSONObject(i);
                            map.put("phone", item.getString("phone"));
                            map.put("status", item.getString("status"));
                            map.put("withdraw_number", item.getString("withdraw_number"));
                            statusList.add(map);
                            i++;
                        }
                        // Setting the adapter also makes statusList the activity's list, through
                        // the constructor.
                        this.activity.recyclerView.setAdapter(new HistoryPhoneListAdapter(this.activity, statusList));
                    } else {
                        Toast.makeText(this.activity, "你的请求出错，请退出重新登录", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Snackbar.make(this.activity.getWindow().getDecorView(), "您的网络状态有问题,请稍后重试", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.activity, "请检查你的网络", Toast.LENGTH_SHORT).show();
            }
            // The dialog is null once onDestroy has run, so a reply that arrives after the screen
            // closed skips the dismissal.
            if (HistoryDetailActivity.getProgressDialog(this.activity) != null) {
                HistoryDetailActivity.getProgressDialog(this.activity).dismiss();
            }
        }
    }
}
