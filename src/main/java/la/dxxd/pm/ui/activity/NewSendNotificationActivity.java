/*
 * Shows a three-step send flow (pick template, enter numbers, confirm) as a ViewPager of three
 * fragments, with a RadioGroup of tab buttons and a "next" toolbar action kept in step with the
 * pager. Every page change goes through one of three paths: a tab check goes onCheckedChanged →
 * highlightCheckedTab → selectPage; the next action and scrollToNextPage move the pager and then
 * call checkRadioForPage; back steps to the previous page. Checking a radio fires onCheckedChanged
 * again, so every path ends by recolouring the tabs and setting whether the next action is
 * enabled. The options menu must exist before any tab change, because selectPage reads the saved
 * Menu.
 */
package la.dxxd.pm.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.fragment.ConfirmToSendFragment;
import la.dxxd.pm.ui.fragment.InputNumberFragment;
import la.dxxd.pm.ui.fragment.TemplateFragment;
import la.dxxd.pm.utils.GpsTask;

public class NewSendNotificationActivity extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {


    private RadioButton confirmToSendRadio;
    private ViewPager viewPager;
    private RadioButton inputNumberRadio;
    private RadioButton templateRadio;
    private RadioGroup radioGroup;
    /**
     * Set in onCreateOptionsMenu and read by selectPage to enable or disable the next action, so
     * it is null until the options menu has been created.
     */
    private Menu menu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_send_notification);
        initViews();
        new GpsTask(this).execute();

    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.new_send_viewpager);
        // The order of the fragment list fixes the page indexes: 0 is the template page, 1 the
        // number input page and 2 the confirm page. selectPage, checkRadioForPage and
        // onBackPressed all rely on this order.
        viewPager.setAdapter(new SendViewPagerAdapter(getSupportFragmentManager(), generateFragments()));
        // A limit of 2 on three pages keeps every fragment attached. The number input page
        // therefore keeps its state while the user is on another page.
        viewPager.setOffscreenPageLimit(2);
        radioGroup = (RadioGroup) findViewById(R.id.rg_new_send_notification);
        radioGroup.setOnCheckedChangeListener(this);
        templateRadio = (RadioButton) findViewById(R.id.rb_select_template);
        inputNumberRadio = (RadioButton) findViewById(R.id.rb_input_number);
        confirmToSendRadio = (RadioButton) findViewById(R.id.rb_confirm_to_send);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Paints every given button white. onCheckedChanged calls it before highlightCheckedTab, so
     * only the newly checked tab keeps the primary colour.
     */
    private void resetTabTextColors(RadioButton ... radioButtons) {
        for (RadioButton radioButton : radioButtons) {
            radioButton.setTextColor(getResources().getColor(R.color.white));
        }
    }


    private void highlightCheckedTab(RadioGroup group) {
        // Reads the checked id from the group rather than using the id passed to onCheckedChanged,
        // then looks up that button to colour it.
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        RadioButton button = (RadioButton) findViewById(checkedRadioButtonId);
        button.setTextColor(getResources().getColor(R.color.colorPrimary));
        selectPage(checkedRadioButtonId);
    }

    private void selectPage(int checkedRadioButtonId) {
        // Maps the checked tab to its page. The next action is disabled only on the confirm page,
        // because no page follows it. An unknown id falls back to page 0.
        switch (checkedRadioButtonId) {
            case R.id.rb_select_template:
                viewPager.setCurrentItem(0, true);
                getMenu().findItem(R.id.action_next).setEnabled(true);
                break;
            case R.id.rb_input_number:
                viewPager.setCurrentItem(1, true);
                getMenu().findItem(R.id.action_next).setEnabled(true);
                break;
            case R.id.rb_confirm_to_send:
                viewPager.setCurrentItem(2, true);
                getMenu().findItem(R.id.action_next).setEnabled(false);
                break;
            default:
                viewPager.setCurrentItem(0, true);
                getMenu().findItem(R.id.action_next).setEnabled(true);
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_send_notification, menu);
        this.menu = menu;
        return true;
    }

    private Menu getMenu() {
        return menu;
    }

    /**
     * move viewpager to next page
     *
     * @param mode if mode is true, move to next page, otherwise move to previous
     */
    public void scrollToNextPage(boolean mode) {
        // offset is +1 or -1. For example, on page 1 with mode true the target is 2, and 2 < 3 so
        // the pager moves. On page 2 the target is 3, which fails the check, so nothing happens.
        // Only the upper bound is tested, so callers going backward must be past page 0;
        // onBackPressed checks this first.
        int offset = 0;
        int currentPage = viewPager.getCurrentItem();
        if (mode) {
            offset++;
        } else {
            offset--;
        }
        int totalCount = viewPager.getAdapter().getCount();
        if (currentPage + offset < totalCount) {
            viewPager.setCurrentItem(currentPage + offset, true);
            // Checking the matching radio fires onCheckedChanged, which recolours the tabs and
            // calls selectPage for the same page, which also updates the next action.
            checkRadioForPage(currentPage + offset);

        }
    }

    /**
     * call this method {@link #scrollToNextPage(boolean)}
     */
    public void scrollToNextPage() {
        scrollToNextPage(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_next:
                // No bound is checked here. The action is disabled as soon as page 2 is reached,
                // both below and in selectPage, which keeps nextPage at 2 or lower.
                int currentPage = viewPager.getCurrentItem();
                int nextPage = currentPage + 1;
                viewPager.setCurrentItem(nextPage, true);
                checkRadioForPage(nextPage);
                if (nextPage == 2) {
                    item.setEnabled(false);
                }
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void checkRadioForPage(int nextPage) {
        switch (nextPage) {
            case 0:
                templateRadio.setChecked(true);
                break;
            case 1:
                inputNumberRadio.setChecked(true);
                break;
            case 2:
                confirmToSendRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        resetTabTextColors(confirmToSendRadio, inputNumberRadio, templateRadio);
        highlightCheckedTab(group);
    }

    /**
     * The list order decides the page indexes used throughout this class.
     */
    public List<Fragment> generateFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(TemplateFragment.newInstance("", ""));
        fragmentList.add(InputNumberFragment.newInstance("", ""));
        fragmentList.add(ConfirmToSendFragment.newInstance("", ""));
        return fragmentList;
    }

    @Override
    public void onBackPressed() {
        // On any page after the first, back steps one page back instead of closing the activity.
        // Only on page 0 does it fall through to the default behaviour.
        if (viewPager.getCurrentItem() > 0) {
            scrollToNextPage(false);
            // After stepping back, the keyboard view of the number input fragment is removed
            // unless the pager landed on page 1. Going back from page 2 to 1 keeps it; going back
            // from 1 to 0 removes it.
            if (viewPager.getCurrentItem() != 1) {
                ((InputNumberFragment) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(1)).removeKeyboardView();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Serves a fixed list of fragments. getItem returns the list's own instances and never new
     * ones, so onBackPressed can cast getItem(1) to the number input fragment.
     */
    public static class SendViewPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public SendViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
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
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
