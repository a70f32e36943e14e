/*
 * Bridges the push SDK's installation save to the app server: a successful save triggers
 * PushManager's info update with the installation id, while a failed save stops the chain.
 */
package unnamed;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;

import la.dxxd.pm.utils.PushManager;

/**
 * Once the device's push installation is saved, its installation id is reported to the server as
 * the device token.
 */
public class PushInstallationSaveCallback extends SaveCallback {
    final PushManager manager;

    public PushInstallationSaveCallback(PushManager manager) {
        this.manager = manager;
    }

    /**
     * A null exception is how SaveCallback reports success.
     */
    @Override
    public void done(AVException e) {
        if (e == null) {
            // The id is read from the current installation after the save, so what is sent is the
            // id just stored.
            PushManager.requestPushInfoUpdate(manager, AVInstallation.getCurrentInstallation().getInstallationId());
        } else {
            // No update is sent on failure and no retry is scheduled here.
            e.printStackTrace();
        }
    }
}
