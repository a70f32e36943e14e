/*
 * Shows the signed-in user's profile: name, carrier, phone, invite code and avatar. It takes the
 * data from the "personal" Intent extra when present and otherwise fetches it from the API.
 * Listeners in another package handle the request result, the back and edit buttons, the two link
 * texts and the logout confirmation, and they call back through the public static accessors. The
 * activity is registered with EventBus from onCreate to onDestroy, so an UpdatePersonalInforEvent
 * posted elsewhere refreshes the shown data. Logging out clears the stored session and
 * notification cache and restarts at the login screen with a fresh task.
 */
package la.dxxd.pm.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.R;
import la.dxxd.pm.model.Event;
import la.dxxd.pm.model.personal.PersonalInfo;
import la.dxxd.pm.utils.ACache;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.PersonalInfoBackClickListener;
import unnamed.PersonalInfoClickableSpan;
import unnamed.PersonalInfoDialogClickListener;
import unnamed.PersonalInfoEditClickListener;
import unnamed.PersonalInfoPageErrorListener;
import unnamed.PersonalInfoPageResponseListener;

public class PersonalInfomationActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView nameText;
    private TextView expressNameText;
    private TextView phoneText;
    private TextView inviteCodeText;
    private SimpleDraweeView headImage;
    private CardView logoutCard;
    private TextView logisticsText;
    /**
     * Comes from the Intent extra, from the fetch listener through setPersonalInfo, or from an
     * update event. openClassPage forwards it to the pages it opens.
     */
    private PersonalInfo personalInfo;
    private RequestQueue requestQueue;
    private ProgressDialogFragment progressDialog;
    private TextView codeLeadText;
    private TextView channelLeadText;
    private Toolbar toolbar;

    /**
     * Static accessors for the listeners in package unnamed.
     */
    public static PersonalInfo getPersonalInfo(PersonalInfomationActivity activity) {
        return activity.personalInfo;
    }

    public static void setPersonalInfo(PersonalInfomationActivity activity, PersonalInfo personalInfo) {
        activity.personalInfo = personalInfo;
    }

    public static void showPersonalInfo(PersonalInfomationActivity activity, PersonalInfo personalInfo) {
        activity.bindPersonalInfo(personalInfo);
    }

    public static View getSnackbarView(PersonalInfomationActivity activity) {
        return activity.toolbar;
    }

    public static ProgressDialogFragment getProgressDialogFragment(PersonalInfomationActivity activity) {
        return activity.progressDialog;
    }

    public static void handleSpanClick(PersonalInfomationActivity activity, String title, String url) {
        activity.openWebPage(title, url);
    }

    public static void onDialogConfirmed(PersonalInfomationActivity activity) {
        activity.clearSessionAndRestart();
    }

    public static void openActivity(PersonalInfomationActivity activity, Class cls) {
        activity.openClassPage(cls);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_infomation);
        // Registration has to happen before any update event is posted, and it is undone in
        // onDestroy, so events arrive only while this activity exists.
        EventBus.getDefault().register(this);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        personalInfo = (PersonalInfo) getIntent().getSerializableExtra("personal");
        nameText = (TextView) findViewById(R.id.tv_name);
        expressNameText = (TextView) findViewById(R.id.tv_express_name);
        logisticsText = (TextView) findViewById(R.id.tv_logistic);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        inviteCodeText = (TextView) findViewById(R.id.tv_invite_code);
        headImage = (SimpleDraweeView) findViewById(R.id.iv_head);
        logoutCard = (CardView) findViewById(R.id.cv_logout);
        codeLeadText = (TextView) findViewById(R.id.tv_code_lead);
        channelLeadText = (TextView) findViewById(R.id.tv_channel_lead);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("个人资料");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new PersonalInfoBackClickListener(this));
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new PersonalInfoEditClickListener(this));

        linkifyText(codeLeadText, "邀请码有什么用？", "http://static.example/invite_code_usage.html");
        linkifyText(channelLeadText, "修改为自定义签名", "http://static.example/custom_sign.html");
        logoutCard.setOnClickListener(this);

        // A missing extra triggers a network fetch with a progress dialog; otherwise the passed
        // data is shown straight away without a request.
        if (personalInfo == null) {
            fetchPersonalInfo();
        } else {
            bindPersonalInfo(personalInfo);
        }
    }

    /**
     * The clickable span covers the whole text, so a tap anywhere on it goes to the span's handler
     * with this title and URL. LinkMovementMethod is what lets a TextView pass touches to a
     * ClickableSpan.
     */
    private void linkifyText(TextView textView, final String clickText, final String url) {
        SpannableString string = new SpannableString(clickText);
        ClickableSpan span = new PersonalInfoClickableSpan(this, clickText, url);

        string.setSpan(span, 0, string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(string);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openWebPage(String title, String url) {
        Intent intent = new Intent(this, EmbedBrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void bindPersonalInfo(PersonalInfo personalInfo) {
        nameText.setText(personalInfo.getNickname());
        expressNameText.setText(personalInfo.getLogistics());
        // The carrier value fills two views, expressNameText and logisticsText.
        logisticsText.setText(personalInfo.getLogistics());
        headImage.setImageURI(Uri.parse(personalInfo.getAvatar_url()));
        phoneText.setText(personalInfo.getPhone());
        inviteCodeText.setText(personalInfo.getInvite_code());
    }

    /**
     * Puts the current data under "personal", the same key onCreate reads, so a page that reads
     * that key gets the data without fetching it again.
     */
    private void openClassPage(Class cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("personal", personalInfo);
        startActivity(intent);
    }

    private void fetchPersonalInfo() {
        progressDialog = ProgressDialogFragment.showDialog(this, "正在获取个人信息...");
        // The request carries no parameters; the listeners store the result through
        // setPersonalInfo and showPersonalInfo.
        JSONObjectRequest request = new JSONObjectRequest(this, "https://api.sms.example/api/v1/personal.info", null, new PersonalInfoPageResponseListener(this),
                new PersonalInfoPageErrorListener(this));
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_logout:
                confirmLogout();
                break;
            default:
                break;
        }
    }


    private void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注销登录");
        builder.setMessage("您确定退出登录吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new PersonalInfoDialogClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Wipes the "user_nb" preferences and the "notification_list" cache. Starting the login screen
     * with CLEAR_TASK and NEW_TASK removes every activity in the current task, so back cannot
     * return to a signed-in page.
     */
    private void clearSessionAndRestart() {
        SharedPreferences preferences = getSharedPreferences("user_nb", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
        ACache cache = ACache.get(this, "notification_list");
        cache.clear();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * EventBus delivers to methods with this name on the main thread, so the views can be updated
     * here directly. The new data also replaces the field that openClassPage forwards.
     */
    public void onEventMainThread(Event.UpdatePersonalInforEvent event) {
        personalInfo = event.getPersonalInfo();
        bindPersonalInfo(personalInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
