package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import la.dxxd.pm.adapter.TemplateListAdapter;

public class MediaErrorLogger implements MediaPlayer.OnErrorListener
{
    final TemplateListAdapter adapter;
    
    public MediaErrorLogger(final TemplateListAdapter adapter) {
        this.adapter = adapter;
    }
    
    /**
     * Logs the what and extra codes as "what::extra"; returning false lets MediaPlayer still call
     * its completion listener.
     */
    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int n, final int n2) {
        Log.e(this.getClass().getSimpleName(), n + "::" + n2);
        return false;
    }
}
