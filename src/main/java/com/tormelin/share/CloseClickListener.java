/*
 * On any tap of the view it is attached to, finishes the share screen it was given.
 */
package com.tormelin.share;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ShareUiActivity activity;

    CloseClickListener(ShareUiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
