/*
 * Static wrappers over android.util.Log: debug lines take a given tag or DorlebexSDK by default,
 * and error lines always need a tag.
 */
package com.dorlebex.sdk.api.general.utils;

import android.util.Log;

/**
 * SDK log lines, written through android.util.Log.
 */
public final class SDKLogger {

    private static final String DEFAULT_TAG = "DorlebexSDK";

    private SDKLogger() {
    }

    public static void printDebugLog(String message) {
        printDebugLog(DEFAULT_TAG, message);
    }

    public static void printDebugLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void printErrorLog(String tag, String message) {
        Log.e(tag, message);
    }
}
