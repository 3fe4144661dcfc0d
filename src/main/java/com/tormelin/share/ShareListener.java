package com.tormelin.share;

/**
 * Hears how a share to a platform ended.
 */
public interface ShareListener {
    void onShareComplete(int platform);

    void onShareCancel(int platform);

    void onShareError(int platform, String message);
}
