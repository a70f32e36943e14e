/*
 * Adds no behaviour: every callback runs SendMessageErrorListener's handling for the given
 * activity.
 */
package unnamed;

import la.dxxd.pm.ui.SendActivity;

/**
 * Network failure of SendActivity's makeCall/ request, handled as SendMessageErrorListener does.
 */
public class MakeCallErrorListener extends SendMessageErrorListener {

    public MakeCallErrorListener(SendActivity activity) {
        super(activity);
    }
}
