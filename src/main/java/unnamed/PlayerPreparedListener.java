package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.TranslateAnimation;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SearchPhoneRecyclerViewAdapter;

/**
 * Once the clip is prepared, the animation lasts as long as the clip and the row's play button
 * toggles playback.
 */
public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener, View.OnClickListener {

    final SearchPhoneRecyclerViewAdapter adapter;
    final TranslateAnimation animation;
    final MediaPlayer player;
    final VoiceViewHolder holder;

    public PlayerPreparedListener(SearchPhoneRecyclerViewAdapter adapter, TranslateAnimation animation, MediaPlayer player, VoiceViewHolder holder) {
        this.adapter = adapter;
        this.animation = animation;
        this.player = player;
        this.holder = holder;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        animation.setDuration(player.getDuration());
        holder.playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (player.isPlaying()) {
            player.pause();
            holder.playProgressBlock.clearAnimation();
            holder.playButton.setImageResource(R.mipmap.new_notice_play);
        } else {
            player.start();
            holder.playProgressBlock.startAnimation(animation);
            holder.playButton.setImageResource(R.mipmap.new_notice_stop);
        }
    }
}
