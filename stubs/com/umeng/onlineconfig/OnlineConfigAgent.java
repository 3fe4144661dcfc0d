package com.umeng.onlineconfig;

import android.content.Context;

/**
 * Stand-in for Umeng's online configuration SDK (not available): there is no online config here,
 * so every parameter is empty and callers use their built-in values.
 */
public class OnlineConfigAgent {
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public String getConfigParams(Context context, String key) {
        return "";
    }
}
