/*
 * Writes error and exception logs under one tag, each gated by one bit of a static level mask that
 * setLogLevel replaces whole.
 */
package com.tormelin.changdulib.util;

import android.util.Log;

/**
 * Logging with a level mask: bit 0 debug, 1 info, 2 warn, 3 error, 4 exceptions.
 */
public class LogUtil {
    private static final String TAG = "tormelin";
    /**
     * 31 is binary 11111, so every bit starts set; setting 8 keeps error output and drops
     * exception traces.
     */
    private static int level = 31;

    public static void setLogLevel(int value) {
        level = value;
    }

    public static void error(Throwable e) {
        if ((level & 8) != 0) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public static void exception(Throwable e) {
        if ((level & 16) != 0) {
            Log.e(TAG, "exception", e);
        }
    }

    /**
     * Both e overloads are gated by the error bit, 8.
     */
    public static void e(Throwable e) {
        error(e);
    }

    public static void e(String message) {
        if ((level & 8) != 0) {
            Log.e(TAG, message);
        }
    }
}
