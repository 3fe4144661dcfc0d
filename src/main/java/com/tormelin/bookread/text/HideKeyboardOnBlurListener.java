/*
 * Hides the soft keyboard through RewardPopupWindow.hideKeyboard once the count field loses focus;
 * gaining focus does nothing.
 */
package com.tormelin.bookread.text;

import android.view.View;

class HideKeyboardOnBlurListener implements View.OnFocusChangeListener {

    final RewardPopupWindow.RewardViews views;

    HideKeyboardOnBlurListener(RewardPopupWindow.RewardViews views) {
        this.views = views;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            views.popup.hideKeyboard();
        }
    }
}
