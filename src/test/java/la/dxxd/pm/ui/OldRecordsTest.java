/*
 * Robolectric tests of the older records, search, detail, settings and reply screens against the
 * shared replacement server. Each test funds a courier with courier(), sends batches through the
 * old API with send(), and sets their receipts with deliver or deliverAll. It then stores the
 * login in prefs "user" and opens home. Volley answers are awaited with waitUntil, and sync()
 * first runs the paused AsyncTasks. closeHome ends home and the reply service, then resets the
 * server's clock and both default zones.
 */
package la.dxxd.pm.ui;

import static la.dxxd.pm.TestServer.SERVER;
import static la.dxxd.pm.TestServer.buyCredits;
import static la.dxxd.pm.TestServer.newPhone;
import static la.dxxd.pm.TestServer.params;
import static la.dxxd.pm.TestServer.register;
import static la.dxxd.pm.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.animation.ValueAnimator;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import la.dxxd.pm.R;
import la.dxxd.pm.customs.TabView;
import la.dxxd.pm.service.GetReceivedMsgService;
import la.dxxd.pm.util.RecordsDBManager;

/** The older app's records tab, search, receipts, settings tab, replies and reply service (old API). */
@RunWith(RobolectricTestRunner.class)
public class OldRecordsTest {
    /**
     * Used for both the device zone and the server clock, so dates on both sides agree.
     */
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    /** The AsyncTasks of the screens (records sync, second-phone pages, receipts) run when a test syncs. */
    private final PausedExecutorService background = new PausedExecutorService();
    private ActivityController<MainActivity> home;
    /**
     * Set only by the reply test; openHome reads it to decide whether the reply service may bind.
     */
    private ServiceController<GetReceivedMsgService> service;
    private TimeZone zone;

    /** The device is in the server's time zone, as the couriers' phones are. */
    @Before
    public void inChina() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(CHINA));
        DateTimeZone.setDefault(DateTimeZone.forID(CHINA.getId()));
    }

    @After
    public void closeHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        // A test that shifts the server's clock must not leave the shift to later tests.
        SERVER.setClock(Clock.system(CHINA));
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
    }

    /**
     * One cached row shows before any sync. The sync then brings both server batches, a refresh
     * adds a third, and a long-press delete removes a row from both the list and the server.
     */
    @Test
    public void recordsTabShowsCachedRowsAtOnceThenSyncsRefreshesAndDeletes() {
        String[] courier = courier("1");
        long delivered = send(courier[1], "快递到了，请来取", "13800000001,13800000002");
        // This batch's receipts are delivered; the next batch's are failed, and the rows show
        // those as their statuses.
        SERVER.deliverAll(delivered, true);
        SERVER.deliverAll(send(courier[1], "快递到了，请速取", "13800000003"), false);
        RecordsDBManager cache = new RecordsDBManager(RuntimeEnvironment.getApplication());
        // The cached row carries the first batch's server id, so after the sync the list holds 3
        // entries for two batches. Counts here are one more than the records: 2 for the one cached
        // row.
        cache.insert("快递到了，请来取", Arrays.asList("13800000001", "13800000002"), String.valueOf(delivered), 1, null, "message");
        cache.close();
        signIn(courier);

        MsgRecordsFragment records = (MsgRecordsFragment) page(openHome(), 0);
        final ListView list = (ListView) records.getView().findViewById(R.id.ListView);
        assertEquals(2, list.getCount());
        sync(() -> list.getCount() == 3);
        // Row 1 is the newest batch, whose receipt failed; row 2 is the two-number batch.
        assertEquals("很抱歉，由于系统原因，号码未发送成功，请重试或者联系管理员。", text(row(list, 1), R.id.sms_status));
        assertEquals("发送到： 13800000001 等 2个号码", text(row(list, 2), R.id.sms_receivers));

        SERVER.deliverAll(send(courier[1], "快递到了，三号柜", "13800000004"), true);
        records.onRefresh();
        sync(() -> list.getCount() == 4);
        assertEquals("快递到了，三号柜", text(row(list, 1), R.id.sms_content));

        // Long-pressing row 1 and pressing the dialog's button1, the positive one, deletes the
        // newest batch.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> list.getCount() == 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server's own list confirms that two of the three batches remain.
        assertEquals(2, SERVER.callOld("getSMSRecords/new", params("token", courier[1], "offset", "-1"))
                .getJSONArray("results").size());
    }

    /**
     * All 26 batches fill the main phone's list at once (27 entries). The second phone's list
     * loads in pages, so a scroll near its end fetches the oldest batch, and switching back
     * restores the main list.
     */
    @Test
    public void onlyTheSecondPhoneListsBatchesPageByPageAndTheSwitchGoesBack() {
        String[] courier = courier("3");
        for (int i = 1; i <= 26; i++) {
            SERVER.deliverAll(send(courier[1], "第" + i + "批快递到了", "13800000001"), true);
        }
        signIn(courier);
        MainActivity main = openHome();
        MsgRecordsFragment records = (MsgRecordsFragment) page(main, 0);
        final ListView list = (ListView) records.getView().findViewById(R.id.ListView);
        sync(() -> list.getCount() == 27);
        records.onScroll(list, 20, 5, 27); // the main phone's list is not paged
        // A condition that always holds just runs any task the scroll queued and idles once, so
        // the count checked next is settled.
        sync(() -> true);
        assertEquals(27, list.getCount());

        records.getView().findViewById(R.id.switch_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.second_phone).performClick();
        // The first page shows 25 of the 26 batches, giving 26 entries with the extra one, newest
        // first.
        sync(() -> list.getCount() == 26);
        assertEquals("第26批快递到了", text(row(list, 1), R.id.sms_content));
        // First visible 20 plus 5 visible out of 26 loads the next page here, which holds only
        // batch 1.
        records.onScroll(list, 20, 5, 26);
        sync(() -> list.getCount() == 27);
        assertEquals("第1批快递到了", text(row(list, 26), R.id.sms_content));
        list.performItemClick(null, 1, 0);
        // phone_type is 1 for a detail opened from the second phone's list and 0 for the main
        // phone's.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("phone_type", -1));

        records.getView().findViewById(R.id.switch_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.main_phone).performClick();
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(0, detail.getIntExtra("phone_type", -1));
        assertEquals("第26批快递到了", detail.getStringExtra("template"));
    }

    /**
     * A pending cached record, with no id and status 0, starts exactly one spinner that outlasts
     * two refreshes. Home is then destroyed, and the queued tasks run with three seconds idled;
     * the test passes if nothing throws.
     */
    @Test
    public void aPendingRecordSpinsOnceAndLeavingTheTabStopsItsRefreshAndSync() {
        RecordsDBManager cache = new RecordsDBManager(RuntimeEnvironment.getApplication());
        cache.insert("快递到了，请来取", Arrays.asList("13800000001"), null, 0, null, "message");
        cache.close();
        signIn(courier("1"));
        // Compared with the count before home opens, since other animators may already be running.
        int spinning = ValueAnimator.getCurrentAnimationsCount();
        openHome();
        long refreshed = SystemClock.uptimeMillis() + 5000;
        while (SystemClock.uptimeMillis() < refreshed) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // frame by frame, through two refreshes
        }
        assertEquals(spinning + 1, ValueAnimator.getCurrentAnimationsCount());

        home.pause().stop().destroy();
        home = null;
        // Releases the sync tasks queued while home was alive, now that its views are gone.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Search needs four digits. 1234 matches both batches, newest first: the delivered one and the
     * pending one sent to another number. The full number matches only one.
     */
    @Test
    public void searchFindsSentMessagesByTheLastFourDigitsOrTheWholeNumber() {
        String[] courier = courier("1");
        SERVER.deliverAll(send(courier[1], "快递到了，请来取", "13800001234,13800005678"), true);
        send(courier[1], "快递到了，请速取", "13900001234");
        signIn(courier);
        MainActivity main = openHome();
        ((ListView) page(main, 0).getView().findViewById(R.id.ListView)).performItemClick(null, 0, 0);
        // Position 0 of the records list, the extra entry, started the search screen built here.
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        SearchView box = (SearchView) search.findViewById(R.id.sv_search_widget);
        final TextView label = (TextView) search.findViewById(R.id.tv_result_label);

        box.setQuery("123", true);
        assertEquals("您的输入不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        box.setQuery("1234", true);
        waitUntil(() -> label.getText().toString().equals("查询结果：共2条"));
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerView);
        // The pending batch is newest, so it is row 0 and still shows the sending status.
        View newest = child(results, 0);
        assertEquals("内容：快递到了，请速取", text(newest, R.id.tv_sms_content));
        assertEquals("状态：发送中……", text(newest, R.id.tv_status));
        assertEquals("状态：短信送达", text(child(results, 1), R.id.tv_status));
        box.setQuery("13800001234", true);
        waitUntil(() -> label.getText().toString().equals("查询结果：共1条"));
    }

    /**
     * One number is delivered and one failed. Per-number resend passes only the failed number to
     * the send screen. Resend-all first shows a dialog and, once that is confirmed, opens
     * SendActivity with one number.
     */
    @Test
    public void aRecordShowsEachNumbersReceiptAndResendsTheFailedOnes() {
        String[] courier = courier("1");
        long id = send(courier[1], "快递到了，请来取", "13800000001,13800000002");
        SERVER.deliver(id, "13800000001", true, null);
        SERVER.deliver(id, "13800000002", false, null);
        signIn(courier);
        MainActivity main = openHome();
        final ListView list = (ListView) page(main, 0).getView().findViewById(R.id.ListView);
        sync(() -> list.getCount() == 2);
        list.performItemClick(null, 1, 0);
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View resendAll = detail.findViewById(R.id.resend_button);
        final RecyclerView phones = (RecyclerView) detail.findViewById(R.id.history_phone_list);
        // The receipts load in an AsyncTask, so sync releases it before the adapter is checked.
        sync(() -> phones.getAdapter() != null);
        assertEquals("（短信送达）", text(child(phones, 0), R.id.status_item));
        View failed = child(phones, 1);
        assertEquals("13800000002", text(failed, R.id.phone_item));
        assertEquals("（发送失败）", text(failed, R.id.status_item));

        failed.findViewById(R.id.resend_button).performClick();
        Intent one = shadowOf(detail).getNextStartedActivity();
        assertEquals(Arrays.asList("13800000002"), one.getStringArrayListExtra("phone"));
        assertEquals("快递到了，请来取", one.getStringExtra("content"));

        resendAll.performClick();
        // The first press only opens a dialog; after it is confirmed, the next press starts the
        // send screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        resendAll.performClick();
        Intent all = shadowOf(detail).getNextStartedActivity();
        assertEquals("message", all.getStringExtra("method"));
        SendActivity resend = Robolectric.buildActivity(SendActivity.class, all).setup().get();
        assertEquals("1条", text(resend.getWindow().getDecorView(), R.id.count_text));
        assertEquals("快递到了，请来取", text(resend.getWindow().getDecorView(), R.id.content_text));
    }

    /**
     * Destroys the detail screen before its receipts task runs, then runs the task and idles ten
     * seconds; it passes if the late result raises no exception.
     */
    @Test
    public void leavingARecordsDetailBeforeItsReceiptsArrive() {
        String[] courier = courier("1");
        send(courier[1], "快递到了，请来取", "13800000001");
        signIn(courier);
        MainActivity main = openHome();
        final ListView list = (ListView) page(main, 0).getView().findViewById(R.id.ListView);
        sync(() -> list.getCount() == 2);
        list.performItemClick(null, 1, 0);
        Robolectric.buildActivity(HistoryDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup()
                .pause().stop().destroy();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * A wrong password keeps the login button. The right one fills the usage line from the server,
     * with 10 messages and 0.00 left after 1 yuan of credits. The service number is then dialled
     * and logout clears the token.
     */
    @Test
    public void settingsTabLogsInShowsUsageCallsTheServiceAndLogsOut() {
        String phone = newPhone();
        // buyCredits spends the whole 1 yuan it collects, which is why the balance reads 0.00.
        buyCredits(register(phone), "1");
        MainActivity main = openHome();
        TabView.getTabItems((TabView) main.findViewById(R.id.tab_view)).get(1).performClick();
        final View settings = page(main, 1).getView();

        logIn(settings, phone, "secret2");
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.button_login).getVisibility());
        logIn(settings, phone, "secret1");
        waitUntil(() -> text(settings, R.id.info_text).equals("剩余短信：10 条    余额：0.00 元"));
        assertEquals(phone, text(settings, R.id.username_text));
        assertEquals(View.GONE, settings.findViewById(R.id.button_login).getVisibility());
        String token = main.getSharedPreferences("user", 0).getString("token", null);
        // errCode 0 shows the old API accepts the token the login stored.
        assertEquals(0, SERVER.callOld("getUsage", params("token", token)).getIntValue("errCode"));

        settings.findViewById(R.id.contact_customer_service).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getDataString());

        settings.findViewById(R.id.logout).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.button_login).getVisibility());
        assertNull(main.getSharedPreferences("user", 0).getString("token", null));
    }

    /**
     * Replies are 40, 3 and 0 days old, and the badge counts the two from the last month. The
     * inbox lists all three, and opening one clears its unread mark and offers an SMS answer. The
     * filter's first choices leave only today's reply.
     */
    @Test
    public void theReplyServiceCountsLastMonthsUnreadRepliesWhichOpenFilterAndAnswer() {
        String[] courier = courier("1");
        // Shifting the server clock back dates the batch and the first reply 40 days ago.
        SERVER.setClock(Clock.offset(Clock.system(CHINA), Duration.ofDays(-40)));
        send(courier[1], "快递到了，请来取", "13800000007");
        SERVER.reply("13800000007", "上月的回复");
        SERVER.setClock(Clock.offset(Clock.system(CHINA), Duration.ofDays(-3)));
        SERVER.reply("13800000007", "三天前的回复");
        SERVER.setClock(Clock.system(CHINA));
        SERVER.reply("13800000007", "今天的回复");
        signIn(courier);
        Context app = RuntimeEnvironment.getApplication();
        // The service is built by hand and its binder registered for the component, so the
        // settings tab's bind connects to it instead of being refused as in openHome.
        service = Robolectric.buildService(GetReceivedMsgService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, GetReceivedMsgService.class), service.get().onBind(new Intent()));

        MainActivity main = openHome();
        final View settings = page(main, 1).getView();
        waitUntil(() -> settings.findViewById(R.id.msg_count_badge).getVisibility() == View.VISIBLE);
        assertEquals("2", text(settings, R.id.msg_count_text));

        settings.findViewById(R.id.received_msg).performClick();
        ReceivedMsgActivity inbox = Robolectric.buildActivity(ReceivedMsgActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView replies = (RecyclerView) inbox.findViewById(R.id.received_messages);
        waitUntil(() -> replies.getAdapter() != null);
        assertEquals(3, replies.getAdapter().getItemCount());
        View today = child(replies, 0);
        assertEquals("今天的回复", text(today, R.id.msg_content));
        assertEquals(View.VISIBLE, today.findViewById(R.id.msg_read_sign).getVisibility());
        today.performClick();
        assertEquals(View.GONE, today.findViewById(R.id.msg_read_sign).getVisibility());
        ReplyMsgActivity reply = Robolectric.buildActivity(ReplyMsgActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        assertEquals("13800000007", text(reply.getWindow().getDecorView(), R.id.tv_reply_mobile));
        assertEquals("今天的回复", text(reply.getWindow().getDecorView(), R.id.tv_reply_content));
        reply.findViewById(R.id.btn_reply).performClick();
        Intent answer = shadowOf(reply).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, answer.getAction());
        assertEquals("smsto:13800000007", answer.getDataString());
        // Opening the second reply marks it read too; the later screen shows it without the mark.
        child(replies, 1).performClick();

        // The drawer action opens the filter list; its first item leads to a time list whose first
        // item is today.
        inbox.findViewById(R.id.drawer_action).performClick();
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) times.findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        waitUntil(() -> replies.getAdapter().getItemCount() == 1);
        assertEquals("今天", text(inbox.getWindow().getDecorView(), R.id.filter_title));

        // Resuming home makes the settings tab recount; with both recent replies read, the badge
        // hides.
        home.pause().resume();
        assertEquals(View.GONE, settings.findViewById(R.id.msg_count_badge).getVisibility());
        ReceivedMsgActivity again = Robolectric.buildActivity(ReceivedMsgActivity.class).setup().get();
        final RecyclerView all = (RecyclerView) again.findViewById(R.id.received_messages);
        waitUntil(() -> all.getAdapter() != null);
        assertEquals(View.GONE, child(all, 1).findViewById(R.id.msg_read_sign).getVisibility());
        // Row 2, the 40-day-old reply, was never opened and keeps its mark.
        assertEquals(View.VISIBLE, child(all, 2).findViewById(R.id.msg_read_sign).getVisibility());
    }

    private void sync(Callable<Boolean> condition) {
        // Runs the queued AsyncTasks before waiting, since the screens' results reach them only
        // through those tasks.
        background.runAll();
        waitUntil(condition);
    }

    private static String[] courier(String yuan) {
        String phone = newPhone();
        String token = register(phone);
        // Sending costs credits, so every courier is funded first; yuan sets how much it can send.
        buyCredits(token, yuan);
        return new String[]{phone, token};
    }

    private static long send(String token, String content, String phones) {
        JSONObject answer = SERVER.callOld("sendMessages", params("token", token, "phone", phones, "content", content,
                "is_with_withdraw_number", "false"));
        assertEquals(answer.toJSONString(), 0, answer.getIntValue("errCode"));
        // feedbackID is the batch id that deliver, deliverAll and the records cache all use.
        return answer.getJSONObject("results").getLongValue("feedbackID");
    }

    /** What the settings tab's login stores in prefs "user". */
    private static void signIn(String[] courier) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("token", courier[1])
                .putString("username", courier[0]).putBoolean("login", true).commit();
    }

    private static void logIn(View settings, String username, String password) {
        // Item 0 of the client chooser opens the login dialog.
        settings.findViewById(R.id.button_login).performClick();
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewClient)).performItemClick(null, 0, 0);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.username_input)).setText(username);
        ((EditText) login.findViewById(R.id.pwd_input)).setText(password);
        confirm(login);
    }

    /** The dialog's positive button (android.app.AlertDialog hands the click on through the main looper). */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings tab binds the reply service while logged in; only the reply test runs it. */
    private MainActivity openHome() {
        // A test that registered its own reply service leaves it bindable; otherwise binding is
        // refused.
        if (service == null) {
            Context app = RuntimeEnvironment.getApplication();
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                    new ComponentName(app, GetReceivedMsgService.class));
        }
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return home.get();
    }

    private static Fragment page(MainActivity main, int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + position);
    }

    private static View row(ListView list, int position) {
        // getView with no view to reuse builds a fresh row for any position, on screen or not.
        return list.getAdapter().getView(position, null, list);
    }

    /** The laid-out row at position (the list is laid out tall enough to hold it). */
    private static View child(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
