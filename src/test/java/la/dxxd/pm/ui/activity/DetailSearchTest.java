/*
 * Robolectric tests of the notification detail screen and the phone or pickup-number search
 * screen, run against TestServer. Before each test a freshly registered courier buys credits and
 * is signed in on the device, with the device's zones set to Asia/Shanghai; afterwards resetClocks
 * restores the zones and the server clock. Tests create notifications through the API with send,
 * use SERVER to mark deliveries, failures and replies, then open a screen and check tabs, rows,
 * playback and started intents. page and rows force the ViewPager and RecyclerView into a state
 * where fragments exist and rows are laid out, so child views can be read.
 */
package la.dxxd.pm.ui.activity;

import static la.dxxd.pm.TestServer.SERVER;
import static la.dxxd.pm.TestServer.buyCredits;
import static la.dxxd.pm.TestServer.newPhone;
import static la.dxxd.pm.TestServer.ok;
import static la.dxxd.pm.TestServer.params;
import static la.dxxd.pm.TestServer.register;
import static la.dxxd.pm.TestServer.signIn;
import static la.dxxd.pm.TestServer.snackbar;
import static la.dxxd.pm.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Clock;
import java.time.Duration;
import java.time.ZoneId;
import java.util.TimeZone;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.fragment.SearchPhoneFragment;

/** A notification's detail (header, tabs, audio, resend, reply) and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class DetailSearchTest {

    /**
     * The zone shared by the device defaults and the server clock.
     */
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private String token;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The device's default zone before the test, restored in resetClocks.
     */
    private TimeZone zone;

    /** The device is in the server's time zone (the search periods count its days), as the couriers' phones are. */
    @Before
    public void signInNewCourier() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(CHINA));
        // Both the JDK and Joda-Time defaults are switched so date code in either library sees the
        // same zone; resetClocks switches both back.
        DateTimeZone.setDefault(DateTimeZone.forID(CHINA.getId()));
        token = register(newPhone());
        buyCredits(token, "2");
        // Signs the app in with the new courier's token, so screens opened afterwards load this
        // account's data.
        signIn(context, token);
        // The device's decoder: every clip lasts two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void resetClocks() {
        // The search test moves the server clock five days back; resetting it keeps later sends
        // dated now.
        SERVER.setClock(Clock.system(CHINA));
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
    }

    /**
     * Sends through the API and returns the new notification's id. destinations is a
     * comma-separated list; for wdsms each entry is pickup:phone.
     */
    private long send(String type, String destinations, String content) {
        return ok("notification.submit", token, "type", type, "destinations", destinations, "content", content)
                .getJSONObject("result").getLongValue("id");
    }

    /** A recorded template, passed by review; returns its file URL (the content a voice notification sends). */
    private String recording() {
        // 44 header bytes plus 16000 zero bytes. Only the RIFF tag at offset 0 and the WAVEfmt tag
        // at offset 8 are written; all sizes and samples stay zero.
        byte[] wav = new byte[44 + 16000];
        System.arraycopy("RIFF".getBytes(), 0, wav, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, wav, 8, 8);
        JSONObject t = SERVER.upload("template.new", token, params("type", "voice_file", "title", "取件提醒"), wav)
                .getJSONObject("result");
        // Approves the template at once, so it can be sent in a voice notification.
        SERVER.reviewTemplate(t.getLongValue("id"), true);
        return t.getString("content");
    }

    private NotificationDetailActivity openDetail(long id, String type) {
        Intent intent = new Intent(context, NotificationDetailActivity.class).putExtra("id", id).putExtra("type", type);
        final NotificationDetailActivity activity = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        // The detail loads asynchronously; three tabs appear only once the data has arrived.
        waitUntil(() -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 3);
        return activity;
    }

    private static Fragment page(android.support.v4.app.FragmentActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        // Idling the main looper lets the pager attach the chosen page, so its view exists when it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The laid-out rows of the list in view. */
    private static RecyclerView rows(View root) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv);
        // An exact 480 by 800 measure and layout make the RecyclerView bind and lay out rows;
        // without it getChildAt finds nothing to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheHeaderAndTheThreeTabs() {
        // Two numbers: one is delivered, one fails with a reason, and one reply arrives, so each
        // tab counts 1.
        long id = send("sms", "13800000001,13800000002", "您的快递到了");
        SERVER.deliver(id, "13800000001", true, null);
        SERVER.deliver(id, "13800000002", false, "号码已停机");
        SERVER.reply(id, "13800000001", "好的，谢谢");

        NotificationDetailActivity activity = openDetail(id, "sms");

        assertEquals("发送详情", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("您的快递到了", text(activity, R.id.tv_content));
        assertEquals("2", text(activity, R.id.tv_phones_count));
        assertEquals("1", text(activity, R.id.tv_reply_counts));
        // Only the shape MM-dd HH:mm is checked, since the time depends on when the test runs.
        assertTrue(text(activity, R.id.tv_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // For an sms with only one failure, the failure-reason line stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.fail_reason).getVisibility());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals("已发送(1)", tabs.getTabAt(0).getText());
        assertEquals("发送失败(1)", tabs.getTabAt(1).getText());
        assertEquals("回信(1)", tabs.getTabAt(2).getText());

        RecyclerView sent = rows(page(activity, 0).getView());
        assertEquals(1, sent.getChildCount());
        assertEquals("13800000001", text(sent.getChildAt(0), R.id.tv_phone));
        RecyclerView failed = rows(page(activity, 1).getView());
        assertEquals("13800000002", text(failed.getChildAt(0), R.id.tv_phone));
        assertEquals("号码已停机", text(failed.getChildAt(0), R.id.tv_status));
        RecyclerView replies = rows(page(activity, 2).getView());
        assertEquals("好的，谢谢", text(replies.getChildAt(0), R.id.tv_content));
    }

    @Test
    public void aNotificationOfAnotherAccountShowsTheServersError() {
        final long id = send("sms", "13800000014", "您的快递到了");
        // Signs in as a second courier, so the notification belongs to someone else.
        signIn(context, register(newPhone()));
        Intent intent = new Intent(context, NotificationDetailActivity.class).putExtra("id", id).putExtra("type", "sms");
        final NotificationDetailActivity activity = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        waitUntil(() -> "通知不存在".equals(snackbar(activity)));
        // On the error, no tabs are built.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        // Nothing loaded, so the resend items have no numbers to take.
        shadowOf(activity).clickMenuItem(R.id.action_resend_all);
        shadowOf(activity).clickMenuItem(R.id.action_resend_failed);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aVoiceNotificationPlaysItsRecording() {
        String url = recording();
        long id = send("voice_file", "13800000003", url);

        NotificationDetailActivity activity = openDetail(id, "voice_file");
        assertEquals("取件提醒", text(activity, R.id.tv_content));
        final ImageView play = (ImageView) activity.findViewById(R.id.ib_play);
        // The play button gets its listener only once the recording is ready.
        waitUntil(play::hasOnClickListeners);
        MediaPlayer player = NotificationDetailActivity.getMediaPlayer(activity);
        // The player's source is exactly the template's URL.
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());

        play.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.new_notice_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        View block = activity.findViewById(R.id.iv_play_progress_block);
        // The progress animation lasts as long as the clip, 2000 ms as the media info provider
        // reports.
        assertEquals(2000, block.getAnimation().getDuration());
        play.performClick();
        assertFalse(player.isPlaying());
        // Stopping clears the animation and switches back to the play icon.
        assertNull(block.getAnimation());
        assertEquals(R.mipmap.new_notice_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void resendFailedOpensTheSendScreenWithTheFailedNumbers() {
        // Both wdsms entries carry a pickup number and a phone, and both are then marked failed.
        long id = send("wdsms", "A12:13800000004,B7:13800000005", "您的快递到了");
        SERVER.deliverAll(id, false);
        NotificationDetailActivity activity = openDetail(id, "wdsms");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fail_reason).getVisibility());
        // With every delivery failed, the failure-reason line is shown with its text.
        assertEquals("号码为空号或已停机", text(activity, R.id.fail_reason));

        page(activity, 1).getView().findViewById(R.id.resend_btn).performClick();

        // Resend hands the numbers to the send screen through preferences: the phones and the
        // pickup numbers as list strings, and a flag that is true because the notification was a
        // wdsms.
        assertEquals("[13800000004, 13800000005]",
                context.getSharedPreferences("savedInstanceState", 0).getString("liststring", null));
        assertEquals("[A12, B7]", context.getSharedPreferences("savedInstanceState", 0).getString("wdNumberList", null));
        assertTrue(context.getSharedPreferences("keyboardsettings", 0).getBoolean("isWdNumberAvailable", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewSendNotificationActivity.class.getName(), next.getComponent().getClassName());
        NewSendNotificationActivity send = Robolectric.buildActivity(NewSendNotificationActivity.class, next).setup().get();
        RecyclerView numbers = (RecyclerView) send.findViewById(R.id.listview);
        // The send screen lists both failed numbers.
        assertEquals(2, numbers.getAdapter().getItemCount());
    }

    @Test
    public void resendWithNoneFailedSaysSoAndResendAllTakesEveryNumber() {
        long id = send("sms", "13800000006", "您的快递到了");
        SERVER.deliverAll(id, true);
        NotificationDetailActivity activity = openDetail(id, "sms");

        shadowOf(activity).clickMenuItem(R.id.action_resend_failed);
        // With no failed numbers, nothing starts; a dialog says so instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("不存在发送失败的号码！", text(dialog.getWindow().getDecorView(), android.R.id.message));

        shadowOf(activity).clickMenuItem(R.id.action_resend_all);
        assertEquals("[13800000006]", context.getSharedPreferences("savedInstanceState", 0).getString("liststring", null));
        // getBoolean's default is true here, so false proves the flag was written for an sms.
        assertFalse(context.getSharedPreferences("keyboardsettings", 0).getBoolean("isWdNumberAvailable", true));
        assertEquals(NewSendNotificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReplyRowOffersACallOrAnSmsToItsSender() {
        long id = send("sms", "13800000007,13800000008", "您的快递到了");
        SERVER.reply(id, "13800000007", "放门口");
        // Fetching the details before the second reply arrives is expected to mark the first reply
        // as seen, so only the later one keeps its new tag.
        ok("notification.details", token, "notification_id", String.valueOf(id));
        SERVER.reply(id, "13800000008", "晚上来取");
        NotificationDetailActivity activity = openDetail(id, "sms");
        RecyclerView replies = rows(page(activity, 2).getView());
        assertEquals(View.GONE, replies.getChildAt(0).findViewById(R.id.tv_new_tag).getVisibility());
        assertEquals(View.VISIBLE, replies.getChildAt(1).findViewById(R.id.tv_new_tag).getVisibility());

        replies.getChildAt(1).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // The options list puts the call at 0 and the SMS at 1.
        options.getListView().performItemClick(null, 0, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Both intents target the reply's sender, row 1's number.
        assertEquals("tel:13800000008", call.getDataString());

        replies.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000008", sms.getDataString());
    }

    // ---------------------------------------------------------------- search

    private SearchPhoneFragment searchTab(SearchPhoneActivity activity, int index) {
        // Both search tabs are SearchPhoneFragment pages.
        return (SearchPhoneFragment) page(activity, index);
    }

    private static void search(SearchPhoneFragment tab, String input, int period) {
        ((Spinner) tab.getView().findViewById(R.id.search_scroll_spinner)).setSelection(period);
        EditText field = (EditText) tab.getView().findViewById(R.id.search_in_notifications);
        field.setText(input);
        // IME_ACTION_SEARCH starts the search as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchByPhoneListsTextAndVoiceResultsWithinThePeriod() {
        // Shifting the server clock five days back dates this first notification five days
        // earlier; the clock is reset before the next two sends.
        SERVER.setClock(Clock.offset(Clock.system(CHINA), Duration.ofDays(-5)));
        send("sms", "13800000009", "五天前的通知");
        SERVER.setClock(Clock.system(CHINA));
        send("wdsms", "C3:13800000009", "今天的通知");
        send("voice_file", "13800000009", recording());
        SearchPhoneActivity activity = Robolectric.buildActivity(SearchPhoneActivity.class).setup().get();
        final SearchPhoneFragment tab = searchTab(activity, 0);

        // A four-digit tail matches the full number. Period 0 returns only today's two
        // notifications.
        search(tab, "0009", 0);
        waitUntil(() -> SearchPhoneFragment.getAdapter(tab).getItemCount() == 2);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.empty_image).getVisibility());
        RecyclerView list = rows(tab.getView());
        // Rows are newest first: the voice notification, sent last, comes first.
        assertEquals("13800000009", text(list.getChildAt(0), R.id.tv_phone));
        // The voice title fills in asynchronously, so waitForTitle polls for it.
        assertEquals("取件提醒", waitForTitle(list.getChildAt(0)));
        assertEquals("取货号：C3", text(list.getChildAt(1), R.id.tv_pickup_number));
        assertEquals("今天的通知", text(list.getChildAt(1), R.id.tv_content));

        search(tab, "13800000009", 2);
        waitUntil(() -> SearchPhoneFragment.getAdapter(tab).getItemCount() == 3);
        // With period 2 the five-day-old notification appears as the third row.
        assertEquals("五天前的通知", text(rows(tab.getView()).getChildAt(2), R.id.tv_content));

        search(tab, "13800000010", 3);
        waitUntil(() -> SearchPhoneFragment.getAdapter(tab).getItemCount() == 0);
        // No result shows the empty-state image.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.empty_image).getVisibility());
    }

    private static String waitForTitle(final View row) {
        waitUntil(() -> text(row, R.id.tv_voice_title).length() > 0);
        return text(row, R.id.tv_voice_title);
    }

    @Test
    public void malformedSearchInputShowsItsToastAndSendsNothing() {
        SearchPhoneActivity activity = Robolectric.buildActivity(SearchPhoneActivity.class).setup().get();
        // The count of search requests so far, compared at the end to prove that none of the four
        // bad inputs reached the server.
        long before = searches();

        // An eleven-digit number in a format the app refuses shows this toast.
        search(searchTab(activity, 0), "12812345678", 0);
        assertEquals("请输入格式正确的手机号码或四位尾号", ShadowToast.getTextOfLatestToast());
        search(searchTab(activity, 0), "567", 0);
        // A three-digit tail is rejected too; the count proves a second toast was shown.
        assertEquals(2, ShadowToast.shownToastCount());
        search(searchTab(activity, 1), "AB1", 0);
        assertEquals("请输入格式正确的取货号", ShadowToast.getTextOfLatestToast());
        search(searchTab(activity, 1), "12345", 0);
        // Both malformed pickup numbers add a toast each, four in all.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(before, searches());
    }

    private static long searches() {
        // Counts the server's request log entries that name the search method.
        return SERVER.requests().stream().filter(r -> r.contains("notification.search")).count();
    }

    @Test
    public void searchByPickupNumberFindsItAndOpensTheDetail() {
        long id = send("wdsms", "D15:13800000011,D16:13800000012", "到店取件");
        SearchPhoneActivity activity = Robolectric.buildActivity(SearchPhoneActivity.class).setup().get();
        final SearchPhoneFragment tab = searchTab(activity, 1);

        // Typed in lower case, searched by a tap on the field's search icon.
        EditText field = (EditText) tab.getView().findViewById(R.id.search_in_notifications);
        field.setText("d15");
        // The field upper-cases input as it is typed.
        assertEquals("D15", field.getText().toString());
        long t = SystemClock.uptimeMillis();
        // Two pixels inside the right edge, where the search icon sits; the tap starts the search.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, field.getWidth() - 2, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, field.getWidth() - 2, 5, 0));
        // Only D15 matches; D16 on the same notification stays out.
        waitUntil(() -> SearchPhoneFragment.getAdapter(tab).getItemCount() == 1);
        RecyclerView list = rows(tab.getView());
        assertEquals("13800000011", text(list.getChildAt(0), R.id.tv_phone));

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the same id and type extras openDetail builds.
        assertEquals(id, detail.getLongExtra("id", 0));
        assertEquals("wdsms", detail.getStringExtra("type"));
    }

    @Test
    public void aVoiceSearchResultDownloadsAndPlaysItsRecording() {
        String url = recording();
        send("voice_file", "13800000013", url);
        SearchPhoneActivity activity = Robolectric.buildActivity(SearchPhoneActivity.class).setup().get();
        final SearchPhoneFragment tab = searchTab(activity, 0);
        search(tab, "13800000013", 0);
        waitUntil(() -> SearchPhoneFragment.getAdapter(tab).getItemCount() == 1);
        final ImageView play = (ImageView) rows(tab.getView()).getChildAt(0).findViewById(R.id.ib_play);
        waitUntil(play::hasOnClickListeners);
        // The row downloads the recording from the test server; the request log holds GET followed
        // by the URL's path without the server's base.
        assertTrue(SERVER.requests().contains("GET " + url.substring(SERVER.url().length())));

        play.performClick();
        // Each click toggles the icon between stop and play.
        assertEquals(R.mipmap.new_notice_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.mipmap.new_notice_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
