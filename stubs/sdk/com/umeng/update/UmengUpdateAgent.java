package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's update service: there is no update server behind it, so a check always
 * finds no newer version and shows nothing.
 */
public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "no update");
    }
}
