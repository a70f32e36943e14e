/*
 * Shows the login and register tabs, or jumps straight to MainActivity when a saved token exists.
 * onCreate checks the token, then builds the toolbar and a ViewPager of a login and a register
 * fragment linked to a TabLayout. ScrollTask replays a drag from a background thread: it posts a
 * start runnable, a series of stepped move runnables and an end runnable to the UI thread, in that
 * order, sleeping between moves.
 */
package la.dxxd.pm.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.LoginViewPagerAdapter;
import la.dxxd.pm.ui.fragment.LoginFragment;
import la.dxxd.pm.ui.fragment.RegisterFragment;

import unnamed.LoginTabSelectedListener;
import unnamed.LoginScrollUpEventRunnable;
import unnamed.LoginScrollDownEventRunnable;
import unnamed.ScrollTaskEndRunnable;
import unnamed.ScrollTaskStartRunnable;

public class LoginActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    //动画效果
    public static void animateUp(LoginActivity loginActivity, long duration, Integer[] params) {
        loginActivity.stepDown(duration, params);
    }

    public static void animateDown(LoginActivity loginActivity, long duration, Integer[] params) {
        // stepUp counts upward; ScrollTask takes this branch when start <= end, so equal values
        // post no moves.
        loginActivity.stepUp(duration, params);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//跳转判断
        SharedPreferences preferences = getSharedPreferences("user_nb", MODE_PRIVATE);
        // A missing token reads as empty and keeps the user here; finish() does not return from
        // onCreate, so the layout is still built.
        if (!preferences.getString("token", "").equals("")) {
        //检查token
            startActivity(new Intent(this, MainActivity.class));
        //跳转MainActivity
            this.finish();
        }
        setContentView(R.layout.activity_login);
        initToolbar();
        initTabs();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("小递快递员");
        setSupportActionBar(toolbar);
    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
         //设置title
        String[] titles = { "登录", "注册" };
        for (String item : titles) {
        //对于每一个标题   添加到tabLayout中对应的Tab
            tabLayout.addTab(tabLayout.newTab().setText(item));
        }
        //ViewPager
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Page order matches titles, so tab 0 is login and tab 1 is register.
        List<Fragment> loginFragmentList = new ArrayList<>();
        loginFragmentList.add(new LoginFragment());
        loginFragmentList.add(new RegisterFragment());
        LoginViewPagerAdapter adapter = new LoginViewPagerAdapter(getSupportFragmentManager(), titles,
            loginFragmentList);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new LoginTabSelectedListener(this, viewPager));

    }

    /**
     * Sleeps 10 ms per step, so it must run off the UI thread. {300, 0} posts 300, 285, ... 15:
     * twenty moves over about 200 ms; params[1] itself is never posted.
     */
    private void stepDown(long duration, Integer[] params) {
        for (int i = params[0]; i > params[1]; i -= 15) {
            runOnUiThread(new LoginScrollUpEventRunnable(this, duration, i));
            SystemClock.sleep(10);
        }
    }

    private void stepUp(long duration, Integer[] params) {
        for (int i = params[0]; i < params[1]; i += 15) {
            runOnUiThread(new LoginScrollDownEventRunnable(this, duration, i));
            SystemClock.sleep(10);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Plays a scripted drag {from, to} into the register page: DOWN at from, a MOVE every 10 ms in
     * 15 px steps, UP at to. It runs off the UI thread because the steps sleep between events.
     */
    public class ScrollTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            // The same uptime timestamp is passed as down time to the start, every move and the
            // end; params needs two non-null values or unboxing and indexing throw.
            long downTime = SystemClock.uptimeMillis();
            runOnUiThread(new ScrollTaskStartRunnable(this, downTime, params));
            if (params[0] > params[1]) {
                animateUp(LoginActivity.this, downTime, params);
            } else {
                animateDown(LoginActivity.this, downTime, params);
            }
            // Posted after the loop, so it queues behind every move on the UI thread.
            runOnUiThread(new ScrollTaskEndRunnable(this, downTime, params));
            return null;
        }
    }
}
