/*
 * Serves a ViewPager a fixed fragment list and a parallel array of titles. getItem and getCount
 * read only the list and getPageTitle reads only the array, so the page count comes from the
 * fragments alone.
 */
package la.dxxd.pm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments with a title each; setupWithViewPager rebuilds the tabs from
 * getPageTitle, so titles[i] must match fragments.get(i).
 */
public class LoginViewPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<Fragment> fragments;

    public LoginViewPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same position as getItem, so a titles array shorter than the fragment list
        // throws ArrayIndexOutOfBoundsException when a later page's title is requested.
        return titles[position];
    }
}
