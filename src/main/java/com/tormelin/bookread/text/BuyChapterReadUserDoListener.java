/*
 * Receives the outcome of the auto-buy report sent by chargeByRead; both callbacks are empty, so
 * success and failure leave the popup unchanged.
 */
package com.tormelin.bookread.text;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

class BuyChapterReadUserDoListener implements ReaduserdoNdAction.ReadUserDoListener {
	final BuyChapterPopup popup;

	BuyChapterReadUserDoListener(BuyChapterPopup popup) {
		this.popup = popup;
	}

	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
	}

	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
	}
}
