/*
 * Runs when the mode button's scale-out animation ends during a switch to day mode. It sets the
 * title's day background and scales the menu back in. DayNightClickListener builds it, and
 * NightModeAnimationListener handles the opposite switch.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.unlimit.ulreader.R;

class DayNightAnimationListener implements Animation.AnimationListener {
    final View menuView;
    final TextView titleView;
    final Animation inAnimation;
    final DayNightClickListener owner;

    DayNightAnimationListener(DayNightClickListener owner, TextView titleView, View menuView, Animation inAnimation) {
        this.owner = owner;
        this.titleView = titleView;
        this.menuView = menuView;
        this.inAnimation = inAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The background is swapped only after the out animation ends, so the change happens while
        // the button is hidden.
        titleView.setBackgroundResource(R.drawable.text_bg_day);
        menuView.startAnimation(inAnimation);
        menuView.setVisibility(View.VISIBLE);
    }
}
