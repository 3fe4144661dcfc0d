package com.tormelin;

import com.tencent.smtt.sdk.QbSdk;
import com.tormelin.changdulib.util.AppLog;

/**
 * Logs whether the X5 web core loaded; WebViews fall back to the system one when it did not.
 */
public class TbsInitCallback implements QbSdk.PreInitCallback {

    public TbsInitCallback(ApplicationInit application) {
    }

    @Override
    public void onCoreInitFinished() {
        AppLog.info("x5 core init finished");
    }

    @Override
    public void onViewInitFinished(boolean loaded) {
        AppLog.info("x5 view init finished, loaded: " + loaded);
    }
}
