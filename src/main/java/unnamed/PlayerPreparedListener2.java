package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.TranslateAnimation;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SendListAdapter;

/**
 * Once the clip is prepared, the shake lasts as long as the clip and the row's play button
 * toggles playback.
 */
public class PlayerPreparedListener2 implements MediaPlayer.OnPreparedListener, View.OnClickListener {

    final SendListAdapter adapter;
    final TranslateAnimation animation;
    final MediaPlayer player;
    final VoiceViewHolder2 holder;

    public PlayerPreparedListener2(SendListAdapter adapter, TranslateAnimation animation, MediaPlayer player, VoiceViewHolder2 holder) {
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
