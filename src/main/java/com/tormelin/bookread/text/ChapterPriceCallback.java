/*
 * Handles protocol 10111 results for one BuyChapterPopup by writing straight into its holder. The
 * view changes need delivery on the UI thread, after the constructor has bound the holder.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.bookstore.ReaderCacheManager;
import com.unlimit.ulreader.R;

/**
 * Fills the purchase popup from the chapter price response: prices, balance, auto-buy state and
 * the VIP entry.
 */
class ChapterPriceCallback implements PullCallback<ProtocolData.Response_10111> {
	final BuyChapterPopup popup;

	ChapterPriceCallback(BuyChapterPopup popup) {
		this.popup = popup;
	}

	public void onPulled(int protocol, ProtocolData.Response_10111 response, DataPuller.PullResult result) {
		// A response whose resultState is not 10000, or that has no price list, is ignored
		// entirely, so the balance and auto-buy state stay unset.
		if (response == null || response.resultState != 10000 || response.pandaMulityWMLInfoList == null || response.pandaMulityWMLInfoList.isEmpty()) return;

		ReaderCacheManager.getInstance().cacheResponse(response);
		// Prices the caller passed to the constructor take priority; the server list is used only
		// when there are none.
		if ((this.popup.priceList == null) || (this.popup.priceList.isEmpty())) {
			this.popup.updatePrices(response.pandaMulityWMLInfoList);
		} else {
			this.popup.updatePrices(this.popup.priceList);
		}
		this.popup.holder.balanceText.setText(this.popup.formatBalance(this.popup.context, response.yBCount));

		// Only status 1 marks auto-buy as on; any other value clears the toggle.
		boolean autoBuy = (response.status == 1);
		this.popup.holder.autoBuyButton.setSelected(autoBuy);
		if (response.isShow) {
			this.popup.holder.vipCenterButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			this.popup.holder.vipCenterButton.setVisibility(View.INVISIBLE);
		}
	}

	public void onError(int protocol, int error, DataPuller.PullResult result) {
		// The network toast appears only when there are no caller prices to fall back on.
		if ((this.popup.priceList == null) || (this.popup.priceList.isEmpty())) {
			ToastUtil.show(R.string.network_error);
		} else {
			this.popup.updatePrices(this.popup.priceList);
		}
	}
}
