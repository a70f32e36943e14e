/*
 * Collects mobile numbers and then sends one piece of content to all of them, either as messages
 * or as a call request, depending on the "method" extra. Digits come from the on-screen keypad,
 * hardware keys or speech. Each digit goes through editText, which builds the spaced phoneInput
 * string, redraws it with showText and passes it to addToList. When the input is complete and
 * valid, addToList appends a "counter:number" entry to phoneList; TelephoneAdapter renders that
 * same list object. initSettings rereads keyboard preferences on create and on every resume, while
 * the list, counter and partial input are saved on destroy and restored on the next create. Helper
 * listener classes reach private state through the static accessors.
 */
package la.dxxd.pm.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.baidu.speech.VoiceRecognitionService;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import la.dxxd.pm.R;
import la.dxxd.pm.customs.KeyBoardView;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.PlaySoundUtil;
import la.dxxd.pm.util.RecordsDBManager;
import la.dxxd.pm.util.Tool;
import la.dxxd.pm.utils.VibratorUtil;
import la.dxxd.pm.utils.VolleySingleton;
import la.dxxd.pm.util.WDNumber;

import unnamed.CancelClickListener;
import unnamed.SendClickListener;
import unnamed.ClearInputRunnable;
import unnamed.MakeCallSuccessListener;
import unnamed.MakeCallErrorListener;
import unnamed.SendMessageSuccessListener;
import unnamed.SendMessageErrorListener;
import unnamed.VoiceRecognitionListener;
import unnamed.SendWdNumberRunnable;
import unnamed.KeyLongClickListener;
import unnamed.KeyTouchListener;
import unnamed.WdNumberClickListener;
import unnamed.DeleteClickListener;

/**
 * Click and long-click events from the cancel, send, details, backspace and keyboard-settings
 * views all come to this activity and are dispatched by view id.
 */
public class SendActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * A soundStreamId of -1 means no key sound is playing; PlaySound stops any other stream before
     * it starts a new one.
     */
    private int splashMode, soundStreamId;
    private int vibrateMode, keyboardPercent, keyboardMode;
    /**
     * wdNumber is the counter given to the next added number. wdNumberBase is the starting value
     * read at create, and removeFromList returns to it when the list becomes empty.
     */
    private int wdNumber, keyboardHeight, wdNumberBase;
    /**
     * These flags are derived in initSettings from the stored keyboard preferences and the
     * call/message method.
     */
    private boolean soundEnabled, avoidMode, vibrateOnAdd, keyboardShown, showToastOnAdd, sendWdNumberOnAdd;
    private boolean voiceInput, wdNumberEnabled, vibrateEnabled;
    private SharedPreferences keyboardPrefs, savedPrefs;
    /**
     * phoneInput holds the partial number with spaces, as in "138 1234 5678", at most 13
     * characters. phoneHtml is its highlighted form.
     */
    private String token, content, sendContent, phoneNumber, phoneHtml, phoneInput, method;
    /**
     * One policy object is applied to both the call and message requests: initial timeout 0 ms,
     * max retries -1, backoff multiplier 1.0.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(0, -1, 1.0f);
    private DisplayMetrics displayMetrics;
    private TextView countText, phoneDisplay, voiceStatus, toastText, contentText;
    private PlaySoundUtil soundUtil;
    private LinearLayoutManager layoutManager;
    private RecyclerView telephoneList;
    private RecordsDBManager recordsDBManager;
    private RelativeLayout keyboardLayout, keyboardPadLayout, detailLayout;
    private Button sendButton, cancelButton;
    private ImageView showKeyboardButton, backspaceButton, sideBackspaceButton, successIcon, voiceIcon;
    /**
     * Entries added by typing or voice look like "5:138 1234 5678". Numbers taken from the "phone"
     * intent extra have no counter prefix.
     */
    private List<String> phoneList;
    private KeyBoardView keyBoardView;
    private LinearLayout voiceLayout;
    private DialogFragment progressDialog;
    private Set<String> phoneSet;
    private SpeechRecognizer speechRecognizer;
    RecognitionListener recognitionListener;
    /**
     * showProgress replaces this transaction each time, because showing a DialogFragment commits
     * the transaction it is given.
     */
    private FragmentTransaction fragmentTransaction;
    private TelephoneAdapter telephoneAdapter;
    /**
     * Key row heights are derived from keyboardLayoutParams.height when each key ViewHolder is
     * built.
     */
    ViewGroup.LayoutParams keyboardLayoutParams, keyItemLayoutParams;
    /**
     * Twelve grid cells in display order: digits 1 to 9, a settings cell at index 9, "0" at index
     * 10, and an empty label at index 11 that gets the delete icon.
     */
    static final String[] keyLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "长按设置", "0", ""};

    // Accessors used by the dialog, request, voice and key listeners
    public static List<String> getPhoneList(SendActivity activity) {
        return activity.phoneList;
    }

    public static String getMethod(SendActivity activity) {
        return activity.method;
    }

    public static boolean isWdNumberEnabled(SendActivity activity) {
        return activity.wdNumberEnabled;
    }

    public static boolean isVoiceInput(SendActivity activity) {
        return activity.voiceInput;
    }

    /**
     * Returns the token it stores, so a caller can store it and use it in one expression.
     */
    public static String setToken(SendActivity activity, String token) {
        activity.token = token;
        return token;
    }

    public static RecordsDBManager getRecordsDBManager(SendActivity activity) {
        return activity.recordsDBManager;
    }

    public static TextView getVoiceStatus(SendActivity activity) {
        return activity.voiceStatus;
    }

    public static ImageView getSuccessIcon(SendActivity activity) {
        return activity.successIcon;
    }

    public static LinearLayout getVoiceLayout(SendActivity activity) {
        return activity.voiceLayout;
    }

    /**
     * These forwarders let outside listener classes invoke the private request, voice and progress
     * methods.
     */
    public static void showProgress(SendActivity activity, String message) {
        activity.showProgress(message);
    }

    public static void sendMessages(SendActivity activity, String phone, boolean withWdNumber, String content, String token) {
        activity.sendMessages(phone, withWdNumber, content, token);
    }

    public static void makeCall(SendActivity activity, String token, String content, String phone) {
        activity.makeCall(token, content, phone);
    }

    public static void startVoiceInput(SendActivity activity) {
        activity.startVoiceInput();
    }

    public static void stopVoiceInput(SendActivity activity) {
        activity.stopVoiceInput();
    }

    public static void cancelVoiceInput(SendActivity activity) {
        activity.cancelVoiceInput();
    }

    public static void handleRecognizedText(SendActivity activity, ArrayList<String> recognizedList) {
        activity.handleRecognizedText(recognizedList);
    }

    /**
     * Views are looked up before saved state is restored because showText writes to phoneDisplay.
     * Both adapters are built after phoneList is filled. initSettings runs after
     * keyboardLayoutParams is captured, since the key holders read its height.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        phoneList = new ArrayList<>();
        phoneInput = "";
        phoneHtml = "";
        soundStreamId = -1;
        phoneSet = new LinkedHashSet<>();
        recognitionListener = new VoiceRecognitionListener(this);
        recordsDBManager = new RecordsDBManager(this);
        // The starting counter is kept as wdNumberBase so the numbering can restart when the list
        // is emptied.
        wdNumber = new WDNumber(this).initWDNumber();
        wdNumberBase = wdNumber;
        Intent transferIntent = getIntent();
        // The "content" and "method" extras must be present: content.equals below and
        // method.equals in initSettings both call a method on the value.
        content = transferIntent.getStringExtra("content");
        method = transferIntent.getStringExtra("method");
        layoutManager = new LinearLayoutManager(this);
        keyboardLayout = (RelativeLayout) findViewById(R.id.keyboard_layout);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        sendButton = (Button) findViewById(R.id.send_button);
        countText = (TextView) findViewById(R.id.count_text);
        phoneDisplay = (TextView) findViewById(R.id.phone_input);
        showKeyboardButton = (ImageView) findViewById(R.id.show_keyboard_button);
        backspaceButton = (ImageView) findViewById(R.id.backspace_button);
        sideBackspaceButton = (ImageView) findViewById(R.id.left_backspace_button);
        keyboardPadLayout = (RelativeLayout) findViewById(R.id.keyboard_layout);
        successIcon = (ImageView) findViewById(R.id.success_icon);
        voiceIcon = (ImageView) findViewById(R.id.voice_icon);
        keyBoardView = (KeyBoardView) findViewById(R.id.keyboard_list);
        telephoneList = (RecyclerView) findViewById(R.id.telephone_list);
        telephoneList.setItemAnimator(new DefaultItemAnimator());
        contentText = (TextView) findViewById(R.id.content_text);
        voiceLayout = (LinearLayout) findViewById(R.id.voice_input_layout);
        voiceStatus = (TextView) findViewById(R.id.voice_status);
        detailLayout = (RelativeLayout) findViewById(R.id.details);
        displayMetrics = getResources().getDisplayMetrics();
        soundUtil = new PlaySoundUtil();
        PlaySoundUtil.LoadSound(this);
        fragmentTransaction = getFragmentManager().beginTransaction();
        // The recognizer is bound to the speech library's service component, and its callbacks go
        // to VoiceRecognitionListener.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this, new ComponentName(this, VoiceRecognitionService.class));
        speechRecognizer.setRecognitionListener(recognitionListener);

        if (!content.equals("")) {
            contentText.setText(content);
        }

        savedPrefs = getSharedPreferences("savedInstanceState", MODE_PRIVATE);
        if (savedPrefs != null) {
            // setSavedPreferences stores List.toString output. Stripping the brackets and
            // splitting on ", " reverses it: "[1:138 1234 5678, 2:139 0000 1111]" gives two
            // entries, and an empty list saved as "[]" becomes "" and adds nothing.
            String listString = savedPrefs.getString("liststring", "").replace("[", "").replace("]", "");
            if (!listString.equals("")) {
                String[] phones = listString.split(", ");
                Collections.addAll(phoneList, phones);
            }
            if (getIntent().getStringArrayListExtra("phone") != null) {
                for (String extraPhone : getIntent().getStringArrayListExtra("phone")) {
                    // Format as "xxx xxxx xxxx"
                    StringBuilder sb = new StringBuilder(extraPhone);
                    // The space at index 7 is inserted first so that index 3 still points into the
                    // original digits: "13812345678" becomes "1381234 5678" and then "138 1234
                    // 5678". These entries get no counter prefix, so TelephoneAdapter's fallback
                    // shows "0" for them.
                    sb.insert(7, " ");
                    sb.insert(3, " ");
                    phoneList.add(sb.toString());
                }
            }

            // A stored counter of 0 is treated as "nothing saved", and the value from WDNumber is
            // kept.
            if (savedPrefs.getInt("wdnumber", 0) != 0) {
                wdNumber = savedPrefs.getInt("wdnumber", 0);
            }
            phoneInput = savedPrefs.getString("telephone", "");

            showText();
        }

        phoneDisplay.setBackgroundColor(Color.TRANSPARENT);
        // This horizontal three-row grid is replaced by a vertical three-column grid in
        // initSettings whenever the keyboard is shown.
        StaggeredGridLayoutManager keyLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        keyBoardView.setLayoutManager(keyLayoutManager);
        keyBoardView.setAdapter(new KeyBoardAdapter());
        telephoneList.setLayoutManager(layoutManager);
        telephoneAdapter = new TelephoneAdapter(phoneList);
        telephoneList.setAdapter(telephoneAdapter);
        keyboardLayoutParams = keyboardLayout.getLayoutParams();
        initSettings();
        countText.setText(phoneList.size() + "条");

        sideBackspaceButton.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        sideBackspaceButton.setOnLongClickListener(this);
        backspaceButton.setOnLongClickListener(this);
        detailLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        showKeyboardButton.setOnLongClickListener(this);
    }

    /**
     * Every id handled here is a view registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                finish();
                break;

            case R.id.send_button:
                // Sending needs at least one number. The confirmation dialog shows the count and
                // the content, and its positive button passes control to SendClickListener.
                if (phoneList.size() == 0) {
                    Toast.makeText(SendActivity.this, "请输入至少一个手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SendActivity.this);
                    dialog.setTitle("发送详情")
                            .setMessage("发送数量：" + phoneList.size() + "\n发送内容：" + content);
                    dialog.setNegativeButton("取消", new CancelClickListener(this));
                    dialog.setPositiveButton("发送", new SendClickListener(this));
                    dialog.show();
                }
                break;

            case R.id.details:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(content);
                dialog.create().show();
                break;

            case R.id.left_backspace_button:
            case R.id.backspace_button:
                // If the input is longer than two characters and does not start with 13, 14, 15,
                // 17 or 18 followed by a digit, the whole input is cleared. Otherwise one digit is
                // removed. Example: "123 4" is cleared, while "138 1" becomes "138".
                if (phoneInput.length() > 2 && !phoneInput.matches("^1(3|4|5|7|8)(\\d.*)")) {
                    phoneInput = "";
                    phoneDisplay.setText(phoneInput);
                } else {
                    editText(0, false);
                }
                break;
        }

    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.left_backspace_button:
            case R.id.backspace_button:
                phoneInput = "";
                phoneDisplay.setText(phoneInput);
                return true;
            case R.id.show_keyboard_button:
                // The settings screen gets the current method; onResume rereads the preferences it
                // changes.
                startActivity(new Intent(SendActivity.this, KeyboardSettingActivity.class).putExtra("method", method));
                return true;
        }
        return false;
    }

    //从列表中删除指定手机号码
    public void removeFromList(int position) {
        // When the last entry is removed, the counter goes back to its starting value. Otherwise
        // the numbering continues from its current value. notifyItemRemoved updates only the
        // removed row.
        try {
            phoneList.remove(position);
            if (phoneList.size() == 0) {
                wdNumber = wdNumberBase;
            }
            countText.setText(phoneList.size() + "条");
            telephoneAdapter.notifyItemRemoved(position);
        } catch (ArrayIndexOutOfBoundsException error) {

        }
    }

    /**
     * At two or more characters, input that does not start with a valid mobile prefix has its
     * first two characters drawn in red; anything else is shown plain. Example: "12" is shown with
     * both digits red, and "138 1" is shown plain. The pattern accepts digits and spaces after the
     * prefix.
     */
    public void showText() {
        if (phoneInput.length() >= 2 && !phoneInput.matches("^1(3|4|5|7|8)((\\d|[\" \"])*)")) {
            try {
                phoneHtml = "<font><font color=\"red\">" + phoneInput.substring(0, 2) + "</font>"
                        + phoneInput.substring(2, phoneInput.length()) + "</font>";
            } catch (StringIndexOutOfBoundsException error) {
                phoneHtml = "<font color=\"red\">" + phoneInput.substring(0, 2) + "</font>";
            }
            phoneDisplay.setText(Html.fromHtml(phoneHtml));
        } else {
            phoneDisplay.setText(phoneInput);
        }
    }

    /**
     * isInput true appends digit; false deletes one digit. Spaces are added before the 4th and 8th
     * digits, so the length caps at 13 (11 digits plus 2 spaces). Each call redraws the input and
     * offers it to addToList, which acts only on a complete number.
     */
    public void editText(int digit, boolean isInput) {
        if (isInput == true) {
            // With avoid mode on, a first key of 1, 2, 4 or 5 always enters "1". Example: pressing
            // 5 on an empty input gives "1".
            if (avoidMode == true && phoneInput.length() == 0 && (digit == 1 || digit == 2 || digit == 4 || digit == 5)) {
                phoneInput += "1";
            } else if (phoneInput.length() == 3 || phoneInput.length() == 8) {
                // At length 3 ("138") or 8 ("138 1234"), the digit goes in after a space, giving
                // "138 1" or "138 1234 5".
                phoneInput += " " + digit;
            } else if (phoneInput.length() < 13) {
                phoneInput += digit;
            }
        } else {
            if (phoneInput.length() > 0) {
                // Remove the separating space together with the digit before it
                if (phoneInput.length() == 5) {
                    // Length 5 ("138 1") becomes "138", and length 10 ("138 1234 5") becomes "138
                    // 1234", so no trailing space is left behind.
                    phoneInput = phoneInput.substring(0, 3);
                } else if (phoneInput.length() == 10) {
                    phoneInput = phoneInput.substring(0, 8);
                } else {
                    phoneInput = phoneInput.substring(0, phoneInput.length() - 1);
                }
            }
        }
        showText();
        addToList(phoneInput);
    }

    /**
     * Only complete 13-character input is considered. Input that fails the prefix check shakes the
     * display and stays as it is, so the user can correct it.
     */
    public void addToList(String toAddNumber) {
        if (toAddNumber.length() == 13) {
            if (toAddNumber.matches("^1(3|4|5|7|8)(\\d.*)")) {
                // The toast and the send both use the counter before it is incremented, so they
                // show the number assigned to this entry.
                if (showToastOnAdd) {
                    showWdNumberToast();
                }
                if (sendWdNumberOnAdd) {
                    sendWdNumber();
                }
                // With wdNumber 5, this stores "5:138 1234 5678" and leaves the counter at 6.
                phoneList.add(wdNumber++ + ":" + toAddNumber);
                telephoneAdapter.notifyItemInserted(phoneList.size() - 1);
                layoutManager.scrollToPosition(phoneList.size() - 1);
                countText.setText(phoneList.size() + "条");
                if (vibrateOnAdd) {
                    VibratorUtil.Vibrate(this, 100);
                }
                // phoneInput is cleared at once so the next key starts a new number. The display
                // is handed to ClearInputRunnable 180 ms later, so the full number stays visible
                // briefly.
                phoneInput = "";
                phoneDisplay.postDelayed(new ClearInputRunnable(this), 180);
            } else {
                YoYo.with(Techniques.Shake).duration(700).playOn(phoneDisplay);
            }
        }
    }

    /**
     * This runs on create and on every resume, so changes saved on the settings screen take effect
     * when the user returns.
     */
    public void initSettings() {
        keyboardPrefs = getSharedPreferences("keyboardsettings", MODE_PRIVATE);
        keyboardMode = keyboardPrefs.getInt("keyboardmode", 1);
        keyboardPercent = keyboardPrefs.getInt("keyboardpercent", 0);
        keyboardShown = keyboardPrefs.getBoolean("keyboardisshown", true);
        vibrateMode = keyboardPrefs.getInt("vibrateMode", 1);
        soundEnabled = keyboardPrefs.getBoolean("voice", true);
        avoidMode = keyboardPrefs.getBoolean("avoid", false);
        keyboardHeight = keyboardPrefs.getInt("height", 50);
        voiceInput = keyboardPrefs.getBoolean("voiceinput", false);
        splashMode = keyboardPrefs.getInt("splash", 3);
        wdNumberEnabled = keyboardPrefs.getBoolean("wdnumber", false);
        // A call never uses counters, whatever the stored preference says.
        if (method.equals("call")) {
            wdNumberEnabled = false;
        }

        if (wdNumberEnabled == true) {
            // A splash value outside 0 to 3 leaves both flags as they were set before.
            switch (splashMode) {
                case 0://Submit
                    showToastOnAdd = false;
                    sendWdNumberOnAdd = true;
                    break;
                case 1://Toast
                    showToastOnAdd = true;
                    sendWdNumberOnAdd = false;
                    break;
                case 2://Submit & Toast
                    showToastOnAdd = true;
                    sendWdNumberOnAdd = true;
                    break;
                case 3://None
                    showToastOnAdd = false;
                    sendWdNumberOnAdd = false;
                    break;
            }
        } else {
            showToastOnAdd = false;
            sendWdNumberOnAdd = false;
        }

        if (keyboardShown == false) {
            showKeyboardButton.setVisibility(View.VISIBLE);
            keyboardLayout.setVisibility(View.GONE);
            sideBackspaceButton.setVisibility(View.GONE);
            backspaceButton.setVisibility(View.GONE);
        } else {
            if (keyboardLayout.getVisibility() == View.GONE) {
                keyboardLayout.setVisibility(View.VISIBLE);
            }
            showKeyboardButton.setVisibility(View.GONE);
            // Worked example for a 1080x1920 screen: totalWidth = 432 and baseWidth = 108.
            // keyboardPercent 0 gives animWidth 432, and 100 gives 108. The height is (960 - 480)
            // * keyboardHeight / 100 + 480, so the default of 50 gives 720.
            ViewGroup.LayoutParams keyboardLayoutParams = keyboardLayout.getLayoutParams();
            int totalWidth = (int) (displayMetrics.widthPixels / 2.5);
            int baseWidth = displayMetrics.widthPixels / 10;
            int animWidth = (totalWidth - baseWidth) * (100 - keyboardPercent) / 100 + baseWidth;
            int totalHeight = displayMetrics.heightPixels / 2;
            int baseHeight = displayMetrics.heightPixels / 4;
            keyboardLayoutParams.height =
                    (totalHeight - baseHeight) * keyboardHeight / 100 + baseHeight;
            keyboardLayout.setLayoutParams(keyboardLayoutParams);
            // The grid and adapter are rebuilt so that every key holder is created again and reads
            // the new keyboard height.
            StaggeredGridLayoutManager keyLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            keyBoardView.setLayoutManager(keyLayoutManager);
            keyBoardView.setAdapter(new KeyBoardAdapter());
            // Mode 0 pads the left side and mode 2 pads the right side by animWidth, which moves
            // the keypad to one side. Mode 2 also swaps in the side backspace button.
            switch (keyboardMode) {
                case 0:
                    keyboardPadLayout.setPadding(animWidth, 0, 0, 0);
                    sideBackspaceButton.setVisibility(View.GONE);
                    backspaceButton.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    keyboardPadLayout.setPadding(0, 0, 0, 0);
                    sideBackspaceButton.setVisibility(View.GONE);
                    backspaceButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    keyboardPadLayout.setPadding(0, 0, animWidth, 0);
                    sideBackspaceButton.setVisibility(View.VISIBLE);
                    backspaceButton.setVisibility(View.GONE);
                    break;
            }
        }

        // Mode 0 turns vibration off, mode 1 vibrates on every key press, and mode 2 vibrates only
        // when a number is added to the list.
        switch (vibrateMode) {
            case 0:
                vibrateEnabled = false;
                vibrateOnAdd = false;
                break;
            case 1:
                vibrateEnabled = true;
                vibrateOnAdd = false;
                break;
            case 2:
                vibrateEnabled = false;
                vibrateOnAdd = true;
                break;
        }
    }

    /**
     * onCreate reads back all three values: the list string, the counter and the partial input.
     * commit writes them synchronously before onDestroy returns.
     */
    public void setSavedPreferences() {
        String phoneListString = phoneList.toString();
        SharedPreferences.Editor editor = savedPrefs.edit();
        editor.putString("liststring", phoneListString);
        editor.putInt("wdnumber", wdNumber);
        editor.putString("telephone", phoneInput);
        editor.commit();
    }

    /**
     * Long presses arrive here only for keys on which onKeyDown called startTracking, which means
     * DEL and STAR.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                phoneInput = "";
                phoneDisplay.setText(phoneInput);
                return true;

            case KeyEvent.KEYCODE_STAR:
                startActivity(new Intent(SendActivity.this, KeyboardSettingActivity.class).putExtra("method", method));
                return true;
        }

        return super.onKeyLongPress(keyCode, keyEvent);
    }

    /**
     * Hardware keys mirror the on-screen keypad. Sound and vibration fire before or after
     * editText, and every handled key returns true to consume the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                keyEvent.startTracking();
                // This uses the same clear-or-delete rule as the on-screen backspace buttons.
                if (phoneInput.length() > 2 && !phoneInput.matches("^1(3|4|5|7|8)(\\d.*)")) {
                    phoneInput = "";
                    phoneDisplay.setText(phoneInput);
                } else {
                    editText(0, false);
                }
                return true;

            case KeyEvent.KEYCODE_0:
                if (soundEnabled) {
                    PlaySound(0);
                }
                if (vibrateEnabled) {
                    VibratorUtil.Vibrate(this, 100);
                }
                editText(0, true);
                return true;

            case KeyEvent.KEYCODE_1:
                if (soundEnabled) {
                    PlaySound(1);
                }
                if (vibrateEnabled) {
                    VibratorUtil.Vibrate(this, 100);
                }
                editText(1, true);
                return true;

            case KeyEvent.KEYCODE_2:
                // With avoid mode on and empty input, keys 2, 4 and 5 play sound 1, because
                // editText will enter "1" for them.
                if (soundEnabled && avoidMode && phoneInput.length() == 0) {
                    PlaySound(1);
                } else if (soundEnabled) {
                    PlaySound(2);
                }
                if (vibrateEnabled) {
                    VibratorUtil.Vibrate(this, 100);
                }
                editText(2, true);
                return true;

            case KeyEvent.KEYCODE_3:
                if (soundEnabled) {
                    PlaySound(3);
                }
                if (vibrateEnabled) {
                    VibratorUtil.Vibrate(this, 100);
                }
                editText(3, true);
                return true;

            case KeyEvent.KEYCODE_4:
                if (soundEnabled && avoidMode && phoneInput.length() == 0) {
                    PlaySound(1);
                } else if (soundEnabled) {
                    PlaySound(4);
                }
                if (vibrateEnabled) {
                    VibratorUtil.Vibrate(this, 100);
                }
                editText(4, true);
                return true;

            case KeyEvent.KEYCODE_5:
                if (soundEnabled && avoidMode && phoneInput.length() == 0) {
                    PlaySound(1);
                } else if (soundEnabled) {
                    PlaySound(5);
                }
                if (vibrateEnabled) {
                    VibratorUtil.Vibrate(this, 100);
                }
                editText(5, true);
                return true;

            case KeyEvent.KEYCODE_6:
                if (soundEnabled) {
                    PlaySound(6);
                }
                editText(6, true);
                if (vibrateEnabled) {
                    VibratorUtil.Vibrate(this, 100);
                }
                return true;

            case KeyEvent.KEYCODE_7:
                if (soundEnabled) {
                    PlaySound(7);
                }
                editText(7, true);
                if (vibrateEnabled) {
                    VibratorUtil.Vibrate(this, 100);
                }
                return true;

            case KeyEvent.KEYCODE_8:
                if (soundEnabled) {
                    PlaySound(8);
                }
                if (vibrateEnabled) {
                    VibratorUtil.Vibrate(this, 100);
                }
                editText(8, true);
                return true;

            case KeyEvent.KEYCODE_9:
                if (soundEnabled) {
                    PlaySound(9);
                }
                if (vibrateEnabled) {
                    VibratorUtil.Vibrate(this, 100);
                }
                editText(9, true);
                return true;

            case KeyEvent.KEYCODE_STAR:
                // A short press of STAR is consumed without effect. Tracking it lets a long press
                // open the settings screen.
                keyEvent.startTracking();
                return true;

            case KeyEvent.KEYCODE_BACK:
                // Back goes through the cancel button's click path, which finishes the activity.
                cancelButton.callOnClick();
                return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Stopping the previous stream keeps rapid key presses from overlapping. The new stream id is
     * kept so the next press can stop it.
     */
    public void PlaySound(int key) {
        if (soundStreamId != -1) {
            PlaySoundUtil.Stop(soundStreamId);
        }
        soundStreamId = PlaySoundUtil.Play(key);
    }

    /**
     * The list adapter is recreated so that rows are bound again with the current wdNumberEnabled
     * value after initSettings changes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        telephoneAdapter = new TelephoneAdapter(phoneList);
        telephoneList.setAdapter(telephoneAdapter);
        initSettings();
        MobclickAgent.onResume(this);

    }

    /**
     * Saving comes last; setSavedPreferences only reads fields and the preferences, not the
     * recognizer, sounds or database released before it.
     */
    @Override
    public void onDestroy() {
        speechRecognizer.destroy();
        PlaySoundUtil.release();
        recordsDBManager.close();
        setSavedPreferences();
        super.onDestroy();
    }

    /**
     * Broadcasts the action "android.refresh.activity" to any receiver registered for it.
     */
    public void refreshActivity() {
        Intent intent = new Intent();
        intent.setAction("android.refresh.activity");
        sendBroadcast(intent);
    }

    /**
     * Posts the token, phone and content to the call endpoint on the shared Volley queue. Success
     * and failure are handled by the two listener classes, which receive this activity.
     */
    private void makeCall(String token, final String content, final String phone) {
        HashMap<String, String> makeCallParams = new HashMap<>();
        makeCallParams.put("token", token);
        makeCallParams.put("phone", phone);
        makeCallParams.put("content", content);
        JSONObjectRequest request = new JSONObjectRequest("https://service.example/api/1/makeCall/", makeCallParams,
                new MakeCallSuccessListener(this, content),
                new MakeCallErrorListener(this));
        request.setRetryPolicy(retryPolicy);
        VolleySingleton.getInstance(getApplicationContext()).addToRequsetQueue(request);
    }

    /**
     * The withWdNumber flag is sent as the string "true" or "false".
     */
    private void sendMessages(String phone, final boolean withWdNumber, final String content, final String token) {
        HashMap<String, String> sendMessagesParams = new HashMap<>();
        sendMessagesParams.put("token", token);
        sendMessagesParams.put("phone", phone);
        sendMessagesParams.put("is_with_withdraw_number", String.valueOf(withWdNumber));
        sendMessagesParams.put("content", content);
        JSONObjectRequest request = new JSONObjectRequest("https://service.example/api/1/sendMessages/", sendMessagesParams,
                new SendMessageSuccessListener(this, content),
                new SendMessageErrorListener(this));
        request.setRetryPolicy(retryPolicy);
        VolleySingleton.getInstance(getApplicationContext()).addToRequsetQueue(request);
    }

    /**
     * Shows the voice panel before recognition starts. The extras set a 16000 sample rate, a start
     * sound, the language, and offline model file paths under external storage.
     */
    private void startVoiceInput() {
        voiceLayout.setVisibility(View.VISIBLE);
        voiceStatus.setText("启动中...");
        final Intent intent = new Intent();
        intent.putExtra("sample", 16000);
        intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
        intent.putExtra("language", "cmn-Hans-CN");
        intent.putExtra("prop", 20000);
        intent.putExtra("asr-base-file-path", Environment.getExternalStorageDirectory().getPath() + "/DxxD-OfflineLib/s_1");
        intent.putExtra("lm-res-file-path", Environment.getExternalStorageDirectory().getPath() + "/DxxD-OfflineLib/s_2");
        speechRecognizer.startListening(intent);
    }

    /**
     * This does nothing unless voice input is enabled in the settings. A NullPointerException from
     * the recognizer is caught and ignored.
     */
    private void stopVoiceInput() {
        if (voiceInput == true) {
            try {
                speechRecognizer.stopListening();
            } catch (NullPointerException e) {

            }
        }
    }

    /**
     * Has the same guard as stopVoiceInput, but discards the current recognition instead of
     * finishing it.
     */
    private void cancelVoiceInput() {
        if (voiceInput == true) {
            try {
                speechRecognizer.cancel();
            } catch (NullPointerException e) {

            }
        }
    }

    /**
     * Candidates are checked in order after Tool.fullToHalf. The first one containing an 11-digit
     * mobile number is added and the loop stops. A candidate with only 10 digits is retried with a
     * leading "1": "3812345678" becomes "13812345678". A candidate with neither shows the failure
     * status, but a later candidate can still succeed.
     */
    private void handleRecognizedText(ArrayList<String> recognizedList) {
        if (recognizedList != null && recognizedList.size() > 0) {
            final Pattern pattern = Pattern.compile("1(3|4|5|7|8)\\d{9}");
            final Pattern tenDigitPattern = Pattern.compile("\\d{10}");
            for (int i = 0; i < recognizedList.size(); i++) {
                final Matcher matcher = pattern.matcher(Tool.fullToHalf(recognizedList.get(i)));
                final Matcher tenDigitMatcher = tenDigitPattern.matcher(Tool.fullToHalf(recognizedList.get(i)));
                if (matcher.find()) {
                    // Sound 11 plays and the success icon is shown before the number is added.
                    PlaySoundUtil.Play(11);
                    voiceStatus.setText(null);
                    successIcon.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder(matcher.group());
                    sb.insert(7, " ");
                    sb.insert(3, " ");
                    addToList(sb.toString());
                    break;
                } else if (tenDigitMatcher.find()) {
                    // Ten digits recognized: try again with a leading "1"
                    StringBuilder prefixed = new StringBuilder(tenDigitMatcher.group());
                    // insert(0, 1) inserts the int 1 as the text "1".
                    prefixed.insert(0, 1);
                    final Matcher prefixedMatcher = pattern.matcher(prefixed.toString());
                    if (prefixedMatcher.find()) {
                        PlaySoundUtil.Play(11);
                        voiceStatus.setText(null);
                        successIcon.setVisibility(View.VISIBLE);
                        StringBuilder formatted = new StringBuilder(prefixedMatcher.group());
                        formatted.insert(7, " ");
                        formatted.insert(3, " ");
                        addToList(formatted.toString());
                        break;
                    }
                } else {
                    voiceStatus.setText("识别失败");
                }
            }
        }
    }

    /**
     * The toast is inflated from a custom layout and shown at the top of the screen with the
     * current counter, before addToList increments it.
     */
    private void showWdNumberToast() {
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        View toastView =
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast, null);
        toastText = (TextView) toastView.findViewById(R.id.toast_text);
        toastText.setText(wdNumber + "号");
        toast.setView(toastView);
        toast.show();
    }

    /**
     * The current counter is sent as text by SendWdNumberRunnable on a new background thread, so
     * the UI thread does not wait for it.
     */
    private void sendWdNumber() {
        String str = String.valueOf(wdNumber);
        new Thread(new SendWdNumberRunnable(this, str)).start();
    }

    /**
     * Pairs with the analytics onResume call.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Any dialog already tagged "progress" is removed in the same transaction that shows the new
     * one, so only one progress dialog exists at a time.
     */
    private void showProgress(String message) {
        fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("progress");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        progressDialog = ProgressDialogFragment.newInstance(message);
        progressDialog.show(fragmentTransaction, "progress");

    }

    /**
     * Supplies the 12 keypad cells from keyLabels. Touch and long-click handling is done by the
     * listener classes attached in each holder.
     */
    public class KeyBoardAdapter extends RecyclerView.Adapter<KeyBoardAdapter.ViewHolder> {
        /**
         * This field exposes the outer activity to the key listener classes.
         */
        public final SendActivity activity = SendActivity.this;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SendActivity.this.getApplicationContext()).inflate(R.layout.keyboard_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Position 9 gets smaller blue text, and position 11 gets the delete icon.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.labelText.setText(keyLabels[position]);
            if (position == 9) {
                holder.labelText.setTextSize(14);
                holder.labelText.setTextColor(getResources().getColor(R.color.dxxd_blue));
            }
            if (position == 11) {
                holder.iconView.setImageResource(R.drawable.delete);
            }
        }

        @Override
        public int getItemCount() {
            return keyLabels.length;
        }

        /**
         * The holder constructor sizes each key and attaches the listeners, so a new holder is
         * needed whenever the keyboard height changes.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView labelText;
            ImageView iconView;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                // Fit four rows of keys into the keyboard height
                keyItemLayoutParams = itemView.getLayoutParams();
                // With a keyboard height of 720, each key is (720 - 3) / 4 - 1 = 178 pixels tall,
                // which fits the 12 keys into 4 rows of 3.
                keyItemLayoutParams.height = (keyboardLayoutParams.height - 3) / 4 - 1;
                itemView.setLayoutParams(keyItemLayoutParams);
                labelText = (TextView) itemView.findViewById(R.id.key);
                iconView = (ImageView) itemView.findViewById(R.id.img);
                // The touch and long-click listeners get both the holder and the adapter.
                itemView.setOnLongClickListener(new KeyLongClickListener(this, KeyBoardAdapter.this));
                itemView.setOnTouchListener(new KeyTouchListener(this, KeyBoardAdapter.this));
            }
        }
    }

    /**
     * Holds the activity's own phoneList reference, so additions and removals appear once the
     * matching notify call is made.
     */
    public class TelephoneAdapter extends RecyclerView.Adapter<TelephoneAdapter.ViewHolder> {
        public final SendActivity activity = SendActivity.this;
        private List<String> phones;

        public TelephoneAdapter(List phones) {
            this.phones = phones;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SendActivity.this.getApplicationContext()).inflate(R.layout.telephone_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Entries are stored as "number:phone"; older entries may lack the number
            try {
                // "5:138 1234 5678" splits into the counter "5" and the number. A bare number has
                // no second element, so the catch branch shows the whole string with counter "0".
                String[] items = phones.get(position).split(":");
                holder.phoneText.setText(items[1]);
                if (wdNumberEnabled) {
                    // Visibility is set on every bind because holders are recycled, and a reused
                    // row may carry the previous setting.
                    if (holder.layout_wdnum.getVisibility() != View.VISIBLE) {
                        holder.layout_wdnum.setVisibility(View.VISIBLE);
                    }
                    holder.wdNumberText.setText(items[0]);
                } else {
                    holder.layout_wdnum.setVisibility(View.GONE);
                }
            } catch (ArrayIndexOutOfBoundsException error) {
                holder.phoneText.setText(phones.get(position));
                if (wdNumberEnabled) {
                    if (holder.layout_wdnum.getVisibility() != View.VISIBLE) {
                        holder.layout_wdnum.setVisibility(View.VISIBLE);
                    }
                    holder.wdNumberText.setText("0");
                } else {
                    holder.layout_wdnum.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return phones.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView wdNumberText;
            public RelativeLayout layout_wdnum;
            TextView phoneText;
            Button deleteButton;

            public ViewHolder(View itemView) {
                super(itemView);
                wdNumberText = (TextView) itemView.findViewById(R.id.wdnumberItemText);
                layout_wdnum = (RelativeLayout) itemView.findViewById(R.id.layout_wdnum);
                phoneText = (TextView) itemView.findViewById(R.id.phone_input);
                deleteButton = (Button) itemView.findViewById(R.id.delete);
                // Taps on the counter area and the delete button are handled by listener classes
                // that receive the holder and this adapter.
                layout_wdnum.setOnClickListener(new WdNumberClickListener(this, TelephoneAdapter.this));
                deleteButton.setOnClickListener(new DeleteClickListener(this, TelephoneAdapter.this));
            }
        }
    }

}
