/*
 * Drives the recorder fragment's UI from the record button's callbacks. onStart resets and starts
 * the timer and pulses the record icon. onStop ends that pulse, schedules the timer's stop, and
 * swaps the idle layout for the recording layout and delete button. onSaveFile hands the recorded
 * file's path to the fragment.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import la.dxxd.pm.custom_view.RecordVoiceButton;
import la.dxxd.pm.ui.fragment.AudioRecorderFragment;

public class AudioRecordActionListener implements RecordVoiceButton.OnRecordActionListener {

    final AudioRecorderFragment fragment;

    public AudioRecordActionListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        // Start the timer after record was pressed.
        AudioRecorderFragment.getTimer(fragment).setBase(SystemClock.elapsedRealtime());
        AudioRecorderFragment.getTimer(fragment).start();
        // Start animation.
        AudioRecorderFragment.getHintText(fragment).setText("松手完成录音");
        // The icon keeps pulsing until onStop sets this repeat count back to 0.
        AudioRecorderFragment.getStartAnimation(fragment).setRepeatCount(Animation.INFINITE);
        AudioRecorderFragment.getRecordIcon(fragment).startAnimation(AudioRecorderFragment.getStartAnimation(fragment));
    }

    @Override
    public void onStop() {
        // AudioRecordStopRunnable stops the timer one second later, posted on the timer view's own
        // queue, so the shown time keeps running for that second.
        AudioRecorderFragment.getTimer(fragment).postDelayed(new AudioRecordStopRunnable(this), 1000);
        // End animation.
        AudioRecorderFragment.getStartAnimation(fragment).setRepeatCount(0);
        // Change to playback view and done view.
        AudioRecorderFragment.getIdleLayout(fragment).setVisibility(View.GONE);
        AudioRecorderFragment.getRecordingLayout(fragment).setVisibility(View.VISIBLE);
        AudioRecorderFragment.getDeleteButton(fragment).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveFile(String path) {
        Log.e("file diu", path);
        // Keeps the path the button reports on the fragment, so the recorded file can be found
        // later.
        AudioRecorderFragment.setFilePath(fragment, path);
    }
}
