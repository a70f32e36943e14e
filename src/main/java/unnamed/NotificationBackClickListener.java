/*
 * Click handler that finishes the notification detail activity, closing the screen.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.NotificationDetailActivity;

public class NotificationBackClickListener implements View.OnClickListener {

    final NotificationDetailActivity activity;

    public NotificationBackClickListener(NotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
