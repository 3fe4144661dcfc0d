/*
 * Shows app toasts by string or resource id, passing them on to the library's ToastUtil.
 */
package com.tormelin.common;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * The app's toasts, shown through the library's ToastUtil.
 */
public class ToastUtil {
    private static Context context;

    /**
     * Must run before show(int), which reads strings through this context.
     */
    public static void init() {
        context = ApplicationInit.appContext;
    }

    /**
     * Shows nothing until the library's ToastUtil has been given its own context.
     */
    public static void show(String text) {
        com.tormelin.changdulib.util.ToastUtil.show(text);
    }

    public static void show(int resId) {
        show(context.getString(resId));
    }
}
