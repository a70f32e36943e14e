/*
 * Acts on a choice from the reply dialog. The reply at the given position supplies a phone number,
 * which is called for item 0 or messaged for item 1; any other index does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.fragment.NotificationDetailFragment;

public class ReplyActionListener implements DialogInterface.OnClickListener
{
    final NotificationDetailFragment fragment;
    final int position;
    
    public ReplyActionListener(NotificationDetailFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // The phone is read at click time from the fragment's current reply list, so position must
        // still index that list.
        final String phone = NotificationDetailFragment.getReplies(this.fragment).get(this.position).getPhone();
        switch (which) {
            case 0: {
                NotificationDetailFragment.callPhone(this.fragment, phone);
                break;
            }
            case 1: {
                NotificationDetailFragment.sendMessage(this.fragment, phone);
                break;
            }
        }
    }
}
