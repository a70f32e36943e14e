package unnamed;

import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import la.dxxd.pm.ui.activity.WalletActivity;
import la.dxxd.pm.utils.ProgressDialogFragment;

public class WalletResponseListener implements Response.Listener {

    final WalletActivity activity;

    public WalletResponseListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {
        handleResponse((JSONObject) object);
    }

    /**
     * Reads the balance from the result field as a float. On status ok it stores it on the
     * activity and shows it. Otherwise it shows the server's error, or the fixed -1 message if
     * that fails. The dialog closes after either branch.
     */
    public void handleResponse(JSONObject response) {
        if (response != null && "ok".equals(response.getString("status"))) {
            // Set balance.
            WalletActivity.setBalance(activity, response.getFloat("result"));
            // The shown value is read back from the activity after being stored, so the display
            // matches the stored balance.
            WalletActivity
                    .showBalance(activity, WalletActivity.getBalance(activity));
        } else {
            try {
                Snackbar.make(WalletActivity.getToolbar(activity),
                        response.getString("error"), Snackbar.LENGTH_LONG)
                        .show();
            } catch (Exception ex) {
                Snackbar.make(WalletActivity.getToolbar(activity), "获取余额出错：-1",
                        Snackbar.LENGTH_LONG).show();
            }
        }
        ProgressDialogFragment.dismissDialog(WalletActivity
                .getProgressDialog(activity));
    }
}
