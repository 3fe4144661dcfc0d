package com.tormelin;

import com.tencent.smtt.sdk.QbSdk;
import com.tormelin.changdulib.util.AppLog;

/**
 * Notes whether the X5 web core loaded; WebViews fall back to the system one when it did not.
 */
public class TbsInitCallback implements QbSdk.PreInitCallback {
    public static boolean x5Loaded;
    private final ApplicationInit application;

    public TbsInitCallback(ApplicationInit application) {
        this.application = application;
    }

    @Override
    public void onCoreInitFinished() {
        AppLog.info("x5 core init finished");
    }

    @Override
    public void onViewInitFinished(boolean loaded) {
        x5Loaded = loaded;
        AppLog.info("x5 view init finished, loaded: " + loaded);
    }
}
