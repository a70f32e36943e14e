/*
 * Loads one sent notification from the API by the id in the launching Intent and shows its time,
 * content, counts, failure reason and three tabbed receiver lists (successful, failed, replies).
 * For voice-file messages it also starts streaming the audio. The Volley response and error
 * listeners, and the media-player and toolbar listeners, live in another package and reach this
 * activity's private state only through the public static accessors. They are expected to call
 * setNotificationDetail first and showNotificationDetail after it. Resend actions gather phone and
 * pickup numbers from the loaded detail and save them to SharedPreferences. They then post a
 * PhoneListChangeEvent and open NewSendNotificationActivity.
 */
package la.dxxd.pm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.NotificationDetailViewPagerAdapter;
import la.dxxd.pm.model.event.PhoneListChangeEvent;
import la.dxxd.pm.model.notification.NotificationDetail;
import la.dxxd.pm.model.notification.ReceiverStatus;
import la.dxxd.pm.ui.fragment.NotificationDetailFragment;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.ProgressDialogFragment;
import la.dxxd.pm.utils.TimeFormatter;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.NotificationAudioCompletionListener;
import unnamed.NotificationAudioErrorListener;
import unnamed.NotificationAudioPreparedListener;
import unnamed.NotificationBackClickListener;
import unnamed.NotificationDetailErrorListener;
import unnamed.NotificationDetailResponseListener;

public class NotificationDetailActivity extends AppCompatActivity implements NotificationDetailFragment.OnResendClickListener {

    private Toolbar toolbar;
    private TextView timeText;
    private TextView contentText;
    private TextView phonesCountText;
    private TextView repliesCountText;
    private RequestQueue requestQueue;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Null until the detail request's listener stores the response. bindDetail, the resend helpers
     * and the menu handler all read it.
     */
    private NotificationDetail detail;
    private ProgressDialogFragment progressDialog;
    private ImageView playButton;
    private MediaPlayer mediaPlayer;
    private TranslateAnimation playAnimation;
    private ImageView playProgressBlock;
    private TextView failReasonText;

    /**
     * Static accessors for the listeners in package unnamed.
     */
    public static ImageView getPlayButton(NotificationDetailActivity activity) {
        return activity.playButton;
    }

    public static Animation getPlayAnimation(NotificationDetailActivity activity) {
        return activity.playAnimation;
    }

    public static MediaPlayer getMediaPlayer(NotificationDetailActivity activity) {
        return activity.mediaPlayer;
    }

    public static View getAnimationView(NotificationDetailActivity activity) {
        return activity.playProgressBlock;
    }

    public static ProgressDialogFragment getProgressDialog(NotificationDetailActivity activity) {
        return activity.progressDialog;
    }

    public static View getSnackbarView(NotificationDetailActivity activity) {
        return activity.toolbar;
    }

    public static void setNotificationDetail(NotificationDetailActivity activity, NotificationDetail detail) {
        activity.detail = detail;
    }

    public static void showNotificationDetail(NotificationDetailActivity activity) {
        activity.bindDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message type picks the layout: the sms and voice-text types share one layout, and
        // the voice-file types use another. Any other value sets no layout.
        String type = getIntent().getStringExtra("type");
        switch (type) {
            case "sms":
            case "wdsms":
            case "wdvoice_text":
            case "voice_text":
                setContentView(R.layout.activity_notification_detail_sms);
                break;

            case "voice_file":
            case "wdvoice_file":
                setContentView(R.layout.activity_notification_detail_phone);
                break;


            default:
                break;


        }
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        timeText = (TextView) findViewById(R.id.tv_time);
        contentText = (TextView) findViewById(R.id.tv_content);
        phonesCountText = (TextView) findViewById(R.id.tv_phones_count);
        repliesCountText = (TextView) findViewById(R.id.tv_reply_counts);
        playButton = (ImageView) findViewById(R.id.ib_play);
        failReasonText = (TextView) findViewById(R.id.fail_reason);
        playProgressBlock = (ImageView) findViewById(R.id.iv_play_progress_block);
        initToolbar();
        // When the Intent has no id, -1 is requested and goes into the request as the string "-1".
        loadDetail(getIntent().getLongExtra("id", -1));
        playAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.play_translation);
        // REVERSE makes each repeat run the translation backwards, so the progress block slides
        // back and forth. The repeat count comes from the animation resource.
        playAnimation.setRepeatMode(Animation.REVERSE);
    }


    private void updateFailReason() {
        // "sending" and "success" hide the failure text, and "failed" shows the server's reason.
        // Any other status leaves the visibility as the layout set it.
        switch (detail.getStatus()) {
            case "sending":
            case "success":
                failReasonText.setVisibility(View.GONE);
                break;
            case "failed":
                failReasonText.setVisibility(View.VISIBLE);
                failReasonText.setText(detail.getFailed_reason());
                break;
            default:
                break;
        }
    }

    private void playVoiceFile() {
        // A new player is created on every call; onDestroy releases whichever one the field holds
        // last. The URL is the detail's content, passed through VolleySingleton.rewriteUrl.
        // Preparation runs asynchronously, and the handlers built with this activity receive the
        // error, completion and prepared callbacks.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(VolleySingleton.rewriteUrl(detail.getContent()));
            mediaPlayer.setOnErrorListener(new NotificationAudioErrorListener(this));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(new NotificationAudioCompletionListener(this));
            mediaPlayer.setOnPreparedListener(new NotificationAudioPreparedListener(this));

        } catch (IOException e) {
            // An IOException from setDataSource is only logged, so the voice file is simply not
            // played.
            Log.e(getClass().getSimpleName(), "丢你老妹，找不到文件IO错误");
        }

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("发送详情");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new NotificationBackClickListener(this));
    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Each title carries a live count. For example, 5 successes, 2 failures and 1 reply put 5,
        // 2 and 1 in the three titles' parentheses.
        String[] tabTitles = {"已发送(" + detail.getSuccess_receivers().size() + ")", "发送失败(" + detail.getFailed_receivers().size() + ")", "回信(" + detail.getReplies_count() + ")"};
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[2]));
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The same titles also go to the pager adapter, and setupWithViewPager ties tab selection
        // to the pager pages.
        NotificationDetailViewPagerAdapter adapter = new NotificationDetailViewPagerAdapter(getSupportFragmentManager(), tabTitles,
               buildFragments());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // The fragment order must match the tab order: successful, failed, replies. The raw
        // ArrayList casts throw ClassCastException if a getter returns any other List type.
        fragments.add(NotificationDetailFragment.newInstance((ArrayList) detail.getSuccess_receivers(), NotificationDetailFragment.SUCCESSRECEIVER));
        fragments.add(NotificationDetailFragment.newInstance((ArrayList) detail.getFailed_receivers(), NotificationDetailFragment.FAILEDRECEIVER));
        fragments.add(NotificationDetailFragment.newInstance((ArrayList) detail.getReplies(), detail.getLast_viewed_replies_count(), NotificationDetailFragment.REPLIES));
        ((NotificationDetailFragment) fragments.get(1)).setOnResendListener(this);
        return fragments;
    }

    /**
     * Needs detail to be set first, as showNotificationDetail does after setNotificationDetail. It
     * builds the tabs and then fills the header views.
     */
    private void bindDetail() {
        initTabs();
        updateFailReason();
        phonesCountText.setText(String.valueOf(detail.getPhones_count()));
        repliesCountText.setText(String.valueOf(detail.getReplies_count()));
        String time = TimeFormatter.format(detail.getCreated_at(), "MM-dd HH:mm");
        timeText.setText(time);
        // endsWith matches both "voice_file" and "wdvoice_file". These show the file title and
        // start loading the audio at once, while all other types show the text content.
        if (detail.getMessage_type().endsWith("voice_file")) {
            contentText.setText(detail.getVoice_file_title());
            playVoiceFile();
        } else {
            contentText.setText(detail.getContent());
        }
    }

    private void loadDetail(long id) {
        // Stored in the field that getProgressDialog hands to the response and error listeners.
        progressDialog = ProgressDialogFragment.showDialog(this, "正在获取...");
        Map<String, String> params = new HashMap<>();
        params.put("notification_id", String.valueOf(id));
        JSONObjectRequest request = new JSONObjectRequest(this, "https://api.sms.example/api/v1/notification.details", params, new NotificationDetailResponseListener(this),
                new NotificationDetailErrorListener(this));
        requestQueue.add(request);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the detail has loaded there are no numbers to resend.
        if (detail == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.action_resend_all:
                resend(collectPhones(true), collectWdNumbers(true));
                break;
            case R.id.action_resend_failed:
                resend(collectPhones(false), collectWdNumbers(false));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResend() {
        resend(collectPhones(false), collectWdNumbers(false));
    }

    private void openNewSendPage() {
        Intent intent = new Intent(this, NewSendNotificationActivity.class);
        startActivity(intent);
    }

    /**
     * Failed receivers always come first, and successful ones are added only when all is true. For
     * example, 2 failed and 3 successful receivers give 5 phones with all set, or 2 without.
     */
    private List<String> collectPhones(boolean all) {
        List<String> phones = new ArrayList<>();
        for (ReceiverStatus status : detail.getFailed_receivers()) {
            phones.add(status.getPhone());
        }
        if (all) {
            for (ReceiverStatus status : detail.getSuccess_receivers()) {
                phones.add(status.getPhone());
            }
        }
        return phones;
    }

    /**
     * Pickup numbers are gathered only for message types starting with "wd", in the same order as
     * collectPhones, so index i matches phone i. Other types give an empty list.
     */
    private List<String> collectWdNumbers(boolean all) {
        List<String> wdNumbers = new ArrayList<>();
        if (detail.getMessage_type().startsWith("wd")) {
            for (ReceiverStatus status : detail.getFailed_receivers()) {
                wdNumbers.add(status.getWd_number());
            }
            if (all) {
                for (ReceiverStatus status : detail.getSuccess_receivers()) {
                    wdNumbers.add(status.getWd_number());
                }
            }
        }
        // A sent pickup number holds its shelf letter, which the number list adds again while the
        // letter is on; then only the number is copied.
        if (getSharedPreferences("keyboardsettings", Context.MODE_PRIVATE).getBoolean("isWdPrefixAvailable", false)) {
            for (int i = 0; i < wdNumbers.size(); i++) {
                // Strips any leading run of non-digits. For example, "A12" becomes "12" and "12"
                // stays as it is.
                wdNumbers.set(i, wdNumbers.get(i).replaceFirst("^[^0-9]+", ""));
            }
        }
        return wdNumbers;
    }


    private void resend(List<String> phones, List<String> wdNumbers) {
        // An empty phone list shows the no-failed dialog instead of opening the send page. With
        // all set this happens only when the detail has no receivers at all.
        if (phones.size() == 0) {
            showNoFailedDialog();
        } else {
            // List.toString stores the numbers as "[a, b]", so whatever reads "liststring" and
            // "wdNumberList" must parse that bracketed, comma-and-space format.
            String phoneList = phones.toString();
            SharedPreferences preferences =
                    getSharedPreferences("keyboardsettings", Context.MODE_PRIVATE);
            // commit writes synchronously, so the flag is stored before the send page is started
            // below.
            preferences.edit().putBoolean("isWdNumberAvailable", detail.getMessage_type().startsWith("wd")).commit();
            SharedPreferences.Editor editor = getSharedPreferences("savedInstanceState", Context.MODE_PRIVATE).edit();
            editor.putString("liststring", phoneList);
            editor.putString("wdNumberList", wdNumbers.toString());
            // Clears any single number saved under "telephone", so the send page starts from the
            // saved list only.
            editor.putString("telephone", "");
            editor.commit();
            // A plain, non-sticky post reaches only subscribers registered right now. The page
            // started next sees the numbers through the preferences saved above.
            EventBus.getDefault().post(new PhoneListChangeEvent(phones));
            openNewSendPage();
        }
    }

    private void showNoFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("不存在发送失败的号码！");
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created by playVoiceFile. Nulling the field stops any later release of
        // the same player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
