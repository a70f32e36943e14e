/*
 * Forwards a click on the resend button to the detail fragment's listener through onResend; when
 * no listener is set, the click does nothing.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.fragment.NotificationDetailFragment;

public class ResendClickListener implements View.OnClickListener
{
    final NotificationDetailFragment fragment;
    
    public ResendClickListener(NotificationDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View v) {
        if (NotificationDetailFragment.getListener(this.fragment) != null) {
            NotificationDetailFragment.getListener(this.fragment).onResend();
        }
    }
}
