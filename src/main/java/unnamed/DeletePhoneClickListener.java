/*
 * Asks before unbinding a bound phone. The number is read from the activity's phone list when the
 * icon is tapped and shown in the question. 确定 then shows a progress dialog and sends the remove
 * request with the saved token, and 取消 only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import la.dxxd.pm.ui.BindPhoneActivity;

/**
 * Delete icon of a bound phone: asks first, then unbinds the row's number.
 */
public class DeletePhoneClickListener implements View.OnClickListener {
    final BindPhoneActivity.BindPhoneAdapter.ViewHolder holder;
    final BindPhoneActivity.BindPhoneAdapter adapter;

    public DeletePhoneClickListener(BindPhoneActivity.BindPhoneAdapter.ViewHolder holder,
                                    BindPhoneActivity.BindPhoneAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        final BindPhoneActivity activity = adapter.activity;
        // Captured before the dialog opens, so the question and the request name the same number
        // even if the list changes while the dialog is shown.
        final String phone = BindPhoneActivity.getPhones(activity).get(holder.getAdapterPosition());
        new AlertDialog.Builder(activity)
                .setMessage("是否解除绑定 " + phone + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog is shown before the request so its answer or error
                        // listener can dismiss it; the token falls back to an empty string.
                        BindPhoneActivity.showProgress(activity, "正在解除绑定...");
                        BindPhoneActivity.requestRemovePhone(activity,
                                BindPhoneActivity.getPrefs(activity).getString("token", ""), phone);
                    }
                })
                .create().show();
    }
}
