package com.umeng.analytics;

/**
 * Stand-in for Umeng's analytics configuration: the stand-in agent sends nothing, so there is
 * nothing to encrypt.
 */
public class AnalyticsConfig {
    public static void enableEncrypt(boolean encrypt) {
    }
}
