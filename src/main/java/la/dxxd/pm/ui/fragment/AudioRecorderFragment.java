/*
 * Runs the voice-template screen: a RecordVoiceButton listener records, static getters and
 * setFilePath let listener classes switch layouts and store the recorded path, the record button
 * plays that file back through one MediaPlayer, and the delete button removes it and restores the
 * idle layout. Save and modify requests arrive as EventBus events, require a non-empty title, and
 * send the file with the title and default params as a multipart request to the new-template or
 * edit URL. onCreate registers with EventBus and creates the player; onDestroy unregisters,
 * releases the player and stops the upload queue.
 */
package la.dxxd.pm.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.custom_view.RecordVoiceButton;
import la.dxxd.pm.model.event.ModifyVoiceFileEvent;
import la.dxxd.pm.model.event.UploadVoiceFileEvent;
import la.dxxd.pm.utils.Tool;
import la.dxxd.pm.utils.VolleySingleton;
import la.dxxd.pm.utils.mutipart_request.MultiPartStack;
import la.dxxd.pm.utils.mutipart_request.MultiPartStringRequest;

import unnamed.AudioRecordActionListener;
import unnamed.AudioPreparedListener;
import unnamed.AudioCompletionListener;
import unnamed.AudioUploadResponseListener;
import unnamed.AudioRecorderErrorListener;

/***
 * 实现录音界面逻辑.
 */
public class AudioRecorderFragment extends Fragment
        implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    //播放
    private RecordVoiceButton voiceButton;
    private MediaPlayer mediaPlayer;
    private ImageView playImage;
    //开始录音
    private FrameLayout idleLayout;
    private Button recordButton;
    //正在录音
    private FrameLayout recordingLayout;
    private ImageView recordIcon;
    private Chronometer timer;
    private TextView hintText;

    //备注
    private AppCompatEditText titleEdit;
    private Button deleteButton;
    //动画
    private Animation startAnimation;
    private Animation pulseAnimation;
    //录音参数
    private String param1;
    private String param2;
    private String filePath;
    /**
     * With a retry limit of -1, Volley's first retry attempt already fails, so a failed upload is
     * reported once rather than resent.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(0, -1, 1.0F);
    private RequestQueue uploadQueue;
    private boolean playing = false;

    public static Chronometer getTimer(AudioRecorderFragment fragment) {
        return fragment.timer;
    }

    /**
     * Lets a listener class store the recorded file's path; returns the same path so the call can
     * be used inline.
     */
    public static String setFilePath(AudioRecorderFragment fragment, String filePath) {
        fragment.filePath = filePath;
        return filePath;
    }

    public static TextView getHintText(AudioRecorderFragment fragment) {
        return fragment.hintText;
    }

    public static Animation getStartAnimation(AudioRecorderFragment fragment) {
        return fragment.startAnimation;
    }

    public static ImageView getPlayImage(AudioRecorderFragment fragment) {
        return fragment.playImage;
    }

    public static FrameLayout getIdleLayout(AudioRecorderFragment fragment) {
        return fragment.idleLayout;
    }

    public static FrameLayout getRecordingLayout(AudioRecorderFragment fragment) {
        return fragment.recordingLayout;
    }

    public static Button getDeleteButton(AudioRecorderFragment fragment) {
        return fragment.deleteButton;
    }

    public static Animation getPulseAnimation(AudioRecorderFragment fragment) {
        return fragment.pulseAnimation;
    }

    public static ImageView getRecordIcon(AudioRecorderFragment fragment) {
        return fragment.recordIcon;
    }

    /**
     * Lets a listener class unlock the play button and clear the playing flag.
     */
    public static void resetRecordButton(AudioRecorderFragment fragment) {
        fragment.enableRecordButton();
    }

    /**
     * Arguments travel in a Bundle so they survive the system recreating the fragment.
     */
    public static AudioRecorderFragment newInstance(String param1, String param2) {
        AudioRecorderFragment fragment = new AudioRecorderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AudioRecorderFragment() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
        //注册
        EventBus.getDefault().register(this);
        // One player for the fragment's life, reused via reset() on each play and freed in
        // release().
        mediaPlayer = new MediaPlayer();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_recorder, container, false);
        bindViews(view);
        return view;
    }


    private void bindViews(View view) {
        voiceButton = (RecordVoiceButton) view.findViewById(R.id.audio_record_voice_button);
        playImage = (ImageView) view.findViewById(R.id.audio_record_play_img);
        recordIcon = (ImageView) view.findViewById(R.id.audio_record_animate_icon);
        //按钮
        deleteButton = (Button) view.findViewById(R.id.audio_record_button_delete);
        deleteButton.setOnClickListener(this);
        //动画
        startAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_blink);
        // A separate instance from startAnimation, so discardRecording can change its repeat count
        // alone.
        pulseAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_blink);
        //帧布局
        recordingLayout = (FrameLayout) view.findViewById(R.id.audio_record_layout_during_record);
        idleLayout = (FrameLayout) view.findViewById(R.id.audio_record_layout_before_record);
        recordButton = (Button) view.findViewById(R.id.audio_record_button_record);
        //时钟
        timer = (Chronometer) view.findViewById(R.id.audio_record_timer);
        titleEdit = (AppCompatEditText) view.findViewById(R.id.audio_record_title);
        hintText = (TextView) view.findViewById(R.id.audio_record_play_hint);

        recordButton.setOnClickListener(this);
        prefillTitle(titleEdit);
        voiceButton.setOnRecordActionListener(new AudioRecordActionListener(this));
    }

    private void prefillTitle(AppCompatEditText titleEdit) {
        Intent intent = getActivity().getIntent();
        // The host intent must carry template_action; template_type is read only when that is
        // edit, since && stops early, and the title extra must then be non-null.
        if (intent.getStringExtra("template_action").equals("edit") &&
                intent.getStringExtra("template_type").equals("voice_file")) {
            String title = intent.getStringExtra("template_title");
            titleEdit.setText(title);
            // Puts the cursor after the prefilled text, index 4 for a four-character title.
            titleEdit.setSelection(title.length());
        }
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_record_button_record:
                // Locked first so further taps are ignored while playback is set up; the catch
                // unlocks it when any step fails, including a null filePath before anything is
                // recorded.
                disableRecordButton();
                try {
                    // reset returns the player to its idle state, so setDataSource is allowed
                    // again after an earlier play.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(getActivity(), Uri.parse(filePath));
                    //准备完毕
                    mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this));
                    //关于播放完成  恢复
                    mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
                    // prepare is synchronous and blocks the UI thread until the file is ready.
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    enableRecordButton();
                }
                break;
            case R.id.audio_record_button_delete:
                //删除文件
                discardRecording();
                break;
            default:
                break;
        }
    }

    /**
     * 检查文件存在
     */
    public boolean isVoiceFileExist() {
        // A null path, before anything is recorded, counts as missing.
        if (filePath != null) {
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    private void discardRecording() {
        // Runs first; filePath stays set, so a later upload reports that the file does not exist.
        // A null path throws inside deleteFile and is only logged.
        deleteFile(filePath);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            // A repeat count of 0 stops the pulse from looping further.
            pulseAnimation.setRepeatCount(0);
        }
        idleLayout.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        hintText.setText("长按录音");
        // A base of now makes the chronometer read 00:00 again.
        timer.setBase(SystemClock.elapsedRealtime());
    }

    //播放禁用按钮
    private void disableRecordButton() {
        playing = true;
        recordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rd_disable));
        recordButton.setEnabled(false);
    }

    //允许播放
    private void enableRecordButton() {
        playing = false;
        recordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_rd_normal));
        recordButton.setEnabled(true);
    }


    public void onEventMainThread(UploadVoiceFileEvent event) {
        //保存 上传
        if (TextUtils.isEmpty(titleEdit.getText())) {
            Snackbar.make(getView(), "备注不能为空", Snackbar.LENGTH_SHORT).show();
        } else {
            // The two-argument overload uses the new-template URL and sends no template_id.
            upload(filePath, titleEdit.getText().toString());
        }
    }

    public void onEventMainThread(ModifyVoiceFileEvent event) {
        if (TextUtils.isEmpty(titleEdit.getText())) {
            Snackbar.make(getView(), "备注不能为空", Snackbar.LENGTH_SHORT).show();
        } else {
            // A missing extra gives -1, which is still sent as the string "-1".
            int templateId = getActivity().getIntent().getIntExtra("template_id", -1);
            Log.e("id", templateId + "");
            upload("https://api.courier.example/api/v1/template.edit", String.valueOf(templateId), filePath,
                    titleEdit.getText().toString());
        }
    }

    public void upload(String url, String templateId, String filePath, String voiceTitle) {
        // Checks run in order, a null path and then a missing file; each shows a Snackbar and
        // stops before any dialog or request exists.
        if (filePath == null) {
            Snackbar.make(getView(), "文件为空，请重新上传", Snackbar.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = Tool.getDefaultParams(getActivity());
            params.put("title", voiceTitle);
            params.put("type", "voice_file");
            // Only the edit path passes an id, so a new template omits this field.
            if (templateId != null)
                params.put("template_id", templateId);
            File file = new File(filePath);
            if (!file.exists()) {
                Snackbar.make(getView(), "文件不存在", Snackbar.LENGTH_SHORT).show();
            } else {
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("正在上传…");
                // Shown before the request is queued and handed to both listeners, so whichever
                // runs holds the dialog.
                progressDialog.show();
                MultiPartStringRequest request =
                        new MultiPartStringRequest(url, new AudioUploadResponseListener(this, progressDialog),
                                new AudioRecorderErrorListener(this, progressDialog), file, params);
                request.setRetryPolicy(retryPolicy);
                // One queue on MultiPartStack, built at the first upload, serves this page so the
                // multipart body goes through that stack; onDestroy stops it.
                if (uploadQueue == null)
                    uploadQueue =
                        Volley.newRequestQueue(getActivity(), new MultiPartStack(VolleySingleton
                                .newSslSocketFactory(getActivity())));
                uploadQueue.add(request);
            }
        }
    }

    public void upload(String filePath, String voiceTitle) {
        upload("https://api.courier.example/api/v1/template.new", null, filePath, voiceTitle);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps posted events from reaching a destroyed fragment; stopping the queue
        // halts its dispatcher threads, which this fragment started through the lazy creation in
        // upload.
        EventBus.getDefault().unregister(this);
        release();
        if (uploadQueue != null)
            uploadQueue.stop();
    }

    public void release() {
        // The null check plus clearing the field make a second call a no-op.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    private void deleteFile(String filePath) {
        //删除声音文件
        try {
            // new File(null) throws, so a missing path only yields the log line; the boolean from
            // delete() is ignored.
            File file = new File(filePath);
            file.delete();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "删除声音文件出错");
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Page tracking keyed by the simple class name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
