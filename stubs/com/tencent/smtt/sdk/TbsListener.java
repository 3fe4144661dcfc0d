package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 SDK's download and install listener.
 */
public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
