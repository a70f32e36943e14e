/*
 * Volley success side of the push info update request: it casts the raw response to a fastjson
 * object and logs it under "push_info".
 */
package unnamed;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.utils.PushManager;

/**
 * Reply to the push info update; nothing is shown to the user, the result is only logged.
 */
public class PushInfoResponseListener implements Response.Listener {
    /**
     * Stored but not read by the handlers.
     */
    final PushManager manager;

    public PushInfoResponseListener(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Object response) {
        // The listener is declared with a raw type, so the reply arrives as Object and is cast
        // here to the fastjson type.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject jsonObject) {
        // String.valueOf writes "null" for a null object instead of throwing.
        Log.e("push_info", String.valueOf(jsonObject));
    }
}
