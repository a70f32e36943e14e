/*
 * Error listener for the sent list.
 */
package unnamed;

import la.dxxd.pm.adapter.SendListAdapter;

/**
 * PlayerErrorListener for the sent list.
 */
public class SendPlayerErrorListener extends PlayerErrorListener {

    /**
     * Calls the parent's no-argument constructor.
     */
    public SendPlayerErrorListener(SendListAdapter adapter) {
    }
}
