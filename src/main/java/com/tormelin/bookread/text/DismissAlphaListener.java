/*
 * Restores the host activity's alpha to 0 when the popup closes, undoing the 128 set in the
 * RewardPopupWindow constructor; other hosts are left untouched.
 */
package com.tormelin.bookread.text;

import android.widget.PopupWindow;

import com.tormelin.DimmableActivity;

class DismissAlphaListener implements PopupWindow.OnDismissListener {
    final RewardPopupWindow popup;

    DismissAlphaListener(RewardPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        // 回复主菜单透明度，可选操作
        if (popup.context instanceof DimmableActivity) {
            ((DimmableActivity) popup.context).setAlpha(0);
        }
    }
}
