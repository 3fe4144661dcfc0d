/*
 * Forwards a tap on a background list item to the activity's selectBackground with false. The
 * long-press path passes true instead.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

class BackgroundItemClickListener implements AdapterView.OnItemClickListener {
    final TextViewerActivity activity;

    BackgroundItemClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectBackground(false, position);
    }
}
