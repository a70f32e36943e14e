/*
 * Volley success handler of SearchResultActivity's search. It stops the spinner and parses the
 * JSON reply. On errCode 0 it rebuilds the activity's record list, installs a new adapter and
 * updates the result label; otherwise it shows errMsg.
 */
package unnamed;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.ui.SearchResultActivity;

/**
 * searchSMS/ answer: results [{content, time, status, wd_number}].
 */
public class SearchResponseListener implements Response.Listener<String> {
    final SearchResultActivity activity;

    public SearchResponseListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // The spinner stops before any parsing, so it also stops on an error reply or a parse
        // failure.
        SearchResultActivity.getRefreshLayout(activity).setRefreshing(false);
        JSONObject json = JSON.parseObject(response);
        if (json.getIntValue("errCode") != 0) {
            // On failure the old records and adapter stay in place.
            Toast.makeText(activity, json.getString("errMsg"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray results = json.getJSONArray("results");
        // The activity's own list is cleared and refilled, so the new adapter and any older
        // reference see the same contents.
        List<Map<String, String>> records = SearchResultActivity.getRecords(activity);
        records.clear();
        for (int i = 0; i < results.size(); i++) {
            // Each item is copied into a string map of four fields; a missing field becomes a null
            // value in the map.
            JSONObject item = results.getJSONObject(i);
            Map<String, String> record = new HashMap<String, String>();
            record.put("content", item.getString("content"));
            record.put("time", item.getString("time"));
            record.put("status", item.getString("status"));
            record.put("wd_number", item.getString("wd_number"));
            records.add(record);
        }
        // The adapter is first stored on the activity; the value returned by that call is what the
        // RecyclerView receives.
        SearchResultActivity.getRecyclerView(activity).setAdapter(SearchResultActivity.setAdapter(activity,
                new SearchResultActivity.HistoryPhoneListAdapter(activity, records)));
        // For example, 3 results give "查询结果：共3条".
        SearchResultActivity.getResultLabel(activity).setText("查询结果：共" + records.size() + "条");
    }
}
