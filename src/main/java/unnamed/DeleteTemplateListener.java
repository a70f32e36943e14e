package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import la.dxxd.pm.ui.CallTemplateDetailActivity;

/**
 * "确认" of CallTemplateDetailActivity's delete question: deletes the template, tells the list to
 * reload and closes the screen.
 */
public class DeleteTemplateListener implements DialogInterface.OnClickListener {
    final CallTemplateDetailActivity activity;

    public DeleteTemplateListener(CallTemplateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CallTemplateDetailActivity.getDbManager(activity).delete(CallTemplateDetailActivity.getTemplateId(activity));
        activity.sendBroadcast(new Intent("android.refresh.template"));
        activity.finish();
    }
}
