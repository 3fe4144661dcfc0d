package com.tormelin.common;

import android.content.Context;

public class SmartBarUtils {
    /**
     * The system navigation bar's height in pixels, or 0 when the system gives none.
     */
    public static int getSystemNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
