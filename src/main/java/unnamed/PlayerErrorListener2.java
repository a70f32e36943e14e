package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import la.dxxd.pm.adapter.SendListAdapter;

public class PlayerErrorListener2 implements MediaPlayer.OnErrorListener {

    final SendListAdapter adapter;

    public PlayerErrorListener2(SendListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Logs "what::extra"; returning false lets MediaPlayer still call its completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(getClass().getSimpleName(), what + "::" + extra);
        return false;
    }
}
