/*
 * Gives every screen that extends it shared lifecycle behaviour. onCreate pushes the screen onto
 * the ActivityManager stack and onDestroy removes it, dismissing any waiting dialog first. Each
 * touch goes through a gesture detector before normal dispatch, and a claimed rightward fling
 * finishes the screen. onCreate and finish apply the fade transitions. Subclasses change these by
 * overriding enterAnimation and exitAnimation, and turn the fling off through
 * isNeedExcuteFlingExit.
 */
package com.tormelin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.tormelin.common.ActivityManager;

/**
 * Base of the app's screens: the stack count, a waiting dialog, enter and exit animations, and a
 * rightward fling that closes the screen where isNeedExcuteFlingExit allows it.
 */
public class BaseActivity extends Activity {
    public Context mContext;
    private Dialog waiting;
    private GestureDetector flingDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityManager.getInstance().push(this);
        flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector missed the down event. The swipe must move more
                // than 200 px right and be faster across than down: a 250 px swipe at velocity
                // (1200, 300) closes the screen, a 150 px one does not.
                if (e1 != null && e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > Math.abs(velocityY)) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        enterAnimation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A claimed fling is consumed here and never reaches the views; any other event dispatches
        // as usual.
        if (isNeedExcuteFlingExit() && flingDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the screen is destroyed so it is not left attached to a
        // dead window.
        hideWaiting();
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition only affects the transition when called right after finish,
        // hence this order.
        exitAnimation();
    }

    public View find(int id) {
        return findViewById(id);
    }

    /**
     * Subclasses return false to keep touches from going to the fling detector; the base allows
     * the fling on every screen.
     */
    public boolean isNeedExcuteFlingExit() {
        return true;
    }

    protected void enterAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    protected void exitAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Shows a spinner over the screen; a cancelable one closes with the back key.
     */
    public void showWaiting(boolean cancelable, int delayMillis) {
        // The dialog is created once and reused, so later calls only change cancelable and
        // schedule another show.
        if (waiting == null) {
            waiting = new Dialog(this);
            waiting.setContentView(new ProgressBar(this));
        }
        waiting.setCancelable(cancelable);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed show is skipped when the screen is finishing, since showing a dialog
                // over a closing window can fail.
                if (waiting != null && !isFinishing()) {
                    waiting.show();
                }
            }
        }, delayMillis);
    }

    public void hideWaiting() {
        if (waiting != null) {
            waiting.dismiss();
        }
    }

    public boolean isWaiting() {
        return waiting != null && waiting.isShowing();
    }
}
