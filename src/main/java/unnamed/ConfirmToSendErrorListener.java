package unnamed;

import android.support.design.widget.Snackbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import la.dxxd.pm.ui.fragment.ConfirmToSendFragment;

/**
 * Receives send failures for the fragment: closes the progress dialog, gives the send button back
 * and says the network failed.
 */
public class ConfirmToSendErrorListener implements Response.ErrorListener {

    final ConfirmToSendFragment fragment;

    public ConfirmToSendErrorListener(ConfirmToSendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ConfirmToSendFragment.dismissProgressDialog(fragment);
        ConfirmToSendFragment.getSendButton(fragment).setEnabled(true);
        Snackbar.make(fragment.getView(), "当前网络存在问题", Snackbar.LENGTH_SHORT).show();
    }
}
