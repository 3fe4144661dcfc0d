package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.unlimit.ulreader.R;

/**
 * Ends the switch to night mode: once the menu has scaled out, the title gets the night background
 * and the menu scales back in.
 */
class NightModeAnimationListener extends DayNightAnimationListener {

    NightModeAnimationListener(DayNightClickListener owner, TextView titleView, View menuView, Animation inAnimation) {
        super(owner, titleView, menuView, inAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        titleView.setBackgroundResource(R.drawable.text_bg_night);
        menuView.startAnimation(inAnimation);
        menuView.setVisibility(View.VISIBLE);
    }
}
