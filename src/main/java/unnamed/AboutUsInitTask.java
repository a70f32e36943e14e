/*
 * Runnable that calls AboutUsActivity.performInit on the activity it holds, so that initialisation
 * can be handed to anything that accepts a Runnable.
 */
package unnamed;

import la.dxxd.pm.ui.activity.AboutUsActivity;

public class AboutUsInitTask implements Runnable {

    final AboutUsActivity activity;

    public AboutUsInitTask(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AboutUsActivity.performInit(this.activity);
    }
}
