package com.tormelin;

import android.content.Context;
import android.util.Log;

/**
 * Records user events in the log.
 */
public class Analytics {
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("Analytics", eventId + " " + label);
    }
}
