/*
 * Keyboard settings screen that loads stored choices into its switches, radio group and spinners,
 * and writes each change back at once. onCreate opens the private "keyboardsettings" preferences,
 * initViews finds the views and attaches this activity plus two spinner listeners, then
 * loadSettings pushes stored values into the controls. That order matters: the spinners need their
 * adapters before setSelection, and the listeners are already live while values load. Switch and
 * radio callbacks commit each toggle straight to prefs. The starting pickup number lives in a
 * separate "savedInstanceState" preferences file and is saved only when leaving through the home
 * button. Static accessors expose prefs, two views and a flag to code holding an instance.
 */
package la.dxxd.pm.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.R;
import la.dxxd.pm.model.event.KeyboardSizeSettingsEvent;

import unnamed.KeyboardPrefixSelectedListener;
import unnamed.KeyboardNumberPrefixListener;
import unnamed.ClearSettingsClickListener;

public class KeyboardSettingsActivity extends AppCompatActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener ,RadioGroup.OnCheckedChangeListener{

    private SharedPreferences prefs;
    private RelativeLayout keyboardSizeLayout;
    private SwitchCompat initWdSwitch;
    private SwitchCompat voiceSwitch;
    private SwitchCompat vibrateSwitch;
    private SwitchCompat flashSwitch;
    private RelativeLayout wdFormatLayout;
    private RelativeLayout initWdNumberLayout;
    private RelativeLayout flashLayout;
    private TextView wdNumberDetail;
    private TextView wdFormatDetail;
    private AppCompatSpinner wdFormatSpinner;
    private AppCompatSpinner wdPrefixSpinner;
    private AppCompatEditText wdNumberEdit;
    //for clearing the saved phone numbers
    private Button clearButton;
    //分别对应左手模式,居中模式,右手模式
    private RadioButton leftModeButton;
    private RadioButton centerModeButton;
    private RadioButton rightModeButton;
    private RadioGroup keyboardModeGroup;

    /**
     * Read and written only through the static getWdNumberChanged and setWdNumberChanged
     * accessors; nothing else in this class touches it.
     */
    private boolean wdNumberChanged = false;


    /**
     * Position 0 is the plain pickup number and position 1 is shelf plus pickup number;
     * selectFormat maps isWdPrefixAvailable false/true onto these two positions.
     */
    private static final String[] formatOptions = new String[]{"取货号", "货架号+取货号"};
    /**
     * Backs the prefix spinner, so a letter's index here equals its spinner position, which is
     * what indexOf relies on.
     */
    private static final String[] alphabet = new String[]{"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Built with this when the activity object is constructed, before onCreate runs; they are
     * attached to the spinners only in initViews.
     */
    private AdapterView.OnItemSelectedListener formatSelectListener = new KeyboardPrefixSelectedListener(this);
    private AdapterView.OnItemSelectedListener prefixSelectListener = new KeyboardNumberPrefixListener(this);

    /**
     * Returns the shared static array itself, not a copy, so any change through it also changes
     * the spinner entries and indexOf lookups.
     */
    public static String[] getAlphabet() {
        return alphabet;
    }

    /**
     * Static accessor that hands this instance's preferences to code outside the class.
     */
    public static SharedPreferences getPrefs(KeyboardSettingsActivity keyboardSettingsActivity) {
        return keyboardSettingsActivity.prefs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_board_settings);
        prefs = getSharedPreferences("keyboardsettings", Context.MODE_PRIVATE);
        initViews();
        loadSettings();

    }

    private void loadSettings() {
        // Default 1 selects the centred mode when nothing has been stored yet.
        int mode = prefs.getInt("keyboardmode", 1);
        setKeyboardMode(mode);
        boolean isWdNumberAvailable = prefs.getBoolean("isWdNumberAvailable", false);
        // Listeners are attached in initViews before this runs, so a state change here can fire
        // onCheckedChanged, which commits the same value back and sets the section visibility.
        initWdSwitch.setChecked(isWdNumberAvailable);
        if (isWdNumberAvailable) {
            wdNumberDetail.setText("当前为开启。输入号码时自动生成取货号");
        } else {
            wdNumberDetail.setText("当前为关闭。");
        }
        boolean isVoiceAvailable = prefs.getBoolean("isVoiceAvailable", true);
        voiceSwitch.setChecked(isVoiceAvailable);
        boolean isVibrateAvailable = prefs.getBoolean("isVibrateAvailable", true);
        vibrateSwitch.setChecked(isVibrateAvailable);
        boolean isFlashAvailable = prefs.getBoolean("isFlashAvailable", true);
        flashSwitch.setChecked(isFlashAvailable);
        // This class reads isWdPrefixAvailable but never writes it. INVISIBLE hides the prefix
        // spinner and still keeps its space in the layout.
        boolean isWdPrefixAvailable = prefs.getBoolean("isWdPrefixAvailable", false);
        if (isWdPrefixAvailable) {
            wdFormatDetail.setText("货架号 + 取货号 如 A123");
            wdPrefixSpinner.setVisibility(View.VISIBLE);
        } else {
            wdFormatDetail.setText("取货号 如 123");
            wdPrefixSpinner.setVisibility(View.INVISIBLE);
        }
        // These calls come last because the spinners already have adapters from initViews, so
        // setSelection has entries to select.
        loadWdNumber(wdNumberEdit);
        selectPrefix(wdPrefixSpinner, alphabet);
        selectFormat(wdFormatSpinner);
    }

    private void loadWdNumber(EditText editText) {
        // A preferences file that happens to be named "savedInstanceState", unrelated to the
        // Bundle passed to onCreate; the home button writes the same key there.
        SharedPreferences wdNumberPrefs = getSharedPreferences("savedInstanceState", Context.MODE_PRIVATE);
        int wdNumber = wdNumberPrefs.getInt("wdnumber", 0);
        // With nothing stored the default 0 shows as "0"; moving the selection to the text length
        // puts the cursor after the last digit.
        editText.setText(wdNumber + "");
        if (editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }

    }

    private void selectPrefix(AppCompatSpinner wdPrefixSpinner, String[] letters) {
        // The default "A" gives index 0, the first spinner entry.
        String wdNumberPrefix = prefs.getString("wdnumber_prefix", "A");
        wdPrefixSpinner.setSelection(indexOf(wdNumberPrefix, letters));
    }

    private void selectFormat(AppCompatSpinner wdFormatSpinner) {
        boolean isWdPrefixAvailable = prefs.getBoolean("isWdPrefixAvailable", false);
        if (isWdPrefixAvailable) {
            wdFormatSpinner.setSelection(1);

        } else {
            wdFormatSpinner.setSelection(0);
        }
    }

    /**
     * Linear search over letters: "C" in the alphabet returns 2. When nothing matches, the loop
     * ends with index equal to letters.length, 26 for the alphabet.
     */
    private int indexOf(String prefix, String[] letters) {
        int index = 0;
        for (String c : letters) {
            if (c.equals(prefix)) {
                return index;
            } else {
                index++;
            }
        }
        return index;
    }


    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null; the resulting exception is caught and logged, and
        // the screen then has no up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            Log.e("KeyBoardSettings", "action bar 为空");
        }

        initWdSwitch = ((SwitchCompat) findViewById(R.id.switch_init_wd_setting));
        voiceSwitch = ((SwitchCompat) findViewById(R.id.switch_voice_setting));
        vibrateSwitch = ((SwitchCompat) findViewById(R.id.switch_vibrate_setting));
        flashSwitch = ((SwitchCompat) findViewById(R.id.switch_flash_setting));
        wdNumberDetail = (TextView) findViewById(R.id.tv_wd_number_setting_detail);
        wdFormatSpinner = (AppCompatSpinner) findViewById(R.id.spiner_wd_format_setting);
        wdFormatDetail = (TextView) findViewById(R.id.tv_wd_number_format_detail);
        wdPrefixSpinner = (AppCompatSpinner) findViewById(R.id.spiner_init_wd_prefix);
        wdNumberEdit = (AppCompatEditText) findViewById(R.id.et_init_wd_number);
        leftModeButton = ((RadioButton) findViewById(R.id.rb_keyboard_left_mode));
        centerModeButton = ((RadioButton) findViewById(R.id.rb_keyboard_center_mode));
        rightModeButton = ((RadioButton) findViewById(R.id.rb_keyboard_right_mode));

        keyboardSizeLayout = ((RelativeLayout) findViewById(R.id.rl_keyboard_size_setting));

        flashLayout = (RelativeLayout) findViewById(R.id.rl_flash_setting_layout);
        wdFormatLayout = (RelativeLayout) findViewById(R.id.rl_wd_number_format);
        initWdNumberLayout = (RelativeLayout) findViewById(R.id.rl_init_wd_number);

        keyboardModeGroup = (RadioGroup) findViewById(R.id.rg_keyboard_mode);

        // The view is cast to AppCompatButton but held as a plain Button, since only
        // setOnClickListener is used.
        clearButton = ((AppCompatButton) findViewById(R.id.btn_clear));
        clearButton.setOnClickListener(this);

        // One activity instance handles clicks, switch toggles and radio changes, and tells them
        // apart by view id in each callback.
        keyboardModeGroup.setOnCheckedChangeListener(this);
        keyboardSizeLayout.setOnClickListener(this);

        initWdSwitch.setOnCheckedChangeListener(this);
        voiceSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
        flashSwitch.setOnCheckedChangeListener(this);

        wdFormatSpinner.setOnItemSelectedListener(formatSelectListener);
        wdPrefixSpinner.setOnItemSelectedListener(prefixSelectListener);
        // Adapters are set here so that loadSettings can select positions right after initViews
        // returns.
        wdFormatSpinner.setAdapter(creatAdapter(formatOptions));
        wdPrefixSpinner.setAdapter(creatAdapter(alphabet));

    }

    /**
     * Wraps the array in an ArrayAdapter that uses the platform's closed-spinner row layout and a
     * separate dropdown row layout.
     */
    private BaseAdapter creatAdapter(String[] arr) {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                //先判断一下开关的状态及取货号的状态
                if (prefs.getBoolean("isWdNumberAvailable", false)) {
                    //如果为空
                    if (wdNumberEdit.getText() == null || wdNumberEdit.getText().length() == 0) {
                        Snackbar.make(wdNumberDetail, "你还没设置初始取货号,请设置", Snackbar.LENGTH_SHORT).show();
                        break;
                    } else {
                        // Writes to the same file and key that loadWdNumber reads, so the next
                        // visit shows the saved value.
                        SharedPreferences.Editor editor = getSharedPreferences("savedInstanceState", Context.MODE_PRIVATE).edit();
                        // Integer.valueOf throws NumberFormatException when the text is not a
                        // whole number or does not fit in an int, for example "99999999999".
                        // The screen then stays open with a message, as for an empty number.
                        try {
                            editor.putInt("wdnumber", Integer.valueOf(wdNumberEdit.getText().toString()));
                        } catch (NumberFormatException e) {
                            Snackbar.make(wdNumberDetail, "初始取货号过大,请重新设置", Snackbar.LENGTH_SHORT).show();
                            break;
                        }
                        // commit runs only after a successful parse, so a rejected entry leaves
                        // the previously stored number unchanged.
                        editor.commit();
                    }
                }

                finish();
            // The home case has no break, so after finish() it falls through here and returns the
            // framework's result. Only the empty- and too-large-number breaks above reach the
            // return false below.
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the size row posts an empty KeyboardSizeSettingsEvent on the default bus and
            // closes this screen.
            case R.id.rl_keyboard_size_setting:
                EventBus.getDefault().post(new KeyboardSizeSettingsEvent());
                finish();
                break;
            case R.id.btn_clear:
                // The negative button has no listener and only dismisses the dialog; the positive
                // button hands off to a ClearSettingsClickListener built with this activity.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("一键清空")
                        .setMessage("该操作将清空输入号码列表所保存的电话，是否清空?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new ClearSettingsClickListener(this));
                dialog.show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch commits synchronously, so the value is on disk before the callback returns.
        switch (buttonView.getId()) {
            case R.id.switch_init_wd_setting:
                Log.e("flash init ", isChecked + "");
                // Turning the switch on shows the number, format and flash rows; turning it off
                // hides them with GONE, so they also give up their layout space.
                prefs.edit().putBoolean("isWdNumberAvailable", isChecked).commit();
                if (isChecked) {
                    initWdNumberLayout.setVisibility(View.VISIBLE);
                    wdFormatLayout.setVisibility(View.VISIBLE);
                    flashLayout.setVisibility(View.VISIBLE);
                    wdNumberDetail.setText("当前为开启。输入号码时自动生成取货号");
                } else {
                    initWdNumberLayout.setVisibility(View.GONE);
                    wdFormatLayout.setVisibility(View.GONE);
                    wdNumberDetail.setText("当前为关闭。");
                    flashLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.switch_voice_setting:
                Log.e("KeyBoardSettings", "switch_voice_setting");
                // The voice, vibrate and flash switches only store their flags; they change
                // nothing else on this screen.
                prefs.edit().putBoolean("isVoiceAvailable", isChecked).commit();
                break;
            case R.id.switch_vibrate_setting:
                Log.e("KeyBoardSettings", "switch_vibrate_setting 震动棒");
                prefs.edit().putBoolean("isVibrateAvailable", isChecked).commit();
                break;
            case R.id.switch_flash_setting:
                Log.e("KeyBoardSettings", "switch 亮瞎狗眼");
                prefs.edit().putBoolean("isFlashAvailable", isChecked).commit();
                break;
            default:
                break;
        }
    }


    /**
     * Turns a stored mode into a checked radio button: 0 is right-hand, 1 centred, 2 left-hand.
     * Any other value checks nothing. Checking a button fires the group listener, which writes the
     * same value back.
     */
    public void setKeyboardMode(int mode) {
        switch (mode) {
            //右手
            case 0:
                rightModeButton.setChecked(true);
                break;
            //居中
            case 1:
                centerModeButton.setChecked(true);
                break;
            //左手
            case 2:
                leftModeButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.e("KeyBoardSettings", checkedId + "");
        // Reverse of setKeyboardMode's mapping: left stores 2, centre 1 and right 0, so a saved
        // mode reloads onto the same button.
        switch (checkedId) {
            case R.id.rb_keyboard_left_mode:
                prefs.edit().putInt("keyboardmode", 2).commit();
                break;
            case R.id.rb_keyboard_center_mode:
                prefs.edit().putInt("keyboardmode", 1).commit();
                break;
            case R.id.rb_keyboard_right_mode:
                prefs.edit().putInt("keyboardmode", 0).commit();
                break;
            default:
                break;
        }
    }

    /**
     * Static accessors that let code holding an instance update the format text and the prefix
     * spinner.
     */
    public static TextView getWdFormatDetail(KeyboardSettingsActivity keyboardSettingsActivity) {
        return keyboardSettingsActivity.wdFormatDetail;
    }

    public static AppCompatSpinner getWdPrefixSpinner(KeyboardSettingsActivity keyboardSettingsActivity) {
        return keyboardSettingsActivity.wdPrefixSpinner;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent's onResume here and its onPause below bracket each visible period of
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public static boolean getWdNumberChanged(KeyboardSettingsActivity keyboardSettingsActivity) {
        return keyboardSettingsActivity.wdNumberChanged;
    }

    /**
     * Sets the flag on the given instance and returns the value just assigned.
     */
    public static boolean setWdNumberChanged(KeyboardSettingsActivity keyboardSettingsActivity, boolean wdNumberChanged) {
        return keyboardSettingsActivity.wdNumberChanged = wdNumberChanged;
    }
}
