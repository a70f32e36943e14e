/*
 * Starts playback once a MediaPlayer is prepared. First it sets the fragment's pulse to repeat
 * without end, using an ease-in-out interpolator, on the play image. AudioCompletionListener later
 * drops that repeat count to 0.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import la.dxxd.pm.ui.fragment.AudioRecorderFragment;

public class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioRecorderFragment fragment;

    public AudioPreparedListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        AudioRecorderFragment.getPulseAnimation(fragment).setRepeatCount(Animation.INFINITE);
        AudioRecorderFragment.getPulseAnimation(fragment)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        AudioRecorderFragment.getPlayImage(fragment).startAnimation(AudioRecorderFragment.getPulseAnimation(fragment));
        // Playback starts here rather than earlier because a MediaPlayer must be prepared before
        // start is called.
        mediaPlayer.start();
    }
}
