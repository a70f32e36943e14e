package unnamed;

import android.media.MediaPlayer;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SendListAdapter;

public class PlayerCompletionListener2 implements MediaPlayer.OnCompletionListener {

    final SendListAdapter adapter;
    final VoiceViewHolder2 holder;

    public PlayerCompletionListener2(SendListAdapter adapter, VoiceViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Playback ended: the row stops its animation and shows the play icon again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        holder.playProgressBlock.clearAnimation();
        holder.playButton.setImageResource(R.mipmap.new_notice_play);
    }
}
