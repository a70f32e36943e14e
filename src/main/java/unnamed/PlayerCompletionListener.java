package unnamed;

import android.media.MediaPlayer;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SearchPhoneRecyclerViewAdapter;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    final SearchPhoneRecyclerViewAdapter adapter;
    final VoiceViewHolder holder;

    public PlayerCompletionListener(SearchPhoneRecyclerViewAdapter adapter, VoiceViewHolder holder) {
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
