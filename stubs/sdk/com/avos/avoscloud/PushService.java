package com.avos.avoscloud;

import android.content.Context;

/**
 * Stand-in for AVOS Cloud's push service. No push arrives here; it only keeps the activity that a
 * tapped push notification would open.
 */
public class PushService {
    private static Class<?> defaultCallback;

    public static void setDefaultPushCallback(Context context, Class<?> callback) {
        defaultCallback = callback;
    }
}
