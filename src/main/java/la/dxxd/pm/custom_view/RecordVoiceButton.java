/*
 * Records a WAV file for as long as the button is held. A press builds a timestamped path, hands
 * it to the recorder, starts recording, tells the listener and schedules a 30-second timeout; a
 * release cancels that timeout and stops. Stopping resets the recorder and reports onStop then
 * onSaveFile with the path, and the recording flag keeps a second stop from reporting twice.
 * Detaching from the window cancels any pending timeout and releases the recorder.
 */
package la.dxxd.pm.custom_view;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

import la.dxxd.pm.utils.WavAudioRecorder;

import unnamed.RecordButtonResetTask;

public class RecordVoiceButton extends Button {
    private AudioRecord audioRecord = null;
    private int state = 0;
    private Thread recordThread = null;
    /**
     * Set only by startRecording and cleared only by stopRecording.
     */
    private boolean recording = false;
    private WavAudioRecorder recorder;// wav格式的文件录制类

    public interface OnRecordActionListener {
        public void onStart();

        public void onStop();

        public void onSaveFile(String filename);
    }

    private long startTime;
    /**
     * Replaced on every press and handed to onSaveFile when that recording stops.
     */
    private String filePath;
    private Handler handler;
    private Runnable stopRunnable;

    private OnRecordActionListener listener;

    // 供外部任务停止录音的辅助方法
    public static void finishRecording(RecordVoiceButton button) {
        button.stopRecording();
    }

    public void setOnRecordActionListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both constructors run initRecorder, so the recorder, handler and timeout task exist before
     * any touch event.
     */
    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecorder();
    }

    public RecordVoiceButton(Context context) {
        super(context);
        initRecorder();
    }

    // 初始化录音相关的类
    private void initRecorder() {
        // The no-argument Handler is tied to the looper of the thread building the view, so the
        // timeout runs there.
        recorder = WavAudioRecorder.getInstanse();
        handler = new Handler();
        // Built once and reused, so removeCallbacks can match and cancel the exact instance that
        // was posted.
        stopRunnable = new RecordButtonResetTask(this);
    }

    // 处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                filePath = getFilename();
                // The output file is set before startRecording, which prepares the recorder.
                recorder.setOutputFile(filePath);
                startRecording();
                // 30秒后自动停止录音
                handler.postDelayed(stopRunnable, 30000);
                break;

            case MotionEvent.ACTION_UP:
                // Cancelling first keeps a timeout from this press from firing later, during a
                // following recording.
                handler.removeCallbacks(stopRunnable);
                Log.e("action", "up excute");
                stopRecording();
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            default:
                break;
        }
        // Returning true for every action keeps the ACTION_UP coming to this view;
        // super.onTouchEvent is not called, so the normal Button click handling does not run.
        return true;
    }

    private void stopRecording() {
        // A recording the 30-second timeout has already stopped is not stopped again on touch up.
        if (!recording)
            return;
        recording = false;
        recorder.reset();
        if (listener != null) {
            listener.onStop();
            listener.onSaveFile(filePath);
        }
    }

    private void startRecording() {
        recording = true;
        // prepare is called before start on every recording.
        recorder.prepare();
        recorder.start();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending timeout before release stops it from running against a released
        // recorder.
        handler.removeCallbacks(stopRunnable);
        recorder.release();
        Log.e("action", "release excute");
    }

    // 获取文件名
    private String getFilename() {
        // Gives a path such as <external storage>/AudioRecorder/123456789.wav, with the current
        // milliseconds as the name.
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, "AudioRecorder");
        if (!file.exists())
            file.mkdirs();
        return (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".wav");
    }
}
