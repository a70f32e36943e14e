/*
 * Volley error side of the push info update request; the failure is not retried and is not shown
 * to the user.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.utils.PushManager;

/**
 * Network failure of the push info update; it is only logged.
 */
public class PushInfoErrorListener implements Response.ErrorListener {
    /**
     * Stored but not read by the error handler.
     */
    final PushManager manager;

    public PushInfoErrorListener(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The stack trace is the only record of the failure.
        volleyError.printStackTrace();
    }
}
