package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.WithdrawActivity;

/**
 * Closes the withdraw screen on click by finishing the activity passed in; the clicked view is
 * ignored.
 */
public class WithdrawCloseListener implements View.OnClickListener {

    final WithdrawActivity activity;

    public WithdrawCloseListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        /* Finish the current activity. */
        activity.finish();
    }
}
