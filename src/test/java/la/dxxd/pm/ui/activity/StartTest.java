/*
 * Checks what the launcher activity does with and without a stored login token: it either shows
 * the login and register tabs or hands over to the main screen at once. The second test prepares
 * server data first and signs in afterwards, so the main screen's header and notification list
 * have something to load.
 */
package la.dxxd.pm.ui.activity;

import static la.dxxd.pm.TestServer.buyCredits;
import static la.dxxd.pm.TestServer.newPhone;
import static la.dxxd.pm.TestServer.ok;
import static la.dxxd.pm.TestServer.register;
import static la.dxxd.pm.TestServer.signIn;
import static la.dxxd.pm.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.fragment.LoginFragment;
import la.dxxd.pm.ui.fragment.RegisterFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutLoginTheLauncherShowsLoginAndRegisterTabs() {
        // With no stored token, the login screen stays and starts nothing.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals("小递快递员", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("登录", tabs.getTabAt(0).getText());
        assertEquals("注册", tabs.getTabAt(1).getText());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The pages come from the pager's FragmentPagerAdapter: page 0 is the login form and page
        // 1 registration.
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof LoginFragment);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof RegisterFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStoredTokenOpensTheMainScreenWithProfileAndNotifications() {
        String phone = newPhone();
        String token = register(phone);
        // One purchase and a notification to two numbers; the header later shows 2 sent today and
        // 8 left, so the account held 10 after the purchase.
        buyCredits(token, "1");
        ok("notification.submit", token, "type", "sms", "destinations", "13800000001,13800000002", "content", "您的快递到了");
        signIn(RuntimeEnvironment.getApplication(), token);

        // With a token stored, the login screen starts the main screen and finishes itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The main screen is built from the intent the login screen started, so it gets whatever
        // extras that intent carries.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final TextView name = (TextView) main.findViewById(R.id.tv_name);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle_view);
        // Header and list both load from the server, so the test waits for the name and for the
        // single submitted notification.
        waitUntil(() -> name.getText().length() > 0 && list.getAdapter().getItemCount() == 1);
        assertEquals("快递员" + phone.substring(7), name.getText().toString());
        // The expected company name is read from the first entry of the server's company list.
        String company = ok("auth.companies", null).getJSONArray("result").getJSONObject(0).getString("name");
        assertEquals(company, ((TextView) main.findViewById(R.id.tv_express_name)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_today_send)).getText().toString());
        assertEquals("8", ((TextView) main.findViewById(R.id.tv_rest)).getText().toString());
    }
}
