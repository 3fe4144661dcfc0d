/*
 * Lets a plain view act as a background list item. It reads the position from the view's Integer
 * tag, using 0 when there is none, and forwards to the shared item click listener.
 */
package com.tormelin.bookread.text;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ItemClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int position = 0;
        if (v.getTag() != null) {
            // The cast fails if the tag is anything other than an Integer.
            position = (Integer) v.getTag();
        }
        activity.backgroundItemClickListener.onItemClick(
                activity.backgroundAdapterView, v, position, 0);
    }
}
