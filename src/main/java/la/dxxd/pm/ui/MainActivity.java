/*
 * Hosts the main screen: a two-page ViewPager with a records fragment and a settings fragment,
 * switched through a custom TabView, plus a menu whose visibility flips on each click. The menu's
 * two buttons open TemplateActivity with different "method" extras. The activity implements the
 * fragments' callbacks to show or dismiss a shared progress dialog and to show or hide a
 * background view inside the records fragment. A refresh receiver lives from onCreate to
 * onDestroy, and analytics and update checks start at creation.
 */
package la.dxxd.pm.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import la.dxxd.pm.R;
import la.dxxd.pm.customs.TabView;

import unnamed.RefreshReceiver;

public class MainActivity extends ActionBarActivity implements View
        .OnClickListener, MsgRecordsFragment.ProgressDialogInterface, SettingFragment.OnSwitchVisiableListener,
        SettingFragment.ProgressDialogInterface {
    private ImageView menuImage;

    private RelativeLayout menuLayout;

    private SharedPreferences userPrefs;
    /**
     * Holds the last progress dialog shown. showDialog replaces it, and dismissDialog closes it.
     */
    private DialogFragment progressDialog;
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabView tabView;

    private RequestQueue requestQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_main);
        userPrefs = getSharedPreferences("user", MODE_PRIVATE);
        MobclickAgent.openActivityDurationTrack(false);
        menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
        menuImage = (ImageView) findViewById(R.id.menu_image);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        // A limit of 4 exceeds the adapter's two pages, so both fragments stay alive once loaded.
        // This lets onSetVisible find the records fragment by its tag.
        viewPager.setOffscreenPageLimit(4);
        tabView = (TabView) findViewById(R.id.tab_view);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // The TabView follows the pager. The adapter also supplies the tab icons and titles
        // through OnItemIconTextSelectedListener.
        tabView.setViewPager(viewPager);
        Log.e("hard", tabView.isHardwareAccelerated() + "");
        registerReceiver(refreshReceiver, buildRefreshFilter());

        findViewById(R.id.pick_button).setOnClickListener(this);
        findViewById(R.id.template_button).setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        menuImage.setOnClickListener(this);
        MobclickAgent.updateOnlineConfig(this);
        AnalyticsConfig.enableEncrypt(true);
        MobclickAgent.setDebugMode(true);
        // The update agent is allowed to check on any network, not only Wi-Fi, before update is
        // called.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void showDialog(String dialogTitle) {
        // Any fragment already tagged "progress" is removed in the same transaction that shows the
        // new one, so only one progress dialog stays attached.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("progress");
        if (prev != null) {
            transaction.remove(prev);
        }
        progressDialog = ProgressDialogFragment.newInstance(dialogTitle);
        progressDialog.show(transaction, "progress");
    }

    @Override
    public void dismissDialog() {
        // Does nothing if showDialog has never run.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onSetVisible(int visibility) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". This
        // builds the tag for the position before the current one, so with current item 1 it finds
        // the records fragment at position 0.
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + (viewPager.getCurrentItem() - 1));
        Log.e("hhhh", String.valueOf(fragment));
        // Only when the current item is 1 is talk_about_bg changed: visibility 0 hides it, 1 shows
        // it, and any other value does nothing.
        switch (visibility) {
            case 0:
                if (viewPager.getCurrentItem() - 1 == 0) {
                    if (fragment != null)
                        ((MsgRecordsFragment) fragment).getView().findViewById(R.id.talk_about_bg).setVisibility(View
                                .INVISIBLE);
                }
                break;
            case 1:
                if (viewPager.getCurrentItem() - 1 == 0) {
                    if (fragment != null)
                        ((MsgRecordsFragment) fragment).getView().findViewById(R.id.talk_about_bg).setVisibility(View
                                .VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click flips the menu, including clicks on the two buttons, so opening
        // TemplateActivity from the menu also hides it.
        if (menuLayout.getVisibility() == View.VISIBLE)
            menuLayout.setVisibility(View.GONE);
        else
            menuLayout.setVisibility(View.VISIBLE);
        switch (v.getId()) {
            case R.id.pick_button:
                Intent pickIntent = new Intent(this, TemplateActivity.class);
                // Both buttons open TemplateActivity and differ only in the "method" extra, "call"
                // or "message".
                pickIntent.putExtra("method", "call");
                startActivity(pickIntent);
                break;
            case R.id.template_button:
                Intent messageIntent = new Intent(this, TemplateActivity.class);
                messageIntent.putExtra("method", "message");
                startActivity(messageIntent);
                break;
            default:
                break;
        }
    }

    private IntentFilter buildRefreshFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // The refresh receiver registered in onCreate hears only this action.
        intentFilter.addAction("android.refresh.activity");
        return intentFilter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Page count, titles and icon arrays share the same indices, so adding a tab means extending
     * all three arrays and getItem together.
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter implements TabView.OnItemIconTextSelectedListener {
        final MainActivity activity;
        private int[] tabIconNormal = new int[]{R.mipmap.tab_message_normal, R.mipmap.tab_setting_normal};
        private int[] tabIconSelected = new int[]{R.mipmap.tab_message_clicked, R.mipmap.tab_setting_clicked};
        private String[] tabTitles = new String[]{"发送记录","我"};

        public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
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
        public android.support.v4.app.Fragment getItem(int position) {
            android.support.v4.app.Fragment frag;
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            // Positions other than 0 and 1 fall back to a new records fragment.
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
            // Returns the normal and the selected icon of a tab, in that order, from the parallel
            // arrays.
            return new int[] {tabIconNormal[position], tabIconSelected[position]};
        }

        @Override
        public String onTextSelected(int position) {
            return tabTitles[position];
        }
    }
}
