package la.dxxd.pm.ui;

import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import la.dxxd.pm.util.HttpUtil;

//AsyncTask，从HttpUtil中得到返回流，通过解析信息将发送状态显示在手机List中
public class HistoryDetailActivity$GetReceiveStatusTask
        extends AsyncTask<String, Void, String> {
    final HistoryDetailActivity activity;
    
    public HistoryDetailActivity$GetReceiveStatusTask(HistoryDetailActivity activity) {
        this.activity = activity;
    }
    
    protected String doInBackground(String... params) {
        String url = params[0];
        String token = params[1];
        String id = params[2];
        String type = params[3];
        return new HttpUtil(token, id, type, 0).httpPost(url);
    }
    
    protected void onPostExecute(String result) {
        int i = 0;
        List statusList = new ArrayList();
        if (result != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(result);
                // A missing errCode throws here, and non-JSON text throws at parseObject. Both end
                // in the catch with a snackbar.
                if (jsonObject.getInteger("errCode").intValue() == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    // This return skips the dismiss below, so only the 10-second timer closes the
                    // spinner.
                    if (jsonArray == null) {
                        Toast.makeText(this.activity, "请求错误，请稍后重试", 0).show();
                        return;
                    }
                    Log.e("result", jsonArray.toJSONString());
                    int size = jsonArray.size();
                    while (i < size) {
                        HashMap map = new HashMap();
                        JSONObject item = jsonArray.getJSONObject(i);
                        map.put("phone", item.getString("phone"));
                        map.put("status", item.getString("status"));
                        map.put("withdraw_number", item.getString("withdraw_number"));
                        statusList.add(map);
                        i++;
                    }
                    // The adapter constructor makes this list the activity's statusList, so resend
                    // reads the same entries.
                    this.activity.recyclerView.setAdapter(new HistoryDetailActivity$HistoryPhoneListAdapter(this.activity, statusList));
                } else {
                    Toast.makeText(this.activity, "你的请求出错，请退出重新登录", 0).show();
                }
            } catch (Exception e) {
                Snackbar.make(this.activity.getWindow().getDecorView(), "您的网络状态有问题,请稍后重试", -1).show();
            }
        } else {
            Toast.makeText(this.activity, "请检查你的网络", 0).show();
        }
        // Every path except the missing-results return reaches this dismiss.
        if (HistoryDetailActivity.getProgressDialog(this.activity) != null) {
            HistoryDetailActivity.getProgressDialog(this.activity).dismiss();
        }
    }
}
