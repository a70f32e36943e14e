/*
 * Reloads TemplateActivity's list whenever it receives a broadcast. The filter it is registered
 * with decides which actions reach it, so the action is not checked here.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import la.dxxd.pm.ui.TemplateActivity;

/**
 * "android.refresh.template" (a template was saved or deleted) and "android.refresh.activity":
 * TemplateActivity reloads its list from the database.
 */
public class TemplateBroadcastReceiver extends BroadcastReceiver {
    final TemplateActivity activity;

    public TemplateBroadcastReceiver(TemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TemplateActivity.reload(activity);
    }
}
