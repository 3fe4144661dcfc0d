/*
 * Calls the activity's retry on tap, ignoring repeat taps on the same view id within 1500 ms.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.ClickGuard;

class RetryClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    RetryClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isClickAllowed(v.getId(), 1500)) {
            activity.retry();
        }
    }
}
