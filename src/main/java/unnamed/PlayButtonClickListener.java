package unnamed;

import android.view.View;

import la.dxxd.pm.adapter.TemplateListAdapter;

class PlayButtonClickListener implements View.OnClickListener
{
    final VoicePreparedListener parent;
    
    PlayButtonClickListener(final VoicePreparedListener parent) {
        this.parent = parent;
    }
    
    /**
     * Starts audio and animation together so the bar tracks playback, then reports the playing
     * row.
     */
    @Override
    public void onClick(final View view) {
        this.parent.player.start();
        this.parent.holder.playProgressBlock.startAnimation(this.parent.animation);
        TemplateListAdapter.onVoicePlayStarted(this.parent.adapter, this.parent.holder);
    }
}
