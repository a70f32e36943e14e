/*
 * Deletes a template by id through the given TemplateDBManager, broadcasts
 * android.refresh.template and then finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import la.dxxd.pm.ui.CallTemplateDetailActivity;
import la.dxxd.pm.util.TemplateDBManager;

/**
 * "确认" of a template screen's delete question (CallTemplateDetailActivity,
 * TemplateDetailsActivity): deletes the template, tells the list to reload and closes the screen.
 */
public class DeleteTemplateListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final TemplateDBManager dbManager;
    final int templateId;

    public DeleteTemplateListener(CallTemplateDetailActivity activity) {
        // The manager and the id are read from the activity when the listener is built, not when
        // it is clicked, so the id must already be set by then.
        this(activity, CallTemplateDetailActivity.getDbManager(activity), CallTemplateDetailActivity.getTemplateId(activity));
    }

    public DeleteTemplateListener(Activity activity, TemplateDBManager dbManager, int templateId) {
        this.activity = activity;
        this.dbManager = dbManager;
        this.templateId = templateId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The row is deleted before the broadcast, so receivers that reload the list no longer see
        // it; finish comes last.
        dbManager.delete(templateId);
        activity.sendBroadcast(new Intent("android.refresh.template"));
        activity.finish();
    }
}
