package com.tormelin.changdulib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The library's toast: init gives it the context and the duration (0 short, 1 or more long).
 */
public class ToastUtil {
    private static Context context;
    private static int duration;

    public static void init(Context appContext, int toastDuration) {
        context = appContext;
        duration = toastDuration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    public static void show(CharSequence text) {
        if (context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
