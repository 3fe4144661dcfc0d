package com.tormelin.splash;

import android.view.View;

/**
 * The skip button: jump to the next screen now.
 */
class SkipClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SkipClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new JumpRunnable(activity).run();
    }
}
