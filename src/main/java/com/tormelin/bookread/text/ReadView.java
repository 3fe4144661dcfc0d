package com.tormelin.bookread.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.util.ClickGuard;

/**
 * Shows a chapter's text, a page or a line at a time.
 */
public class ReadView extends ScrollView {
    private final TextView textView;
    private boolean paging;
    private boolean waiting;

    public ReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        int padding = ClickGuard.dipToPx(16);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView);
    }

    public void setText(String text) {
        textView.setText(text);
        scrollTo(0, 0);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Turns one page: the visible height less a line, so the last line stays in view.
     */
    public void pageDown() {
        paging = true;
        scrollBy(0, getHeight() - textView.getLineHeight());
        paging = false;
    }

    /**
     * Moves one line down.
     */
    public void scrollDown(boolean smooth) {
        if (smooth) {
            smoothScrollBy(0, textView.getLineHeight());
        } else {
            scrollBy(0, textView.getLineHeight());
        }
    }

    /**
     * How far the reader is through the chapter, 0 to 1; a chapter that fits the screen is read.
     */
    public float getReadPercent() {
        int range = textView.getHeight() - getHeight();
        return range <= 0 ? 1f : Math.min(1f, (float) getScrollY() / range);
    }

    public boolean isPageTurning() {
        return paging;
    }

    public void setPaging(boolean paging) {
        this.paging = paging;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /**
     * Busy while waiting for speech or turning a page.
     */
    public boolean isBusy() {
        return waiting || paging;
    }
}
