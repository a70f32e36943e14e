/*
 * Logs MediaPlayer errors under this class's simple name as what::extra, so what 1 with extra 5 is
 * logged as 1::5.
 */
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
    
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e(this.getClass().getSimpleName(), what + "::" + extra);
        // Returning false marks the error as unhandled, so MediaPlayer goes on to call its
        // completion listener.
        return false;
    }
}
