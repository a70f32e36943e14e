/*
 * Success side of the received-messages poll. A reply with errCode 0 replaces the service's
 * message array in place, stores its size as the count and broadcasts "la.dxxd.pm.todayMsgCount".
 * Any other errCode changes nothing.
 */
package unnamed;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.service.GetReceivedMsgService;

/**
 * Refreshes the service's live reply list and count, then tells SettingFragment
 * ("la.dxxd.pm.todayMsgCount") to redo its badge.
 */
public class ReceivedMsgResponseListener implements Response.Listener<JSONObject> {
    final GetReceivedMsgService service;

    public ReceivedMsgResponseListener(GetReceivedMsgService service) {
        this.service = service;
    }

    @Override
    public void onResponse(JSONObject response) {
        // On a failed reply the old list and count stay.
        if (response.getIntValue("errCode") != 0) {
            return;
        }
        // The service's own array is refilled rather than replaced, so anything holding that
        // reference sees the new contents.
        JSONArray messages = GetReceivedMsgService.getMessages(service);
        messages.clear();
        messages.addAll(response.getJSONArray("results"));
        // The count is taken after refilling; for example, 3 results give a count of 3.
        GetReceivedMsgService.setCount(service, messages.size());
        service.sendBroadcast(new Intent("la.dxxd.pm.todayMsgCount"));
    }
}
