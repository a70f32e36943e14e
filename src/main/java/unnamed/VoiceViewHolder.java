/*
 * Search result row for voice file notifications. BaseViewHolder's setup runs first, then the
 * title, play button and progress block are found once. The title is private behind a static
 * accessor; the two image views are package-private, so classes in this package use them directly.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.dxxd.pm.R;
import la.dxxd.pm.adapter.SearchPhoneRecyclerViewAdapter;

/**
 * Search result row of a voice file notification: the clip title, a play button and the block
 * that the playing animation moves.
 */
public class VoiceViewHolder extends BaseViewHolder {

    private TextView titleText;
    ImageView playButton;
    ImageView playProgressBlock;

    public VoiceViewHolder(SearchPhoneRecyclerViewAdapter adapter, View itemView) {
        super(adapter, itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_voice_title);
        playButton = (ImageView) itemView.findViewById(R.id.ib_play);
        playProgressBlock = (ImageView) itemView.findViewById(R.id.iv_play_progress_block);
    }

    public static TextView getTitleView(VoiceViewHolder holder) {
        return holder.titleText;
    }
}
