/*
 * Pairs the splash presenter with the view it drives. The screen calls the presenter's start,
 * onPause and onResume and reads its ad data. The presenter tells the view what to show, updates
 * the countdown, and schedules or cancels the timed jump to the next screen.
 */
package com.tormelin.mvp.splash;

import android.content.Intent;

import com.tormelin.advertise.AdvertiseConfig;
import com.tormelin.advertise.AdvertiseInfo;
import com.tormelin.home.SplashAdvert;
import com.tormelin.mvp.MvpPresenter;

public interface SplashContract {

    interface Presenter extends MvpPresenter {
        void start();

        AdvertiseInfo getAdvertiseInfo();

        AdvertiseConfig getAdvertiseConfig();

        void onPause();

        void onResume();
    }

    interface SplashView {
        Intent createIntent(Class c);

        void startNext(Intent intent, boolean finishSelf);

        void showAdvert(int type, String advertId, SplashAdvert advert);

        void setSkipVisible(boolean visible);

        void showLoading(boolean visible, int delayMillis);

        /**
         * The delay is in milliseconds. cancelJump withdraws a jump scheduled here.
         */
        void scheduleJump(long delayMillis);

        void cancelJump();

        void handleUrl(String action);

        Intent getUPActIntent();

        void updateCountdown(int seconds);
    }
}
