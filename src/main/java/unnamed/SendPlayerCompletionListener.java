/*
 * Row completion listener for the sent list.
 */
package unnamed;

import la.dxxd.pm.adapter.SendListAdapter;

/**
 * PlayerCompletionListener for a row of the sent list.
 */
public class SendPlayerCompletionListener extends PlayerCompletionListener {

    /**
     * Takes the holder's two views; the adapter is not kept.
     */
    public SendPlayerCompletionListener(SendListAdapter adapter, SendVoiceViewHolder holder) {
        super(holder.playButton, holder.playProgressBlock);
    }
}
