/*
 * Drives the new-notification screen under Robolectric against the test server: each test
 * registers a fresh phone, signs in, builds NewSendNotificationActivity with setup(), then acts on
 * its views and checks both what the views show and what the server recorded. The static helpers
 * work together: open signs in before the activity is built, row waits until a list position has a
 * bound view, type presses digits through the on-screen keyboard's cells, and lastSent reads back
 * the latest notification. A test that fixes the Joda clock relies on the @After hook to release
 * it so later tests see real time again.
 */
package la.dxxd.pm.ui.activity;

import static la.dxxd.pm.TestServer.SERVER;
import static la.dxxd.pm.TestServer.buyCredits;
import static la.dxxd.pm.TestServer.later;
import static la.dxxd.pm.TestServer.newPhone;
import static la.dxxd.pm.TestServer.ok;
import static la.dxxd.pm.TestServer.params;
import static la.dxxd.pm.TestServer.register;
import static la.dxxd.pm.TestServer.signIn;
import static la.dxxd.pm.TestServer.snackbar;
import static la.dxxd.pm.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;

import la.dxxd.pm.R;

/** The three steps of a new notification (template, numbers, confirm) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NewNotificationTest {

    /**
     * Runs after every test and puts Joda time back on the system clock, because the scheduling
     * test fixes the time at noon and any test after it would otherwise still see that frozen
     * instant.
     */
    @After
    public void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Opens the screen with an empty intent, the path a plain start takes when no numbers are
     * handed over for a resend.
     */
    static NewSendNotificationActivity open(String token) {
        return open(token, new Intent());
    }

    /**
     * The token is stored by signIn before the activity is built, so the screen's first requests
     * during setup() (create, start, resume) already go out signed in.
     */
    static NewSendNotificationActivity open(String token, Intent intent) {
        signIn(RuntimeEnvironment.getApplication(), token);
        return Robolectric.buildActivity(NewSendNotificationActivity.class, intent).setup().get();
    }

    static RecyclerView list(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    /**
     * Positions that are not laid out or whose adapter is not yet attached give a null view
     * holder, so this polls with waitUntil until the holder exists and only then returns its
     * itemView.
     */
    static View row(final RecyclerView list, final int position) {
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Presses the keyboard cells (0-8 = digits 1-9, 10 = digit 0) the way a finger does. */
    static void type(Activity a, String digits) {
        // The keyboard is itself a RecyclerView, so each key is a row; cell 9 sits between 9 and 0
        // and is the settings key, which is why digit 0 maps to cell 10.
        RecyclerView keys = list(a, R.id.keyboardview);
        for (char c : digits.toCharArray()) {
            // Maps a digit to its cell: '0' goes to 10, any other digit goes to c - '1', so '1' is
            // cell 0, '5' is cell 4 and '9' is cell 8.
            View key = row(keys, c == '0' ? 10 : c - '1');
            long t = SystemClock.uptimeMillis();
            // Sends a real down then up pair at (5, 5) inside the key, 50 ms apart, rather than
            // performClick, so the key's touch handling runs as it would under a finger.
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
    }

    /**
     * Presses the positive button of the newest dialog, such as a delete confirmation or the
     * number edit dialog.
     */
    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        // Idles the main looper so work the button posts, such as removing a row or saving an
        // edited number, has finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Treats the first entry of notification.list as the notification just sent, so call it only
     * after the send has been confirmed by its snackbar.
     */
    private static JSONObject lastSent(String token) {
        return ok("notification.list", token).getJSONArray("result").getJSONObject(0);
    }

    /** A second of 16 kHz 16-bit mono silence as a WAV file. */
    static byte[] wav() {
        // Builds the header as eleven 32-bit words followed by the sample bytes; data is 32000
        // bytes, 16000 samples of 2 bytes each.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int data = 32000;
        int[] header = {0x46464952, 36 + data, 0x45564157, 0x20746d66, 16, 0x00010001, 16000, 32000, 0x00100002, 0x61746164, data};
        for (int v : header) {
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so these four writes
            // emit each word little-endian, lowest byte first; 32000 comes out as 0x00, 0x7D,
            // 0x00, 0x00.
            out.write(v);
            out.write(v >> 8);
            out.write(v >> 16);
            out.write(v >> 24);
        }
        // A zero-filled array gives the silent samples.
        out.write(new byte[data], 0, data);
        return out.toByteArray();
    }

    /**
     * The radio buttons jump straight to any step, action_next moves one step on and checks the
     * matching radio button, action_next is disabled on the last step, and back walks the steps in
     * reverse until back on the first step finishes the activity.
     */
    @Test
    public void theMainScreenFabOpensTheStepsThatTabsNextAndBackMoveThrough() {
        String token = register(newPhone());
        signIn(RuntimeEnvironment.getApplication(), token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewSendNotificationActivity.class.getName(), intent.getComponent().getClassName());

        NewSendNotificationActivity a = open(token, intent);
        ViewPager pager = (ViewPager) a.findViewById(R.id.new_send_viewpager);
        assertEquals(0, pager.getCurrentItem());
        ((RadioButton) a.findViewById(R.id.rb_confirm_to_send)).performClick();
        assertEquals(2, pager.getCurrentItem());
        ((RadioButton) a.findViewById(R.id.rb_select_template)).performClick();
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_next, 0);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) a.findViewById(R.id.rb_input_number)).isChecked());
        toolbar.getMenu().performIdentifierAction(R.id.action_next, 0);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(toolbar.getMenu().findItem(R.id.action_next).isEnabled());

        a.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) a.findViewById(R.id.rb_input_number)).isChecked());
        a.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * Only the receiver delivered as failed comes back for the resend, and it keeps its pickup
     * number: 13900000022 came from D6, so the row shows D 6 and the saved list is [6].
     */
    @Test
    public void resendingFromANotificationPrefillsTheNumbersWithTheirPickupNumbers() {
        String token = register(newPhone());
        buyCredits(token, "1");
        // Turns on the pickup prefix with D before the detail screen and the new screen read the
        // settings, so the prefilled row shows the prefix.
        RuntimeEnvironment.getApplication().getSharedPreferences("keyboardsettings", 0).edit()
                .putBoolean("isWdPrefixAvailable", true).putString("wdnumber_prefix", "D").commit();
        ok("notification.submit", token, "type", "wdsms", "destinations", "D5:13800000011,D6:13900000022", "content", "到了");
        long id = SERVER.lastNotificationId();
        // Marks the first receiver delivered and the second failed, so the resend of failed
        // receivers carries exactly one number.
        SERVER.deliver(id, "13800000011", true, null);
        SERVER.deliver(id, "13900000022", false, null);
        signIn(RuntimeEnvironment.getApplication(), token);
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("type", "wdsms")).setup().get();
        // The content text is filled only after the detail request returns, so waiting on it
        // ensures the menu action works on loaded data.
        waitUntil(() -> text(detail, R.id.tv_content).length() > 0);
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_resend_failed, 0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewSendNotificationActivity.class.getName(), intent.getComponent().getClassName());

        NewSendNotificationActivity a = open(token, intent);
        View number = row(list(a, R.id.listview), 0);
        assertEquals("13900000022", text(number, R.id.telephone));
        assertEquals("D 6", text(number, R.id.wdnum));
        assertEquals("[6]", a.getSharedPreferences("savedInstanceState", 0).getString("wdNumberList", null));
        assertEquals(1, list(a, R.id.listview).getAdapter().getItemCount());
        assertEquals("1条", text(a, R.id.thcount));
        assertEquals("本次共发送1条信息", text(a, R.id.textView_count));
    }

    /**
     * A list first sent as plain sms has no pickup numbers, but enabling them before sending turns
     * the resend into wdsms, and the server records pickup number 1 for the receiver.
     */
    @Test
    public void aResentPlainListGetsPickupNumbersWhenTheyAreTurnedOnBeforeSending() {
        String token = register(newPhone());
        buyCredits(token, "1");
        ok("template.new", token, "type", "sms", "content", "到了");
        ok("notification.submit", token, "type", "sms", "destinations", "13800000011", "content", "到了");
        SERVER.deliver(SERVER.lastNotificationId(), "13800000011", false, null);
        signIn(RuntimeEnvironment.getApplication(), token);
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class,
                new Intent().putExtra("id", SERVER.lastNotificationId()).putExtra("type", "sms")).setup().get();
        waitUntil(() -> text(detail, R.id.tv_content).length() > 0);
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_resend_failed, 0);
        NewSendNotificationActivity a = open(token, shadowOf(detail).getNextStartedActivity());
        // then pickup numbers are turned on in the keyboard settings
        a.getSharedPreferences("keyboardsettings", 0).edit().putBoolean("isWdNumberAvailable", true).commit();

        row(list(a, R.id.template_recycler_view), 0).findViewById(R.id.template_cardview).performClick();
        a.findViewById(R.id.button_send).performClick();
        waitUntil(() -> "发送成功".equals(snackbar(a)));
        JSONObject sent = lastSent(token);
        assertEquals("wdsms", sent.getString("message_type"));
        assertEquals("1", ok("notification.details", token, "notification_id", sent.getString("id"))
                .getJSONObject("result").getJSONArray("success_receivers").getJSONObject(0).getString("wd_number"));
    }

    /**
     * Picking a card checks its box, and after later() the pager moves to the numbers step. Each
     * 11-digit number typed is formatted 3-4-4 and joins the list. Sending clears the list and its
     * saved copy, finishes the activity after later(), and the server holds both receivers in
     * typed order.
     */
    @Test
    public void pickATemplateKeyInNumbersAndSendNow() {
        String token = register(newPhone());
        buyCredits(token, "1");
        ok("template.new", token, "type", "sms", "content", "您的快递到了，请到门口取件");
        NewSendNotificationActivity a = open(token);
        ViewPager pager = (ViewPager) a.findViewById(R.id.new_send_viewpager);

        View card = row(list(a, R.id.template_recycler_view), 0);
        assertTrue(text(card, R.id.voice_content_text).endsWith("您的快递到了，请到门口取件"));
        card.findViewById(R.id.template_cardview).performClick();
        assertTrue(((android.widget.CheckBox) card.findViewById(R.id.check_box)).isChecked());
        // The move to the numbers step is posted rather than immediate, so the pager is still on
        // step 0 until later() runs pending work.
        later();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("立即发送短信通知", text(a, R.id.button_send));
        assertEquals("您的快递到了，请到门口取件", text(a, R.id.templateContent_textView));

        type(a, "13812345678");
        assertEquals("138 1234 5678", text(row(list(a, R.id.listview), 0), R.id.telephone));
        assertEquals("1条", text(a, R.id.thcount));
        type(a, "15900001111");
        assertEquals("本次共发送2条信息", text(a, R.id.textView_count));

        a.findViewById(R.id.button_send).performClick();
        waitUntil(() -> "发送成功".equals(snackbar(a)));
        assertEquals(0, list(a, R.id.listview).getAdapter().getItemCount());
        // The saved list is emptied as well as the adapter, so a reopened screen does not bring
        // back numbers already sent.
        assertEquals("", a.getSharedPreferences("savedInstanceState", 0).getString("liststring", null));
        later();
        assertTrue(a.isFinishing());
        JSONObject sent = lastSent(token);
        assertEquals("sms", sent.getString("message_type"));
        assertEquals("您的快递到了，请到门口取件", sent.getString("content"));
        JSONArray to = ok("notification.details", token, "notification_id", sent.getString("id"))
                .getJSONObject("result").getJSONArray("success_receivers");
        assertEquals("13812345678", to.getJSONObject(0).getString("phone"));
        assertEquals("15900001111", to.getJSONObject(1).getString("phone"));
    }

    /**
     * Cards list the newest template first: the recorded voice file at 0, the voice text at 1 and
     * the sms at 2. The send button's text follows the kind of the selected card, and a recorded
     * template is sent as voice_file with its title.
     */
    @Test
    public void theCardsShowEachKindAndARecordedOnePlaysAndSends() {
        String token = register(newPhone());
        buyCredits(token, "1");
        ok("template.new", token, "type", "sms", "content", "短信模板");
        ok("template.new", token, "type", "voice_text", "content", "语音模板");
        // Uploads the generated WAV as a voice_file template; it then has to be approved through
        // reviewTemplate before the card shows the approved status checked below.
        JSONObject voice = SERVER.upload("template.new", token, params("type", "voice_file", "title", "取件录音"), wav())
                .getJSONObject("result");
        SERVER.reviewTemplate(voice.getLongValue("id"), true);
        // Every MediaPlayer source reports a 2100 ms duration, and the card is expected to show 3
        // s, so the length is rounded up to whole seconds.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2100, 0));
        NewSendNotificationActivity a = open(token);
        RecyclerView cards = list(a, R.id.template_recycler_view);

        assertTrue(text(row(cards, 2), R.id.voice_content_text).endsWith("短信模板"));
        assertTrue(text(row(cards, 1), R.id.voice_content_text).endsWith("语音模板"));
        View recorded = row(cards, 0);
        // The length text is filled only once the player has prepared, so wait for it before
        // reading any recorded-card field.
        waitUntil(() -> text(recorded, R.id.voice_length_text).length() > 0);
        assertEquals("取件录音", text(recorded, R.id.voice_title_text));
        assertEquals("(已通过)", text(recorded, R.id.voice_review_status_text));
        assertEquals("3 s", text(recorded, R.id.voice_length_text));
        View play = recorded.findViewById(R.id.voice_play_button);
        play.performClick();
        // Playing disables the button and animates the progress block until playback ends; later()
        // lets it end so the button comes back on.
        assertFalse(play.isEnabled());
        assertNotNull(recorded.findViewById(R.id.voice_progress_block).getAnimation());
        later();
        assertTrue(play.isEnabled());

        row(cards, 1).findViewById(R.id.template_cardview).performClick();
        assertEquals("立即发送电话通知", text(a, R.id.button_send));
        row(cards, 0).findViewById(R.id.template_cardview).performClick();
        assertEquals("{语音模板：}取件录音", text(a, R.id.templateContent_textView));
        assertEquals("立即发送", text(a, R.id.button_send));
        // Lets the posted move to the numbers step finish before typing, since the keyboard lives
        // on that step.
        later();
        type(a, "13812345678");
        a.findViewById(R.id.button_send).performClick();
        waitUntil(() -> "发送成功".equals(snackbar(a)));
        assertEquals("voice_file", lastSent(token).getString("message_type"));
        assertEquals("取件录音", lastSent(token).getString("voice_file_title"));
    }

    /**
     * Deleting the selected card after confirming removes it on the server and clears the
     * selection, so the button falls back to asking for a template. Edit opens
     * EditSMSTemplateActivity with the remaining template's id and content, and the two menu
     * actions open the add screens for sms (action_b) and voice (action_a).
     */
    @Test
    public void aCardDeletesAndEditsItsTemplateAndTheMenuAddsOne() {
        String token = register(newPhone());
        ok("template.new", token, "type", "sms", "content", "留下的模板");
        ok("template.new", token, "type", "voice_text", "content", "要删的模板");
        NewSendNotificationActivity a = open(token);
        RecyclerView cards = list(a, R.id.template_recycler_view);
        // Both templates must be bound before clicking row 0, which, newest first, is the voice
        // text card.
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        row(cards, 0).findViewById(R.id.template_cardview).performClick();
        assertEquals("立即发送电话通知", text(a, R.id.button_send));

        row(cards, 0).findViewById(R.id.button_delete).performClick();
        confirmDialog();
        waitUntil(() -> cards.getAdapter().getItemCount() == 1 && "删除成功".equals(snackbar(a)));
        JSONArray left = ok("template.list", token).getJSONArray("result");
        assertEquals(1, left.size());
        assertTrue(text(row(cards, 0), R.id.voice_content_text).endsWith("留下的模板"));
        assertFalse(((android.widget.CheckBox) row(cards, 0).findViewById(R.id.check_box)).isChecked());
        assertEquals("请先选择模板", text(a, R.id.button_send));

        row(cards, 0).findViewById(R.id.button_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditSMSTemplateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("template_action"));
        assertEquals(left.getJSONObject(0).getIntValue("id"), edit.getIntExtra("template_id", -1));
        assertEquals("留下的模板", edit.getStringExtra("template_content"));

        a.findViewById(R.id.action_b).performClick();
        Intent addSms = shadowOf(a).getNextStartedActivity();
        assertEquals(EditSMSTemplateActivity.class.getName(), addSms.getComponent().getClassName());
        assertEquals("add", addSms.getStringExtra("template_action"));
        a.findViewById(R.id.action_a).performClick();
        Intent addVoice = shadowOf(a).getNextStartedActivity();
        assertEquals(EditPhoneTemplateActivity.class.getName(), addVoice.getComponent().getClassName());
        assertEquals("add", addVoice.getStringExtra("template_action"));
    }

    @Test
    public void theKeyboardTypesNumbersThatJoinTheListWithTheirPickupNumbers() {
        // With pickup numbers and prefix C on and the saved counter at 7, the first number typed
        // gets C 7 and the next one C 8.
        RuntimeEnvironment.getApplication().getSharedPreferences("keyboardsettings", 0).edit()
                .putBoolean("isWdNumberAvailable", true).putBoolean("isWdPrefixAvailable", true)
                .putString("wdnumber_prefix", "C").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("savedInstanceState", 0).edit().putInt("wdnumber", 7).commit();
        NewSendNotificationActivity a = open(register(newPhone()));
        RecyclerView numbers = list(a, R.id.listview);

        // Pressing the 2 key first leaves 1 in the field, and the next ten digits complete 138
        // 1234 5678.
        type(a, "2");
        assertEquals("1", text(a, R.id.thisnumber));
        type(a, "3812345678");
        assertEquals("138 1234 5678", text(row(numbers, 0), R.id.telephone));
        assertEquals("C 7", text(row(numbers, 0), R.id.wdnum));
        assertEquals("1条", text(a, R.id.thcount));
        later();
        // A complete number joins the list and the field clears only after later(), so the clear
        // is posted.
        assertEquals("", text(a, R.id.thisnumber));

        type(a, "1");
        type(a, "26");
        assertEquals("126", text(a, R.id.thisnumber));
        // After 126 one press of the left key empties the field, while after 139 it removes just
        // the last digit; a long press always empties it.
        a.findViewById(R.id.imagleft).performClick();
        assertEquals("", text(a, R.id.thisnumber));
        type(a, "139");
        a.findViewById(R.id.imagleft).performClick();
        assertEquals("13", text(a, R.id.thisnumber));
        a.findViewById(R.id.imagleft).performLongClick();
        assertEquals("", text(a, R.id.thisnumber));
        type(a, "1");
        type(a, "6012345678");
        assertEquals("160 1234 5678", text(a, R.id.thisnumber));
        // 160 1234 5678 stays in the field and is not added, so the list still holds only the
        // first number.
        assertEquals(1, numbers.getAdapter().getItemCount());
        a.findViewById(R.id.imagleft).performLongClick();
        type(a, "13900001111");
        // The counter continues from the earlier number, so the second row gets C 8.
        assertEquals("C 8", text(row(numbers, 1), R.id.wdnum));

        // Deleting the first row leaves one number, and the count text and total text both update
        // to 1.
        row(numbers, 0).findViewById(R.id.btn_delete).performClick();
        assertEquals(1, numbers.getAdapter().getItemCount());
        assertEquals("1条", text(a, R.id.thcount));
        assertEquals("本次共发送1条信息", text(a, R.id.textView_count));
        // A long press on a number opens an edit dialog showing it formatted; confirming saves the
        // edited text to the row and to the saved list, while the pickup list keeps [8] for the
        // remaining row.
        row(numbers, 0).findViewById(R.id.telephone).performLongClick();
        EditText phone = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_phone);
        assertEquals("139 0000 1111", phone.getText().toString());
        phone.setText("150 0000 1111");
        confirmDialog();
        assertEquals("150 0000 1111", text(row(numbers, 0), R.id.telephone));
        assertEquals("[150 0000 1111]", a.getSharedPreferences("savedInstanceState", 0).getString("liststring", null));
        assertEquals("[8]", a.getSharedPreferences("savedInstanceState", 0).getString("wdNumberList", null));
    }

    @Test
    public void longPressingTheSettingsKeyOpensTheKeyboardSettings() {
        NewSendNotificationActivity a = open(register(newPhone()));
        // Cell 9 of the keyboard is the settings key, labelled for a long press.
        assertEquals("长按设置", text(row(list(a, R.id.keyboardview), 9), R.id.label));
        row(list(a, R.id.keyboardview), 9).performLongClick();
        assertEquals(KeyboardSettingsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendChecksItsRulesShowsTheServersRefusalAndSendsLater() {
        LocalDate today = LocalDate.now();
        // Fixes the clock at noon today so 11:30 is in the past and a spinner choice of two days
        // ahead has a known date.
        DateTimeUtils.setCurrentMillisFixed(today.toDateTimeAtStartOfDay().plusHours(12).getMillis());
        String token = register(newPhone());
        ok("template.new", token, "type", "sms", "content", "定时通知");
        NewSendNotificationActivity a = open(token);
        View send = a.findViewById(R.id.button_send);

        // Send first checks for a template, then for at least one number, each refusal shown as a
        // snackbar; later() lets each snackbar clear before the next check.
        send.performClick();
        waitUntil(() -> "请选择模板".equals(snackbar(a)));
        later();
        row(list(a, R.id.template_recycler_view), 0).findViewById(R.id.template_cardview).performClick();
        send.performClick();
        waitUntil(() -> "请添加发送的号码".equals(snackbar(a)));
        later();
        type(a, "13812345678");

        ((SwitchCompat) a.findViewById(R.id.timing_switch)).setChecked(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayout_schedule).getVisibility());
        assertEquals("定时发送短信通知", text(a, R.id.button_send));
        EditText hour = (EditText) a.findViewById(R.id.hour_text);
        EditText minute = (EditText) a.findViewById(R.id.minute_text);
        // Each row is hour, minute and the expected toast: empty hour, hour 24, 7:00 and 22:00
        // outside the allowed hours, and 11:30 already past at noon today.
        String[][] refused = {{"", "30", "请输入定时发送时间"}, {"24", "30", "请输入正确的时间格式"},
                {"7", "0", "只能设置7点至22点"}, {"22", "0", "只能设置7点至22点"}, {"11", "30", "只能设置未来的时间"}};
        for (String[] time : refused) {
            hour.setText(time[0]);
            minute.setText(time[1]);
            send.performClick();
            assertEquals(time[2], ShadowToast.getTextOfLatestToast());
        }
        ((Spinner) a.findViewById(R.id.date_spinner)).setSelection(2);
        hour.setText("10");
        minute.setText("5");
        send.performClick();
        // The account has no credits yet, so the server refuses the send; the button stays
        // enabled, the dialog is closed and the screen stays open so the same schedule can be sent
        // again.
        waitUntil(() -> snackbar(a) != null && snackbar(a).startsWith("短信条数不足"));
        assertTrue(send.isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        later();

        // After credits are bought the same button press succeeds, and the server stores a delayed
        // message at the chosen date and 10:05.
        buyCredits(token, "1");
        send.performClick();
        waitUntil(() -> "发送成功".equals(snackbar(a)));
        JSONObject sent = lastSent(token);
        assertTrue(sent.getBooleanValue("is_delayed_message"));
        assertTrue(sent.getString("delayed_time").startsWith(today.plusDays(2).toString("yyyy-MM-dd") + "T10:05"));
    }
}
