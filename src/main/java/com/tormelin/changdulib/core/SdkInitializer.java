package com.tormelin.changdulib.core;

import android.content.Context;

/**
 * Holds what the shared library needs: package, channel and the application context.
 */
public class SdkInitializer {
    public static String packageName;
    public static String channel;
    public static Context context;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void init(Context appContext) {
        context = appContext;
    }
}
