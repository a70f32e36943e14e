/*
 * Builds a phone notification template in one of two ways, by recording audio or by converting
 * text to voice, each on its own tab of a ViewPager. onCreate sets up the toolbar, then initViews
 * puts the two fragments into the pager and reads the intent's "template_action" into
 * templateAction. On save, that action picks between a modify event and an upload event, posted on
 * the default EventBus, and the current page index picks the audio or text variant. This makes the
 * page order in generateFragments significant. Leaving from page 0 asks for confirmation when the
 * recording fragment reports an existing voice file.
 */
package la.dxxd.pm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.model.event.ModifyVoiceFileEvent;
import la.dxxd.pm.model.event.ModifyVoiceTextEvent;
import la.dxxd.pm.model.event.UploadVoiceFileEvent;
import la.dxxd.pm.model.event.UploadVoiceTextEvent;
import la.dxxd.pm.ui.fragment.AudioRecorderFragment;
import la.dxxd.pm.ui.fragment.TextConvertVoiceFragment;

import unnamed.EditPhoneTemplateCancelListener;

/**
 * 编辑电话通知模板
 */
public class EditPhoneTemplateActivity extends AppCompatActivity {

    //TadLayout + ViewPager --> Fragment

    private TabLayout tabLayout;
    /**
     * Page 0 is the recording fragment and page 1 the text-to-voice fragment, following the order
     * in generateFragments; save and exit logic switch on these indices.
     */
    private ViewPager viewPager;

    /**
     * Set once in selectInitialPage during onCreate, before the menu can be used; "edit" means
     * modify an existing template, and any other value is treated as a new one when saving.
     */
    private String templateAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone_notification);

        //设置toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.phone_template_tab_layout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        viewPager = (ViewPager) findViewById(R.id.phone_template_viewpager);
        // generateFragments creates new fragment instances on every call, so the adapter holds the
        // only list that getItem and confirmExit later read from.
        EditPhoneFragmentAdapter adapter = new EditPhoneFragmentAdapter(getSupportFragmentManager(), generateFragments());
        viewPager.setAdapter(adapter);
        //初始化 adapter 后 再绑定 tablayout 和viewpager 才会生效
        tabLayout.setupWithViewPager(viewPager);

        // Runs after the adapter is set so that setCurrentItem has pages to select; with any
        // action other than "edit" the pager stays on its default first page.
        selectInitialPage(viewPager);
    }

    private void selectInitialPage(ViewPager viewPager) {
        Intent intent = getIntent();
        templateAction = intent.getStringExtra("template_action");
        // The "template_action" extra must be present, since equals is called on it directly.
        if (templateAction.equals("edit")) {
            selectPageByType(viewPager, intent);
        }
    }

    private void selectPageByType(ViewPager viewPager, Intent intent) {
        // In edit mode "template_type" must also be present; "voice_text" opens page 1 and every
        // other type opens page 0.
        if (intent.getStringExtra("template_type").equals("voice_text")) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit_phone_call, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                confirmExit();
                break;
            case R.id.action_save:
                //根据不同的viewpager current Item 来发布不同的 Event
                Log.e(this.getClass().getSimpleName(), "保存你老妹");
                // Four outcomes: page 0 with "edit" posts ModifyVoiceFileEvent, page 0 otherwise
                // UploadVoiceFileEvent, page 1 with "edit" ModifyVoiceTextEvent, page 1 otherwise
                // UploadVoiceTextEvent; any other index posts nothing.
                switch (viewPager.getCurrentItem()) {

                    case 0:
                        //更新或者新增录音文件模板
                        if (templateAction.equals("edit")) {
                            EventBus.getDefault().post(new ModifyVoiceFileEvent());
                        } else {
                            EventBus.getDefault().post(new UploadVoiceFileEvent());
                        }
                        break;
                    case 1:
                        //更新或者新增文字转录音的转录音文件
                        if (templateAction.equals("edit")) {
                            EventBus.getDefault().post(new ModifyVoiceTextEvent());
                        } else {
                            EventBus.getDefault().post(new UploadVoiceTextEvent());

                        }
                        break;
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached for home and save, so both are reported as handled and are not passed on to the
        // superclass.
        return true;
    }

    /**
     * Serves fragments straight from the list it was given, so getCount follows the list size
     * while titles come from a fixed two-entry array.
     */
    public class EditPhoneFragmentAdapter extends FragmentPagerAdapter {

        private String[] titles = {"录音", "文字转录音"};
        private List<Fragment> fragments;

        public EditPhoneFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * 方便动态加载页面
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 map to the recording and text-to-voice titles; the array only
            // covers a two-fragment list.
            return titles[position];
        }
    }


    /**
     * 生成需要的 fragments
     */
    public List<Fragment> generateFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AudioRecorderFragment());//提供录音编辑非法
        fragments.add(new TextConvertVoiceFragment());//提供文字转录音
        return fragments;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void confirmExit() {
        final int currentItem = viewPager.getCurrentItem();
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();

        if (currentItem == 0) {
            // getItem returns the list element at that index, so this cast relies on page 0
            // holding the AudioRecorderFragment.
            AudioRecorderFragment recorderFragment = (AudioRecorderFragment) adapter.getItem(currentItem);
            if (recorderFragment.isVoiceFileExist()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("你有音频未保存，是否确定退出")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new EditPhoneTemplateCancelListener(this));
                builder.show();
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the recording page guards against unsaved audio; on page 1 the default back
        // handling runs with no dialog.
        if (viewPager.getCurrentItem() == 0) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }


}
