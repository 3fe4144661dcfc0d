/*
 * Reads the share data from ShareDownUpActivity's static fields at the moment of the tap, so
 * values set before the tap are the ones sent.
 */
package com.tormelin.share;

/**
 * Shares the data set on ShareDownUpActivity to the tapped platform.
 */
class DownUpShareCallback implements ShareController.Callback {
    final ShareDownUpActivity activity;

    DownUpShareCallback(ShareDownUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlatformSelected(int platform) {
        // The listener in listenerRef wins while it is set and still holds a value; otherwise the
        // static listener is used, which may itself be null.
        ShareListener target = ShareDownUpActivity.listenerRef == null ? null : ShareDownUpActivity.listenerRef.get();
        activity.shareController.share(activity, ShareDownUpActivity.shareTitle, ShareDownUpActivity.shareContent,
                ShareDownUpActivity.shareUrl, ShareDownUpActivity.shareImage, platform,
                target != null ? target : ShareDownUpActivity.listener);
    }
}
