/*
 * Checks the older home screen without any server call. The activity is built from a launcher
 * intent, and its two tabs and pager pages are read. The settings tab is then selected and the
 * menu opened twice, checking that each template button closes it and starts TemplateActivity with
 * method "call" or "message". The controller is ended in finally, so a failed assertion still
 * closes the activity.
 */
package la.dxxd.pm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.customs.TabItem;
import la.dxxd.pm.customs.TabView;

@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    @Test
    public void theOlderHomeShowsItsTwoTabsAndItsMenuOpensTheTwoTemplateLists() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity home = controller.get();
        try {
            // Each tab item's child 1 is its label.
            List<TabItem> tabs = TabView.getTabItems((TabView) home.findViewById(R.id.tab_view));
            assertEquals(2, tabs.size());
            assertEquals("发送记录", ((TextView) tabs.get(0).getChildAt(1)).getText().toString());
            assertEquals("我", ((TextView) tabs.get(1).getChildAt(1)).getText().toString());
            ViewPager pager = (ViewPager) home.findViewById(R.id.vp_content);
            assertEquals(0, pager.getCurrentItem());
            assertTrue(page(home, 0) instanceof MsgRecordsFragment);
            assertTrue(page(home, 1) instanceof SettingFragment);

            tabs.get(1).performClick();
            assertEquals(1, pager.getCurrentItem());
            // No login is stored in this test, so the settings page offers the login button.
            assertEquals(View.VISIBLE, home.findViewById(R.id.button_login).getVisibility());

            View menu = home.findViewById(R.id.menu_layout);
            assertEquals(View.GONE, menu.getVisibility());
            home.findViewById(R.id.menu_image).performClick();
            assertEquals(View.VISIBLE, menu.getVisibility());
            home.findViewById(R.id.pick_button).performClick();
            assertEquals(View.GONE, menu.getVisibility());
            Intent calls = shadowOf(home).getNextStartedActivity();
            assertEquals(TemplateActivity.class.getName(), calls.getComponent().getClassName());
            assertEquals("call", calls.getStringExtra("method"));

            home.findViewById(R.id.menu_image).performClick();
            home.findViewById(R.id.template_button).performClick();
            // getNextStartedActivity consumes each intent it returns, so this reads the second
            // start, not the first.
            Intent messages = shadowOf(home).getNextStartedActivity();
            assertEquals(TemplateActivity.class.getName(), messages.getComponent().getClassName());
            assertEquals("message", messages.getStringExtra("method"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, which is how a
     * page is found without touching the adapter.
     */
    private static Fragment page(MainActivity home, int position) {
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + position);
    }
}
