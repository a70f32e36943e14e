/*
 * Closes the phone search screen on click by finishing the activity passed in at construction; the
 * clicked view is not used.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.SearchPhoneActivity;

public class SearchPhoneCloseListener implements View.OnClickListener {

    final SearchPhoneActivity activity;

    public SearchPhoneCloseListener(SearchPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        /* Finish activity. */
        activity.finish();
    }
}
