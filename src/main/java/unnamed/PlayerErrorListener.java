/*
 * Logs MediaPlayer errors for a voice row and changes nothing else; it keeps no state, so any
 * instance can serve any player.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import la.dxxd.pm.adapter.SearchPhoneRecyclerViewAdapter;

public class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    /**
     * The adapter argument is ignored; both constructors build the same stateless listener.
     */
    public PlayerErrorListener(SearchPhoneRecyclerViewAdapter adapter) {
    }

    PlayerErrorListener() {
    }

    /**
     * Logs "what::extra"; returning false lets MediaPlayer still call its completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The tag is the runtime class's simple name, so a subclass logs under its own name.
        Log.e(getClass().getSimpleName(), what + "::" + extra);
        return false;
    }
}
