/*
 * Robolectric tests that drive the sign-in, registration, password-reset and help screens against
 * the shared TestServer, checking both the views and the server's resulting state. Activities are
 * built per test. Login screens made through loginScreen are collected in OPENED so that close can
 * take each one through its lifecycle after the test. The helpers chain together: fillRegisterForm
 * uses loginScreen and pickCompany, and pickCompany uses nextStarted to catch the intent
 * LoginActivity fires and build SearchSelectActivity from it. Each test takes a fresh number from
 * newPhone, so accounts and pending SMS codes on the server are never shared between tests.
 */
package la.dxxd.pm.ui.activity;

import static la.dxxd.pm.TestServer.SERVER;
import static la.dxxd.pm.TestServer.later;
import static la.dxxd.pm.TestServer.newPhone;
import static la.dxxd.pm.TestServer.ok;
import static la.dxxd.pm.TestServer.params;
import static la.dxxd.pm.TestServer.register;
import static la.dxxd.pm.TestServer.snackbar;
import static la.dxxd.pm.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import la.dxxd.pm.R;
import la.dxxd.pm.model.logistic.Logistic;
import la.dxxd.pm.model.personal.PersonalInfo;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Waits for the Snackbar with this text. */
    private static void shows(Activity a, String text) {
        try {
            // waitUntil polls until the Snackbar text matches. If it gives up with an
            // AssertionError, the catch asserts equality once more, so the failure reports the
            // expected text next to the text actually shown.
            waitUntil(() -> text.equals(snackbar(a)));
        } catch (AssertionError e) {
            assertEquals(text, snackbar(a));
        }
    }

    private static EditText edit(Activity a, int layoutId) {
        // The id must name a TextInputLayout, not the EditText itself; any other view type fails
        // here with a ClassCastException.
        return ((TextInputLayout) a.findViewById(layoutId)).getEditText();
    }

    /**
     * Calls onClick on the first ClickableSpan directly, skipping touch hit-testing. Text without
     * such a span throws ArrayIndexOutOfBoundsException.
     */
    private static void click(TextView spanText) {
        ((Spanned) spanText.getText()).getSpans(0, spanText.length(), ClickableSpan.class)[0].onClick(spanText);
    }

    /** A finger lifted at x (the eye drawable sits at the right end of the field). */
    private static void touchUp(View v, float x) {
        // Down and up share one timestamp, which makes a zero-length tap. y stays at 5, so only x
        // decides whether the touch lands on the drawable.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /**
     * This list is static and shared by all tests, so close must clear it; otherwise the next test
     * would tear down already destroyed activities again.
     */
    private static final List<ActivityController<LoginActivity>> OPENED = new ArrayList<>();

    private static LoginActivity loginScreen() {
        // setup takes the activity through create, start and resume, so its views exist and accept
        // input at once.
        OPENED.add(Robolectric.buildActivity(LoginActivity.class).setup());
        return OPENED.get(OPENED.size() - 1).get();
    }

    @After
    public void close() { // its register page leaves the EventBus
        // Each controller goes through pause and stop before destroy, the order the activity
        // lifecycle requires.
        for (ActivityController<LoginActivity> c : OPENED) {
            c.pause().stop().destroy();
        }
        OPENED.clear();
    }

    private static Intent nextStarted(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be checked only once; a second call returns the next intent or null.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The register tab's company field, through SearchSelectActivity; returns the picked name. */
    private static String pickCompany(LoginActivity login, int position) {
        // Clicking the field, not typing into it, is what launches the picker. The intent must
        // carry from=logistic.
        edit(login, R.id.register_company).performClick();
        Intent pick = nextStarted(login, SearchSelectActivity.class);
        assertEquals("logistic", pick.getStringExtra("from"));
        SearchSelectActivity select = Robolectric.buildActivity(SearchSelectActivity.class, pick).setup().get();
        ListView list = (ListView) select.findViewById(R.id.search_select_list);
        // The picker fills its list asynchronously; the test relies on the server listing exactly
        // ten companies.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        String name = ((Logistic) list.getAdapter().getItem(position)).getName();
        // A null view is enough to fire the item listener. The pick is expected to finish the
        // picker at once.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        assertTrue(select.isFinishing());
        return name;
    }

    /** On success user_nb keeps the token and phone, not the password, and the main screen opens. */
    private static void assertSignedIn(LoginActivity login, String phone) {
        // Sign-in completes asynchronously; waiting for isFinishing ensures the response has been
        // handled before intents and preferences are read.
        waitUntil(login::isFinishing);
        Intent main = nextStarted(login, MainActivity.class);
        assertEquals(phone, ((PersonalInfo) main.getSerializableExtra("personal")).getPhone());
        SharedPreferences prefs = login.getSharedPreferences("user_nb", 0);
        assertEquals(phone, prefs.getString("phone", null));
        assertNull(prefs.getString("password", null));
        // Shows the stored token is live: personal.info called with it must succeed and return the
        // same phone.
        assertEquals(phone, ok("personal.info", prefs.getString("token", null)).getJSONObject("result").getString("phone"));
    }

    @Test
    public void logInWithPhoneAndPassword() {
        String phone = newPhone();
        register(phone);
        LoginActivity login = loginScreen();
        View button = login.findViewById(R.id.login_btn);
        edit(login, R.id.phone).setText(phone);
        // With only the phone filled in, the button stays disabled; it is enabled once the
        // password is also non-empty.
        assertFalse(button.isEnabled());
        edit(login, R.id.password).setText("secret1");
        assertTrue(button.isEnabled());
        button.performClick();
        assertSignedIn(login, phone);
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        String phone = newPhone();
        register(phone);
        LoginActivity login = loginScreen();
        edit(login, R.id.phone).setText(phone);
        // secret2 is not the password register sets (the other tests log in with secret1), so the
        // server rejects it.
        edit(login, R.id.password).setText("secret2");
        login.findViewById(R.id.login_btn).performClick();
        shows(login, "手机号或密码错误");
        assertFalse(login.isFinishing());
        // A failed login must write no token.
        assertNull(login.getSharedPreferences("user_nb", 0).getString("token", null));
    }

    @Test
    public void theEyeShowsAndHidesThePasswordOnEachScreen() {
        LoginActivity login = loginScreen();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        for (EditText field : new EditText[]{edit(login, R.id.password), edit(login, R.id.register_password),
                edit(reset, R.id.reset_password)}) {
            // The class and password-variation bits together; masking the input type with them
            // checks that the field is still a password field.
            int masked = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            // Two pixels inside the field's right edge, where the eye drawable sits.
            int eye = field.getRight() - 2;
            touchUp(field, eye); // empty: nothing to show
            assertEquals(masked, field.getInputType() & masked);
            field.setText("secret1");
            // A touch near the left edge misses the eye and must leave the field masked.
            touchUp(field, field.getLeft() + 2);
            assertEquals(masked, field.getInputType() & masked);
            touchUp(field, eye);
            // TYPE_MASK_VARIATION isolates the variation bits: the first eye tap turns them to
            // visible-password, and the second turns them back to password.
            assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.getInputType() & InputType.TYPE_MASK_VARIATION);
            touchUp(field, eye);
            assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType() & InputType.TYPE_MASK_VARIATION);
        }
    }

    @Test
    public void theRegisterTabSendsAnSmsCodeAndCountsDown() {
        String phone = newPhone();
        LoginActivity login = loginScreen();
        TextView button = (TextView) login.findViewById(R.id.smscode_btn);
        // Ten characters, one short of a full number, which must not enable the code button.
        edit(login, R.id.register_phone).setText(phone.substring(0, 10));
        assertFalse(button.isEnabled());
        edit(login, R.id.register_phone).setText(phone);
        assertTrue(button.isEnabled());
        button.performClick();
        // The phone is masked as its first three digits, four asterisks, then everything from
        // index 7: for 13912345678 that is 139****5678.
        shows(login, "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
        assertNotNull(SERVER.smsCode(phone));
        assertFalse(button.isEnabled());
        // Advancing the main looper 20 s runs the countdown's posted ticks. The label must then
        // read 39s or 40s, which allows for whether the tick at that instant has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(button.getText().toString(), button.getText().toString().matches("(39|40)s"));
        // 41 more seconds make 61 in all, past the end of the countdown, so the label and the
        // enabled state must be restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void anEmptyAnswerToTheCodeRequestSaysItFailed() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers 200 with length -1, which
        // sends headers and no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // The app resolves its server from the pm.server property. The old value is kept and
        // restored in finally, so later tests reach TestServer again.
        String server = System.getProperty("pm.server");
        System.setProperty("pm.server", "http://127.0.0.1:" + empty.getAddress().getPort());
        try {
            LoginActivity login = loginScreen();
            edit(login, R.id.register_phone).setText(newPhone());
            login.findViewById(R.id.smscode_btn).performClick();
            // An empty reply is reported as a failure with code -1.
            shows(login, "发送验证码失败：-1");
        } finally {
            System.setProperty("pm.server", server);
            empty.stop(0);
        }
    }

    @Test
    public void theCompanyFieldPicksFromTheServersList() {
        LoginActivity login = loginScreen();
        String name = pickCompany(login, 2);
        // The name picked at position 2 must equal entry 2 of the server's auth.companies list.
        assertEquals(ok("auth.companies", null).getJSONArray("result").getJSONObject(2).getString("name"), name);
        assertEquals(name, edit(login, R.id.register_company).getText().toString());
        // The field's tag holds the picked company's id as a Long; for position 2 it is expected
        // to be 3.
        assertEquals(3L, login.findViewById(R.id.register_company).getTag());
    }

    /**
     * Fills every register field, using password secret1 and the company at position 0, but does
     * not submit, so each test chooses what happens on submit.
     */
    private static LoginActivity fillRegisterForm(String phone, String code) {
        LoginActivity login = loginScreen();
        edit(login, R.id.register_phone).setText(phone);
        edit(login, R.id.register_password).setText("secret1");
        pickCompany(login, 0);
        edit(login, R.id.smscode_edit).setText(code);
        return login;
    }

    @Test
    public void registerWithTheSmsCode() {
        String phone = newPhone();
        // The code is requested through the API rather than the UI, then read back from SERVER to
        // fill the form.
        ok("auth.get_smscode", null, "phone", phone);
        LoginActivity login = fillRegisterForm(phone, SERVER.smsCode(phone));
        login.findViewById(R.id.register_btn).performClick();
        assertSignedIn(login, phone);
        // A successful registration consumes the code, so the server no longer holds one for this
        // phone.
        assertNull(SERVER.smsCode(phone)); // used up
        // The new account's logistics must be the name of the company at position 0, the one
        // fillRegisterForm picked.
        assertEquals("顺丰速运", ok("auth.login_by_passwd", null, "phone", phone, "password", "secret1")
                .getJSONObject("result").getJSONObject("user").getString("logistics"));
    }

    @Test
    public void aWrongOrMissingCodeShowsTheServersError() {
        String phone = newPhone();
        // No code was ever requested for this phone, so 000000 gets the server's error for an
        // absent or expired code.
        LoginActivity login = fillRegisterForm(phone, "000000");
        login.findViewById(R.id.register_btn).performClick();
        shows(login, "验证码已失效，请重新获取");
        later();
        ok("auth.get_smscode", null, "phone", phone);
        // Picks a code that surely differs from the issued one: 222222 if the server issued
        // 111111, otherwise 111111.
        String wrong = SERVER.smsCode(phone).equals("111111") ? "222222" : "111111";
        edit(login, R.id.smscode_edit).setText(wrong);
        login.findViewById(R.id.register_btn).performClick();
        shows(login, "验证码错误");
        assertFalse(login.isFinishing());
        // call is used instead of ok because a failed status is expected: neither attempt may have
        // created the account.
        assertEquals("login_failed", SERVER.call("auth.login_by_passwd", null,
                params("phone", phone, "password", "secret1")).getString("status"));
    }

    @Test
    public void forgotPasswordResetsItWithAnSmsCode() {
        String phone = newPhone();
        register(phone);
        LoginActivity login = loginScreen();
        // The link is a ClickableSpan inside the text, so click fires it directly.
        click((TextView) login.findViewById(R.id.forget_password_text));
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                nextStarted(login, ResetPasswordActivity.class)).setup().get();
        edit(reset, R.id.reset_phone).setText(phone);
        reset.findViewById(R.id.reset_smscode_btn).performClick();
        // Requesting a reset code shows the same masked-phone message as registration.
        shows(reset, "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
        assertFalse(reset.findViewById(R.id.reset_smscode_btn).isEnabled());
        later();
        edit(reset, R.id.reset_smscode).setText(SERVER.smsCode(phone));
        edit(reset, R.id.reset_password).setText("newpass1");
        reset.findViewById(R.id.reset_submit_btn).performClick();
        shows(reset, "密码已重置，请使用新密码登录");
        waitUntil(reset::isFinishing);
        // The old password must now fail and the new one succeed.
        assertEquals("login_failed", SERVER.call("auth.login_by_passwd", null,
                params("phone", phone, "password", "secret1")).getString("status"));
        ok("auth.login_by_passwd", null, "phone", phone, "password", "newpass1");
    }

    @Test
    public void resetRefusesAnUnknownPhoneAndAWrongCode() {
        String phone = newPhone();
        // Built without an intent, the reset screen works on its own.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        edit(reset, R.id.reset_phone).setText(phone);
        edit(reset, R.id.reset_smscode).setText("123456");
        edit(reset, R.id.reset_password).setText("newpass1");
        reset.findViewById(R.id.reset_submit_btn).performClick();
        // Before register runs, the phone is unknown and the server refuses the reset, whatever
        // the code.
        shows(reset, "该手机号尚未注册");
        later();
        register(phone);
        ok("auth.get_smscode", null, "phone", phone);
        // Same trick as in the register test: the code always differs from the one just issued.
        edit(reset, R.id.reset_smscode).setText(SERVER.smsCode(phone).equals("111111") ? "222222" : "111111");
        reset.findViewById(R.id.reset_submit_btn).performClick();
        shows(reset, "验证码错误");
        assertFalse(reset.isFinishing());
        // After the refused reset, the password set by register still works.
        ok("auth.login_by_passwd", null, "phone", phone, "password", "secret1");
    }

    @Test
    public void loginTroubleOpensTheHelpPage() {
        LoginActivity login = loginScreen();
        // The trouble link is also a span, so click fires it without a touch.
        click((TextView) login.findViewById(R.id.trouble_text));
        EmbedBrowserActivity page = Robolectric.buildActivity(EmbedBrowserActivity.class,
                nextStarted(login, EmbedBrowserActivity.class)).setup().get();
        assertEquals("登录遇到问题?", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        // The help page URL is built from the server's base URL, so the page is loaded from the
        // test server.
        assertEquals(SERVER.url() + "/login_help.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void switchingTabsScrollsTheRegisterPage() {
        LoginActivity login = loginScreen();
        ViewPager pager = (ViewPager) login.findViewById(R.id.view_pager);
        TabLayout tabs = (TabLayout) login.findViewById(R.id.tab_layout);
        List<float[]> fed = new ArrayList<>();
        // Records each event's action and y for the scroll root. Returning false leaves the view's
        // own handling in place.
        login.findViewById(R.id.register_scroll_root).setOnTouchListener((v, e) -> {
            fed.add(new float[]{e.getActionMasked(), e.getY()});
            return false;
        });
        // The expected gesture runs the full screen height.
        int height = login.getResources().getDisplayMetrics().heightPixels;

        tabs.getTabAt(1).select(); // a tap
        assertEquals(1, pager.getCurrentItem());
        // The drag is delivered asynchronously; the wait ends once the last recorded event is an
        // ACTION_UP.
        waitUntil(() -> !fed.isEmpty() && fed.get(fed.size() - 1)[0] == MotionEvent.ACTION_UP);
        assertEquals(MotionEvent.ACTION_DOWN, (int) fed.get(0)[0]);
        // Selecting the register tab must feed a drag that starts at y = screen height, moves, and
        // ends at y = 0.
        assertEquals(height, (int) fed.get(0)[1]);
        assertEquals(MotionEvent.ACTION_MOVE, (int) fed.get(1)[0]);
        assertEquals(0, (int) fed.get(fed.size() - 1)[1]);

        fed.clear();
        pager.setCurrentItem(0); // a swipe
        assertEquals(0, tabs.getSelectedTabPosition());
        waitUntil(() -> !fed.isEmpty() && fed.get(fed.size() - 1)[0] == MotionEvent.ACTION_UP);
        // Swiping back to page 0 feeds the reverse drag, from y = 0 to the screen height.
        assertEquals(0, (int) fed.get(0)[1]);
        assertEquals(height, (int) fed.get(fed.size() - 1)[1]);
    }

    @Test
    public void theApplicationLogsInWithTheStoredOldAccount() {
        String phone = newPhone();
        register(phone);
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
        // commit writes synchronously, so the stored account exists before onCreate reads it.
        user.edit().putString("username", phone).putString("pwd", "secret1").commit();
        // Running the application's onCreate again starts the sign-in from the username and pwd in
        // the user preferences; the test waits for the login flag it sets.
        RuntimeEnvironment.getApplication().onCreate();
        waitUntil(() -> user.getBoolean("login", false));
        // errCode 0 from getUsage on the old API proves the token stored by that sign-in is valid.
        assertEquals(0, SERVER.callOld("getUsage", params("token", user.getString("token", null))).getIntValue("errCode"));
    }
}
