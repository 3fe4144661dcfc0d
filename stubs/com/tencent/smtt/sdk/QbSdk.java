package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the Tencent X5 web core SDK (not available): there is no X5 core here, so
 * initialisation finishes at once and reports the core as not loaded; nothing is downloaded.
 */
public class QbSdk {
    public enum WebviewInitType {
        FIRSTUSE_AND_PRELOAD
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void setTbsListener(TbsListener tbsListener) {
    }

    public static void allowThirdPartyAppDownload(boolean allowed) {
    }

    public static void initX5Environment(Context context, WebviewInitType type, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
