/*
 * Reads ShareUiActivity's static title, content, URL and image at the moment of the tap and shares
 * them to the tapped platform.
 */
package com.tormelin.share;

/**
 * Shares the data set on ShareUiActivity to the tapped platform.
 */
class ShareUiCallback implements ShareController.Callback {
    final ShareUiActivity activity;

    ShareUiCallback(ShareUiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlatformSelected(int platform) {
        // Uses the listener in listenerRef while it is set and still present; otherwise it falls
        // back to the static listener.
        ShareListener target = ShareUiActivity.listenerRef == null ? null : ShareUiActivity.listenerRef.get();
        activity.shareController.share(activity, ShareUiActivity.title, ShareUiActivity.shareContent,
                ShareUiActivity.shareUrl, ShareUiActivity.shareImage, platform,
                target != null ? target : ShareUiActivity.listener);
    }
}
