/*
 * Logs MediaPlayer errors as the what and extra codes joined by "::" and does nothing else.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import la.dxxd.pm.ui.activity.NotificationDetailActivity;

public class NotificationAudioErrorListener implements MediaPlayer.OnErrorListener {

    final NotificationDetailActivity activity;

    public NotificationAudioErrorListener(NotificationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(getClass().getSimpleName(), what + "::" + extra);
        // Returning false reports the error as unhandled, so MediaPlayer goes on to call its
        // completion listener if one is set.
        return false;
    }
}
