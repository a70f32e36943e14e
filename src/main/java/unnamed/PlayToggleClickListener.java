/*
 * Toggles playback of the notification audio from the play button, which
 * NotificationAudioPreparedListener wires up after preparation. Starting plays the clip, shows the
 * stop icon and starts the play animation. Stopping shows the play icon, prepares the player again
 * and clears the animation.
 */
package unnamed;

import android.view.View;

import java.io.IOException;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.activity.NotificationDetailActivity;

class PlayToggleClickListener implements View.OnClickListener {

    final NotificationAudioPreparedListener listener;

    PlayToggleClickListener(NotificationAudioPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!NotificationDetailActivity.getMediaPlayer(listener.activity).isPlaying()) {
            NotificationDetailActivity.getMediaPlayer(listener.activity).start();
            NotificationDetailActivity.getPlayButton(listener.activity).setImageResource(R.mipmap.new_notice_stop);
            NotificationDetailActivity.getAnimationView(listener.activity).startAnimation(NotificationDetailActivity.getPlayAnimation(listener.activity));
        } else {
            NotificationDetailActivity.getMediaPlayer(listener.activity).stop();
            NotificationDetailActivity.getPlayButton(listener.activity).setImageResource(R.mipmap.new_notice_play);

            // After stop, the MediaPlayer must be prepared again before start will work, so the
            // next click can play; a failed prepare is only printed.
            try {
                NotificationDetailActivity.getMediaPlayer(listener.activity).prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            NotificationDetailActivity.getAnimationView(listener.activity).clearAnimation();
        }
    }
}
