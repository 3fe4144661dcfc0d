/*
 * Scrolls a horizontal row of pages; the over-scroll mode decides whether edge effects show.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Pages side by side that scroll horizontally; with damping the edges bounce.
 */
public class PagerLayout extends HorizontalScrollView {
    private final LinearLayout pages;

    public PagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A HorizontalScrollView takes only one child, so pages go into this row and not into the
        // scroll view.
        pages = new LinearLayout(context);
        addView(pages);
    }

    public void setDampingSupport(boolean damping) {
        // OVER_SCROLL_ALWAYS lets the edges over-scroll even when content fits; OVER_SCROLL_NEVER
        // turns that off.
        setOverScrollMode(damping ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void addPage(View page) {
        pages.addView(page);
    }

    public void removeAllPages() {
        pages.removeAllViews();
    }
}
