/*
 * Moves the send-notification screen to its next page when run. The adapter's context must be a
 * NewSendNotificationActivity, or the cast throws ClassCastException.
 */
package unnamed;

import la.dxxd.pm.adapter.TemplateListAdapter;
import la.dxxd.pm.ui.activity.NewSendNotificationActivity;

public class PageScrollTask implements Runnable
{
    final TemplateListAdapter adapter;
    
    public PageScrollTask(final TemplateListAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public void run() {
        ((NewSendNotificationActivity)TemplateListAdapter.getContext(this.adapter)).scrollToNextPage();
    }
}
