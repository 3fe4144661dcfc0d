/*
 * Runs the activity's reader action on tap. Any throwable is only logged, so the click cannot
 * crash the reader.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.changdulib.util.LogUtil;

class ReaderActionClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ReaderActionClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.handleReaderAction();
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }
}
