/*
 * Parses the whole reply in the constructor with fastjson. Each result is flattened into a HashMap
 * of strings keyed by the records table's column names. Only phones is renamed and re-serialized;
 * every other key is copied under its own name with getString, so numeric fields arrive as text.
 */
package la.dxxd.pm.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reply of getSMSRecords/new/ (old API: {"errCode":0,"results":[...]}), one result per send:
 * feedbackID (the server's id of the send), content, phones (the numbers as sent, e.g.
 * "1:13812345678"), time ("yyyy-MM-dd HH:mm:ss"), state (1 sent, 0 sending, -1..-5 failures),
 * comment and method ("message" or "call"). getList gives them as rows of the local "records"
 * table (phones as the JSON text of phone_list), or null when the reply is no success.
 */
public class SendJsonObject {
    private List<Map<String, String>> list;

    public SendJsonObject(String json) {
        JSONObject reply = JSON.parseObject(json);
        // getIntValue returns 0 when errCode is absent, so a reply without errCode counts as
        // success.
        if (reply.getIntValue("errCode") != 0) {
            return;
        }
        JSONArray results = reply.getJSONArray("results");
        // Created only after the errCode check, so a failed reply leaves list null. An empty
        // results array gives an empty list instead.
        list = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            JSONObject item = results.getJSONObject(i);
            Map<String, String> row = new HashMap<>();
            row.put("feedbackID", item.getString("feedbackID"));
            row.put("content", item.getString("content"));
            row.put("phone_list", item.getJSONArray("phones").toJSONString());
            row.put("time", item.getString("time"));
            // getString turns the numeric state into text; for example, -3 becomes "-3".
            row.put("state", item.getString("state"));
            row.put("comment", item.getString("comment"));
            row.put("method", item.getString("method"));
            list.add(row);
        }
    }

    public List<Map<String, String>> getList() {
        return list;
    }
}
