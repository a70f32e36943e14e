/*
 * When the notification's audio finishes playing, resets the activity's play button to the play
 * icon, the same icon PlayToggleClickListener sets when playback is stopped.
 */
package unnamed;

import android.media.MediaPlayer;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.activity.NotificationDetailActivity;

public class NotificationAudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final NotificationDetailActivity activity;

    public NotificationAudioCompletionListener(NotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        NotificationDetailActivity.getPlayButton(activity).setImageResource(R.mipmap.new_notice_play);
    }
}
