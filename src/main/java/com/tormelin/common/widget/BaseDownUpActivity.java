/*
 * Lays out a full-screen dimmed FrameLayout with the subclass's view pinned to the bottom at full
 * width, then slides that view up into place. Subclasses supply the view through createContentView
 * and finish setup in initShare, both called from onCreate in that order.
 */
package com.tormelin.common.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.tormelin.BaseActivity;

/**
 * A sheet that slides up from the bottom over a dimmed screen; a tap on the dimmed part closes
 * it.
 */
public abstract class BaseDownUpActivity extends BaseActivity {

    protected abstract View createContentView();

    protected abstract void initShare(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // Alpha 0x80 makes the black about half opaque.
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View content = createContentView();
        // A clickable sheet takes its own taps, so only taps outside it reach the root and finish
        // the activity.
        content.setClickable(true);
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        // Y runs from one full sheet height below its place up to its place over 250 ms, so the
        // sheet enters from below.
        Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideUp.setDuration(250);
        content.startAnimation(slideUp);
        // Called last, once the views are attached and the animation has started, with the same
        // saved state.
        initShare(savedInstanceState);
    }
}
