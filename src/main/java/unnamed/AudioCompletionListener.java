/*
 * Stops the recorder fragment's playback feedback when a MediaPlayer finishes. Setting the pulse
 * repeat count to 0 keeps it from repeating again, and the record button is then reset.
 */
package unnamed;

import android.media.MediaPlayer;

import la.dxxd.pm.ui.fragment.AudioRecorderFragment;

public class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioRecorderFragment fragment;

    public AudioCompletionListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AudioRecorderFragment.getPulseAnimation(fragment).setRepeatCount(0);
        AudioRecorderFragment.resetRecordButton(fragment);
    }
}
