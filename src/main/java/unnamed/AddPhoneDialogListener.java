/*
 * Handles the confirm button of the add-phone dialog: the trimmed input must be exactly 11
 * characters, otherwise a toast asks for an 11-digit number and nothing is sent.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import la.dxxd.pm.ui.BindPhoneActivity;

/**
 * "确定" of the add-phone dialog: binds the typed 11-digit number.
 */
public class AddPhoneDialogListener implements DialogInterface.OnClickListener {
    final BindPhoneActivity activity;
    final EditText phoneInput;

    public AddPhoneDialogListener(BindPhoneActivity activity, EditText phoneInput) {
        this.activity = activity;
        this.phoneInput = phoneInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phone = phoneInput.getText().toString().trim();
        // Only the length is checked here, not whether the characters are digits.
        if (phone.length() != 11) {
            Toast.makeText(activity, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is shown before the request so its answer or error listener has a
        // dialog to dismiss; the saved token, or an empty string when none is saved, goes with the
        // request.
        BindPhoneActivity.showProgress(activity, "正在绑定...");
        BindPhoneActivity.requestAddPhone(activity,
                BindPhoneActivity.getPrefs(activity).getString("token", ""), phone);
    }
}
