/*
 * Shows and edits keyboard and feedback settings kept in the "keyboardsettings" SharedPreferences
 * file. onCreate binds the views, loadSettings copies each stored value into fields and widgets,
 * and then the handlers are attached. From then on, each switch toggle, mode tap and finished
 * seek-bar drag commits its value straight to preferences. Vibrate, pickup-hint and
 * offline-download choices go through AlertDialogs whose confirm listeners get this activity and
 * reach its state through the static accessors. A receiver for the download-finished action lives
 * from onCreate to onDestroy.
 */
package la.dxxd.pm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.speech.VoiceRecognitionService;
import com.umeng.analytics.MobclickAgent;

import la.dxxd.pm.R;
import la.dxxd.pm.util.CreateOfflineLib;

import unnamed.DownloadFinishReceiver;
import unnamed.OfflineDownloadConfirmListener;
import unnamed.PickupConfirmListener;
import unnamed.VibrateConfirmListener;

public class KeyboardSettingActivity extends Activity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * The images map to stored modes through onClick: Zero is mode_normal and value 0, One is
     * mode_compact_left and value 1, Two is mode_compact_right and value 2.
     */
    private ImageView modeZeroImage, modeTwoImage, modeOneImage;
    /**
     * These cached values are filled only by loadSettings. The handlers write to preferences
     * without updating them, so code that runs after a change must read preferences instead, as
     * setClickable does.
     */
    private int keyboardMode;
    private boolean keyboardShown;
    private int keyboardPercent;
    private SeekBar percentSeekBar;
    private Button backButton;
    private SeekBar heightSeekBar;
    private int vibrateMode;
    private boolean voiceEnabled;
    private boolean voiceInput;
    private int splash;
    private boolean wdNumberEnabled;
    private boolean avoidEnabled;
    private SharedPreferences prefs;
    private Switch keyboardShownSwitch;
    private Switch voiceSwitch;
    private Switch voiceInputSwitch;
    private Switch avoidSwitch;
    private Switch pickupSwitch;
    private RelativeLayout vibrateRow;
    private RelativeLayout pickupRow;
    private RelativeLayout offlineRow;
    private TextView vibrateText;
    private TextView splashText;
    /**
     * These are the radio ids preselected when the vibrate and pickup dialogs open. loadSettings
     * sets them from the stored modes, and the static setters replace them. An unmapped stored
     * value leaves them at 0.
     */
    private int vibrateCheckedId;
    private int splashCheckedId;
    /**
     * This holds the "method" extra of the launching intent. loadSettings calls equals on it, so
     * the activity must be started with that extra present.
     */
    private String method;
    private TextView offlineStatusText;
    /**
     * It is created in onCreate only while firstVoice is true, and it is used and released only
     * under that same check.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Built when the activity is constructed. onCreate registers it, and onDestroy unregisters it.
     */
    private BroadcastReceiver downloadReceiver = new DownloadFinishReceiver(this);
    /**
     * Read from "isfirstvoice" in loadSettings and not reassigned anywhere else in this class.
     */
    boolean firstVoice;

    // Accessors used by the dialog listeners and the download receiver
    public static int setVibrateCheckedId(KeyboardSettingActivity activity, int vibrateCheckedId) {
        activity.vibrateCheckedId = vibrateCheckedId;
        return vibrateCheckedId;
    }

    /**
     * Returns the preferences opened in loadSettings, which is null until onCreate has run it.
     */
    public static SharedPreferences getPrefs(KeyboardSettingActivity activity) {
        return activity.prefs;
    }

    public static int setSplashCheckedId(KeyboardSettingActivity activity, int splashCheckedId) {
        activity.splashCheckedId = splashCheckedId;
        return splashCheckedId;
    }

    public static TextView getVibrateText(KeyboardSettingActivity activity) {
        return activity.vibrateText;
    }

    public static TextView getSplashText(KeyboardSettingActivity activity) {
        return activity.splashText;
    }

    /**
     * These return the offline row and its status text, the two views loadSettings sets according
     * to whether the offline files exist.
     */
    public static RelativeLayout getOfflineRow(KeyboardSettingActivity activity) {
        return activity.offlineRow;
    }

    public static TextView getOfflineStatusText(KeyboardSettingActivity activity) {
        return activity.offlineStatusText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_setting);
        Intent intent = getIntent();
        // Read before loadSettings, which compares it with "call".
        method = intent.getStringExtra("method");
        percentSeekBar = (SeekBar) findViewById(R.id.seek_bar_percent);
        voiceSwitch = (Switch) findViewById(R.id.switch_toggle_voice);
        vibrateText = (TextView) findViewById(R.id.vibrate_text);
        splashText = (TextView) findViewById(R.id.splash_text);
        keyboardShownSwitch = (Switch) findViewById(R.id.switch_keyboard_show);
        heightSeekBar = (SeekBar) findViewById(R.id.seek_bar_height);
        vibrateRow = (RelativeLayout) findViewById(R.id.choose_vibrate);
        pickupRow = (RelativeLayout) findViewById(R.id.choose_splash);
        modeZeroImage = (ImageView) findViewById(R.id.mode_normal);
        modeTwoImage = (ImageView) findViewById(R.id.mode_compact_right);
        modeOneImage = (ImageView) findViewById(R.id.mode_compact_left);
        backButton = (Button) findViewById(R.id.back_button);
        avoidSwitch = (Switch) findViewById(R.id.switch_auto_correct);
        voiceInputSwitch = (Switch) findViewById(R.id.switch_toggle_voice_input);
        pickupSwitch = (Switch) findViewById(R.id.switch_toggle_pickup);
        offlineStatusText = (TextView) findViewById(R.id.download_status);
        offlineRow = (RelativeLayout) findViewById(R.id.download_row);
        // It runs before any listener is attached, so the setChecked and setProgress calls inside
        // it fire no handler and write nothing back to preferences.
        loadSettings();
        modeTwoImage.setOnClickListener(this);
        modeZeroImage.setOnClickListener(this);
        modeOneImage.setOnClickListener(this);
        pickupRow.setOnClickListener(this);
        pickupSwitch.setOnCheckedChangeListener(this);
        voiceSwitch.setOnCheckedChangeListener(this);
        avoidSwitch.setOnCheckedChangeListener(this);
        keyboardShownSwitch.setOnCheckedChangeListener(this);
        voiceInputSwitch.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        vibrateRow.setOnClickListener(this);
        percentSeekBar.setOnSeekBarChangeListener(this);
        heightSeekBar.setOnSeekBarChangeListener(this);
        offlineRow.setOnClickListener(this);
        // setOnClickListener made the mode images clickable again, so a hidden keyboard locks
        // them once more.
        if (!keyboardShown)
            setUnclickable();
        // The filter holds only the custom finish-download action built by buildDownloadFilter.
        registerReceiver(downloadReceiver, buildDownloadFilter());
        // startListening in onCheckedChanged and the release in onDestroy are both guarded by
        // firstVoice, so the recognizer is only needed while that flag is still true.
        if (firstVoice) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this,
                    new ComponentName(KeyboardSettingActivity.this, VoiceRecognitionService.class));
        }
    }

    /**
     * Resets all three images to their unpressed drawables. onClick calls it before marking the
     * tapped image pressed, so only one image looks selected afterwards.
     */
    private void updateModeImages() {
        modeZeroImage.setBackgroundResource(R.drawable.ic_keyboard);
        modeTwoImage.setBackgroundResource(R.drawable.ic_keyboard_two);
        modeOneImage.setBackgroundResource(R.drawable.ic_keyboard_one);
    }

    private void loadSettings() {
        // The defaults that follow apply when a key is absent: keyboard mode 1, percent 0,
        // vibrate 1, splash 3 and height 50.
        prefs = getSharedPreferences("keyboardsettings", MODE_PRIVATE);
        keyboardMode = prefs.getInt("keyboardmode", 1);
        keyboardShown = prefs.getBoolean("keyboardisshown", true);
        keyboardPercent = prefs.getInt("keyboardpercent", 0);
        vibrateMode = prefs.getInt("vibrateMode", 1);
        voiceEnabled = prefs.getBoolean("voice", true);
        voiceInput = prefs.getBoolean("voiceinput", false);
        splash = prefs.getInt("splash", 3);
        wdNumberEnabled = prefs.getBoolean("wdnumber", false);
        firstVoice = prefs.getBoolean("isfirstvoice", true);
        avoidEnabled = prefs.getBoolean("avoid", false);
        pickupSwitch.setChecked(wdNumberEnabled);
        keyboardShownSwitch.setChecked(keyboardShown);
        avoidSwitch.setChecked(avoidEnabled);
        voiceSwitch.setChecked(voiceEnabled);
        voiceInputSwitch.setChecked(voiceInput);

        // For "call" the switch stays disabled. The row's enabled state, however, is overwritten
        // by the wdNumberEnabled check just below.
        if (method.equals("call")) {
            pickupSwitch.setEnabled(false);
            pickupRow.setEnabled(false);
        }
        // The pickup-hint row is usable only while the stored pickup switch is on.
        // onCheckedChanged applies the same rule when the switch changes.
        if (wdNumberEnabled)
            pickupRow.setEnabled(true);
        else
            pickupRow.setEnabled(false);
        percentSeekBar.setProgress(keyboardPercent);
        // Height has no cached field. onStopTrackingTouch writes it back under the same "height"
        // key.
        heightSeekBar.setProgress(prefs.getInt("height", 50));
        // When CreateOfflineLib reports the files present, the row shows the downloaded label and
        // is disabled. Otherwise it shows the download prompt, and a tap opens the confirm dialog
        // in onClick.
        if (CreateOfflineLib.ifS1S2Exists()) {
            offlineStatusText.setText("已下载");
            offlineRow.setEnabled(false);
        } else {
            offlineStatusText.setText("点击下载");
            offlineRow.setClickable(true);
        }

        // This marks the stored mode's image pressed. The percent bar is enabled for modes 0 and 2
        // only. For example, a fresh install has no key, so mode 1 is used: the left compact image
        // is pressed and the bar is disabled. An unknown value presses no image and leaves the bar
        // as the layout set it.
        switch (keyboardMode) {
            case 0:
                modeZeroImage.setBackgroundResource(R.drawable.ic_keyboard_pressed);
                percentSeekBar.setEnabled(true);
                break;
            case 1:
                modeOneImage.setBackgroundResource(R.drawable.ic_keyboard_one_pressed);
                percentSeekBar.setEnabled(false);
                break;
            case 2:
                modeTwoImage.setBackgroundResource(R.drawable.ic_keyboard_two_pressed);
                percentSeekBar.setEnabled(true);
                break;
            default:
                break;
        }
        // Maps the stored splash value, 0 to 3, to its label and to the radio id the pickup dialog
        // preselects. With no stored key the value is 3, which checks checkbox_off.
        switch (splash) {
            case 0:
                splashText.setText("语音");
                splashCheckedId = R.id.checkbox_sound;
                break;
            case 1:
                splashText.setText("闪屏");
                splashCheckedId = R.id.checkbox_splash;
                break;
            case 2:
                splashText.setText("闪屏+语音");
                splashCheckedId = R.id.checkbox_splash_and_sound;
                break;
            case 3:
                splashText.setText("关");
                splashCheckedId = R.id.checkbox_off;
                break;
            default:
                break;
        }

        // Same mapping for vibration: 0 checks checkbox_vibrate_off, 1 (the default) checks the
        // each-tap box, and 2 checks the each-number box.
        switch (vibrateMode) {
            case 0:
                vibrateText.setText("关");
                vibrateCheckedId = R.id.checkbox_vibrate_off;
                break;
            case 1:
                vibrateText.setText("每次按键震动");
                vibrateCheckedId = R.id.checkbox_vibrate_for_each_tap;
                break;
            case 2:
                vibrateText.setText("每个号码震动");
                vibrateCheckedId = R.id.checkbox_vibrate_for_each_tag;
                break;
            default:
                break;
        }
        if (!keyboardShown)
            setUnclickable();
    }

    /**
     * Disables the three mode images and both seek bars while the keyboard-shown setting is off.
     * It is called from loadSettings, onCreate and the keyboard-shown switch handler.
     */
    public void setUnclickable() {
        modeOneImage.setClickable(false);
        modeTwoImage.setClickable(false);
        modeZeroImage.setClickable(false);
        percentSeekBar.setEnabled(false);
        heightSeekBar.setEnabled(false);
    }

    /**
     * The height bar is enabled here; the percent bar only for modes 0 and 2, as in loadSettings.
     */
    public void setClickable() {
        modeOneImage.setClickable(true);
        modeTwoImage.setClickable(true);
        modeZeroImage.setClickable(true);
        // This reads the mode from preferences, not from keyboardMode, because onClick commits
        // mode changes without updating that field. In mode 1 the percent bar stays disabled.
        percentSeekBar.setEnabled(prefs.getInt("keyboardmode", 1) != 1);
        heightSeekBar.setEnabled(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every case uses commit(), which writes synchronously, so each value is stored before the
        // handler returns.
        switch (buttonView.getId()) {
            case R.id.switch_toggle_voice:
                prefs.edit().putBoolean("voice", isChecked).commit();
                break;
            case R.id.switch_keyboard_show:
                prefs.edit().putBoolean("keyboardisshown", isChecked).commit();
                // Turning the keyboard on restores the mode and size controls, and turning it off
                // locks them again.
                if (isChecked == true) {
                    setClickable();
                } else {
                    setUnclickable();
                }
                break;
            case R.id.switch_auto_correct:
                prefs.edit().putBoolean("avoid", isChecked).commit();
                break;
            case R.id.switch_toggle_voice_input:
                // On a toggle in either direction while firstVoice is set, a recognition session
                // is started and isfirstvoice is committed as false. On the next launch the
                // recognizer is neither created nor started.
                if (firstVoice) {
                    prefs.edit().putBoolean("isfirstvoice", false).commit();
                    Intent intent = new Intent();
                    intent.putExtra("sample", 16000);
                    intent.putExtra("language", "cmn-Hans-CN");
                    speechRecognizer.startListening(intent);
                }
                prefs.edit().putBoolean("voiceinput", isChecked).commit();
                break;
            case R.id.switch_toggle_pickup:
                prefs.edit().putBoolean("wdnumber", isChecked).commit();
                // Keeps the pickup-hint row's enabled state in step with the switch, matching the
                // rule in loadSettings.
                if (isChecked)
                    pickupRow.setEnabled(true);
                else
                    pickupRow.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater;
        switch (v.getId()) {
            // Each mode tap commits the new mode, repaints the images and sets the percent bar:
            // enabled for modes 0 and 2, disabled for mode 1, as in loadSettings. These taps only
            // arrive while the images are clickable.
            case R.id.mode_normal:
                updateModeImages();
                modeZeroImage.setBackgroundResource(R.drawable.ic_keyboard_pressed);
                prefs.edit().putInt("keyboardmode", 0).commit();
                percentSeekBar.setEnabled(true);
                break;
            case R.id.mode_compact_right:
                updateModeImages();
                modeTwoImage.setBackgroundResource(R.drawable.ic_keyboard_two_pressed);
                prefs.edit().putInt("keyboardmode", 2).commit();
                percentSeekBar.setEnabled(true);
                break;
            case R.id.mode_compact_left:
                updateModeImages();
                modeOneImage.setBackgroundResource(R.drawable.ic_keyboard_one_pressed);
                prefs.edit().putInt("keyboardmode", 1).commit();
                percentSeekBar.setEnabled(false);
                break;
            case R.id.back_button:
                finish();
                break;

            // Passing a root with attachToRoot false gives the inflated view that root's layout
            // params without adding it to the screen. The group is checked with vibrateCheckedId,
            // the confirm listener receives this activity and the group, and cancel only closes
            // the dialog.
            case R.id.choose_vibrate:
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.vibrate_options,
                        (ViewGroup) findViewById(R.id.vibrate_chooser_root), false);
                RadioGroup optionGroup = (RadioGroup) dialogView.findViewById(R.id.vibrate_options);
                optionGroup.check(vibrateCheckedId);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setView(dialogView);
                builder.setTitle("震动反馈");
                builder.setPositiveButton("确定", new VibrateConfirmListener(this, optionGroup));
                builder.setNegativeButton("取消", null);
                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            case R.id.choose_splash:
                // Same dialog pattern for the pickup-hint options, preselecting splashCheckedId
                // and handing this activity and the group to PickupConfirmListener.
                inflater = LayoutInflater.from(this);
                View splashView = inflater.inflate(R.layout.option_splash,
                        (ViewGroup) findViewById(R.id.vibrate_chooser_root), false);
                RadioGroup splashGroup = (RadioGroup) splashView.findViewById(R.id.splash_options);
                splashGroup.check(splashCheckedId);
                AlertDialog.Builder splashBuilder = new AlertDialog.Builder(this);

                splashBuilder.setView(splashView);
                splashBuilder.setTitle("取货号提示");
                splashBuilder.setPositiveButton("确定", new PickupConfirmListener(this, splashGroup));
                splashBuilder.setNegativeButton("取消", null);
                AlertDialog splashDialog = splashBuilder.create();
                splashDialog.show();
                break;
            // Asks for confirmation first. Only the positive button hands this activity to
            // OfflineDownloadConfirmListener.
            case R.id.download_row:
                AlertDialog.Builder downloadBuilder = new AlertDialog.Builder(this);
                downloadBuilder.setTitle("是否下载离线语音识别包？");
                downloadBuilder.setMessage("下载离线语音识别包可以在你无网络的时候开启语音输入功能(一共56M)");
                downloadBuilder.setNegativeButton("取消", null);
                downloadBuilder.setPositiveButton("确定", new OfflineDownloadConfirmListener(this));
                AlertDialog downloadDialog = downloadBuilder.create();
                downloadDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Empty: nothing is stored while the thumb moves. onStopTrackingTouch commits only the final
     * value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Commits the released bar's final position under "keyboardpercent" or "height", the keys
     * loadSettings reads back.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seek_bar_percent:
                prefs.edit().putInt("keyboardpercent", seekBar.getProgress()).commit();
                break;
            case R.id.seek_bar_height:
                prefs.edit().putInt("height", seekBar.getProgress()).commit();
                break;
            default:
                break;
        }
    }

    /**
     * The action must equal the one broadcast when a download finishes, or downloadReceiver never
     * fires.
     */
    private IntentFilter buildDownloadFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("la.dxxd.pm.finishdownload");
        return intentFilter;
    }

    /**
     * Each resume is matched by a pause call to the analytics agent, so session time follows the
     * activity lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Releases the recognizer under the same firstVoice check used to create it, then unregisters
     * the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firstVoice) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        unregisterReceiver(downloadReceiver);
    }
}
