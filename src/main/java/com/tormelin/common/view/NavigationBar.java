/*
 * Builds a top bar from two TextViews in a FrameLayout: the title centred, the right view at the
 * end edge and centred vertically. The right view starts hidden; setUpRightView fills in its icon,
 * text, background, color and click action, and setRightVisible shows it.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.util.ClickGuard;

/**
 * A screen's top bar: a centred title and an optional button on the right.
 */
public class NavigationBar extends FrameLayout {
    private final TextView titleView;
    private final TextView rightView;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both views use this one padding from ClickGuard.dipToPx(12); the title's size 18 is in
        // sp.
        int padding = ClickGuard.dipToPx(12);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new TextView(context);
        // Half the vertical padding keeps the button lower than the title row.
        rightView.setPadding(padding, padding / 2, padding, padding / 2);
        rightView.setVisibility(View.GONE);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUpRightView(Drawable icon, String text, Drawable background, int textColorRes,
                               View.OnClickListener listener) {
        // The icon sits left of the text at its own size; a null icon removes it.
        rightView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        rightView.setText(text);
        rightView.setBackground(background);
        // textColorRes must name a color or color-state-list resource, resolved with the context's
        // theme; an unknown id throws.
        rightView.setTextColor(getResources().getColorStateList(textColorRes, getContext().getTheme()));
        rightView.setOnClickListener(listener);
    }

    public void setUpRightViewBg(Drawable background) {
        rightView.setBackground(background);
    }

    public void setUpRightViewTextColor(ColorStateList colors) {
        rightView.setTextColor(colors);
    }
}
