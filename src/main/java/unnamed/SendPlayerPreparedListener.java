/*
 * Row prepared listener for the sent list.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.animation.TranslateAnimation;

import la.dxxd.pm.adapter.SendListAdapter;

/**
 * PlayerPreparedListener for a row of the sent list.
 */
public class SendPlayerPreparedListener extends PlayerPreparedListener {

    /**
     * Only the holder's two views, the animation and the player are passed up.
     */
    public SendPlayerPreparedListener(SendListAdapter adapter, TranslateAnimation animation, MediaPlayer player, SendVoiceViewHolder holder) {
        super(animation, player, holder.playButton, holder.playProgressBlock);
    }
}
