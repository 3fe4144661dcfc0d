package com.tormelin.splash;

import android.content.Intent;
import android.os.Bundle;

import com.tormelin.bookread.text.TextViewerActivity;

/**
 * Opens the reader with the book extras the splash was launched with, and closes the splash.
 */
class JumpRunnable implements Runnable {
    final SplashActivity activity;

    JumpRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = activity.createIntent(TextViewerActivity.class);
        Bundle extras = activity.getUPActIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startNext(intent, true);
    }
}
