/*
 * Volley calls onResponse, which casts the raw answer to a fastjson JSONObject and passes it to
 * handleResponse. The fragment and amount captured by the constructor are the only state it uses.
 * The loading dialog is dismissed after either branch.
 */
package unnamed;

import android.support.design.widget.Snackbar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.model.Event;
import la.dxxd.pm.ui.fragment.WithdrawInputFragment;
import la.dxxd.pm.utils.ProgressDialogFragment;

/**
 * On "ok" hides the form, shows the applied amount and asks the wallet to reload its balance;
 * otherwise shows the server's error.
 */
public class WithdrawSuccessListener implements Response.Listener {

    final WithdrawInputFragment fragment;

    final String amount;

    public WithdrawSuccessListener(WithdrawInputFragment fragment, String amount) {
        this.fragment = fragment;
        this.amount = amount;
    }

    @Override
    public void onResponse(Object object) {
        // The cast relies on the request being made for a JSON object; any other answer type
        // throws ClassCastException here.
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject response) {
        if (response != null && response.getString("status").equals("ok")) {
            WithdrawInputFragment.hideContentOf(fragment);
            WithdrawInputFragment.getConfirmAccountView(fragment).setText("成功申请提现" + amount + "元，请等待处理");
            EventBus.getDefault().post(new Event.RefreshBalanceEvent());
        } else {
            try {
                // A null response throws here, and the catch shows the -1 message instead.
                Snackbar.make(fragment.getView(), response.getString("error"), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                Snackbar.make(fragment.getView(), "申请提现出错：-1", Snackbar.LENGTH_LONG).show();
            }
        }
        // Runs after both branches, so the dialog closes on success and on a refused or unreadable
        // answer alike.
        ProgressDialogFragment.dismissDialog(WithdrawInputFragment.getLoadingDialog(fragment));
    }
}
