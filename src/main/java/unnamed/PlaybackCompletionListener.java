/*
 * Forwards the end of a voice clip's playback to the adapter's completion hook, together with the
 * row holder this listener was built for.
 */
package unnamed;

import android.media.MediaPlayer;

import la.dxxd.pm.adapter.TemplateListAdapter;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
    final TemplateListAdapter adapter;
    final TemplateListAdapter.TemplateVoiceFileViewHolder holder;
    
    public PlaybackCompletionListener(final TemplateListAdapter adapter, final TemplateListAdapter.TemplateVoiceFileViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        TemplateListAdapter.onVoicePlayCompleted(this.adapter, this.holder);
    }
}
