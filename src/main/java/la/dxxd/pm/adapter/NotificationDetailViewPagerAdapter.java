/*
 * Passes all arguments to its parent, so page count, fragment order and titles behave exactly as
 * in the parent adapter; only the class name differs.
 */
package la.dxxd.pm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of fixed fragments with a title each, as LoginViewPagerAdapter.
 */
public class NotificationDetailViewPagerAdapter extends LoginViewPagerAdapter {

    public NotificationDetailViewPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm, titles, fragments);
    }
}
