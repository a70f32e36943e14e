package com.avos.avoscloud;

import java.util.UUID;

/**
 * Stand-in for AVOS Cloud's push installation. There is no push cloud here: the device gets an
 * installation id of its own for this process, and saving it always succeeds.
 */
public class AVInstallation {
    private static AVInstallation current;
    private final String installationId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void saveInBackground(SaveCallback callback) {
        // Calls back at once; AVOS saves the installation remotely first.
        callback.done(null);
    }
}
