/*
 * Handles the result of a gift send started by RewardPopupWindow.sendGift, holding the gift and
 * count that were sent. On result 10000 it shows the server message and updates the leftCount of
 * the gift at ticketGiftIndex. It then redraws the affected cells and lowers the balance by
 * views.totalPrice. Result 10011 and other failures only show a toast.
 */
package com.tormelin.bookread.text;

import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.unlimit.ulreader.R;

class GiftSendCallback implements PullCallback {

    final RewardPopupWindow outer;
    final ProtocolData.BookGiftInfo gift;
    final int count;

    GiftSendCallback(RewardPopupWindow outer, ProtocolData.BookGiftInfo gift, int count) {
        this.outer = outer;
        this.gift = gift;
        this.count = count;
    }

    @Override
    public void onPulled(int connCode, Object targetObject, DataPuller.PullResult result) {
        handleGiftResult(connCode, (ProtocolData.Response_40006) targetObject, result);
    }

    public void handleGiftResult(int connCode, ProtocolData.Response_40006 response,
                                 DataPuller.PullResult result) {
        if (response.resultState == 10000) {
            //SUCCESS!!!
            if (outer.toast == null) {
                outer.toast = Toast.makeText(outer.context,
                        response.msg, Toast.LENGTH_SHORT);
            } else {
                outer.toast.setText(response.msg);
            }
            outer.toast.show();
            //update gift count
            int oldIndex = outer.selectedIndex;
            ProtocolData.BookGiftInfo ticketGift = outer.views.pagerAdapter.getGift(outer.ticketGiftIndex);

            //读者打赏礼物ID,写死了
            if (gift.id == 6) {//减礼物
                // Sending the id 6 gift spends its units, clamped at zero: leftCount 5 with count
                // 2 leaves 3; leftCount 3 with count 5 leaves 0.
                if (ticketGift.leftCount > count) {
                    ticketGift.leftCount -= count;
                } else {
                    ticketGift.leftCount = 0;
                }
            }
            // Tickets returned by the server are added after the deduction, so the cell shows the
            // net count.
            if (response.ticket > 0) {//加阅票
                ticketGift.leftCount += response.ticket;
            }
            outer.refreshGridItem(oldIndex);
            outer.refreshGridItem(outer.ticketGiftIndex);
            //set new balance
            outer.views.setBalance(outer.views.balance - outer.views.totalPrice);
        } else if (response.resultState == 10011) {
            ToastUtil.show("您的阅币不足，请先充值!");
        } else {//其他错误
            ToastUtil.show(response.errMsg);
        }
    }

    @Override
    public void onError(int connCode, int errorCode, DataPuller.PullResult result) {
        ToastUtil.show(R.string.network_request_error);
    }

}
