package com.tormelin.mvp.splash;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.advertise.AdvertiseConfig;
import com.tormelin.advertise.AdvertiseInfo;
import com.tormelin.home.SplashAdvert;
import com.tormelin.splash.SplashActivity;

/**
 * Shows the ad or the stored splash image, counts down on the skip button, and holds the jump to
 * the next screen while the splash is paused.
 */
public class SplashPresenterImpl implements SplashContract.Presenter {
    static final int COUNTDOWN_SECONDS = 3;
    private final SplashContract.SplashView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdvertiseConfig config = AdvertiseConfig.load(ApplicationInit.appContext);
    private int secondsLeft = COUNTDOWN_SECONDS;
    private boolean paused;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                view.updateCountdown(secondsLeft);
                handler.postDelayed(this, 1000);
            } else {
                view.setSkipVisible(false);
            }
        }
    };

    public SplashPresenterImpl(SplashContract.SplashView view) {
        this.view = view;
    }

    /**
     * The screen binds its views right after this, so the work is posted to run once it has.
     */
    @Override
    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.showLoading(false, 0);
                SplashAdvert advert = SplashAdvert.load(ApplicationInit.appContext);
                view.showAdvert(TextUtils.isEmpty(config.advertId) ? SplashActivity.TYPE_SPLASH : SplashActivity.TYPE_ADV,
                        config.advertId, advert);
                view.updateCountdown(secondsLeft);
                view.setSkipVisible(true);
                handler.postDelayed(tick, 1000);
            }
        });
    }

    @Override
    public AdvertiseInfo getAdvertiseInfo() {
        return TextUtils.isEmpty(config.advertId) ? null : new AdvertiseInfo(config.advertId);
    }

    @Override
    public AdvertiseConfig getAdvertiseConfig() {
        return config;
    }

    /**
     * The countdown and the pending jump stop while the splash is hidden.
     */
    @Override
    public void onPause() {
        paused = true;
        handler.removeCallbacks(tick);
        view.cancelJump();
    }

    @Override
    public void onResume() {
        if (paused) {
            paused = false;
            handler.postDelayed(tick, 1000);
            view.scheduleJump(Math.max(secondsLeft, 1) * 1000L);
        }
    }
}
