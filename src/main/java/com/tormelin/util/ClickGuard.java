/*
 * Static helpers for device identity and display facts, tap throttling, a one-time share-tip flag
 * and file-name filtering. The device ID and the share-tip flag are kept in the private
 * "click_guard" preferences file. Tap times are kept in a static in-memory map keyed by
 * caller-chosen ints, so they reset when the process ends. The helpers that take no Context read
 * ApplicationInit.appContext, which must already be set.
 */
package com.tormelin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.tormelin.ApplicationInit;

import java.util.UUID;

/**
 * Device facts and small guards: repeated taps, the one-time share tip, ignored file names.
 */
public class ClickGuard {
    private static final String PREFS = "click_guard";
    private static final SparseArray<Long> lastClicks = new SparseArray<Long>();

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is null or empty, a random UUID without dashes (32 characters) is stored
        // once and returned on every later call.
        if (id == null || id.length() == 0) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static int[] getScreenSize() {
        DisplayMetrics metrics = ApplicationInit.appContext.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static int dipToPx(float dip) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dip at density 2.75 is 27.5, plus
        // 0.5 is 28.
        return (int) (dip * ApplicationInit.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A tap with the same key inside ms of the last accepted one is refused.
     */
    public static synchronized boolean isClickAllowed(int key, int ms) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.get(key);
        // Only accepted taps update the stored time, so refused taps do not extend the wait: with
        // ms 500, taps at 0, 300 and 600 give true, false, true.
        if (last != null && now - last < ms) {
            return false;
        }
        lastClicks.put(key, now);
        return true;
    }

    public static boolean needShowShareTip() {
        return !prefs().getBoolean("share_tip_shown", false);
    }

    public static void markShareTipShown() {
        prefs().edit().putBoolean("share_tip_shown", true).apply();
    }

    /**
     * Hidden entries (a leading dot) are ignored.
     */
    public static boolean isIgnoredFileName(String name) {
        // A null name also counts as ignored, so callers need not check for null first.
        return name == null || name.startsWith(".");
    }

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
