/*
 * Robolectric tests that drive MainActivity, the notification list screen, against the shared test
 * server. Before each test a new courier is registered, given credits and signed in on the device.
 * A test then submits notifications through the server API, opens the screen with open(rows), and
 * waits until the list holds that many rows. It then checks what row(), text() and the started
 * intents show. Every ActivityController goes through build() into opened, and close() tears each
 * one down after the test. A test that calls close() itself must clear opened so the lifecycle is
 * not run twice.
 */
package la.dxxd.pm.ui.activity;

import static la.dxxd.pm.TestServer.SERVER;
import static la.dxxd.pm.TestServer.buyCredits;
import static la.dxxd.pm.TestServer.newPhone;
import static la.dxxd.pm.TestServer.ok;
import static la.dxxd.pm.TestServer.params;
import static la.dxxd.pm.TestServer.register;
import static la.dxxd.pm.TestServer.requests;
import static la.dxxd.pm.TestServer.signIn;
import static la.dxxd.pm.TestServer.snackbar;
import static la.dxxd.pm.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVInstallation;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SendListAdapter;
import la.dxxd.pm.model.Event;
import la.dxxd.pm.model.event.ClearEvent;
import la.dxxd.pm.model.personal.PersonalInfo;
import la.dxxd.pm.utils.PushManager;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Every plain SMS goes to this one destination, so the tests only vary content, type and
     * delivery state.
     */
    private static final String RECEIVER = "13800000001";
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    private String phone;
    private String token;

    /**
     * A new phone and token per test keeps each test's notification list, credits and balance
     * apart from the others. The drawer test expects buying "5" here to show 50 credits.
     */
    @Before
    public void courier() {
        phone = newPhone();
        token = register(phone);
        buyCredits(token, "5");
        signIn(RuntimeEnvironment.getApplication(), token);
    }

    @After
    public void close() {
        for (ActivityController<MainActivity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Builds the flat key/value list the server call takes: type, destinations and content, then
     * any extra pairs from more, such as "delayed_time", tomorrow. It returns the id the server
     * assigned, read from result.id.
     */
    private long send(String type, String destinations, String content, String... more) {
        List<String> p = new ArrayList<>(Arrays.asList("type", type, "destinations", destinations, "content", content));
        p.addAll(Arrays.asList(more));
        return ok("notification.submit", token, p.toArray(new String[0])).getJSONObject("result").getLongValue("id");
    }

    private long sms(String content) {
        return send("sms", RECEIVER, content);
    }

    /**
     * The controller is recorded before any lifecycle call, so a screen is torn down even when its
     * create or setup step throws.
     */
    private ActivityController<MainActivity> build(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent);
        opened.add(c);
        return c;
    }

    /**
     * setup() runs create, start, resume and visible. The wait then blocks until the first load
     * has produced exactly rows rows, so a test can read them at once.
     */
    private MainActivity open(int rows) {
        MainActivity main = build(null).setup().get();
        waitForRows(main, rows);
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.recycle_view);
    }

    /** Waits until the list shows {@code rows} rows and has laid them out. */
    private static void waitForRows(MainActivity main, int rows) {
        RecyclerView list = list(main);
        // Both conditions are needed: the count alone can match cached or stale rows while a
        // refresh is still running.
        waitUntil(() -> list.getAdapter().getItemCount() == rows
                && !((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        // The extra idle lets the main looper lay the rows out. Without it, row() can find no view
        // holder for a position that is counted but not yet bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(MainActivity main, int position) {
        // findViewHolderForAdapterPosition only returns holders that are laid out, so the list is
        // scrolled and the looper idled first. An unreachable position would still yield null, and
        // reading itemView would throw.
        list(main).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the class name of the screen an intent starts, so a test can compare it with
     * SomeActivity.class.getName().
     */
    private static String screen(Intent started) {
        return started.getComponent().getClassName();
    }

    /** A finger drags the list down from its top. */
    private static void pull(MainActivity main) throws Exception {
        // The gesture starts at y=20 and moves in steps of 20 up to y=420. That is twenty
        // ACTION_MOVE events and a 400-pixel drag, then a lift at the last point. All events share
        // one timestamp.
        SwipeRefreshLayout pullable = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        pullable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 420; y += 20) {
            pullable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pullable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 420, 0));
        assertTrue(pullable.isRefreshing());
        // The layout calls its listener when the spinner's view animation ends, which needs drawing.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pullable)).onRefresh();
    }

    @Test
    public void pullingDownReloadsTheFirstPage() throws Exception {
        long first = sms("第一条");
        sms("第二条");
        MainActivity main = open(2);
        ok("notification.delete", token, "notification_id", String.valueOf(first));
        sms("第三条");
        sms("第四条");

        pull(main);
        waitForRows(main, 3);
        assertEquals("第四条", text(row(main, 0), R.id.tv_content));
        assertEquals("第二条", text(row(main, 2), R.id.tv_content));
    }

    @Test
    public void scrollingToTheEndOfAFullPageLoadsTheNextOne() {
        for (int i = 1; i <= 27; i++) {
            sms("通知" + i);
        }
        MainActivity main = open(25);
        list(main).scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForRows(main, 27);
        assertEquals("通知1", MainActivity.getMessageList(main).get(26).getContent());
        assertEquals("通知27", MainActivity.getMessageList(main).get(0).getContent());
    }

    @Test
    public void aFailedLoadMoreLeavesTheListWholeForTheNextRefresh() throws Exception {
        for (int i = 1; i <= 27; i++) {
            sms("通知" + i);
        }
        MainActivity main = open(25);
        // Opening a ServerSocket on port 0 reserves a free port, and the try block closes it at
        // once, so that port refuses connections. Only the trailing :port of the server URL is
        // swapped.
        String server = System.getProperty("pm.server");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("pm.server", server.replaceFirst(":\\d+$", ":" + closed.getLocalPort()));
        }
        try {
            list(main).scrollToPosition(24);
            waitUntil(() -> "获取消息列表出错：-2".equals(snackbar(main)));
        } finally {
            // Restored in finally so a timed-out wait does not leave later tests pointing at the
            // dead port.
            System.setProperty("pm.server", server);
        }
        // The pull gesture is only meaningful at the top of the list, so the list is scrolled back
        // to position 0 first. After a full reload of 25 rows, scrolling to the end must again
        // reach 27. This shows the failed load-more did not leave the paging in a state that
        // blocks the next page.
        row(main, 0); // back at the top
        pull(main);
        waitForRows(main, 25);
        list(main).scrollToPosition(24);
        waitForRows(main, 27);
    }

    @Test
    public void tappingARowOpensItsDetailAndClearsTheRepliesBadge() {
        long id = sms("您的快递到了");
        // The receiver's reply makes the server report a reply on the notification, which is what
        // shows the badge on its row.
        SERVER.reply(id, RECEIVER, "好的");
        MainActivity main = open(1);
        View badge = row(main, 0).findViewById(R.id.iv_reply_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());

        row(main, 0).performClick();
        // The detail screen is identified by the id and type extras. The badge is read again from
        // a freshly bound row after idling, so the list must have rebound that row as seen.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), screen(detail));
        assertEquals(id, detail.getLongExtra("id", -1));
        assertEquals("sms", detail.getStringExtra("type"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.INVISIBLE, row(main, 0).findViewById(R.id.iv_reply_badge).getVisibility());
    }

    @Test
    public void aLongPressDeletesTheNotificationAfterConfirmation() {
        // Rows are newest first, so row 0 is 删除, the message sent last. The long press therefore
        // targets the message named gone.
        long kept = sms("保留");
        long gone = sms("删除");
        MainActivity main = open(2);

        row(main, 0).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("删除通知", ((TextView) ask.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // button2 is the dialog's negative button. After cancelling, both rows must remain on
        // screen and on the server.
        ask.findViewById(android.R.id.button2).performClick(); // 取消
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertEquals(2, ok("notification.list", token).getJSONArray("result").size());

        row(main, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // 确定
        waitUntil(() -> "删除成功".equals(snackbar(main)));
        assertEquals(1, list(main).getAdapter().getItemCount());
        JSONArray left = ok("notification.list", token).getJSONArray("result");
        assertEquals(1, left.size());
        assertEquals(kept, left.getJSONObject(0).getLongValue("id"));
        // SERVER.call is used here, not ok, so the response for the deleted id can be read as a
        // "not_found" status.
        assertEquals("not_found", SERVER.call("notification.details", token,
                params("notification_id", String.valueOf(gone))).getString("status"));
    }

    /** A recorded template, passed by review; returns the URL of its file. */
    private String recording(String title, byte[] wav) {
        // The voice file is uploaded as a template and approved in review before a notification
        // can use it. The template's content field carries the file URL that the voice
        // notification sends and the row downloads.
        JSONObject t = SERVER.upload("template.new", token, params("type", "voice_file", "title", title), wav)
                .getJSONObject("result");
        SERVER.reviewTemplate(t.getLongValue("id"), true);
        return t.getString("content");
    }

    @Test
    public void aVoiceRowDownloadsItsRecordingAndPlaysIt() throws Exception {
        // A 44-byte header area followed by 8000 zero bytes. Only the RIFF marker at offset 0 and
        // WAVEfmt at offset 8 are filled in, which is enough for the file to be uploaded and
        // cached as a recording.
        byte[] wav = new byte[44 + 8000];
        System.arraycopy("RIFF".getBytes(), 0, wav, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, wav, 8, 8);
        String url = recording("取件提醒", wav);
        send("voice_file", RECEIVER, url);
        // Each source the shadow player sees gets a 1000 ms duration and no preparation delay, so
        // playback can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = open(1);

        SendListAdapter adapter = MainActivity.getMessageAdapter(main);
        waitUntil(() -> "取件提醒".equals(text(row(main, 0), R.id.tv_voice_title)));
        // The disk-cache entry under the URL's hashed key must hold exactly wav.length bytes, so
        // the whole recording was downloaded before the title appeared.
        assertEquals(wav.length, SendListAdapter.getDiskCache(adapter).get(adapter.hashKeyForDisk(url)).getLength(0));
        ImageView play = (ImageView) row(main, 0).findViewById(R.id.ib_play);
        // The play button toggles: the first click shows the stop icon, and the second shows the
        // play icon again.
        play.performClick();
        assertEquals(R.mipmap.new_notice_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.mipmap.new_notice_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowsShowEachTypeAndStatus() {
        // The delay is one day ahead in the Asia/Shanghai zone. It uses the unpadded yyyy-M-d H:m
        // form this call passes as delayed_time.
        String tomorrow = LocalDateTime.now(ZoneId.of("Asia/Shanghai")).plusDays(1)
                .format(DateTimeFormatter.ofPattern("yyyy-M-d H:m"));
        long delayed = send("sms", RECEIVER, "明天发", "delayed_time", tomorrow);
        long failed = send("wdsms", "A12:" + RECEIVER, "取货号通知");
        // deliverAll(id, false) marks every recipient of the notification as failed, and true
        // marks them delivered. The fourth notification is left undelivered, so it stays pending.
        SERVER.deliverAll(failed, false);
        long delivered = send("voice_text", RECEIVER, "语音通知");
        SERVER.deliverAll(delivered, true);
        send("wdvoice_file", "B3:" + RECEIVER, recording("取件录音", new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'}));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Four rows, newest first: row 0 is the wdvoice_file (pending), row 1 the delivered
        // voice_text, row 2 the failed wdsms, and row 3 the delayed SMS.
        MainActivity main = open(4);

        waitUntil(() -> "取件录音".equals(text(row(main, 0), R.id.tv_voice_title)));
        assertEquals("等待发送...", text(row(main, 0), R.id.tv_send_status));
        assertEquals("发送成功", text(row(main, 1), R.id.tv_send_status));
        assertEquals(View.VISIBLE, row(main, 1).findViewById(R.id.iv_send_status).getVisibility());
        assertEquals(R.drawable.cb, shadowOf(((ImageView) row(main, 1).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("发送失败...", text(row(main, 2), R.id.tv_send_status));
        assertEquals(R.drawable.ca, shadowOf(((ImageView) row(main, 2).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        String at = ok("notification.details", token, "notification_id", String.valueOf(delayed))
                .getJSONObject("result").getString("delayed_time");
        TextView time = (TextView) row(main, 3).findViewById(R.id.tv_time);
        // The expected time comes from the server's own delayed_time, parsed with its offset and
        // printed as MM-dd HH:mm. The row must show the server's wall-clock value between 将在 and
        // 发送, in mainRed.
        assertEquals("将在 " + OffsetDateTime.parse(at).format(DateTimeFormatter.ofPattern("MM-dd HH:mm")) + " 发送", time.getText().toString());
        assertEquals(main.getResources().getColor(R.color.mainRed), time.getCurrentTextColor());
        assertEquals("明天发", text(row(main, 3), R.id.tv_content));
    }

    @Test
    public void theDrawerShowsTheUserAndLeadsToEachScreen() {
        // The server profile is turned into a PersonalInfo and its nickname is overwritten, so the
        // name on screen proves the screen used the intent extra. Only create() runs, with no
        // resume or list load.
        PersonalInfo me = JSON.parseObject(ok("personal.info", token).getJSONObject("result").toJSONString(), PersonalInfo.class);
        me.setNickname("登录时的名字");
        MainActivity main = build(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("personal", me)).create().get();
        assertEquals("登录时的名字", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // 50 is the credit count left from the purchase in courier().
        assertEquals("50", ((TextView) main.findViewById(R.id.tv_rest)).getText().toString());

        main.findViewById(R.id.ib_menu_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInfomationActivity.class.getName(), screen(more));
        assertEquals(phone, ((PersonalInfo) more.getSerializableExtra("personal")).getPhone());
        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigation);
        int[] items = {R.id.action_search, R.id.action_wallet, R.id.action_sms_charge, R.id.action_status, R.id.action_settings};
        Class<?>[] screens = {SearchPhoneActivity.class, WalletActivity.class, MessageChargeActivity.class,
                SystemStatusActivity.class, SettingActivity.class};
        // items[i] and screens[i] are paired by index, so the two arrays must stay the same length
        // and in the same order.
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), screen(shadowOf(main).getNextStartedActivity()));
        }
        shadowOf(main).clickMenuItem(R.id.action_scan_code);
        assertEquals(ScanPayActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.fab).performClick();
        assertEquals(NewSendNotificationActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void eventsAndTheUpdateBroadcastRefreshTheScreen() {
        sms("一");
        MainActivity main = open(1);
        TextView name = (TextView) main.findViewById(R.id.tv_name);
        TextView rest = (TextView) main.findViewById(R.id.tv_rest);
        TextView today = (TextView) main.findViewById(R.id.tv_today_send);
        // Sending one SMS takes one credit: 50 becomes 49.
        waitUntil(() -> "49".equals(rest.getText().toString()));

        sms("二");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("la.dxxd.pm.UPDATE_MESSAGE"));
        waitForRows(main, 2);

        buyCredits(token, "1");
        EventBus.getDefault().post(new Event.RefreshPersonalInforEvent());
        // One more SMS makes it 48. Buying "1" adds 10, giving 58, which the screen shows only
        // after the refresh event.
        waitUntil(() -> "58".equals(rest.getText().toString()));

        sms("三");
        EventBus.getDefault().post(new ClearEvent());
        waitForRows(main, 3);
        // The ClearEvent reload also updates today's sent count, which is 3 after the three
        // messages.
        waitUntil(() -> "3".equals(today.getText().toString()));

        PersonalInfo edited = MainActivity.getPersonalInfo(main);
        edited.setNickname("新昵称");
        EventBus.getDefault().post(new Event.UpdatePersonalInforEvent(edited));
        // Checked without waiting, so the nickname must change while the event is posted.
        assertEquals("新昵称", name.getText().toString());
    }

    @Test
    public void theFiveSecondReloadAfterASendEndsWithTheScreen() throws Exception {
        // open(0) waits for the first load. The ClearEvent must then cause one immediate list
        // request, and moving the main looper clock forward by five seconds must cause a second
        // one.
        MainActivity main = open(0);
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout);
        int before = requests("notification.list");
        EventBus.getDefault().post(new ClearEvent());
        waitUntil(() -> requests("notification.list") > before && !spinner.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> requests("notification.list") > before + 1);

        // The screen is closed by hand and opened is cleared, so @After does not destroy it again.
        close();
        opened.clear();
        int closed = requests("notification.list");
        // Each round gives background threads 200 ms of real time and then runs five seconds of
        // pending main-looper work. No list request may follow the destroy.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertEquals(closed, requests("notification.list"));
    }

    @Test
    public void leavingCachesTheListForTheNextStart() {
        long first = sms("缓存一");
        sms("缓存二");
        open(2);
        // Closing the screen must store the two rows. The first message is then deleted on the
        // server, so the cache and the server now differ.
        close();
        opened.clear();
        ok("notification.delete", token, "notification_id", String.valueOf(first));

        ActivityController<MainActivity> again = build(null).create();
        MainActivity main = again.get();
        // With create() alone the list shows the cache: two rows, with 缓存一 still at index 1. Only
        // after start, resume and visible does it reload from the server, down to the single
        // remaining row.
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertEquals("缓存一", MainActivity.getMessageList(main).get(1).getContent());
        again.start().resume().visible();
        waitForRows(main, 1);
        assertEquals("缓存二", MainActivity.getMessageList(main).get(0).getContent());
    }

    @Test
    public void theMainScreenReportsThePushDevice() throws Exception {
        Field instance = PushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes PushManager behave as on a first start, so opening
        // the screen must report the device again.
        instance.set(null, null); // a fresh process
        assertNull(SERVER.pushDevice(phone));
        open(0);
        waitUntil(() -> SERVER.pushDevice(phone) != null);
        // The reported value is expected as "android", then the AVInstallation id, then the app
        // version, separated by spaces.
        assertEquals("android " + AVInstallation.getCurrentInstallation().getInstallationId() + " 1.0(1)",
                SERVER.pushDevice(phone));
    }
}
