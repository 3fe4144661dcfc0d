/*
 * Splash screen driven by a SplashContract presenter. onCreate starts the presenter, which calls
 * back into this view to show a network ad or a cached splash image, update the countdown, or jump
 * onward. All jumps go through a single JumpRunnable posted on the shared main handler:
 * scheduleJump reposts it, cancelJump removes it, and startNext cancels it before starting the
 * next activity. The back key is swallowed while this screen is showing. If the launch only brings
 * an existing task to the front, the screen finishes straight away without loading anything.
 */
package com.tormelin.splash;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.advertise.AdvertiseConfig;
import com.tormelin.advertise.AdvertiseInfo;
import com.tormelin.changdulib.util.AppLog;
import com.tormelin.common.UrlUtils;
import com.tormelin.home.SplashAdvert;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.splash.SplashContract;
import com.tormelin.mvp.splash.SplashPresenterImpl;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionRouter;

import java.io.File;

public class SplashActivity extends BaseMvpActivity implements SplashContract.SplashView {

    public static final int TYPE_ADV = 1;
    public static final int TYPE_SPLASH = 2;

    TextView skipTimer;
    View loadingView;
    View platformIcon;
    ViewGroup adContainer;

    private Runnable jumpRunnable;
    /**
     * Fallback delay in milliseconds. scheduleJump uses it when given a delay of zero or less.
     */
    private final long splashDelay = 3000;

    @Override
    protected MvpPresenter createMvpPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This flag is set when an existing task is brought to the front from the launcher.
        // Finishing here skips the layout and the presenter start, so the user returns to the
        // screen they were on.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (AppConfig.DEBUG) {
                AppLog.e("======================处理点home键 到桌面后点桌面的的启动按钮进来 直接finish 将跳到home之前的页面");
            }
            finish();
            return;
        }

        setContentView(R.layout.splash_layout);
        ((SplashContract.Presenter) getPresenter()).start();
        initViews();
    }

    @Override
    protected void enterAnimation() {

    }

    @Override
    protected void exitAnimation() {
        super.exitAnimation();
    }

    public void initViews() {
        adContainer = (ViewGroup) findViewById(R.id.gdtad);
        loadingView = findViewById(R.id.loading);
        skipTimer = (TextView) findViewById(R.id.et_adv_timer);
        // Stays hidden until the presenter calls setSkipVisible.
        skipTimer.setVisibility(View.GONE);
        platformIcon = findViewById(R.id.plathform_icon);

        skipTimer.setOnClickListener(new SkipClickListener(this));
        adContainer.setKeepScreenOn(true);
    }

    public void scheduleJump(long delayMillis) {
        // Created once and reused, so that removeCallbacks can find the same instance later.
        if (jumpRunnable == null) {
            jumpRunnable = new JumpRunnable(this);
        }

        // Removing first guarantees at most one pending jump. For example, scheduleJump(2000)
        // followed by scheduleJump(0) leaves a single jump 3000 ms after the second call.
        ApplicationInit.mainHandler.removeCallbacks(jumpRunnable);
        ApplicationInit.mainHandler.postDelayed(jumpRunnable, delayMillis <= 0 ? splashDelay : delayMillis);
    }

    protected SplashContract.Presenter createPresenter() {
        return new SplashPresenterImpl(this);
    }

    @Override
    public Intent createIntent(Class c) {
        return new Intent(this, c);
    }

    @Override
    public synchronized void startNext(Intent intent, boolean finishSelf) {
        // Any pending jump is cancelled first, so the scheduled runnable cannot start a second
        // screen after this one.
        cancelJump();
        startActivity(intent);
        if (finishSelf){
            finish();
        }
    }

    @Override
    public void showAdvert(int type, String advertId, SplashAdvert advert) {
        // The network ad path needs both a non-empty ad id and ads enabled. Otherwise a cached
        // splash image is tried instead.
        if (!TextUtils.isEmpty(advertId) && AdvertiseConfig.isEnabled()) {
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            if(layoutParams instanceof  RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams)layoutParams).bottomMargin = getResources().getDimensionPixelSize(R.dimen.adv_bottom_height);
            }
            adContainer.setLayoutParams(layoutParams);
            AdvertiseInfo adInfo = ((SplashContract.Presenter) getPresenter()).getAdvertiseInfo();
            // Without ad info, the screen falls back to a jump 2000 ms later.
            if (adInfo == null) {
                scheduleJump(2000);
            } else {
                // SplashAdLoader receives the container, the skip timer view and the presenter's
                // config and ad info.
                SplashAdLoader.loadAd(this, adContainer, skipTimer, advertId, ((SplashContract.Presenter) getPresenter()).getAdvertiseConfig(), adInfo, 500);
            }
        } else {
            // The cached image is used only if its file exists on disk.
            if (advert != null && new File(advert.imagePath).exists()) {
                // Cancelled so that an earlier scheduled jump cannot fire while the image is being
                // shown.
                cancelJump();
                // An animationFlag of 1 delays the image by 1000 ms; any other value shows it
                // immediately.
                boolean needAnimation = advert.animationFlag == 1;
                long delay = 0;
                if (needAnimation) {
                    delay = 1000;
                }
                BitmapDrawable drawable = new BitmapDrawable(getResources(), advert.imagePath);
                ApplicationInit.mainHandler.postDelayed(new SplashImageRunnable(this,drawable, advert, needAnimation), delay);
            } else {
                scheduleJump(2000);
            }
        }
    }

    @Override
    public void setSkipVisible(boolean visible) {
        if (skipTimer != null) {
            skipTimer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoading(final boolean visible, int delayMillis) {
        if (loadingView != null) {
            // Shows or hides the loading view after delayMillis, on the view's own queue.
            loadingView.postDelayed(new LoadingRunnable(this,  visible),delayMillis);
        }
    }

    @Override
    public void cancelJump() {
        if (jumpRunnable != null) {
            ApplicationInit.mainHandler.removeCallbacks(jumpRunnable);
        }
    }

    @Override
    public void handleUrl(String action) {
        // indexOf(...) == 0 tests for a prefix. The readbyte check has to come before the general
        // ndaction: check, because those actions also start with "ndaction:". Any action without
        // either prefix is formatted and opened in ShowInfoBrowserActivity.
        if (action.indexOf("ndaction:readbyte") == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("code_visit_url", action);
            Intent intent = createIntent(ClickUtil.getReadActivityClass(action));
            intent.putExtras(bundle);
            startNext(intent, true);
        } else if (action.indexOf("ndaction:") == 0) {
            ActionRouter.from(this).open(null, action, null, null, true, 0L);
            // ActionRouter handles the action, and this screen closes itself without going through
            // startNext.
            finish();
        } else {
            action = UrlUtils.formatUrl(action);

            Bundle bundle = new Bundle();
            bundle.putString("code_visit_url", action);
            bundle.putBoolean("from_book_store", true);
            bundle.putBoolean("need_to_append_sessionid", false);
            Intent intent = createIntent(ShowInfoBrowserActivity.class);
            intent.putExtras(bundle);
            startNext(intent, true);
        }
    }

    @Override
    public Intent getUPActIntent() {
        return getIntent();
    }

    @Override
    public void updateCountdown(int seconds) {
        // 3 seconds give "3S " followed by the jump_to text.
        skipTimer.setText(seconds+"S "+getString(R.string.jump_to));
    }

    @Override
    public void onBackPressed() {
        //广告页面禁用反回键
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Returning false drops back key events before the activity handles them, which matches
        // the empty onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The presenter is told about the pause before the base class runs, and onResume below follows
     * the same order.
     */
    @Override
    protected void onPause() {
        ((SplashContract.Presenter) getPresenter()).onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        ((SplashContract.Presenter) getPresenter()).onResume();
        super.onResume();
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        // Returning false opts this screen out of isNeedExcuteFlingExit handling.
        return false;
    }
}
