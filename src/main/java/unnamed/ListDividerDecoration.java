/*
 * Passes VERTICAL to DividerItemDecoration to match the vertical layout of the bound-phone list,
 * and keeps a reference to the BindPhoneActivity.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;

import la.dxxd.pm.ui.BindPhoneActivity;
import la.dxxd.pm.util.DividerItemDecoration;

/**
 * The divider of the bound-phone list (DividerItemDecoration).
 */
public class ListDividerDecoration extends DividerItemDecoration {
    final BindPhoneActivity activity;

    public ListDividerDecoration(BindPhoneActivity activity) {
        super(activity, LinearLayoutManager.VERTICAL);
        this.activity = activity;
    }
}
