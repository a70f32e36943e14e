/*
 * Runs once the MediaPlayer has prepared the audio. It sets the play animation's duration to the
 * clip's length in milliseconds, and only then attaches PlayToggleClickListener to the play
 * button.
 */
package unnamed;

import android.media.MediaPlayer;

import la.dxxd.pm.ui.activity.NotificationDetailActivity;

public class NotificationAudioPreparedListener implements MediaPlayer.OnPreparedListener {

    final NotificationDetailActivity activity;

    public NotificationAudioPreparedListener(NotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        NotificationDetailActivity.getPlayAnimation(activity).setDuration(NotificationDetailActivity.getMediaPlayer(activity).getDuration());
        NotificationDetailActivity.getPlayButton(activity).setOnClickListener(new PlayToggleClickListener(this));
    }
}
