/*
 * Exercises the template editors and the keyboard settings screen under Robolectric against the
 * test server. Each test registers an account, signs in, builds an editor with the extras its
 * caller would pass, and drives it with typing, menu clicks, touch events and dialogs, then checks
 * snackbars, finish state and what template.list returns. Recording tests feed the shadow audio
 * recorder from a source that delivers exactly 32000 bytes, counted in heard, so the recorded
 * file's size is predictable. The keyboard tests change settings, then open or resume the
 * send-notification screen to see them applied.
 */
package la.dxxd.pm.ui.activity;

import static la.dxxd.pm.TestServer.SERVER;
import static la.dxxd.pm.TestServer.later;
import static la.dxxd.pm.TestServer.newPhone;
import static la.dxxd.pm.TestServer.ok;
import static la.dxxd.pm.TestServer.params;
import static la.dxxd.pm.TestServer.register;
import static la.dxxd.pm.TestServer.requests;
import static la.dxxd.pm.TestServer.signIn;
import static la.dxxd.pm.TestServer.snackbar;
import static la.dxxd.pm.TestServer.waitUntil;
import static la.dxxd.pm.ui.activity.NewNotificationTest.confirmDialog;
import static la.dxxd.pm.ui.activity.NewNotificationTest.list;
import static la.dxxd.pm.ui.activity.NewNotificationTest.row;
import static la.dxxd.pm.ui.activity.NewNotificationTest.text;
import static la.dxxd.pm.ui.activity.NewNotificationTest.type;
import static la.dxxd.pm.ui.activity.NewNotificationTest.wav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.PlaySoundUtil;

/** The template editors (SMS, text to voice, recording) and the keyboard settings. */
@RunWith(RobolectricTestRunner.class)
public class TemplateEditorTest {

    /** What the microphone stand-in has delivered; it stops after one second of 16 kHz 16-bit sound. */
    private final AtomicInteger heard = new AtomicInteger();

    /** A spinner tells its listener of a selection once laid out, with the selected view, as on a device. */
    @Before
    public void realSpinners() {
        // The property must be set before any activity in the test is built; quietMicrophone
        // clears it again.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Runs after every test so the audio source and the spinner property do not carry into the
     * next test in the same JVM.
     */
    @After
    public void quietMicrophone() {
        ShadowAudioRecord.clearSource();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * extras are key and value pairs in order; an odd count reads past the end of the array and
     * throws.
     */
    private static <T extends Activity> T start(Class<T> screen, String token, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(screen, token, intent);
    }

    /**
     * Signs in before building, so the activity's first requests already carry this token.
     */
    private static <T extends Activity> T start(Class<T> screen, String token, Intent intent) {
        signIn(RuntimeEnvironment.getApplication(), token);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The extras the template card's edit button gives the editor. */
    private static Intent edit(JSONObject template) {
        // template_id is put as an int, while the other extras are strings.
        return new Intent().putExtra("template_action", "edit").putExtra("template_type", template.getString("template_type"))
                .putExtra("template_content", template.getString("content")).putExtra("template_title", template.getString("title"))
                .putExtra("template_id", template.getIntValue("id"));
    }

    /**
     * Typing: the field has the focus (a device gives it to the first text field of the screen; the
     * host's activity reports the focus it is told), the text goes in at the cursor, at the end.
     */
    private static void typeText(Activity a, int id, String text) {
        EditText edit = (EditText) a.findViewById(id);
        edit.requestFocus();
        shadowOf(a).setCurrentFocus(edit);
        edit.setSelection(edit.length());
        // Inserting at the end appends to what the field already holds, so repeated calls build
        // the text up; the 240-character case depends on that.
        edit.getText().insert(edit.getSelectionStart(), text);
    }

    /**
     * Builds a string of n copies of c for typing long template texts.
     */
    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    private static void save(Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_save);
    }

    /**
     * Reads the account's templates from the server and returns the one at index; the tests that
     * read index 0 hold just one template at that point.
     */
    private static JSONObject template(String token, int index) {
        return ok("template.list", token).getJSONArray("result").getJSONObject(index);
    }

    /**
     * Holds the record button down: resets heard, installs a source that fills reads with the byte
     * 7 until 32000 bytes are handed out, presses, and waits for all of them. With release false
     * the finger stays down, so the screen's own limit must end the recording.
     */
    private void holdRecordButton(Activity a, boolean release) {
        heard.set(0);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read returns at most what is left of the 32000 bytes: with heard at 31000
                // and size 4096 it returns 1000, and every later read returns 0.
                int n = Math.max(0, Math.min(size, 32000 - heard.get()));
                Arrays.fill(data, offset, offset + n, (byte) 7);
                heard.addAndGet(n);
                return n;
            }
        });
        View button = a.findViewById(R.id.audio_record_voice_button);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The hint changes as soon as the press lands, before any sound has been read.
        assertEquals("松手完成录音", text(a, R.id.audio_record_play_hint));
        waitUntil(() -> heard.get() == 32000);
        if (release) {
            // The up event is stamped one second after the down, matching the one second of sound
            // delivered.
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        }
    }

    /**
     * Picks the file whose name sorts last in the AudioRecorder folder on external storage, which
     * the tests take as the latest recording.
     */
    private static File newestRecording() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "AudioRecorder").listFiles();
        Arrays.sort(files);
        return files[files.length - 1];
    }

    @Test
    public void theSmsEditorCountsCharactersAndAddsATemplate() {
        String token = register(newPhone());
        EditSMSTemplateActivity a = start(EditSMSTemplateActivity.class, token, "template_action", "add");
        // Typing nothing and saving is refused with the empty-content snackbar, and the editor
        // stays open.
        typeText(a, R.id.et_edit_template, "");
        save(a);
        waitUntil(() -> "模板内容不能为空".equals(snackbar(a)));
        assertFalse(a.isFinishing());

        // The prompt counts 30 characters as 1 message, 51 as 2 and 240 as 5, which fits one
        // message per 50 characters rounded up; the counter shows 50/50 already at 51.
        typeText(a, R.id.et_edit_template, repeat('件', 30));
        assertEquals("30/50", text(a, R.id.tv_mark_words_nums));
        assertEquals("你已输入 30 个字，每次发送将扣除 1 条短信条数", text(a, R.id.tv_prompt_message));
        typeText(a, R.id.et_edit_template, repeat('件', 21));
        assertEquals("50/50", text(a, R.id.tv_mark_words_nums));
        assertEquals("你已输入 51 个字，每次发送将扣除 2 条短信条数", text(a, R.id.tv_prompt_message));
        // 30 + 21 + 189 makes 240 characters; the character typed next is not kept, so 240 is the
        // longest text the field accepts.
        typeText(a, R.id.et_edit_template, repeat('件', 189));
        typeText(a, R.id.et_edit_template, "多");
        assertEquals(repeat('件', 240), text(a, R.id.et_edit_template));
        assertEquals("你已输入 240 个字，每次发送将扣除 5 条短信条数", text(a, R.id.tv_prompt_message));

        // The saved template is checked on the server by type and full content.
        save(a);
        waitUntil(a::isFinishing);
        assertEquals("sms", template(token, 0).getString("template_type"));
        assertEquals(repeat('件', 240), template(token, 0).getString("content"));
    }

    @Test
    public void theSmsEditorSavesAnEditOnlyWhenChangedAndAsksBeforeLeavingUnsaved() {
        String token = register(newPhone());
        // The template is created straight on the server, and edit turns its JSON into the extras
        // the template card would pass.
        Intent intent = edit(ok("template.new", token, "type", "sms", "content", "旧的").getJSONObject("result"));
        signIn(RuntimeEnvironment.getApplication(), token);
        // The count of template.edit requests so far; it still matches after the unchanged save
        // and the cancelled leave, so neither sends an edit.
        int edits = requests("template.edit");
        EditSMSTemplateActivity same = Robolectric.buildActivity(EditSMSTemplateActivity.class, intent).setup().get();
        assertEquals("旧的", text(same, R.id.et_edit_template));
        // Saving unchanged text finishes at once, without waiting for any request.
        save(same);
        assertTrue(same.isFinishing());

        EditSMSTemplateActivity a = Robolectric.buildActivity(EditSMSTemplateActivity.class, intent).setup().get();
        typeText(a, R.id.et_edit_template, "，新的");
        // Leaving by the home button with unsaved text asks for confirmation; button2, the
        // negative button, keeps the editor open.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals("你有模板内容未保存,是否确定退出?",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertFalse(a.isFinishing());
        assertEquals(edits, requests("template.edit"));

        // The changed text reaches the server, which now holds the old text with the typed part
        // appended.
        save(a);
        waitUntil(() -> "修改模板成功".equals(snackbar(a)));
        assertTrue(a.isFinishing());
        assertEquals("旧的，新的", template(token, 0).getString("content"));

        // Confirming the same leave dialog finishes the editor.
        EditSMSTemplateActivity left = Robolectric.buildActivity(EditSMSTemplateActivity.class, intent).setup().get();
        typeText(left, R.id.et_edit_template, "!");
        shadowOf(left).clickMenuItem(android.R.id.home);
        confirmDialog();
        assertTrue(left.isFinishing());
    }

    /**
     * Uses setText without requesting focus, unlike typeText, so adding and editing are both
     * checked with no focused field.
     */
    @Test
    public void theSmsEditorAddsAndEditsWhileNoFieldHasTheFocus() {
        String token = register(newPhone());
        EditSMSTemplateActivity a = start(EditSMSTemplateActivity.class, token, "template_action", "add");
        ((EditText) a.findViewById(R.id.et_edit_template)).setText("新的");
        save(a);
        waitUntil(a::isFinishing);
        EditSMSTemplateActivity edit = start(EditSMSTemplateActivity.class, token, edit(template(token, 0)));
        ((EditText) edit.findViewById(R.id.et_edit_template)).setText("改过的");
        save(edit);
        waitUntil(() -> "修改模板成功".equals(snackbar(edit)));
        assertEquals("改过的", template(token, 0).getString("content"));
    }

    @Test
    public void theTextToVoiceTabAddsAndEditsAndRefusesAnEmptyText() {
        String token = register(newPhone());
        signIn(RuntimeEnvironment.getApplication(), token);
        ActivityController<EditPhoneTemplateActivity> adding = Robolectric.buildActivity(EditPhoneTemplateActivity.class,
                new Intent().putExtra("template_action", "add")).setup();
        EditPhoneTemplateActivity a = adding.get();
        ((TabLayout) a.findViewById(R.id.phone_template_tab_layout)).getTabAt(1).select();
        save(a);
        waitUntil(() -> "当前内容为空，请重新输入".equals(snackbar(a)));
        later();
        // The counter shows the number of characters, 6 for this text.
        typeText(a, R.id.text_content, "请到门口取件");
        assertEquals("6 字", text(a, R.id.text_counter));
        save(a);
        waitUntil(a::isFinishing);
        later();
        adding.pause().stop().destroy(); // as the system ends a finished screen, whose pages then hear no more saves
        JSONObject added = template(token, 0);
        // A text template is stored with type voice_text.
        assertEquals("voice_text", added.getString("template_type"));
        assertEquals("请到门口取件", added.getString("content"));

        EditPhoneTemplateActivity edit = start(EditPhoneTemplateActivity.class, token, edit(added));
        // Opened to edit a voice_text template, the pager starts on page 1 with its text filled
        // in.
        assertEquals(1, ((ViewPager) edit.findViewById(R.id.phone_template_viewpager)).getCurrentItem());
        assertEquals("请到门口取件", text(edit, R.id.text_content));
        typeText(edit, R.id.text_content, "，谢谢");
        save(edit);
        waitUntil(() -> "修改模板成功".equals(snackbar(edit)));
        assertEquals("请到门口取件，谢谢", template(token, 0).getString("content"));
    }

    @Test
    public void holdToRecordThenPlayDeleteAndUploadTheRecording() throws Exception {
        String token = register(newPhone());
        // Every media source the player is given reports a one-second duration, so playback of a
        // recording lasts 1000 ms of shadow time.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        EditPhoneTemplateActivity a = start(EditPhoneTemplateActivity.class, token, "template_action", "add");
        EditText title = (EditText) a.findViewById(R.id.audio_record_title);
        title.setText("取件提醒");
        // Saving before anything is recorded is refused with the empty-file message.
        save(a);
        waitUntil(() -> "文件为空，请重新上传".equals(snackbar(a)));

        holdRecordButton(a, true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.audio_record_layout_during_record).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.audio_record_button_delete).getVisibility());
        File first = newestRecording();
        // The file holds the 32000 bytes heard plus 44 bytes ahead of them.
        assertEquals(44 + 32000, first.length());
        View play = a.findViewById(R.id.audio_record_button_record);
        // The play button is disabled while playback runs and enabled again after it ends.
        play.performClick();
        assertFalse(play.isEnabled());
        later();
        assertTrue(play.isEnabled());
        // Deleting removes the file and resets the hint; saving then reports that the file does
        // not exist.
        a.findViewById(R.id.audio_record_button_delete).performClick();
        assertFalse(first.exists());
        assertEquals("长按录音", text(a, R.id.audio_record_play_hint));
        save(a);
        waitUntil(() -> "文件不存在".equals(snackbar(a)));
        later();

        holdRecordButton(a, true);
        // The second recording is read now so the uploaded bytes can be compared with it.
        byte[] recorded = Files.readAllBytes(newestRecording().toPath());
        shadowOf(a).clickMenuItem(android.R.id.home);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertFalse(a.isFinishing());
        // An empty title is refused even with a recording present.
        title.setText("");
        save(a);
        waitUntil(() -> "备注不能为空".equals(snackbar(a)));
        later();
        title.setText("取件提醒");
        // Exactly one template.new request follows the successful save.
        int uploads = requests("template.new");
        save(a);
        waitUntil(() -> "上传文件成功".equals(snackbar(a)));
        assertEquals(uploads + 1, requests("template.new"));
        JSONObject added = template(token, 0);
        assertEquals("voice_file", added.getString("template_type"));
        assertEquals("取件提醒", added.getString("title"));
        // A new recording is stored under review with its length in whole seconds, here 1, and its
        // URL serves the recorded bytes unchanged.
        assertEquals("审核中", added.getString("review_status"));
        assertEquals(1, added.getIntValue("length"));
        try (InputStream in = new URL(added.getString("content")).openStream()) {
            assertArrayEquals(recorded, readAll(in));
        }
        // The editor finishes some time after the success snackbar, not at once.
        later();
        assertTrue(a.isFinishing());
    }

    /**
     * Copies the stream into a byte array in 8192-byte chunks until read reports the end.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void aRecordingStopsAfterThirtySecondsAndReplacesTheEditedOne() {
        String token = register(newPhone());
        // An approved voice_file template to edit; its content is the uploaded wav sample.
        JSONObject old = SERVER.upload("template.new", token, params("type", "voice_file", "title", "旧录音"), wav())
                .getJSONObject("result");
        SERVER.reviewTemplate(old.getLongValue("id"), true);
        EditPhoneTemplateActivity a = start(EditPhoneTemplateActivity.class, token, edit(old));
        assertEquals("旧录音", text(a, R.id.audio_record_title));

        holdRecordButton(a, false);
        // Idling the main looper for 31 seconds while the finger is still down lets the screen's
        // time limit end the recording by itself and show the delete button.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, a.findViewById(R.id.audio_record_button_delete).getVisibility());
        // The late up event is stamped at time 0, since only its action matters here.
        a.findViewById(R.id.audio_record_voice_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1, ShadowLog.getLogsForTag("file diu").size()); // lifting the finger later saves nothing more
        // The file still holds the one second delivered, 44 + 32000 bytes.
        assertEquals(44 + 32000, newestRecording().length());
        save(a);
        waitUntil(() -> "上传文件成功".equals(snackbar(a)));
        JSONObject edited = template(token, 0);
        // Saving replaces the edited template: same id, new content URL, and the review status
        // goes back to under review.
        assertEquals(old.getString("id"), edited.getString("id"));
        assertEquals("审核中", edited.getString("review_status"));
        assertFalse(old.getString("content").equals(edited.getString("content")));
    }

    @Test
    public void keyboardSettingsAreSavedAndTheNumberKeyboardFollowsThem() {
        String token = register(newPhone());
        KeyboardSettingsActivity s = start(KeyboardSettingsActivity.class, token);
        ((SwitchCompat) s.findViewById(R.id.switch_init_wd_setting)).setChecked(true);
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_init_wd_number).getVisibility());
        assertEquals("当前为开启。输入号码时自动生成取货号", text(s, R.id.tv_wd_number_setting_detail));
        ((EditText) s.findViewById(R.id.et_init_wd_number)).setText("");
        shadowOf(s).clickMenuItem(android.R.id.home);
        waitUntil(() -> "你还没设置初始取货号,请设置".equals(snackbar(s)));
        assertFalse(s.isFinishing());

        ((Spinner) s.findViewById(R.id.spiner_wd_format_setting)).setSelection(1);
        later();
        assertEquals("货架号 + 取货号 如 A123", text(s, R.id.tv_wd_number_format_detail));
        ((Spinner) s.findViewById(R.id.spiner_init_wd_prefix)).setSelection(1);
        later();
        ((EditText) s.findViewById(R.id.et_init_wd_number)).setText("99999999999");
        shadowOf(s).clickMenuItem(android.R.id.home);
        waitUntil(() -> "初始取货号过大,请重新设置".equals(snackbar(s)));
        assertFalse(s.isFinishing());
        ((EditText) s.findViewById(R.id.et_init_wd_number)).setText("5");
        ((SwitchCompat) s.findViewById(R.id.switch_voice_setting)).setChecked(false);
        ((SwitchCompat) s.findViewById(R.id.switch_vibrate_setting)).setChecked(false);
        ((SwitchCompat) s.findViewById(R.id.switch_flash_setting)).setChecked(false);
        ((RadioButton) s.findViewById(R.id.rb_keyboard_right_mode)).performClick();
        // With valid values, leaving saves them: prefix choice 1 is stored as B, flash is off, and
        // the right-hand mode is stored as keyboardmode 0.
        shadowOf(s).clickMenuItem(android.R.id.home);
        assertTrue(s.isFinishing());
        SharedPreferences settings = s.getSharedPreferences("keyboardsettings", Context.MODE_PRIVATE);
        assertTrue(settings.getBoolean("isWdNumberAvailable", false));
        assertTrue(settings.getBoolean("isWdPrefixAvailable", false));
        assertEquals("B", settings.getString("wdnumber_prefix", null));
        assertFalse(settings.getBoolean("isFlashAvailable", true));
        assertEquals(0, settings.getInt("keyboardmode", 1));

        // The send-notification screen follows these settings: the left image shows, the keyboard
        // is padded from the left, and with voice and vibration off the first key neither sounds
        // nor vibrates.
        NewSendNotificationActivity a = NewNotificationTest.open(token);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imagleft).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.imagright).getVisibility());
        assertTrue(a.findViewById(R.id.keyboard).getPaddingLeft() > 0);
        ShadowSoundPool sounds = shadowOf(PlaySoundUtil.newInstance());
        sounds.clearPlayed();
        type(a, "1");
        assertFalse(shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(sounds.wasResourcePlayed(R.raw.one));
        // The rest of the number completes 13812345678, and its row shows the prefix and the start
        // number, B 5.
        type(a, "3812345678");
        assertEquals("B 5", text(row(list(a, R.id.listview), 0), R.id.wdnum));
    }

    @Test
    public void clearingTheSavedNumbersEmptiesTheNumberStep() {
        String token = register(newPhone());
        NewSendNotificationActivity a = NewNotificationTest.open(token);
        ShadowSoundPool sounds = shadowOf(PlaySoundUtil.newInstance());
        sounds.clearPlayed();
        // With the default settings, typing a number plays the key sounds and vibrates.
        type(a, "13812345678");
        assertTrue(sounds.wasResourcePlayed(R.raw.eight));
        assertTrue(shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        type(a, "13912345678");
        // The settings screen opens while the send screen is still alive, so clearing must reach
        // both the saved list and the open screen.
        KeyboardSettingsActivity s = start(KeyboardSettingsActivity.class, token);
        s.findViewById(R.id.btn_clear).performClick();
        confirmDialog();
        // The saved list becomes an empty string, and the open screen shows no rows and zero
        // counts.
        assertEquals("", s.getSharedPreferences("savedInstanceState", 0).getString("liststring", null));
        assertEquals(0, list(a, R.id.listview).getAdapter().getItemCount());
        assertEquals("0条", text(a, R.id.thcount));
        assertEquals("本次共发送0条信息", text(a, R.id.textView_count));
    }

    @Test
    public void theKeyboardSizeOverlayResizesTheKeyboardLiveAndOpensAgain() {
        String token = register(newPhone());
        signIn(RuntimeEnvironment.getApplication(), token);
        ActivityController<NewSendNotificationActivity> screen =
                Robolectric.buildActivity(NewSendNotificationActivity.class, new Intent()).setup();
        NewSendNotificationActivity a = screen.get();
        // The display size is the reference for the expected keyboard height and padding.
        int screenHeight = a.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = a.getResources().getDisplayMetrics().widthPixels;
        View keyboard = a.findViewById(R.id.keyboard);

        // Two rounds: the first in the default mode, the second after choosing the right-hand
        // mode.
        for (int time = 0; time < 2; time++) {
            // The send screen is paused and stopped as if covered by settings, which finish as
            // soon as the size row is tapped.
            screen.pause().stop();
            KeyboardSettingsActivity s = start(KeyboardSettingsActivity.class, token);
            if (time == 1) {
                ((RadioButton) s.findViewById(R.id.rb_keyboard_right_mode)).performClick();
            }
            s.findViewById(R.id.rl_keyboard_size_setting).performClick();
            assertTrue(s.isFinishing());
            // Coming back, the send screen shows the size overlay that the tap asked for.
            screen.restart().start().resume();
            View overlay = (View) a.findViewById(R.id.seekBarbottom).getParent();
            assertEquals(View.VISIBLE, overlay.getVisibility());
            ((SeekBar) a.findViewById(R.id.seekBarbottom)).setProgress(100);
            later();
            assertEquals(screenHeight / 2, keyboard.getLayoutParams().height);
            assertEquals(screenHeight / 2 / 4, row(list(a, R.id.keyboardview), 0).getLayoutParams().height, 2);
            SeekBar width = (SeekBar) a.findViewById(R.id.seekbarright);
            // The width bar is enabled only in the right-hand mode; at 100 it pads the keyboard by
            // a tenth of the screen width, and by 0 otherwise.
            assertEquals(time == 1, width.isEnabled());
            width.setProgress(100);
            assertEquals(time == 1 ? screenWidth / 10 : 0, keyboard.getPaddingLeft());
            // Confirming hides the overlay, and the keyboard is laid out at its new size.
            a.findViewById(R.id.issure).performClick();
            later();
            assertEquals(View.INVISIBLE, overlay.getVisibility());
            assertTrue(keyboard.getWidth() > 0);
        }
        // The size and padding from the second round still hold after another stop and restart.
        screen.pause().stop().restart().start().resume();
        assertEquals(screenHeight / 2, keyboard.getLayoutParams().height);
        assertEquals(screenWidth / 10, keyboard.getPaddingLeft());
    }
}
