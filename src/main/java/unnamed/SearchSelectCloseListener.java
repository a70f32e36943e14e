/*
 * Closes the select screen on click by finishing the activity passed in at construction; the
 * clicked view is ignored.
 */
package unnamed;

import android.view.View;

import la.dxxd.pm.ui.activity.SearchSelectActivity;

public class SearchSelectCloseListener implements View.OnClickListener {

    final SearchSelectActivity activity;

    public SearchSelectCloseListener(SearchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
