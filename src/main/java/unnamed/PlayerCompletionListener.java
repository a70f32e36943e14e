/*
 * Puts a voice row's playback controls back to their idle look when its MediaPlayer reaches the
 * end of the clip. It works on the two views it took from the row's holder when it was built, and
 * keeps no other state.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.ImageView;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SearchPhoneRecyclerViewAdapter;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    final ImageView playButton;
    final ImageView playProgressBlock;

    /**
     * Only the holder's play button and progress block are kept; the adapter argument is not
     * stored.
     */
    public PlayerCompletionListener(SearchPhoneRecyclerViewAdapter adapter, VoiceViewHolder holder) {
        this(holder.playButton, holder.playProgressBlock);
    }

    /**
     * Package-private so the listener for another list can pass the two views straight in.
     */
    PlayerCompletionListener(ImageView playButton, ImageView playProgressBlock) {
        this.playButton = playButton;
        this.playProgressBlock = playProgressBlock;
    }

    /**
     * Playback ended: the row stops its animation and shows the play icon again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playProgressBlock.clearAnimation();
        playButton.setImageResource(R.mipmap.new_notice_play);
    }
}
