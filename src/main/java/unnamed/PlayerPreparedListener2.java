package unnamed;

import android.media.MediaPlayer;
import android.view.animation.TranslateAnimation;

import la.dxxd.pm.adapter.SendListAdapter;

/**
 * PlayerPreparedListener for a row of the sent list.
 */
public class PlayerPreparedListener2 extends PlayerPreparedListener {

    public PlayerPreparedListener2(SendListAdapter adapter, TranslateAnimation animation, MediaPlayer player, VoiceViewHolder2 holder) {
        super(animation, player, holder.playButton, holder.playProgressBlock);
    }
}
