/*
 * Lets a plain view act as a background list item for long presses. It reads the position from the
 * Integer tag, defaulting to 0, and returns whether the shared listener consumed the press.
 */
package com.tormelin.bookread.text;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final TextViewerActivity activity;

    ItemLongClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = 0;
        if (v.getTag() != null) {
            position = (Integer) v.getTag();
        }
        return activity.backgroundItemLongClickListener
                .onItemLongClick(activity.backgroundAdapterView, v, position,
                        0);
    }
}
