/*
 * Sends debug text to the Android log, all under the one tag "factory".
 */
package com.zenbefen.android.factory.util;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LogUtil {
    private static final String TAG = "factory";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
