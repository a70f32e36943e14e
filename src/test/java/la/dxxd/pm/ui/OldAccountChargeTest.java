/*
 * Robolectric tests that drive the older screens end to end against the shared replacement server.
 * Each test builds real activities and clicks their views. It waits with TestServer.waitUntil for
 * Volley answers and releases AsyncTasks through the paused executor. The home controller is kept
 * in a field so closeHome can end it, and both default time zones are set to Shanghai for each
 * test and restored afterwards.
 */
package la.dxxd.pm.ui;

import static la.dxxd.pm.TestServer.SERVER;
import static la.dxxd.pm.TestServer.newPhone;
import static la.dxxd.pm.TestServer.params;
import static la.dxxd.pm.TestServer.register;
import static la.dxxd.pm.TestServer.snackbar;
import static la.dxxd.pm.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;

import la.dxxd.pm.R;
import la.dxxd.pm.customs.TabView;
import la.dxxd.pm.service.DownloadService;
import la.dxxd.pm.service.GetReceivedMsgService;
import la.dxxd.pm.util.CreateOfflineLib;

/** The older app's register screen, bound phones, SMS charge page and offline speech pack (old API). */
@RunWith(RobolectricTestRunner.class)
public class OldAccountChargeTest {
    /** The AsyncTasks of the screens (records sync, bound phones) run when a test syncs. */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * Set only by settingsTab; tests that never open home leave it null, which closeHome checks.
     */
    private ActivityController<MainActivity> home;
    /**
     * The JVM default zone before the test, restored in closeHome so later test classes run in
     * their usual zone.
     */
    private TimeZone zone;

    @Before
    public void inChina() {
        // Must happen before any activity is built, so that every task the screens submit waits in
        // background.
        ShadowPausedAsyncTask.overrideExecutor(background);
        zone = TimeZone.getDefault();
        // Both the java.util and the Joda defaults are set, since screens may format dates through
        // either.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Shanghai"));
    }

    @After
    public void closeHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        TimeZone.setDefault(zone);
        // Joda's default is derived from the saved java.util zone rather than saved separately.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
    }

    /**
     * Opens the register form through the settings tab's login chooser, then checks campus
     * picking, the length check, the resend countdown, the username check and a wrong code. A
     * right code then registers, returns result 1024 and logs the settings tab in.
     */
    @Test
    public void registerPicksACampusCountsDownTheCodeAndTheSettingsTabLogsIn() {
        View settings = settingsTab();
        settings.findViewById(R.id.button_login).performClick();
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewClient)).performItemClick(null, 1, 0);
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        // Robolectric only records a started activity, so the form is built from that intent.
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, opened).setup().get();

        form.findViewById(R.id.register_campus).performClick();
        // Province first, then campus; each pick waits for the next list dialog to appear.
        pick(1, "上海");
        pick(1, "上海交通大学");
        assertEquals("上海交通大学", text(form, R.id.register_campus_text));

        String phone = newPhone();
        String username = "courier" + phone.substring(5);
        // Dropping the first digit leaves ten, which the form refuses before any request.
        type(form, R.id.register_mobile, phone.substring(1));
        form.findViewById(R.id.register_send_code).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.register_mobile, phone);
        Button sendCode = (Button) form.findViewById(R.id.register_send_code);
        sendCode.performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sendCode.isEnabled());
        assertTrue(sendCode.getText().toString().matches("\\d+秒后重发"));
        // Sixty seconds of looper time runs the whole countdown, after which the button is enabled
        // and relabelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(sendCode.isEnabled());
        assertEquals("获取验证码", sendCode.getText().toString());

        form.findViewById(R.id.register_button).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.register_username, username);
        type(form, R.id.register_password, "secret3");
        // Types a code that cannot be the real one: if the server's code happens to be 000000,
        // 111111 is typed instead.
        type(form, R.id.register_code, SERVER.smsCode(phone).equals("000000") ? "111111" : "000000");
        type(form, R.id.register_company, "圆通快递");
        form.findViewById(R.id.register_button).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.register_code, SERVER.smsCode(phone));
        form.findViewById(R.id.register_button).performClick();
        // A successful registration finishes the form, so finishing is the signal to wait for.
        waitUntil(form::isFinishing);

        assertEquals(1024, shadowOf(form).getResultCode());
        // The form was built as its own activity, so its result is handed to home by hand.
        shadowOf(home.get()).receiveResult(opened, 1024, shadowOf(form).getResultIntent());
        waitUntil(() -> text(settings, R.id.username_text).equals(username));
        String token = home.get().getSharedPreferences("user", 0).getString("token", null);
        // Confirms through the old API that the token now in prefs "user" belongs to the new
        // phone.
        assertEquals(phone, SERVER.callOld("getUsage", params("token", token)).getJSONObject("results").getString("phone"));
    }

    /**
     * The registration phone is listed with its delete disabled. A ten-digit number is refused
     * locally, and a new number binds once and is refused the second time. The server refuses to
     * unbind the registration phone but removes the added one.
     */
    @Test
    public void boundPhonesAreListedAddedAndRemovedWithTheServersRefusalsShown() {
        String phone = signedIn();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        RecyclerView list = phones(bind, 1);
        assertEquals(phone, text(child(list, 0), R.id.bind_phone_text));
        assertFalse(child(list, 0).findViewById(R.id.delete_bind_phone).isEnabled());

        add(bind, "1380000000");
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        add(bind, "13800000009");
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        add(bind, "13800000009");
        waitUntil(() -> "该号码已绑定".equals(ShadowToast.getTextOfLatestToast()));

        // A second screen loads from the server, so both of its rows come from the saved bindings.
        BindPhoneActivity again = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        RecyclerView both = phones(again, 2);
        // Row 0 is the registration phone; the toast that follows is the server's refusal.
        remove(child(both, 0));
        waitUntil(() -> "不能解绑注册手机号".equals(ShadowToast.getTextOfLatestToast()));
        remove(child(both, 1));
        waitUntil(() -> both.getAdapter().getItemCount() == 1 && "已解除绑定".equals(ShadowToast.getTextOfLatestToast()));
        // The server's own list shows that only the registration phone remains bound.
        assertEquals(Arrays.asList(phone), SERVER.callOld("getPosterPhones", params("token", token(bind)))
                .getJSONArray("results"));
    }

    /**
     * An unpaid answer from PayTask leaves the page open with a failure toast; a paid one finishes
     * it, and home shows the success snackbar once resumed.
     */
    @Test
    public void theChargePageOrdersThroughItsBridgeAndOnlyAPaidOrderReturnsToTheSettingsTab() {
        signedIn();
        View settings = settingsTab();
        settings.findViewById(R.id.message_charge).performClick();
        MessageChargeActivity charge = Robolectric.buildActivity(MessageChargeActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        WebView page = (WebView) charge.findViewById(R.id.charge_web_view);
        assertEquals(SERVER.url() + "/payment/pay.html?token=" + token(charge), shadowOf(page).getLastLoadedUrl());
        // The bridge is taken from the WebView shadow under the name the page uses, so the test
        // calls it as the page's script would.
        MessageChargeActivity.DXXDPM bridge = (MessageChargeActivity.DXXDPM) shadowOf(page).getJavascriptInterface("DXXDPM");

        bridge.makePayment(10);
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(charge.isFinishing());
        // Switches PayTask's test answer to paid; the finally block switches it back so later
        // tests see unpaid.
        PayTask.answerPaidForTest(true);
        try {
            bridge.makePayment(30);
            waitUntil(charge::isFinishing);
        } finally {
            PayTask.answerPaidForTest(false);
        }
        home.pause().resume();
        waitUntil(() -> "支付成功".equals(snackbar(home.get())));
    }

    /**
     * The first download is aimed at a closed port, so it fails, re-enables the row and posts the
     * failure notification. The second, against the real server, installs s_1 and s_2, disables
     * the row, and a fresh screen reads the pack as installed.
     */
    @Test
    public void theOfflineSpeechPackDownloadsWithItsNotificationAndShowsInstalled() throws Exception {
        KeyboardSettingActivity keyboard = Robolectric.buildActivity(KeyboardSettingActivity.class,
                new Intent().putExtra("method", "message")).setup().get();
        assertEquals("点击下载", text(keyboard, R.id.download_status));
        NotificationManager notices = (NotificationManager) keyboard.getSystemService(Context.NOTIFICATION_SERVICE);
        String server = System.getProperty("pm.server");
        // Binding port 0 takes a free port from the system, and closing it at once leaves an
        // address nothing listens on.
        ServerSocket nobody = new ServerSocket(0);
        nobody.close();
        System.setProperty("pm.server", "http://127.0.0.1:" + nobody.getLocalPort());
        try {
            download(keyboard);
            waitUntil(() -> keyboard.findViewById(R.id.download_row).isEnabled());
        } finally {
            // Restored in finally so a failed wait does not leave later tests pointed at the
            // closed port.
            System.setProperty("pm.server", server);
        }
        assertEquals("点击下载", text(keyboard, R.id.download_status));
        // Both outcomes post under notification id 1024, so the success title later replaces this
        // failure.
        assertEquals("离线语音识别包下载失败", shadowOf(notices).getNotification(1024).extras.get("android.title").toString());

        download(keyboard);
        waitUntil(() -> "已下载".equals(text(keyboard, R.id.download_status)));
        assertFalse(keyboard.findViewById(R.id.download_row).isEnabled());
        assertEquals("离线语音识别包下载完成", shadowOf(notices).getNotification(1024).extras.get("android.title").toString());
        assertTrue(new File(CreateOfflineLib.LIB_DIR, "s_1").length() > 0 && new File(CreateOfflineLib.LIB_DIR, "s_2").length() > 0);
        KeyboardSettingActivity later = Robolectric.buildActivity(KeyboardSettingActivity.class,
                new Intent().putExtra("method", "message")).setup().get();
        assertEquals("已下载", text(later, R.id.download_status));
    }

    /** 离线语音包 → 确定, and the download service that this starts. */
    private static void download(KeyboardSettingActivity keyboard) {
        keyboard.findViewById(R.id.download_row).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("下载中...", text(keyboard, R.id.download_status));
        // Robolectric records the started service without running it, so the service is built from
        // that intent and given one start command.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
    }

    /** The settings tab, whose reply service (bound while logged in) these tests leave out. */
    private View settingsTab() {
        Context app = RuntimeEnvironment.getApplication();
        // Declaring the reply service unbindable makes its bind fail, which keeps it out of these
        // tests.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(app, GetReceivedMsgService.class));
        home = Robolectric.buildActivity(MainActivity.class).setup();
        TabView.getTabItems((TabView) home.get().findViewById(R.id.tab_view)).get(1).performClick();
        // FragmentPagerAdapter tags pages android:switcher:<pager id>:<position>, so this finds
        // page 1.
        return home.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_content + ":1").getView();
    }

    /** A new courier with the old login stored (prefs "user"), as the settings tab's login keeps it. */
    private static String signedIn() {
        String phone = newPhone();
        // register goes through the new API; these keys are what the old login writes, so the old
        // screens treat the courier as logged in.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("token", register(phone))
                .putString("username", phone).putBoolean("login", true).commit();
        return phone;
    }

    private static String token(Context context) {
        return context.getSharedPreferences("user", 0).getString("token", null);
    }

    /** Waits for the newest list dialog and picks the item at position, which shows name. */
    private static void pick(int position, String name) {
        // The list dialog can be shown before its list exists, so the wait checks for both.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_list) != null);
        ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_list);
        // Asserts the expected name first, so a shifted list fails here rather than picking the
        // wrong item.
        assertEquals(name, list.getItemAtPosition(position));
        list.performItemClick(null, position, 0);
    }

    private RecyclerView phones(BindPhoneActivity bind, int count) {
        // Runs the queued load tasks first; without them the adapter never fills.
        background.runAll();
        RecyclerView list = (RecyclerView) bind.findViewById(R.id.bind_phone_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private static void add(BindPhoneActivity bind, String phone) {
        bind.findViewById(R.id.add_bind_phone).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.write_bind_phone)).setText(phone);
        confirm(dialog);
    }

    private static void remove(View row) {
        row.findViewById(R.id.delete_bind_phone).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** android.app.AlertDialog hands its button clicks on through the main looper. */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Measures and lays out the list at 480 by 2000 so rows get views; findViewByPosition gives
     * null for a row outside that height.
     */
    private static View child(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
