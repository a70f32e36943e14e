package la.dxxd.pm.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.NotificationDetailViewPagerAdapter;
import la.dxxd.pm.ui.fragment.SearchPhoneFragment;

import unnamed.SearchPhoneCloseListener;

/**
 * 快速查询：按手机号或按取货号搜索已发送的通知。
 */
public class SearchPhoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_phone);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("快速查询");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new SearchPhoneCloseListener(this));

        // SearchPhoneFragment searches by phone for "phone" and by pickup number for any other type.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(SearchPhoneFragment.newInstance("phone"));
        fragments.add(SearchPhoneFragment.newInstance("wd_number"));
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new NotificationDetailViewPagerAdapter(getSupportFragmentManager(),
                new String[]{"手机号", "取货号"}, fragments));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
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
}
