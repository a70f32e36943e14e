/*
 * Asks for confirmation before a template row is deleted. A click shows an alert whose negative
 * button only dismisses it and whose positive button hands off to ConfirmDeleteListener. The
 * adapter, template, position and holder captured here are package-visible so that listener can
 * read them.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import la.dxxd.pm.adapter.TemplateListAdapter;
import la.dxxd.pm.model.template.TemplateList;

public class DeleteTemplateClickListener implements View.OnClickListener
{
    final TemplateListAdapter adapter;
    final TemplateList list;
    final int position;
    final TemplateListAdapter.TemplateViewHolder holder;
    
    public DeleteTemplateClickListener(final TemplateListAdapter adapter, final TemplateList list, final int position, final TemplateListAdapter.TemplateViewHolder holder) {
        this.adapter = adapter;
        this.list = list;
        this.position = position;
        this.holder = holder;
    }
    
    @Override
    public void onClick(final View view) {
        // Both button listeners receive this object, so no delete request is built until the
        // positive button fires.
        new AlertDialog.Builder(TemplateListAdapter.getContext(this.adapter)).setMessage("\u662f\u5426\u5220\u9664\u6b64\u6a21\u677f").setNegativeButton("\u53d6\u6d88", new CancelDialogListener(this)).setPositiveButton("\u786e\u5b9a", new ConfirmDeleteListener(this)).show();
    }
}
