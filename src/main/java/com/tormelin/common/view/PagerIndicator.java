/*
 * Rebuilds one TextView dot for each page on setCount and recolours them on setIndex; the stored
 * index outlasts a recount.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of dots, one a page; the current page's dot is dark.
 */
public class PagerIndicator extends LinearLayout {
    private int index;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        removeAllViews();
        for (int n = 0; n < count; n++) {
            TextView dot = new TextView(getContext());
            dot.setText("●");
            dot.setPadding(6, 0, 6, 0);
            addView(dot);
        }
        // Pulls the index back into range for the new count: index 4 with 3 dots becomes 2, and
        // with 0 dots it becomes 0.
        setIndex(Math.min(index, Math.max(count - 1, 0)));
    }

    public void setIndex(int index) {
        this.index = index;
        // No clamping here: an index outside 0 to count-1 leaves every dot light.
        for (int n = 0; n < getChildCount(); n++) {
            ((TextView) getChildAt(n)).setTextColor(n == index ? 0xFF333333 : 0xFFBBBBBB);
        }
    }
}
