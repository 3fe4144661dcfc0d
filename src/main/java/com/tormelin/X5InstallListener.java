/*
 * Logs each download and install event the web core SDK reports through TbsListener, with its
 * result code or progress; it keeps no state and ignores its constructor argument.
 */
package com.tormelin;

import com.tencent.smtt.sdk.TbsListener;
import com.tormelin.changdulib.util.AppLog;

/**
 * Logs the X5 core's download and install.
 */
public class X5InstallListener implements TbsListener {
    public X5InstallListener(ApplicationInit application) {
    }

    @Override
    public void onDownloadFinish(int code) {
        AppLog.info("x5 download finished: " + code);
    }

    @Override
    public void onInstallFinish(int code) {
        AppLog.info("x5 install finished: " + code);
    }

    @Override
    public void onDownloadProgress(int progress) {
        AppLog.info("x5 download: " + progress);
    }
}
