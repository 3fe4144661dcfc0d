package com.tormelin.share;

/**
 * As the default, and after a completed share closes the screen that opened the share screen when
 * ShareUiActivity.finishOnShare is set.
 */
public class ShareUiListener extends DefaultShareListener {
    @Override
    public void onShareComplete(int platform) {
        super.onShareComplete(platform);
        if (ShareUiActivity.finishOnShare && ShareUiActivity.activity != null) {
            ShareUiActivity.activity.finish();
        }
    }
}
