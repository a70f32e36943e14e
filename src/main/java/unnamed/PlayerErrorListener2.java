package unnamed;

import la.dxxd.pm.adapter.SendListAdapter;

/**
 * PlayerErrorListener for the sent list.
 */
public class PlayerErrorListener2 extends PlayerErrorListener {

    public PlayerErrorListener2(SendListAdapter adapter) {
    }
}
