/*
 * Shows the confirm-and-send screen for a notification. It loads the saved phone-number lists from
 * SharedPreferences and follows EventBus events for template choice and list changes. A tap on the
 * send button validates the input and builds the request fields, mixing in stored keyboard and GPS
 * preferences. It then posts them with Volley, with a progress dialog open. The checked-change,
 * response and error listeners get the fragment itself and reach its views and helpers through the
 * static accessors.
 */
package la.dxxd.pm.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.ScheduleTaskAdapter;
import la.dxxd.pm.model.event.PhoneListChangeEvent;
import la.dxxd.pm.model.event.TemplateSelectedEvent;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ListSizeNotEqualException;
import la.dxxd.pm.utils.Tool;
import la.dxxd.pm.utils.VolleySingleton;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import unnamed.ConfirmToSendCheckedListener;
import unnamed.ConfirmToSendResponseListener;
import unnamed.ConfirmToSendErrorListener;

public class ConfirmToSendFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only when a TemplateSelectedEvent carries a non-null template list; sendMessage reads
     * its type and content, and a blank content view stops sending before this field is used.
     */
    private TemplateSelectedEvent selectedTemplate;
    private String mParam1;
    private String mParam2;

    private TextView countView;

    /**
     * phoneList and wdNumberList are read by index as pairs in combine, so entry i of one belongs
     * with entry i of the other.
     */
    private List<String> phoneList = new ArrayList<>();
    private List<String> wdNumberList = new ArrayList<>();

    private TextView templateContentView;
    private Button sendButton;

    private RequestQueue requestQueue;

    private AppCompatSpinner dateSpinner;

    private SwitchCompat timingSwitch;

    private ImageView timingImage;

    private TextView templateTitleView;

    private RelativeLayout scheduleLayout;

    private AppCompatEditText hourEdit;
    private AppCompatEditText minuteEdit;

    private ProgressDialog progressDialog;

    /**
     * instanceStatePrefs holds the saved number lists; keyboardPrefs holds the flags and prefix
     * that decide how destinations and type are built.
     */
    private SharedPreferences instanceStatePrefs;
    private SharedPreferences keyboardPrefs;

    // Accessors used by the listener classes
    public static Button getSendButton(ConfirmToSendFragment fragment) {
        return fragment.sendButton;
    }

    public static ImageView getTimingImage(ConfirmToSendFragment fragment) {
        return fragment.timingImage;
    }

    public static RelativeLayout getScheduleLayout(ConfirmToSendFragment fragment) {
        return fragment.scheduleLayout;
    }

    public static TextView getTemplateTitleView(ConfirmToSendFragment fragment) {
        return fragment.templateTitleView;
    }

    /**
     * Lets the listener classes close the dialog opened by submitNotification without reaching the
     * private method.
     */
    public static void dismissProgressDialog(ConfirmToSendFragment fragment) {
        fragment.hideProgressDialog();
    }

    /**
     * Wipes only the stored list strings; phoneList and wdNumberList in memory keep their entries
     * until the next reload.
     */
    public static void clearPhoneLists(ConfirmToSendFragment fragment) {
        fragment.clearSavedPhoneLists();
    }

    /**
     * The two strings are stored under "param1" and "param2" and read back into mParam1 and
     * mParam2 in onCreate.
     */
    public static ConfirmToSendFragment newInstance(String param1, String param2) {
        ConfirmToSendFragment fragment = new ConfirmToSendFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ConfirmToSendFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared queue is taken once here; submitNotification adds every request to it.
        requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_to_send, container, false);
        initViews(view);
        loadSavedData();

        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while it has a view.
        EventBus.getDefault().register(this);

        return view;
    }

    private void initViews(View view) {

        DateTime dateTime = DateTime.now();

        sendButton = (Button) view.findViewById(R.id.button_send);
        countView = (TextView) view.findViewById(R.id.textView_count);
        templateContentView = (TextView) view.findViewById(R.id.templateContent_textView);
        dateSpinner = (AppCompatSpinner) view.findViewById(R.id.date_spinner);

        timingSwitch = (SwitchCompat) view.findViewById(R.id.timing_switch);
        timingImage = (ImageView) view.findViewById(R.id.imageView_timing);
        templateTitleView = (TextView) view.findViewById(R.id.templateTitle_textView);
        scheduleLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_schedule);

        hourEdit = (AppCompatEditText) view.findViewById(R.id.hour_text);
        minuteEdit = (AppCompatEditText) view.findViewById(R.id.minute_text);

        // Defaults to the hour after now with the current minute; at 14:37 the fields show 15 and
        // 37, and at 23:10 the hour shows 0.
        hourEdit.setText(String.valueOf(dateTime.plusHours(1).getHourOfDay()));
        // Puts the cursor after the default hour so typing adds to it.
        hourEdit.setSelection(hourEdit.getText().length());

        minuteEdit.setText(String.valueOf(dateTime.getMinuteOfHour()));

        // checkScheduleTime later splits the selected item on "-" into year, month and day, and
        // getParams sends it as the date part of delayed_time.
        dateSpinner.setAdapter(new ScheduleTaskAdapter(getActivity(), dateTime));

        progressDialog = new ProgressDialog(getActivity());

        sendButton.setOnClickListener(this);

        setupSwitchListener();
    }

    private void setupSwitchListener() {
        timingSwitch.setOnCheckedChangeListener(new ConfirmToSendCheckedListener(this));
    }

    /*
    Load preferences
     */
    private void loadSavedData() {

        // Two separate preference files: one with the saved lists, one with the number settings.
        instanceStatePrefs = getActivity().getSharedPreferences("savedInstanceState", Context.MODE_PRIVATE);
        keyboardPrefs = getActivity().getSharedPreferences("keyboardsettings", Context.MODE_PRIVATE);

        if (instanceStatePrefs != null) {
            // Lists are stored as List.toString() text, so "[138, 139]" loses its brackets,
            // becomes "138, 139" and is split on ", " into two entries.
            String tempStrOfList = instanceStatePrefs.getString("liststring", "").replace("[", "").replace("]", "");
            String tempStrOfWDList = instanceStatePrefs.getString("wdNumberList", "").replace("[", "").replace("]", "");
            // A recreated view loads into the same lists, so they are emptied first.
            phoneList.clear();
            wdNumberList.clear();

            // Needed because "".split(", ") gives one empty string, which would count one number
            // when none are saved.
            if (!tempStrOfList.equals("")) {
                String[] temp;
                String delimiter = ", ";
                temp = tempStrOfList.split(delimiter);
                Collections.addAll(phoneList, temp);
            }

            if (!tempStrOfWDList.equals("")) {
                String[] temp;
                String delimiter = ", ";
                temp = tempStrOfWDList.split(delimiter);
                Collections.addAll(wdNumberList, temp);
            }
        }

        // The shown count is the number of loaded phone numbers.
        countView.setText(String.format("本次共发送%d条信息", phoneList.size()));
        Log.e("data", phoneList.size() + "");
    }

    /**
     * EventBus runs methods named onEventMainThread on the main thread, so views can be changed
     * here. A null template list clears the content view, which makes sendMessage refuse to send;
     * selectedTemplate keeps its previous value.
     */
    public void onEventMainThread(TemplateSelectedEvent event) {
        if (event != null) {
            if (event.getTemplateList() == null) {
                templateContentView.setText("");
                sendButton.setText("请先选择模板");
                sendButton.setBackgroundColor(getResources().getColor(R.color.grey));
            } else {
                selectedTemplate = event;
                templateContentView.setText(event.getTemplateContent());
                applyTemplate(event);

            }
        } else {
            templateContentView.setText("");
        }
    }

    /**
     * The count comes from the event's list, but both in-memory lists are reloaded from
     * preferences, so the two agree only if the new lists were saved before the event was posted.
     */
    public void onEventMainThread(PhoneListChangeEvent event) {
        countView.setText(String.format("本次共发送%d条信息", event.getPhoneList().size()));

        wdNumberList.clear();
        phoneList.clear();

        // Same parsing as loadSavedData: strip brackets, split on ", ", and skip empty strings.
        String tempStrOfList = instanceStatePrefs.getString("liststring", "").replace("[", "").replace("]", "");
        String tempStrOfWDList = instanceStatePrefs.getString("wdNumberList", "").replace("[", "").replace("]", "");

        if (!tempStrOfList.equals("")) {
            String[] temp;
            String delimiter = ", ";
            temp = tempStrOfList.split(delimiter);
            Collections.addAll(phoneList, temp);
        }

        if (!tempStrOfWDList.equals("")) {
            String[] temp;
            String delimiter = ", ";
            temp = tempStrOfWDList.split(delimiter);
            Collections.addAll(wdNumberList, temp);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void applyTemplate(TemplateSelectedEvent event) {
        Log.e("tempalte", event.getTemplateContent());
        // The wording follows the switch at the moment the template is applied: "定时" for
        // scheduled, "立即" for immediate.
        String prefix = timingSwitch.isChecked() ? "定时" : "立即";
        sendButton.setText(prefix);
        // Only "sms" and "voice_text" are matched by name; any other type is handled as a voice
        // file.
        if (event.getTemplateType().equals("sms")) {
            sendButton.setText(prefix + "发送短信通知");
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button_background));
        } else if (event.getTemplateType().equals("voice_text")) {
            sendButton.setText(prefix + "发送电话通知");
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_button_background));
        } else {
            // For other types the content view shows a label plus the template title, so it is
            // never empty and the template check in sendMessage passes.
            templateContentView.setText("{语音模板：}" + event.getTemplateTitle());
            sendButton.setText(prefix + "发送");
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_button_background));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_send:
                sendMessage();
                break;
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage() {

        Log.e("selectedItem", dateSpinner.getSelectedItem().toString());

        // The checks run in order: template, then numbers, then schedule. The schedule is checked
        // only when the switch is on, because || skips checkScheduleTime otherwise.
        if (TextUtils.isEmpty(templateContentView.getText())) {
            Snackbar.make(getView(), "请选择模板", Snackbar.LENGTH_SHORT).show();
        } else if (phoneList.size() == 0) {
            Snackbar.make(getView(), "请添加发送的号码", Snackbar.LENGTH_SHORT).show();
        } else if (!timingSwitch.isChecked() || checkScheduleTime()) {
            String destinationsStr = null;
            String type = null;
            // SMS and voice-text destinations may pair wd numbers with phones; a voice file always
            // goes to the plain phone list.
            if (selectedTemplate.getTemplateType().equals("sms")) {
                destinationsStr = combineToPhoneString(wdNumberList, phoneList);
                // The type gains a "wd" prefix when isWdNumberAvailable is set, matching the
                // paired form combineToPhoneString builds under the same flag.
                type = keyboardPrefs.getBoolean("isWdNumberAvailable", false) ? "wdsms" : "sms";
            } else if (selectedTemplate.getTemplateType().equals("voice_text")) {
                destinationsStr = combineToPhoneString(wdNumberList, phoneList);
                type = keyboardPrefs.getBoolean("isWdNumberAvailable", false) ? "wdvoice_text" : "voice_text";
            } else {
                destinationsStr = phoneList.toString().replace("[", "").replace("]", "");
                type = "voice_file";
            }

            // Disabled before the request is queued so a second tap can't submit the same batch
            // again while it is pending.
            sendButton.setEnabled(false);
            // All spaces are removed, so "a:b, c:d" is sent as "a:b,c:d".
            submitNotification(getParams(type, destinationsStr.replaceAll(" ", ""), selectedTemplate.getTemplateContent()));
            Log.e("destinations", destinationsStr.replaceAll(" ", ""));
        }
    }

    //get params
    public Map<String, String> getParams(String type, String destinations, String content) {
        // Starts from the default fields that Tool.getDefaultParams supplies, then adds type,
        // destinations and content.
        Map<String, String> params = Tool.getDefaultParams(getActivity());
        params.put("type", type);
        params.put("destinations", destinations);
        params.put("content", content);

        SharedPreferences preferences = getActivity().getSharedPreferences("gps_info", Context.MODE_PRIVATE);
        String latitude = preferences.getString("latitude", null);
        String longitude = preferences.getString("longitude", null);
        // Location is sent only when both latitude and longitude were stored; one without the
        // other adds neither.
        if (latitude != null && longitude != null) {
            params.put("lat", latitude);
            params.put("lon", longitude);
        }

        if (timingSwitch.isChecked()) {
            // Sent as the spinner item, a space, then hour and minute as typed; hour 9 and minute
            // 5 give "... 9:5".
            params.put("delayed_time", dateSpinner.getSelectedItem().toString()
                    + " " + hourEdit.getText() + ":" + minuteEdit.getText());
        }

        return params;
    }

    /**
     * Three results: paired wd entries with the stored prefix, paired entries with no prefix, or
     * just the phone numbers. If combine throws, the error is logged and null is returned.
     */
    public String combineToPhoneString(List<String> wdNumberList, List<String> phoneList) {

        String destinations = null;

        if (keyboardPrefs.getBoolean("isWdNumberAvailable", false)) {
            if (keyboardPrefs.getBoolean("isWdPrefixAvailable", false)) {
                try {
                    List<String> tempList = combine(keyboardPrefs.getString("wdnumber_prefix", ""),
                            wdNumberList, phoneList);
                    Log.e("combine", tempList.toString());
                    destinations = tempList.toString().replace("[", "").replace("]", "");
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), e.toString());
                }
            } else {
                try {
                    List<String> tempList = combine("",
                            wdNumberList, phoneList);
                    destinations = tempList.toString().replace("[", "").replace("]", "");
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), e.toString());
                }
            }
        } else {
            // Without wd numbers the wd list is ignored and the phones are joined with ", ".
            destinations = phoneList.toString().replace("[", "").replace("]", "");
        }

        return destinations;
    }

    /**
     * 合并wdnumber和普通号码列表
     *
     * @param prefix
     * @param wdNumberList
     * @param phoneList
     */
    public List<String> combine(String prefix, List<String> wdNumberList, List<String> phoneList)
            throws ListSizeNotEqualException {
        // Each entry is prefix + wd number + ":" + phone at the same index; prefix "p", "12" and
        // "138" give "p12:138".
        List<String> list = new ArrayList<>();
        int count = wdNumberList.size();
        Log.e(getClass().getSimpleName(), wdNumberList.size() + " *---*" + phoneList.size());
        // Lists of different length can't be paired, so nothing is built and the caller logs the
        // exception.
        if (wdNumberList.size() != phoneList.size()) {
            throw new ListSizeNotEqualException("the size of WdNumberList is not equal phoneList's");
        } else {
            for (int i = 0; i < count; i++) { //先放wdnumber
                StringBuilder builder = new StringBuilder();
                builder.append(prefix);
                builder.append(wdNumberList.get(i));
                builder.append(":");
                builder.append(phoneList.get(i));
                Log.e(getClass().getSimpleName(), builder.toString());
                list.add(builder.toString());
            }
        }

        return list;

    }

    /**
     * The dialog opens before the request is queued; a listener closes it through
     * dismissProgressDialog.
     */
    private void submitNotification(Map<String, String> params) {
        showProgressDialog();
        JSONObjectRequest request = new JSONObjectRequest("https://api.notify-service.example/api/v1/notification.submit", params, new ConfirmToSendResponseListener(this), new ConfirmToSendErrorListener(this));
        // Caching is off, so each submit reaches the server instead of reusing an earlier
        // response.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    private void clearSavedPhoneLists() {
        // Empty strings are what loadSavedData reads as "no numbers saved"; commit writes them
        // before returning.
        SharedPreferences.Editor editor = instanceStatePrefs.edit();
        editor.putString("liststring", "");
        editor.putString("wdNumberList", "");
        editor.commit();
    }

    private void showProgressDialog() {
        progressDialog.setMessage("正在发送…");
        // Keeps a touch outside the dialog from closing it while the request runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start and page-end analytics calls are paired across onResume and onPause, using
        // the class name as the page name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Returns true only for a complete, in-range, allowed and non-past time; every other case
     * shows a toast and returns false.
     */
    private boolean checkScheduleTime() {
        boolean isQualified = false;

        if (TextUtils.isEmpty(hourEdit.getText()) || TextUtils.isEmpty(minuteEdit.getText())) {
            Toast.makeText(getActivity(), "请输入定时发送时间", Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(hourEdit.getText().toString()) > 23 || Integer.parseInt(minuteEdit.getText().toString()) > 59) {
            Toast.makeText(getActivity(), "请输入正确的时间格式", Toast.LENGTH_SHORT).show();
        } else {
            LocalTime time = new LocalTime(Integer.parseInt(hourEdit.getText().toString()), Integer.parseInt(minuteEdit.getText().toString()));
            LocalTime startTime = new LocalTime(7, 0);
            LocalTime endTime = new LocalTime(22, 0);
            // Both bounds are exclusive: 7:00 and 22:00 fail, while 7:01 and 21:59 pass.
            if (time.isAfter(startTime) && time.isBefore(endTime)) {
                DateTime now = new DateTime();
                Log.e("time", now.toString());
                // The spinner item is treated as a String in year-month-day order and split on "-"
                // into the date part of the scheduled time.
                String[] date = ((String) dateSpinner.getSelectedItem()).split("-");
                DateTime scheduleTime = new DateTime(Integer.parseInt(date[0]),
                        Integer.parseInt(date[1]), Integer.parseInt(date[2]),
                        Integer.parseInt(hourEdit.getText().toString()), Integer.parseInt(minuteEdit.getText().toString()));

                Log.e("time", scheduleTime.toString());

                // A time equal to now passes, since only a strictly earlier time is refused.
                if (scheduleTime.isBefore(now)) {
                    Toast.makeText(getActivity(), "只能设置未来的时间", Toast.LENGTH_SHORT).show();
                } else {
                    isQualified = true;
                }
            } else {
                Toast.makeText(getActivity(), "只能设置7点至22点", Toast.LENGTH_SHORT).show();
            }
        }
        return isQualified;
    }
}
