package la.dxxd.pm.ui;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.util.DividerItemDecoration;

/**
 * Shows one sent record: its template, send time, number count and the receipt status of each
 * phone, and resends the failed ones.
 */
public class HistoryDetailActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Posted with the token, the record id and the channel, which is "app" for feedbackID records
     * and "sms" for batch_id records.
     */
    public static final String URL="https://service.example/api/1/getReceiveStatus/";//手机列表返回地址
    private SharedPreferences sharedPrefs;
    private Handler handler=new Handler();
    private Button retryButton;
    private Button resendButton;
    private TextView templateText;
    private TextView sendTimeText;
    private TextView phoneCountText;
    private String token;
    private FragmentTransaction fragmentTransaction;
    RecyclerView recyclerView;
    private String feedbackId;
    /**
     * Empty until the status request finishes, when the adapter constructor replaces it with the
     * parsed list. Until then resend finds no failed numbers.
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
        // This one transaction is committed by show() inside showProgressDialog.
        fragmentTransaction = getFragmentManager().beginTransaction();
        //转圈圈进度条
        showProgressDialog("获取中...");
        // Closes the spinner after 10 seconds even if the request has not returned. The task also
        // dismisses it when it finishes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        },10000);

        // Requires the extras "template", "date", "list" (only its size is shown) and
        // "phone_type", plus either "feedbackID" or "batch_id".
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
        recyclerView.addItemDecoration(new DividerItemDecoration(this,1));
        //initDate
        templateText.setText(template);
        phoneCountText.setText(Html.fromHtml("<font>已发送的手机号"+"<font color=\"#089896\">("+phones.size()+")</font></font>"));
        sendTimeText.setText("发送时间："+historyTime);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //请求状态回执数据并显示结果
        if (b.getInt("phone_type")==0){
            new HistoryDetailActivity$GetReceiveStatusTask(this).execute(URL,token,feedbackId,"app");
        }else {
            new HistoryDetailActivity$GetReceiveStatusTask(this).execute(URL, token, batchId, "sms");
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
                    ArrayList<String> failed_phones = new ArrayList<String>();
                    for (int i = 0; i < statusList.size(); i++) {
                        // Every entry needs a non-null "status" here.
                        if (statusList.get(i).get("status").equals("failed")) {
                            failed_phones.add(statusList.get(i).get("phone"));
                        }
                    }
                    if (failed_phones.size() != 0) {
                        //跳转到发送界面
                        Intent intent = new Intent(this, SendActivity.class);
                        // Failed numbers go to SendActivity as "phone", with the template as
                        // "content".
                        intent.putExtra("phone", failed_phones);
                        intent.putExtra("content", template);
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
    //圈圈组件
    private void showProgressDialog(String message) {
        //取消后的状态恢复
        Fragment f = getFragmentManager().findFragmentByTag("progress");
        if (f!=null){
            fragmentTransaction.remove(f);
        }
        //show
        progressDialog = ProgressDialogFragment.newInstance(message);
        progressDialog.show(fragmentTransaction, "progress");
    }
}
