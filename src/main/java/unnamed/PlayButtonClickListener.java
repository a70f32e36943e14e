/*
 * Handles clicks on a voice-file row in one of two modes, chosen by the constructor. Built from a
 * VoicePreparedListener, it starts that listener's prepared player, runs the progress animation
 * and notifies the adapter. Built with row data, it forwards the click to a new
 * TemplateSelectListener.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import la.dxxd.pm.adapter.TemplateListAdapter;
import la.dxxd.pm.model.template.TemplateList;

public class PlayButtonClickListener implements View.OnClickListener
{
    final VoicePreparedListener parent;
    final TemplateListAdapter adapter;
    final TemplateListAdapter.TemplateVoiceFileViewHolder holder;
    final int position;
    final MediaPlayer player;
    final TemplateList list;
    
    /**
     * With parent set, onClick reads the player, holder, animation and adapter from parent, and
     * the row fields here stay null or -1.
     */
    PlayButtonClickListener(final VoicePreparedListener parent) {
        this.parent = parent;
        this.adapter = null;
        this.holder = null;
        this.position = -1;
        this.player = null;
        this.list = null;
    }

    /**
     * The card of a voice row: a click selects the row like any other template card.
     */
    public PlayButtonClickListener(final TemplateListAdapter adapter, final TemplateListAdapter.TemplateVoiceFileViewHolder holder, final int position, final MediaPlayer player, final TemplateList list) {
        this.parent = null;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.player = player;
        this.list = list;
    }
    
    @Override
    public void onClick(final View view) {
        // A null parent marks the row-selection mode.
        if (this.parent == null) {
            new TemplateSelectListener(this.adapter, this.holder, this.position, this.list).onClick(view);
            return;
        }
        // The animation starts right after playback, and its duration was set to the clip length
        // in onPrepared, so it runs as long as the clip.
        this.parent.player.start();
        this.parent.holder.playProgressBlock.startAnimation(this.parent.animation);
        TemplateListAdapter.onVoicePlayStarted(this.parent.adapter, this.parent.holder);
    }
}
