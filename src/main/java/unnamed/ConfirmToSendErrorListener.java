package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.fragment.ConfirmToSendFragment;

/**
 * Receives send failures for the fragment; it shows nothing and leaves the progress screen open.
 */
public class ConfirmToSendErrorListener implements Response.ErrorListener {

    final ConfirmToSendFragment fragment;

    public ConfirmToSendErrorListener(ConfirmToSendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
