package la.dxxd.pm.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import la.dxxd.pm.R;
import la.dxxd.pm.customs.TabView$OnItemIconTextSelectedListener;

/**
 * The icon arrays must match tabTitles in length and order, because getCount uses tabTitles and
 * positions index all three arrays.
 */
public class MainActivity$MainPagerAdapter extends FragmentPagerAdapter implements TabView$OnItemIconTextSelectedListener {
    final MainActivity activity;
    private int[] tabIconSecondary = new int[]{R.mipmap.tab_message_normal, R.mipmap.tab_setting_normal};
    private int[] tabIconPrimary = new int[]{R.mipmap.tab_message_clicked, R.mipmap.tab_setting_clicked};
    private String[] tabTitles = new String[]{"发送记录","我"};

    public MainActivity$MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Positions beyond 1 fall back to a records fragment. The pager calls this only when no
        // fragment exists yet for a position.
        Fragment frag;
        switch(position) {
            case 0:
                frag = new MsgRecordsFragment();
                break;
            case 1:
                frag = SettingFragment.newInstance();
                break;
            default:
                frag = new MsgRecordsFragment();
                break;
        }
        return frag;
    }

    @Override
    public int[] onIconSeleted(int position) {
        return new int[] {tabIconSecondary[position], tabIconPrimary[position]};
    }

    @Override
    public String onTextSelected(int position) {
        return tabTitles[position];
    }
}
