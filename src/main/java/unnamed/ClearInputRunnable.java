/*
 * Posted with a delay by SendActivity; when it runs it only asks the activity to show its input
 * text again.
 */
package unnamed;

import la.dxxd.pm.ui.SendActivity;

/**
 * Runs shortly after a number was added to SendActivity's list, so the full number stays
 * visible for a moment before the (already emptied) input is shown again.
 */
public class ClearInputRunnable implements Runnable {
    final SendActivity activity;

    public ClearInputRunnable(SendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showText();
    }
}
