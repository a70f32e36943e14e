/*
 * Runs the delete once the user confirms the dialog, passing the owning click listener's template,
 * row position and holder to the adapter.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.Map;

import la.dxxd.pm.adapter.TemplateListAdapter;
import la.dxxd.pm.utils.Tool;

class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
    final DeleteTemplateClickListener parent;
    
    ConfirmDeleteListener(final DeleteTemplateClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts from the shared default request parameters for the adapter's context and adds the
        // template's id, as a string, under template_id.
        final Map<String, String> defaultParams = Tool.getDefaultParams(TemplateListAdapter.getContext(this.parent.adapter));
        defaultParams.put("template_id", String.valueOf(this.parent.list.getId()));
        this.parent.adapter.deleteTemplate(defaultParams, this.parent.position, this.parent.holder);
    }
}
