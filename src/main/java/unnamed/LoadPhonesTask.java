/*
 * Posts the page request off the main thread with the account token through HttpUtil. Back on the
 * main thread, it replaces the contents of the activity's phone list and attaches a fresh adapter.
 * The progress dialog is closed first, so it goes away on success and failure alike.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;

import la.dxxd.pm.ui.BindPhoneActivity;
import la.dxxd.pm.util.HttpUtil;

/**
 * Loads the phones bound to the account (results: array of numbers) into the list. The argument
 * is the page (0).
 */
public class LoadPhonesTask extends AsyncTask<Integer, Void, String> {
    private static final String URL = "https://server.example/api/1/getPosterPhones/";
    final BindPhoneActivity activity;
    final String token;

    public LoadPhonesTask(BindPhoneActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    protected String doInBackground(Integer... params) {
        // params[0] is the page number. The request is built with an empty parameter map.
        return new HttpUtil(token, params[0], new HashMap<String, String>()).httpPost(URL);
    }

    @Override
    protected void onPostExecute(String result) {
        if (BindPhoneActivity.getProgressDialog(activity) != null) {
            BindPhoneActivity.getProgressDialog(activity).dismiss();
        }
        // A null parse result and any nonzero errCode both lead to the network toast, and the
        // phones already shown stay as they were.
        JSONObject response = JSON.parseObject(result);
        if (response == null || response.getIntValue("errCode") != 0) {
            Toast.makeText(activity, "获取绑定号码失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray results = response.getJSONArray("results");
        List<String> phones = BindPhoneActivity.getPhones(activity);
        // Clears and refills the list in place, so the activity's own List instance is the one
        // handed to the new adapter.
        phones.clear();
        for (int i = 0; i < results.size(); i++) {
            phones.add(results.getString(i));
        }
        // BindPhoneActivity.setAdapter is given the new adapter, and its return value is what gets
        // attached to the list.
        BindPhoneActivity.getPhoneList(activity).setAdapter(
                BindPhoneActivity.setAdapter(activity, new BindPhoneActivity.BindPhoneAdapter(activity, phones)));
    }
}
