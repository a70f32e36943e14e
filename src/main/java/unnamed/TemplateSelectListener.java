/*
 * Toggles selection of a template card and broadcasts the result on the default EventBus. The
 * adapter's per-position selected state is flipped first, then read back. That value decides
 * whether this card becomes the selected view and its position and template are posted, or whether
 * the deselected event is posted.
 */
package unnamed;

import android.view.View;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.adapter.TemplateListAdapter;
import la.dxxd.pm.model.event.TemplateSelectedEvent;
import la.dxxd.pm.model.template.TemplateList;

public class TemplateSelectListener implements View.OnClickListener
{
    final TemplateListAdapter adapter;
    final TemplateListAdapter.TemplateViewHolder holder;
    final int position;
    final TemplateList list;
    
    public TemplateSelectListener(final TemplateListAdapter adapter, final TemplateListAdapter.TemplateViewHolder holder, final int position, final TemplateList list) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.list = list;
    }
    
    @Override
    public void onClick(final View view) {
        TemplateListAdapter.toggleSelected(this.adapter, this.holder, this.position);
        // The state is read after the toggle, so the branch follows the new state, and a card that
        // was already selected takes the else branch.
        if (TemplateListAdapter.getSelectedStates(this.adapter).get(this.position)) {
            TemplateListAdapter.setSelectedView(this.adapter, this.holder.cardView);
            EventBus.getDefault().post(new TemplateSelectedEvent(this.position, this.list));
        }
        else {
            // a deselected template is reported as position -1 with no list
            EventBus.getDefault().post(new TemplateSelectedEvent(-1, null));
        }
    }
}
