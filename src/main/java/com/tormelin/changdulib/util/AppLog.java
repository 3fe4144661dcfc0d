/*
 * Writes error and info messages to the Android log under one fixed tag, with no level filtering.
 */
package com.tormelin.changdulib.util;

import android.util.Log;

public class AppLog {
    private static final String TAG = "tormelin";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
