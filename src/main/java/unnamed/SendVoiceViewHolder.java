/*
 * Holds the views of one voice row of the sent list. The constructor runs SendViewHolder's setup
 * first, then looks up the title, play button and progress block once. The adapter then fills
 * these public fields on each bind without searching the row again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SendListAdapter;

/**
 * Sent-list row of a voice file notification: the clip title, a play button and the block that
 * the playing animation moves.
 */
public class SendVoiceViewHolder extends SendViewHolder {

    public TextView titleView;
    public ImageView playButton;
    public ImageView playProgressBlock;

    public SendVoiceViewHolder(SendListAdapter adapter, View itemView) {
        super(adapter, itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_voice_title);
        playButton = (ImageView) itemView.findViewById(R.id.ib_play);
        playProgressBlock = (ImageView) itemView.findViewById(R.id.iv_play_progress_block);
    }
}
