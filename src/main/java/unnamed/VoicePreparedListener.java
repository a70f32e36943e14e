/*
 * Finishes setting up a voice-file row once its MediaPlayer is prepared. It shows the clip length,
 * matches the progress animation to it, and only then wires the play button.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.animation.TranslateAnimation;

import la.dxxd.pm.adapter.TemplateListAdapter;

public class VoicePreparedListener implements MediaPlayer.OnPreparedListener
{
    final TemplateListAdapter adapter;
    final TemplateListAdapter.TemplateVoiceFileViewHolder holder;
    final MediaPlayer player;
    final TranslateAnimation animation;
    
    public VoicePreparedListener(final TemplateListAdapter adapter, final TemplateListAdapter.TemplateVoiceFileViewHolder holder, final MediaPlayer player, final TranslateAnimation animation) {
        this.adapter = adapter;
        this.holder = holder;
        this.player = player;
        this.animation = animation;
    }
    
    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Milliseconds are rounded up to whole seconds: 2300 ms gives 2.3, then 3, shown as "3 s".
        this.holder.voiceLengthText.setText(String.format("%d s", (int)Math.ceil(this.player.getDuration() / 1000.0)));
        this.animation.setDuration(this.player.getDuration());
        // Attaching the click listener only here means the player that the click starts has
        // already been prepared.
        this.holder.playButton.setOnClickListener(new PlayButtonClickListener(this));
    }
}
