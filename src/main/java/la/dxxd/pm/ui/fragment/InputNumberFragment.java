/*
 * A phone-number entry page. A three-column on-screen keypad builds a number in the grouped form
 * "ddd dddd dddd". Each complete number with an accepted prefix is appended to a list, paired with
 * the next value of a sequence counter. The two lists, the counter and the partial input live in
 * the "savedInstanceState" preferences: restoreState reloads them when the view is created, and
 * setSavedPreferences writes them back after each addition and on destroy. Keypad height, side and
 * sound or vibration come from the "keyboardsettings" preferences; onStart applies them, and an
 * overlay opened by KeyboardSizeSettingsEvent edits them live.
 */
package la.dxxd.pm.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.TelephoneAdapter;
import la.dxxd.pm.custom_view.KeyBoardView;
import la.dxxd.pm.model.event.ClearEvent;
import la.dxxd.pm.model.event.KeyboardSizeSettingsEvent;
import la.dxxd.pm.model.event.PhoneListChangeEvent;
import la.dxxd.pm.utils.KeyboardSizeView;
import la.dxxd.pm.utils.PlaySoundUtil;
import la.dxxd.pm.utils.Tool;
import la.dxxd.pm.utils.VibratorUtil;
import la.dxxd.pm.utils.WDNumberManager;

import unnamed.SettingsLongClickListener;

/**
 * Handles clicks and long presses of the two side images, which delete or clear the input; the key
 * cells forward their long presses to onLongClick as well.
 */
public class InputNumberFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Twelve cells in a three-column grid, so four rows. Cells 0-8 type 1-9 and cell 10 types 0;
     * positions 9 (settings, on long press) and 11 type nothing and get special binding.
     */
    static final String[] keyLabels = {"1","2","3","4","5","6","7","8","9","长按设置","0", ""};
    /**
     * Entered numbers in order; entry i pairs with entry i of wdNumbers, and both are persisted as
     * List.toString strings.
     */
    private List<String> phoneList = new ArrayList<>();
    /**
     * Sequence values as strings, one per entry of phoneList.
     */
    private List<String> wdNumbers = new ArrayList<>();
    /**
     * The number being typed, with a space after the third and after the seventh digit; editText
     * keeps it at 13 characters or fewer.
     */
    private String inputNumber = "";
    private String displayHtml = "";
    /**
     * Next value handed to wdNumbers; it is incremented after each use and reloaded from
     * WDNumberManager in restoreState and onStart.
     */
    private int wdNumber = 1;
    private SharedPreferences savedPreferences;
    private SharedPreferences keyboardSettings;
    private PlaySoundUtil soundUtil;
    /**
     * Stream of the last key sound played, or -1 before any; PlaySound stops it before starting
     * the next.
     */
    private int streamId = -1;
    private RecyclerView phoneRecyclerView;
    private LinearLayoutManager listLayoutManager;
    private TelephoneAdapter telephoneAdapter;
    private DisplayMetrics displayMetrics;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(0,-1,1.0f);
    private KeyBoardView keyBoardView;
    private TextView countText, displayText;
    private RelativeLayout keyboardLayout;
    private ImageView rightImage, leftImage,placeholderView;
    /**
     * 自定义键盘高度的View
     */
    private View keyboardSizeView;
    //该键盘是否有提示音
    private boolean voiceAvailable;
    //该键盘是否有震动
    private boolean vibrateAvailable;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Every key holder reads containerLayoutParams to size its row, while itemLayoutParams is
     * overwritten by each holder in turn.
     */
    ViewGroup.LayoutParams containerLayoutParams, itemLayoutParams;
    private String param1;
    private String param2;
    private WDNumberManager wdNumberManager;

    public InputNumberFragment() {
        // Required empty public constructor
    }

    // Static accessors for the listener classes built with this fragment
    public static boolean isSoundEnabled(InputNumberFragment fragment) {
        return fragment.voiceAvailable;
    }

    public static boolean isVibrationEnabled(InputNumberFragment fragment) {
        return fragment.vibrateAvailable;
    }

    public static String getNumberInput(InputNumberFragment fragment) {
        return fragment.inputNumber;
    }

    public static String getNumber(InputNumberFragment fragment) {
        return fragment.inputNumber;
    }

    public static TextView getNumberView(InputNumberFragment fragment) {
        return fragment.displayText;
    }

    public static RelativeLayout getKeyboardLayout(InputNumberFragment fragment) {
        return fragment.keyboardLayout;
    }

    public static DisplayMetrics getDisplayMetrics(InputNumberFragment fragment) {
        return fragment.displayMetrics;
    }

    public static KeyBoardView getKeyboardRecyclerView(InputNumberFragment fragment) {
        return fragment.keyBoardView;
    }

    public static ImageView getRightPanel(InputNumberFragment fragment) {
        return fragment.rightImage;
    }

    public static ImageView getLeftPanel(InputNumberFragment fragment) {
        return fragment.leftImage;
    }

    public static SharedPreferences getPreferences(InputNumberFragment fragment) {
        return fragment.keyboardSettings;
    }

    public static View getSettingsPanel(InputNumberFragment fragment) {
        return fragment.keyboardSizeView;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment InputNumberFragment.
     */
    public static InputNumberFragment newInstance(String param1, String param2) {
        InputNumberFragment fragment = new InputNumberFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wdNumberManager = new WDNumberManager(getActivity());
        // Registered here and unregistered in onDestroy; EventBus calls the onEventMainThread
        // handlers below on the main thread.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(getClass().getSimpleName(),"onCreateView");
        View view = inflater.inflate(R.layout.fragement_input_number, container, false);
        // initViews must run first: restoreState writes to the count and number views it looks up.
        // restoreState in turn opens the keyboardSettings preferences that initSettings needs in
        // onStart.
        initViews(view);
        loadSound();
        restoreState();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Settings are reapplied on every start, so changes made while the page was away show up
        // when it returns.
        initSettings();
        telephoneAdapter.updateWdNumberState();
        wdNumber = wdNumberManager.getWDNumber();
    }

    private void initViews(View v) {
        listLayoutManager = new LinearLayoutManager(getActivity());
        keyboardLayout = (RelativeLayout) v.findViewById(R.id.keyboard);
        countText = (TextView) v.findViewById(R.id.thcount);
        displayText = (TextView) v.findViewById(R.id.thisnumber);
        placeholderView = (ImageView) v.findViewById(R.id.placeholderView);
        leftImage = (ImageView) v.findViewById(R.id.imagleft);
        rightImage = (ImageView) v.findViewById(R.id.imagright);
        keyBoardView = (KeyBoardView) v.findViewById(R.id.keyboardview);
        phoneRecyclerView = (RecyclerView) v.findViewById(R.id.listview);
        phoneRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Screen size in pixels, the base of every keyboard height and padding formula below.
        displayMetrics = getResources().getDisplayMetrics();
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        leftImage.setOnLongClickListener(this);
        rightImage.setOnLongClickListener(this);
        initKeyboard();
        initPhoneList();
    }

    private void initPhoneList() {
        // phoneList and wdNumbers are only cleared and refilled, never reassigned, so the lists
        // passed here stay the ones the fragment changes.
        listLayoutManager = new LinearLayoutManager(getActivity());
        phoneRecyclerView.setLayoutManager(listLayoutManager);
        telephoneAdapter = new TelephoneAdapter(getActivity(), phoneList, wdNumbers);
        phoneRecyclerView.setAdapter(telephoneAdapter);
    }

    private void initKeyboard() {
        // Captured once; every KeyBoardAdapter holder divides this height into the four key rows.
        containerLayoutParams = keyboardLayout.getLayoutParams();
        displayText.setBackgroundColor(Color.TRANSPARENT);
        // Three columns over the twelve labels give four rows.
        keyBoardView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        keyBoardView.setAdapter(new KeyBoardAdapter(this,getContext()));
    }

    private void loadSound() {
        soundUtil = new PlaySoundUtil();
        // Loaded once per view; onDestroy releases it.
        soundUtil.LoadSound(getActivity());
    }

    private void restoreState() {
        // The counter is needed before the loop below fills missing sequence values.
        wdNumber = wdNumberManager.getWDNumber();
        //可获取保存了的信息
        savedPreferences = getActivity().getSharedPreferences("savedInstanceState", Context.MODE_PRIVATE);
        keyboardSettings = getActivity().getSharedPreferences("keyboardsettings", Context.MODE_PRIVATE);

        if (savedPreferences != null) {
            // Lists are stored with List.toString, e.g. "[A, B]". Stripping the brackets and
            // splitting on ", " gives A and B back, while an empty list "[]" becomes "" and adds
            // nothing.
            String strList = savedPreferences.getString("liststring", "").replace("[", "").replace("]", "");
            String strWdNumbers = savedPreferences.getString("wdNumberList","").replace("[","").replace("]","");
            // A recreated view restores into the same lists, so they are emptied first.
            phoneList.clear();
            wdNumbers.clear();
            if (!strList.equals("")) {
                String[] eles = strList.split(", ");
                Collections.addAll(phoneList,eles);
            }
            if (!strWdNumbers.equals("")){
                String[] eles = strWdNumbers.split(", ");
                Collections.addAll(wdNumbers,eles);
            }
            Log.d("test", "size:" + phoneList.size() + " " + wdNumbers.size());
            //修复电话号码和威斗电话号码数目不同的问题,但并不能完全保证不会出现
            if (phoneList.size() > wdNumbers.size()) {
                int missing = phoneList.size() - wdNumbers.size();
                for (int j = 0; j < missing; j++) {
                    wdNumbers.add(String.valueOf(wdNumber++));
                }
                // Saved and announced at once: the confirm page reloads the saved lists and pairs
                // them by index.
                savedPreferences.edit().putString("wdNumberList", wdNumbers.toString()).putInt("wdnumber", wdNumber).commit();
                EventBus.getDefault().post(new PhoneListChangeEvent(phoneList));
            }
            Log.d("test", "size:" + phoneList.size() + " " + wdNumbers.size());
            // The partial input left on the last save is shown again.
            inputNumber = savedPreferences.getString("telephone", "");
            showText();
            countText.setText(phoneList.size() + "条");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagright:
            case R.id.imagleft:
                // A side image acts as backspace. With more than two characters not starting with
                // an accepted prefix (1 followed by 3, 4, 5, 7 or 8), the whole input is cleared
                // instead.
                if (inputNumber.length() > 2) {
                    if (!inputNumber.matches("^1(3|4|5|7|8)(\\d.*)")) {
                        inputNumber = "";
                        displayText.setText(inputNumber);
                    } else {
                        editText(0, false);
                    }
                } else {
                    editText(0, false);
                }
                break;
            default:
                break;
        }
    }

    public void PlaySound(int soundId) {
        // Stopping the previous stream keeps quick key presses from overlapping their sounds.
        if (streamId != -1) {
            soundUtil.Stop(streamId);
        }
        streamId = soundUtil.Play(soundId);
    }

    public void showText() {
        // Inputs of fewer than two characters are shown as they are. From two characters on, an
        // input without an accepted prefix has its first two characters shown in red, e.g. "19" is
        // shown all red.
        if (inputNumber.length() >= 2) {
            if (inputNumber.matches("^1(3|4|5|7|8)((\\d|[\" \"])*)")) {
                displayText.setText(inputNumber);
            } else {
                try {
                    displayHtml = "<font>" + "<font color=\"red\">" + inputNumber.substring(0, 2) + "</font>" + inputNumber.substring(2, inputNumber.length()) + "</font>";
                } catch (StringIndexOutOfBoundsException e) {
                    displayHtml = "<font color=\"red\">" + inputNumber.substring(0, 2) + "</font>";
                }
                displayText.setText(Html.fromHtml(displayHtml));
            }
        } else {
            displayText.setText(inputNumber);
        }
    }

    /**
     * Appends a key when isContinue is true and otherwise deletes one step; either way it
     * redisplays and offers the result to addToList.
     */
    public void editText(int input, boolean isContinue) {
        if (isContinue) {
            // On empty input keys 1, 2, 4 and 5 all enter "1", the only accepted first digit;
            // other keys enter themselves.
            if (inputNumber.length() == 0 && (input == 1 || input == 2 || input == 4 || input == 5)) {
                inputNumber += "1";
            } else if ((inputNumber.length() == 3) || (inputNumber.length() == 8)) {
                inputNumber += " " + input;
            } else {
                // Digits beyond 13 characters are dropped.
                if (inputNumber.length() < 13) {
                    inputNumber += input;
                }
            }

        } else {
            if (inputNumber.length() > 0) {
                // At length 5 or 10 the last digit and the space before it go together, e.g. "138
                // 1" becomes "138".
                if ((inputNumber.length() == 5)) {
                    inputNumber = inputNumber.substring(0, 3);
                } else if ((inputNumber.length() == 10)) {
                    inputNumber = inputNumber.substring(0, 8);
                } else {
                    inputNumber = inputNumber.substring(0, inputNumber.length() - 1);
                }
            }
        }
        showText();
        // Only a 13-character result is acted on, so deleting never adds an entry.
        addToList(inputNumber);
    }

    public void addToList(String input) {
        // A full number either joins the list with the next sequence value, or, when its prefix is
        // not accepted, stays in place while the display shakes for 700 ms.
        if (input.length() == 13) {
            if (input.matches("^1(3|4|5|7|8)(\\d.*)")) {
                phoneList.add(input);
                wdNumbers.add(String.valueOf(wdNumber++));
                telephoneAdapter.notifyItemInserted(phoneList.size() - 1);
                listLayoutManager.scrollToPosition(phoneList.size() - 1);
                countText.setText(phoneList.size() + "条");
                VibratorUtil.Vibrate(getActivity(), 100);
                // Cleared at once so the next key starts a new number, while the display keeps the
                // finished number until the delayed showText runs.
                inputNumber = "";
                //利用handler延迟把displayText里面的数据变成空字符
                displayText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showText();
                    }
                }, 180);
                // Persists the new entry and announces the list change.
                setSavedPreferences();
            } else {
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .playOn(displayText);
            }
        }
    }

    /**
     * Empties both lists and their stored copies. The counter and the stored partial input keep
     * their values, so numbering continues after a clear.
     */
    public void onEventMainThread(ClearEvent e) {
        phoneList.clear();
        wdNumbers.clear();
        SharedPreferences.Editor editor = savedPreferences.edit();
        editor.putString("liststring", "");
        editor.putString("wdNumberList","");
        editor.commit();
        telephoneAdapter.notifyDataSetChanged();
        // This page and the confirm page update their count on this event.
        EventBus.getDefault().post(new PhoneListChangeEvent(phoneList));
    }

    /**
     * A number removed or edited in the list (TelephoneAdapter) changes the count shown here.
     */
    public void onEventMainThread(PhoneListChangeEvent e) {
        countText.setText(phoneList.size() + "条");
    }

    public void onEventMainThread(KeyboardSizeSettingsEvent event) {
        // One overlay instance from KeyboardSizeView; its controls are rebound to this fragment
        // each time the event arrives.
        keyboardSizeView = KeyboardSizeView.getInstance(getActivity());
        // The shared overlay may have been hidden by "确定" the last time it was shown.
        keyboardSizeView.setVisibility(View.VISIBLE);
        SeekBar bottomSeekBar = (SeekBar) keyboardSizeView.findViewById(R.id.seekBarbottom);
        SeekBar widthSeekBar = (SeekBar) keyboardSizeView.findViewById(R.id.seekbarright);
        AppCompatButton sureBtn = (AppCompatButton) keyboardSizeView.findViewById(R.id.issure);
        // The defaults match those initSettings uses, so the bars start where the keyboard already
        // is.
        widthSeekBar.setProgress(keyboardSettings.getInt("keyboardpercent", 0));
        bottomSeekBar.setProgress(keyboardSettings.getInt("height", 50));
        // Read once when the overlay opens; the listeners below keep using this mode.
        final int keyboardMode = keyboardSettings.getInt("keyboardmode", 1);
        switch (keyboardMode) {
            case 0://leftmode
                // Middle mode has no side padding, so only the two side modes enable the width
                // bar.
                widthSeekBar.setEnabled(true);
                break;
            case 1://middlemode
                widthSeekBar.setEnabled(false);
                break;
            case 2://rightmode
                widthSeekBar.setEnabled(true);
                break;
        }

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming stores "keyboardvisibility" as 1 and hides the overlay without
                // detaching it.
                keyboardSettings.edit().putInt("keyboardvisibility", 1).commit();
                keyboardSizeView.setVisibility(View.INVISIBLE);
                switch (keyboardMode) {
                    case 0:
                        keyboardLayout.setRight(0);
                        break;
                    case 1:
                        keyboardLayout.setLeft(0);
                        keyboardLayout.setRight(0);
                        break;
                    case 2:
                        keyboardLayout.setLeft(0);
                        break;
                }
                // setLeft/setRight move the frame without a layout pass, which leaves the keyboard
                // zero wide; the next pass puts it back where its layout params say.
                keyboardLayout.requestLayout();
            }
        });

        bottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ViewGroup.LayoutParams layoutParams = keyboardLayout.getLayoutParams();
                // The height initSettings applies: from a quarter to half the screen height, e.g.
                // heightPixels 1920 and progress 50 give 480 + 480 * 50 / 100 = 720.
                layoutParams.height = displayMetrics.heightPixels / 4 + (displayMetrics.heightPixels / 2 - displayMetrics.heightPixels / 4) * progress / 100;
                keyboardLayout.setLayoutParams(layoutParams);
                // New holders size the keys from the new height.
                keyBoardView.setAdapter(new KeyBoardAdapter(InputNumberFragment.this, getContext()));
                keyboardSettings.edit().putInt("height", progress).commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Middle mode ignores the bar, but the value is still stored below.
                switch (keyboardMode) {
                    case 0:
                        // The keyboard's padding as initSettings applies it: from (int)(W/2.5)
                        // down to W/10 as progress rises. For W = 1080: 108 + 324 * 50 / 100 =
                        // 270 at progress 50.
                        keyboardLayout.setPadding(displayMetrics.widthPixels / 10 + (((int) (displayMetrics.widthPixels / 2.5) - displayMetrics.widthPixels / 10) * (100 - progress) / 100), 0, 0, 0);
                        break;
                    case 1:
                        break;
                    case 2:
                        keyboardLayout.setPadding(0, 0, displayMetrics.widthPixels / 10 + (((int) (displayMetrics.widthPixels / 2.5) - displayMetrics.widthPixels / 10) * (100 - progress) / 100), 0);
                        break;
                }
                // Stored so initSettings applies the same padding on the next start.
                keyboardSettings.edit().putInt("keyboardpercent", progress).commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Attached only after all controls are bound; removeKeyboardView detaches it in onPause.
        addKeyboardSizeView(keyboardSizeView);
    }

    /**
     * Places the overlay at the top centre of the activity's content, 36 dp in from the left, top
     * and right edges.
     */
    public void addKeyboardSizeView(View v) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        int padding = Tool.dp2px(getActivity(), 36);
        layoutParams.setMargins(padding, padding, padding, 0);
        v.setLayoutParams(layoutParams);
        getActivity().getWindow().addContentView(v, layoutParams);
    }

    public void setSavedPreferences() {
        // Writes the lists, counter and partial input in one commit, then posts the list, which
        // also refreshes this page's count.
        String str = phoneList.toString();
        SharedPreferences.Editor editor = savedPreferences.edit();
        editor.putString("liststring", str);
        editor.putInt("wdnumber", wdNumber);
        editor.putString("wdNumberList",wdNumbers.toString());
        editor.putString("telephone", inputNumber);
        editor.commit();
        EventBus.getDefault().post(new PhoneListChangeEvent(phoneList));
    }

    @Override
    public void onPause() {
        Log.e("keyboardView","fragment onPause");
        super.onPause();
        // 在跳转到其他fragment时删除添加的View
        removeKeyboardView();
        // Paired with onPageStart in onResume.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saved again here so a number still being typed is kept.
        setSavedPreferences();
        soundUtil.release();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    public void removeKeyboardView() {
        // An attached overlay is detached, whether shown or hidden by "确定", so the next
        // KeyboardSizeSettingsEvent can attach it again.
        if (keyboardSizeView != null && keyboardSizeView.getParent() != null) {
            Log.e("keyboardView", "excute");
            try {
                ((ViewGroup) keyboardSizeView.getParent()).removeView(keyboardSizeView);
            } catch (Exception e) {
                Log.e("keyboardView", "keyboardSizeView remove exception");
            }
        }
    }


    /**
     * Applies the stored keyboard settings: height, side padding, which side image shows, and the
     * sound and vibration flags. With nothing stored it uses middle mode, percent 0, height 50,
     * and sound and vibration on.
     */
    public void initSettings() {
        final int keyboardMode = keyboardSettings.getInt("keyboardmode", 1);
        int addition = keyboardSettings.getInt("keyboardpercent", 0);
        voiceAvailable = keyboardSettings.getBoolean("isVoiceAvailable", true);
        vibrateAvailable = keyboardSettings.getBoolean("isVibrateAvailable", true);
        int height = keyboardSettings.getInt("height", 50);
        if (keyboardLayout.getVisibility() == View.GONE)
            keyboardLayout.setVisibility(View.VISIBLE);
        // The keyboard replaces the placeholder once settings are applied.
        placeholderView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = keyboardLayout.getLayoutParams();
        // Falls from (int)(W/2.5) at percent 0 to W/10 at percent 100; for W = 1080 that is 432
        // down to 108.
        int paddingLeft = displayMetrics.widthPixels / 10 + (((int) (displayMetrics.widthPixels / 2.5) - displayMetrics.widthPixels / 10) * (100 - addition) / 100);
        // With heightPixels 1920, height 0 gives 480 and height 100 gives 960.
        layoutParams.height = displayMetrics.heightPixels / 4 + ((displayMetrics.heightPixels / 2) - (displayMetrics.heightPixels / 4)) * height / 100;
        keyboardLayout.setLayoutParams(layoutParams);
        keyBoardView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // A new adapter creates fresh holders that size their rows from the height just set.
        keyBoardView.setAdapter(new KeyBoardAdapter(this,getContext()));
        // Left mode pads the left edge and right mode the right edge. The backspace image is on
        // the right only in right mode, and on the left otherwise.
        switch (keyboardMode) {
            case 0://leftmode
                keyboardLayout.setPadding(paddingLeft, 0, 0, 0);
                rightImage.setVisibility(View.GONE);
                leftImage.setVisibility(View.VISIBLE);
                break;
            case 1://middlemode
                keyboardLayout.setPadding(0, 0, 0, 0);
                rightImage.setVisibility(View.GONE);
                leftImage.setVisibility(View.VISIBLE);
                break;
            case 2://rightmode
                keyboardLayout.setPadding(0, 0, paddingLeft, 0);
                rightImage.setVisibility(View.VISIBLE);
                leftImage.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public boolean onLongClick(View v) {
        boolean isConsume;
        switch (v.getId()) {
            case R.id.imagright:
            case R.id.imagleft:
                inputNumber = "";
                displayText.setText(inputNumber);
                isConsume = true;
                break;
            default:
                isConsume = false;
        }
        return isConsume;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * Binds the twelve keyLabels to grid cells; each holder handles the touch input of its own
     * cell.
     */
    public class KeyBoardAdapter extends RecyclerView.Adapter<KeyBoardAdapter.ViewHolder>{

        private Context context;
        public final InputNumberFragment fragment;

        public class ViewHolder  extends RecyclerView.ViewHolder{

            View rowView;
            public final KeyBoardAdapter adapter = KeyBoardAdapter.this;
            TextView labelText;
            ImageView iconView;


            public ViewHolder(View v) {
                super(v);
                rowView=v;
                itemLayoutParams=v.getLayoutParams();
                // Each row is a quarter of the container height, less the gaps; a height of 720
                // gives (720 - 3) / 4 - 1 = 178.
                itemLayoutParams.height=(containerLayoutParams.height-3)/4-1;
                v.setLayoutParams(itemLayoutParams);
                labelText=(TextView)v.findViewById(R.id.label);
                iconView=(ImageView) v.findViewById(R.id.icon);
                // Long presses go to the fragment's onLongClick; the settings cell gets its own
                // listener in onBindViewHolder.
                v.setOnLongClickListener(new View.OnLongClickListener(){

                    @Override
                    public boolean onLongClick(View v) {
                        return KeyBoardAdapter.this.fragment.onLongClick(v);
                    }
                });
                v.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View v,MotionEvent event){
                        switch(event.getAction()){
                            // Input is entered on press, not on release. Every event is consumed
                            // except those of cell 9, which go on to its long-press listener.
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundResource(R.color.pressstate);
                                // The settings cell and the last cell type nothing, but they still
                                // show the pressed colour.
                                if (getLayoutPosition() == 9 || getLayoutPosition() == 11) {
                                    break;
                                }
                                // Positions 0-8 map to keys 1-9 and position 10 to key 0.
                                int key = getLayoutPosition() == 10 ? 0 : getLayoutPosition() + 1;
                                // On empty input the keys 2, 4 and 5 enter "1", so "1" is spoken.
                                int sound = inputNumber.length() == 0 && (key == 2 || key == 4 || key == 5) ? 1 : key;
                                KeyBoardAdapter.this.fragment.editText(key, true);
                                if(voiceAvailable){
                                    KeyBoardAdapter.this.fragment.PlaySound(sound);
                                }
                                if(vibrateAvailable){
                                    //手动点击产生的震动立即返回,停止震动
                                    VibratorUtil.canelVibrate(KeyBoardAdapter.this.fragment.getActivity());
                                    VibratorUtil.Vibrate(KeyBoardAdapter.this.fragment.getActivity(),100);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                v.setBackgroundResource(R.color.background);
                                break;
                        }
                        return getLayoutPosition() != 9;
                    }
                });
            }

        }

        public KeyBoardAdapter(InputNumberFragment fragment, Context context){
            super();
            this.fragment=fragment;
            this.context=context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup,int position){
            View itemView= LayoutInflater.from(context).inflate(R.layout.keyboard_grid_item,viewGroup,false);
            return new ViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder,int position){
            holder.labelText.setText(keyLabels[position]);
            // The settings cell shows its label in smaller text below a 36-pixel centred icon, in
            // the settings colour.
            if(position==9){
                RelativeLayout.LayoutParams lparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lparams.addRule(RelativeLayout.BELOW,R.id.icon);
                lparams.setMargins(0,Tool.dp2px(this.fragment.getActivity(),3f),0,0);
                holder.labelText.setTextSize(10);
                RelativeLayout.LayoutParams tparams=new RelativeLayout.LayoutParams(36,36);
                tparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.iconView.setLayoutParams(tparams);
                holder.iconView.setImageResource(R.drawable.setting_pressed);
                holder.labelText.setTextColor(getResources().getColor(R.color.settingcolor));
                holder.labelText.setLayoutParams(lparams);
                // A long press on the settings cell opens the keyboard settings.
                holder.rowView.setOnLongClickListener(new SettingsLongClickListener(holder, this));

            }
            // The last cell's icon is hidden, so the cell shows only its empty label.
            if(position==11){
                holder.iconView.setVisibility(View.GONE);
                holder.iconView.setImageResource(R.drawable.del);
            }
        }

        @Override
        public int getItemCount(){
            // Always twelve cells, one per label.
            return keyLabels.length;
        }
    }



}
