/*
 * Deletes a template row after the user confirms in a dialog. The database row goes first, then
 * the item leaves the in-memory list and the adapter redraws. Last, a broadcast asks receivers
 * such as TemplateBroadcastReceiver to reload.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.Map;

import la.dxxd.pm.ui.TemplateActivity;

/**
 * "删除" of a row in TemplateActivity: after a confirmation the template is deleted from its table
 * and the row leaves the list; "android.refresh.template" then reloads the list.
 */
public class TemplateDeleteClickListener implements View.OnClickListener {
    final TemplateActivity.TemplateAdapter adapter;
    /**
     * The row index is captured when the listener is made. The confirm handler reads and removes
     * the template at this index.
     */
    final int position;

    public TemplateDeleteClickListener(TemplateActivity.TemplateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final TemplateActivity activity = adapter.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否要删除此模板？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List templates = TemplateActivity.getTemplates(activity);
                // The template is read before it is removed because its "id" string, parsed to an
                // int, is the database key for the delete.
                Map template = (Map) templates.get(position);
                TemplateActivity.getDbManager(activity).delete(Integer.parseInt((String) template.get("id")));
                templates.remove(position);
                adapter.notifyDataSetChanged();
                // Other screens listening for this action reload their copies; this adapter has
                // already updated its own list.
                activity.sendBroadcast(new Intent("android.refresh.template"));
            }
        });
        builder.show();
    }
}
