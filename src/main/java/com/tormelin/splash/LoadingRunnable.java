/*
 * When run, shows the splash loading view or hides it with GONE, so the hidden view takes no
 * layout space.
 */
package com.tormelin.splash;

import android.view.View;

class LoadingRunnable implements Runnable {
    final SplashActivity activity;
    final boolean visible;

    LoadingRunnable(SplashActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
