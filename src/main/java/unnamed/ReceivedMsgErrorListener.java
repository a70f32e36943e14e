/*
 * Error side of the received-messages poll: it logs the Volley error and leaves the service's list
 * and count as they are.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.service.GetReceivedMsgService;

/**
 * A failed poll keeps the last list; the next poll tries again.
 */
public class ReceivedMsgErrorListener implements Response.ErrorListener {
    /**
     * Stored but not read by the error handler.
     */
    final GetReceivedMsgService service;

    public ReceivedMsgErrorListener(GetReceivedMsgService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The error's toString is appended, so the log line carries the Volley error type.
        Log.e("service", "getSMSResponse failed: " + volleyError);
    }
}
