/*
 * Prepares and drives one voice row's playback. After the MediaPlayer reports it is prepared, the
 * shared TranslateAnimation's duration is set to the clip's length, and only then does the row's
 * play button get this object as its click handler. Each click after that toggles the player, the
 * progress block's animation and the button icon together. The player's own state (isPlaying) is
 * the single source that decides which way a click goes.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SearchPhoneRecyclerViewAdapter;

/**
 * Once the clip is prepared, the animation lasts as long as the clip and the row's play button
 * toggles playback.
 */
public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener, View.OnClickListener {

    /**
     * The same instance is both given its duration in onPrepared and started on the progress
     * block, so one sweep of the block lasts exactly one clip.
     */
    final TranslateAnimation animation;
    final MediaPlayer player;
    final ImageView playButton;
    final ImageView playProgressBlock;

    public PlayerPreparedListener(SearchPhoneRecyclerViewAdapter adapter, TranslateAnimation animation, MediaPlayer player, VoiceViewHolder holder) {
        this(animation, player, holder.playButton, holder.playProgressBlock);
    }

    PlayerPreparedListener(TranslateAnimation animation, MediaPlayer player, ImageView playButton, ImageView playProgressBlock) {
        this.animation = animation;
        this.player = player;
        this.playButton = playButton;
        this.playProgressBlock = playProgressBlock;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // getDuration is in milliseconds, the unit setDuration expects; for example, a 12 s clip
        // gives a 12000 ms sweep.
        animation.setDuration(player.getDuration());
        // The button is wired only after preparation, so this button never calls start() on a
        // player that is not yet prepared.
        playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The direction is read from the player on every click rather than from a flag, so the
        // icon and animation follow what is actually playing.
        if (player.isPlaying()) {
            // pause() keeps the playback position, so the next click resumes from there.
            player.pause();
            playProgressBlock.clearAnimation();
            playButton.setImageResource(R.mipmap.new_notice_play);
        } else {
            player.start();
            playProgressBlock.startAnimation(animation);
            playButton.setImageResource(R.mipmap.new_notice_stop);
        }
    }
}
