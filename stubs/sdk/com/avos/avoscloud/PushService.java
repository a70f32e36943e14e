package com.avos.avoscloud;

import android.content.Context;

/**
 * Stand-in for AVOS Cloud's push service. No push arrives here, so no activity is ever opened for
 * one.
 */
public class PushService {
    public static void setDefaultPushCallback(Context context, Class<?> callback) {
    }
}
