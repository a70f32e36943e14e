/*
 * Confirms and dispatches a send from SendActivity. It closes the dialog, stores the saved token
 * on the activity and joins the phone list into one string. Then, by the method, it either shows a
 * progress message and requests a call or shows a different message and sends messages.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import la.dxxd.pm.ui.SendActivity;

/**
 * "发送" in SendActivity's send confirmation: sends the content to every listed number, as
 * messages or as a call according to the "method" extra. The token is the one the old login
 * stored in prefs "user". Numbers go as one comma-separated field, each entry as listed without
 * its spaces, e.g. "1:13812345678,2:13912345678" (the part before ':' is the pickup number).
 */
public class SendClickListener implements DialogInterface.OnClickListener {
    final SendActivity activity;

    public SendClickListener(SendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The confirmation closes first so the progress message that follows is not hidden under
        // it.
        dialog.dismiss();
        // setToken stores the token on the activity and returns it, so the same value is used
        // below.
        String token = SendActivity.setToken(activity,
                activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", ""));
        List<String> phones = SendActivity.getPhoneList(activity);
        StringBuilder phone = new StringBuilder();
        for (String entry : phones) {
            // Commas go only between entries, so there is no leading or trailing comma; an empty
            // list gives "".
            if (phone.length() > 0) {
                phone.append(",");
            }
            // Only spaces are removed; for example, "1: 138 1234 5678" becomes "1:13812345678".
            phone.append(entry.replace(" ", ""));
        }
        String content = activity.getIntent().getStringExtra("content");
        // The comparison is written this way round so a missing method still works and falls to
        // the message path.
        if ("call".equals(SendActivity.getMethod(activity))) {
            SendActivity.showProgress(activity, "正在提交电话通知...");
            SendActivity.makeCall(activity, token, content, phone.toString());
        } else {
            SendActivity.showProgress(activity, "正在发送...");
            // The message path also passes the activity's wd-number flag.
            SendActivity.sendMessages(activity, phone.toString(), SendActivity.isWdNumberEnabled(activity), content, token);
        }
    }
}
