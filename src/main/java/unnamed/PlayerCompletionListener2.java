package unnamed;

import la.dxxd.pm.adapter.SendListAdapter;

/**
 * PlayerCompletionListener for a row of the sent list.
 */
public class PlayerCompletionListener2 extends PlayerCompletionListener {

    public PlayerCompletionListener2(SendListAdapter adapter, VoiceViewHolder2 holder) {
        super(holder.playButton, holder.playProgressBlock);
    }
}
