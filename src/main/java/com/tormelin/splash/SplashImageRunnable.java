/*
 * Builds an image view for a splash image, cropped to fill, and adds it to the activity's ad
 * container. It then schedules the jump to the next screen after three seconds. Meant to be posted
 * to run on the UI thread, since it creates and attaches views.
 */
package com.tormelin.splash;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.tormelin.home.SplashAdvert;

/**
 * Shows the stored splash image (fading in when asked); a tap on it opens its link. The jump
 * follows after the countdown.
 */
class SplashImageRunnable implements Runnable {
    final SplashActivity activity;
    final BitmapDrawable drawable;
    final SplashAdvert advert;
    final boolean animate;

    SplashImageRunnable(SplashActivity activity, BitmapDrawable drawable, SplashAdvert advert, boolean animate) {
        this.activity = activity;
        this.drawable = drawable;
        this.advert = advert;
        this.animate = animate;
    }

    @Override
    public void run() {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageDrawable(drawable);
        // With an empty or null link the image gets no click listener, so taps on it do nothing.
        if (!TextUtils.isEmpty(advert.link)) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.handleUrl(advert.link);
                }
            });
        }
        activity.adContainer.addView(image);
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            // The 500 ms fade runs inside the 3000 ms wait, so the image is fully visible for
            // about 2.5 seconds before the jump.
            fadeIn.setDuration(500);
            image.startAnimation(fadeIn);
        }
        // Scheduled whether or not the image fades in, so the wait starts when the image is added.
        activity.scheduleJump(3000);
    }
}
