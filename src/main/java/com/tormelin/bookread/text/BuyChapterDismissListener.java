/*
 * Undoes the purchase popup's side effects when it closes. It resets a dimmable host's alpha to 0
 * (the constructor set 128), reports the auto-buy choice, drops the price callback, and closes the
 * host when it is a chapter activity.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.widget.PopupWindow;

import com.tormelin.DimmableActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;

class BuyChapterDismissListener implements PopupWindow.OnDismissListener {
	final BuyChapterPopup popup;

	BuyChapterDismissListener(BuyChapterPopup popup) {
		this.popup = popup;
	}

	public void onDismiss() {
		if (this.popup.context instanceof DimmableActivity) {
			((DimmableActivity) (this.popup.context)).setAlpha(0);
		}
		this.popup.chargeByRead();
		this.popup.releaseCallback();
		if (this.popup.context instanceof TROChapterActivity) {
			((Activity) (this.popup.context)).finish();
		}
	}
}
