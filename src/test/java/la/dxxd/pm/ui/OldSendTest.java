/*
 * Robolectric tests that drive the older app's template screens, its send screen and its keypad
 * settings through their real views, backed by the shared test SERVER for registration, credits
 * and receipts. Each test builds an activity, follows each started intent with next to open the
 * following screen, and then checks views, toasts, the template and record databases and
 * SharedPreferences. State carries across steps through the application's "user" and
 * "keyboardsettings" preference files, those databases and the main looper. The looper is drained
 * by idle so that posted work and dialog clicks finish before the assertions. The helpers at the
 * end simulate hardware keys, short touches on keypad cells and the layout pass that RecyclerView
 * rows need before they exist.
 */
package la.dxxd.pm.ui;

import static la.dxxd.pm.TestServer.SERVER;
import static la.dxxd.pm.TestServer.buyCredits;
import static la.dxxd.pm.TestServer.newPhone;
import static la.dxxd.pm.TestServer.params;
import static la.dxxd.pm.TestServer.register;
import static la.dxxd.pm.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.util.RecordsDBManager;
import la.dxxd.pm.util.TemplateDBManager;
import la.dxxd.pm.util.WDNumber;
import la.dxxd.pm.utils.PlaySoundUtil;

/** The older app's local templates, its send screen (keypad, keys, voice, pickup numbers) and keypad settings. */
@RunWith(RobolectricTestRunner.class)
public class OldSendTest {
    /**
     * Shared message body of 13 characters, which is why the first counter check reads 13 out of a
     * 70 limit.
     */
    private static final String CONTENT = "您的快递到了，请到东门取件";

    @Test
    public void theMessageTemplateListAddsEditsPicksAndDeletesItsTemplates() {
        // With "message" as the method and nothing saved yet, building the list alone must raise
        // the empty-list toast checked below.
        TemplateActivity templates = Robolectric.buildActivity(TemplateActivity.class,
                new Intent().putExtra("method", "message")).setup().get();
        assertEquals("您还没添加模板，请添加", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) templates.findViewById(R.id.template_listview);

        templates.findViewById(R.id.btnTemplateAdd).performClick();
        // The add button only starts an intent; next turns that intent into a live
        // TemplateDetailsActivity so its form can be filled.
        TemplateDetailsActivity add = next(templates, TemplateDetailsActivity.class);
        EditText box = (EditText) add.findViewById(R.id.input_message_content);
        box.setText(CONTENT);
        assertEquals("字数统计 （13/70）", text(add, R.id.count_view));
        add.findViewById(R.id.save_message_template).performClick();
        // Saving finishes the detail screen. The row count is only checked after idle runs the
        // pending main-looper work.
        assertTrue(add.isFinishing());
        idle();
        assertEquals(1, list.getCount());

        // getView with a null convertView inflates a fresh row for position 0, and that row's edit
        // button starts the detail screen for the saved template.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnTemplateItemEdit).performClick();
        TemplateDetailsActivity edit = next(templates, TemplateDetailsActivity.class);
        box = (EditText) edit.findViewById(R.id.input_message_content);
        assertEquals(CONTENT, box.getText().toString());
        box.setText("您的快递到了，请到西门取件");
        edit.findViewById(R.id.save_message_template).performClick();
        idle();
        assertEquals("您的快递到了，请到西门取件",
                text(list.getAdapter().getView(0, null, list), R.id.txtTemplateItemCon));

        // A plain item click, with a null view, opens SendActivity carrying the method and the
        // edited text, not the original CONTENT.
        list.performItemClick(null, 0, 0);
        Intent send = shadowOf(templates).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("message", send.getStringExtra("method"));
        assertEquals("您的快递到了，请到西门取件", send.getStringExtra("content"));

        // Deleting needs the confirmation dialog. The check then covers both the adapter and the
        // MESSAGE table, so the row must leave the database as well as the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnTemplateItemDelete).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, list.getCount());
        assertTrue(new TemplateDBManager(templates, TemplateDBManager.MESSAGE).query().isEmpty());
    }

    @Test
    public void callTemplatesKeepToTheirLengthAndAreDeletedFromTheirDetailScreen() {
        TemplateActivity templates = Robolectric.buildActivity(TemplateActivity.class,
                new Intent().putExtra("method", "call")).setup().get();
        ListView list = (ListView) templates.findViewById(R.id.template_listview);
        templates.findViewById(R.id.btnTemplateAdd).performClick();
        CallTemplateDetailActivity add = next(templates, CallTemplateDetailActivity.class);
        EditText box = (EditText) add.findViewById(R.id.input_call_content);
        // A char array starts out as all '\0', so replacing that character yields 100 copies of
        // one character. The field keeps only 90 of them, and the counter shows 90/90.
        box.setText(new String(new char[100]).replace('\0', '取'));
        assertEquals(90, box.length());
        assertEquals("字数统计 （90/90）", text(add, R.id.count_view));
        add.findViewById(R.id.save_call_template).performClick();
        idle();
        assertEquals(1, list.getCount());

        // For call templates the edit path is a long click, invoked here straight on the listener
        // with a null view for position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        CallTemplateDetailActivity edit = next(templates, CallTemplateDetailActivity.class);
        assertEquals(90, ((EditText) edit.findViewById(R.id.input_call_content)).length());
        // Deleting from the detail screen also asks for confirmation. The screen finishes, and the
        // PHONE table ends up empty once the looper is drained.
        edit.findViewById(R.id.delete_template_button).performClick();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(edit.isFinishing());
        idle();
        assertEquals(0, list.getCount());
        assertTrue(new TemplateDBManager(templates, TemplateDBManager.PHONE).query().isEmpty());
    }

    @Test
    public void theGeneratorComposesAMessageTemplateFromItsFormAndReturnsToTheList() {
        // The detail screen is built alone with isAddButton set, so no list activity exists until
        // the generator sends one back.
        TemplateDetailsActivity add = Robolectric.buildActivity(TemplateDetailsActivity.class,
                new Intent().putExtra("isAddButton", true)).setup().get();
        add.findViewById(R.id.generator_button).performClick();
        GeneratorTemplateActivity generator = next(add, GeneratorTemplateActivity.class);
        // An empty form is refused with a toast that asks for the company name, and no screen is
        // started.
        generator.findViewById(R.id.generate_template_button).performClick();
        assertEquals("请输入快递公司名", ShadowToast.getTextOfLatestToast());
        ((EditText) generator.findViewById(R.id.et_company_name)).setText("圆通快递");
        ((EditText) generator.findViewById(R.id.et_pick_up)).setText("东门快递点");
        ((EditText) generator.findViewById(R.id.et_courier_code)).setText("1234");
        // Expected text built from the three fields. Its length is checked against the 70 limit on
        // the live counter before the generate button is pressed.
        String template = "【圆通快递】您的快递已到达东门快递点，取件码1234，请尽快领取。";
        assertEquals("字数统计 （" + template.length() + "/70）", text(generator, R.id.generator_count));
        generator.findViewById(R.id.generate_template_button).performClick();

        Intent back = shadowOf(generator).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), back.getComponent().getClassName());
        // The generator goes back with FLAG_ACTIVITY_CLEAR_TOP. Robolectric does not relaunch
        // anything, so the list is rebuilt from that intent, and the template shows at row 0 only
        // because it was saved.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        TemplateActivity templates = Robolectric.buildActivity(TemplateActivity.class, back).setup().get();
        ListView list = (ListView) templates.findViewById(R.id.template_listview);
        assertEquals(template, text(list.getAdapter().getView(0, null, list), R.id.txtTemplateItemCon));
    }

    @Test
    public void numbersFromKeypadKeysAndVoiceGetPickupNumbersAndAreSentAsMessages() {
        // The courier buys credits with "1" so that the message send below can succeed.
        String token = courier("1");
        // Pickup numbering and voice input are turned on and the "voice" switch is turned off
        // before the screen reads these settings at setup.
        settings().putBoolean("wdnumber", true).putInt("splash", 2).putBoolean("voice", false)
                .putBoolean("voiceinput", true).commit();
        SendActivity send = Robolectric.buildActivity(SendActivity.class,
                new Intent().putExtra("method", "message").putExtra("content", CONTENT)).setup().get();
        RecyclerView keys = laidOut(send, R.id.keyboard_list);
        for (char digit : "13800000001".toCharArray()) {
            // Digit-to-cell mapping follows the tap helper: '1' to '9' go to cells 0 to 8 and '0'
            // goes to cell 10. For example, '3' taps cell 2.
            tap(keys, digit == '0' ? 10 : digit - '1');
        }
        // After the eleventh digit the number is taken in. The counter, the custom "1号" toast and
        // the sound resource confirm that it got pickup number 1.
        assertEquals("1条", text(send, R.id.count_text));
        assertTrue(ShadowToast.showedCustomToast("1号", R.id.toast_text));
        waitUntil(() -> shadowOf(PlaySoundUtil.newInstance()).wasResourcePlayed(R.raw.one));
        // A second number comes in by hardware keys. It takes the second row and is deleted again
        // further down.
        type(send, "13900000002");

        // A short tap on cell 9 opens the voice input panel, whereas a long press on the same cell
        // opens the settings screen in the last-but-one test.
        tap(keys, 9);
        idle();
        assertEquals(View.VISIBLE, send.findViewById(R.id.voice_input_layout).getVisibility());
        Bundle heard = new Bundle();
        // The recognizer result uses full-width digits, yet the row shows ordinary digits in 3-4-4
        // groups, so the screen converts them before adding the number.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("１３７０００００００３")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        idle();
        assertEquals("3条", text(send, R.id.count_text));
        RecyclerView numbers = laidOut(send, R.id.telephone_list);
        View voiced = numbers.getLayoutManager().findViewByPosition(2);
        assertEquals("137 0000 0003", text(voiced, R.id.phone_input));
        assertEquals("3", text(voiced, R.id.wdnumberItemText));
        // Deleting row 1, the 139 number, brings the count to 2 without renumbering. The remaining
        // numbers keep pickup numbers 1 and 3 on the server and in the local record.
        numbers.getLayoutManager().findViewByPosition(1).findViewById(R.id.delete).performClick();
        assertEquals("2条", text(send, R.id.count_text));

        send.findViewById(R.id.send_button).performClick();
        // android.R.id.button1 is the dialog's positive button, which confirms the send.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(send::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The notification id is read from the server and then used both for the receipt lookup
        // and as the feedbackID of the local record.
        String id = String.valueOf(SERVER.lastNotificationId());
        JSONArray receivers = SERVER.callOld("getReceiveStatus", params("token", token, "id", id)).getJSONArray("results");
        assertEquals("13800000001", receivers.getJSONObject(0).getString("phone"));
        assertEquals("1", receivers.getJSONObject(0).getString("withdraw_number"));
        assertEquals("13700000003", receivers.getJSONObject(1).getString("phone"));
        assertEquals("3", receivers.getJSONObject(1).getString("withdraw_number"));
        List<Map<String, String>> kept = new RecordsDBManager(send).query();
        assertEquals(id, kept.get(0).get("feedbackID"));
        // The local record keeps the numbers as a JSON array of "pickup:formatted phone" strings,
        // in send order.
        assertEquals("[\"1:138 0000 0001\",\"3:137 0000 0003\"]", kept.get(0).get("phone_list"));
    }

    @Test
    public void todaysNextPickupNumberFollowsTheHighestSentByValue() {
        // Resetting the static counter makes the next pickup number come from the stored records
        // rather than from memory.
        WDNumber.wdNumber = 1; // a fresh process
        List<String> sent = new ArrayList<>();
        // The loop builds pickup numbers 1 to 10 with phones ending 11 to 20. For example, i=10
        // gives "10:138 0000 0020".
        for (int i = 1; i <= 10; i++) {
            sent.add(i + ":138 0000 00" + (10 + i));
        }
        RecordsDBManager records = new RecordsDBManager(RuntimeEnvironment.getApplication());
        records.insert(CONTENT, sent, "1", 1, null, "message");
        records.close();
        // The WDNUMBER preferences are dated today, which the test needs so that the inserted
        // records count as today's sends.
        RuntimeEnvironment.getApplication().getSharedPreferences("WDNUMBER", 0).edit().putBoolean("isfirstlogin", true)
                .putString("lastlogin", LocalDate.now().toString()).commit();
        settings().putBoolean("wdnumber", true).commit();
        SendActivity send = Robolectric.buildActivity(SendActivity.class,
                new Intent().putExtra("method", "message").putExtra("content", CONTENT)).setup().get();
        type(send, "13800000021");
        // The expected value is 11 = 10 + 1. Comparing the stored pickup numbers as text would
        // rank "9" above "10" and give 10.
        assertEquals("11", text(laidOut(send, R.id.telephone_list).getLayoutManager().findViewByPosition(0), R.id.wdnumberItemText));
    }

    @Test
    public void aCallRefusedForWantOfCreditKeepsItsNumbersAndGoesThroughOnceBought() {
        // No credits are bought, so the first call attempt is refused by the server.
        String token = courier(null);
        SendActivity send = Robolectric.buildActivity(SendActivity.class,
                new Intent().putExtra("method", "call").putExtra("content", CONTENT)).setup().get();
        type(send, "13800000005");
        send.findViewById(R.id.send_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // String.valueOf turns a missing toast into "null", so the startsWith check fails and
        // waitUntil keeps trying instead of throwing.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("电话通知提交失败："));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("短信条数不足"));
        // A refused call leaves the screen open with its one number still listed, so the same
        // screen can send again.
        assertFalse(send.isFinishing());
        assertEquals("1条", text(send, R.id.count_text));

        // After the purchase the same screen sends again without any number being re-entered.
        buyCredits(token, "1");
        send.findViewById(R.id.send_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(send::isFinishing);
        assertEquals("电话通知已提交", ShadowToast.getTextOfLatestToast());
        JSONObject record = SERVER.callOld("getSMSRecords/new", params("token", token, "offset", "-1"))
                .getJSONArray("results").getJSONObject(0);
        assertEquals("call", record.getString("method"));
        JSONObject receipt = SERVER.callOld("getReceiveStatus", params("token", token, "id",
                record.getString("feedbackID"))).getJSONArray("results").getJSONObject(0);
        assertEquals("13800000005", receipt.getString("phone"));
        // Call receipts carry an empty withdraw_number because no pickup numbering took part.
        assertEquals("", receipt.getString("withdraw_number"));
    }

    @Test
    public void messagesSentWithPickupNumbersOffRecordNone() {
        // The "wdnumber" setting is never written here, so the message goes out with no pickup
        // numbers and the receipt shows an empty one.
        String token = courier("1");
        SendActivity send = Robolectric.buildActivity(SendActivity.class,
                new Intent().putExtra("method", "message").putExtra("content", CONTENT)).setup().get();
        type(send, "13800000008");
        send.findViewById(R.id.send_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(send::isFinishing);
        JSONObject receipt = SERVER.callOld("getReceiveStatus", params("token", token, "id",
                String.valueOf(SERVER.lastNotificationId()))).getJSONArray("results").getJSONObject(0);
        assertEquals("13800000008", receipt.getString("phone"));
        assertEquals("", receipt.getString("withdraw_number"));
    }

    @Test
    public void keyboardSettingsAreSavedAndTheSendScreenFollowsThem() {
        // The controller is kept so that pause and resume can later make the screen reread the
        // saved settings.
        ActivityController<SendActivity> controller = Robolectric.buildActivity(SendActivity.class,
                new Intent().putExtra("method", "message").putExtra("content", CONTENT)).setup();
        SendActivity send = controller.get();
        // A long press on cell 9 opens the keyboard settings.
        laidOut(send, R.id.keyboard_list).getLayoutManager().findViewByPosition(9).performLongClick();
        KeyboardSettingActivity keyboard = next(send, KeyboardSettingActivity.class);

        ((Switch) keyboard.findViewById(R.id.switch_keyboard_show)).setChecked(false);
        ((Switch) keyboard.findViewById(R.id.switch_toggle_voice)).setChecked(false);
        ((Switch) keyboard.findViewById(R.id.switch_toggle_pickup)).setChecked(true);
        keyboard.findViewById(R.id.choose_splash).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking the splash box and confirming saves splash as 1 and shows the matching label.
        prompt.findViewById(R.id.checkbox_splash).performClick();
        confirm(prompt);
        assertEquals("闪屏", text(keyboard, R.id.splash_text));
        keyboard.findViewById(R.id.choose_vibrate).performClick();
        AlertDialog vibration = ShadowAlertDialog.getLatestAlertDialog();
        vibration.findViewById(R.id.checkbox_vibrate_for_each_tag).performClick();
        confirm(vibration);
        assertEquals("每个号码震动", text(keyboard, R.id.vibrate_text));
        ((Switch) keyboard.findViewById(R.id.switch_toggle_voice_input)).setChecked(true);
        SeekBar height = (SeekBar) keyboard.findViewById(R.id.seek_bar_height);
        height.setProgress(80);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it by hand; the
        // height of 80 is checked as saved only after this call.
        keyboard.onStopTrackingTouch(height);

        Map<String, ?> saved = keyboard.getSharedPreferences("keyboardsettings", 0).getAll();
        assertEquals(false, saved.get("keyboardisshown"));
        assertEquals(false, saved.get("voice"));
        assertEquals(true, saved.get("wdnumber"));
        assertEquals(1, saved.get("splash"));
        assertEquals(2, saved.get("vibrateMode"));
        assertEquals(true, saved.get("voiceinput"));
        // Turning on voice input also stores isfirstvoice as false.
        assertEquals(false, saved.get("isfirstvoice"));
        assertEquals(80, saved.get("height"));

        // Pausing and resuming makes SendActivity pick up the new settings: the keypad is hidden
        // behind its show button, and pickup numbering is now on.
        controller.pause().resume();
        assertEquals(View.GONE, send.findViewById(R.id.keyboard_layout).getVisibility());
        assertEquals(View.VISIBLE, send.findViewById(R.id.show_keyboard_button).getVisibility());
        type(send, "13800000006");
        assertTrue(ShadowToast.showedCustomToast("1号", R.id.toast_text));

        KeyboardSettingActivity forCalls = Robolectric.buildActivity(KeyboardSettingActivity.class,
                new Intent().putExtra("method", "call")).setup().get();
        // For the call method the pickup switch is disabled, since calls carry no pickup numbers.
        assertFalse(forCalls.findViewById(R.id.switch_toggle_pickup).isEnabled());
    }

    @Test
    public void whileTheKeyboardIsHiddenItsModeCannotBeChanged() {
        // A hidden keyboard is stored together with mode 1 before the settings screen reads them.
        settings().putBoolean("keyboardisshown", false).putInt("keyboardmode", 1).commit();
        KeyboardSettingActivity keyboard = Robolectric.buildActivity(KeyboardSettingActivity.class,
                new Intent().putExtra("method", "message")).setup().get();
        // Touching the normal-mode option while the keyboard is hidden must leave the stored mode
        // at 1.
        tap(keyboard.findViewById(R.id.mode_normal));
        idle();
        assertEquals(1, keyboard.getSharedPreferences("keyboardsettings", 0).getInt("keyboardmode", -1));
    }

    /** A courier with the old login stored (prefs "user") and, unless yuan is null, SMS credits bought. */
    private static String courier(String yuan) {
        // A fresh phone is used each time so every test registers its own courier and its records
        // don't mix with others'.
        String phone = newPhone();
        String token = register(phone);
        if (yuan != null) {
            buyCredits(token, yuan);
        }
        // The token, username and login flag are written where the older screens read them, so
        // they act as signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("token", token)
                .putString("username", phone).putBoolean("login", true).commit();
        return token;
    }

    private static android.content.SharedPreferences.Editor settings() {
        // Returns an uncommitted editor, so every caller must commit before building the screen
        // that reads it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("keyboardsettings", Context.MODE_PRIVATE).edit();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue. The class check stops a wrong
        // screen from being built silently.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hardware keys. */
    private static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // Keycodes KEYCODE_0 to KEYCODE_9 are consecutive, so '5' maps to KEYCODE_5. Only
            // ACTION_DOWN is sent, and only digits map to valid keys.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
        }
    }

    /** A short touch on a cell of the on-screen keypad (0-8: 1-9, 9: "长按设置", 10: 0, 11: delete). */
    private static void tap(RecyclerView keys, int cell) {
        tap(keys.getLayoutManager().findViewByPosition(cell));
    }

    private static void tap(View key) {
        // A down and an up at (5,5), 50 ms apart, make a short touch that is quicker than a long
        // press.
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // The rows of a RecyclerView don't exist until it is measured and laid out. The 480 by
        // 4000 size is large enough for every cell, so findViewByPosition can return each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** android.app.AlertDialog hands its button clicks on through the main looper. */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only takes effect once the looper is drained, so callers can check its result
        // right after confirm.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view covers the whole window, including the views that hold the
        // counters.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or does not belong to a TextView, which makes a wrong id
        // fail the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
