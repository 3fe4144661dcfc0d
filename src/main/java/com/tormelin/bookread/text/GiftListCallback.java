/*
 * Handles the gift-list response requested by RewardPopupWindow.loadGifts. On result 10000 it
 * records the index of the first gift with id 6 in ticketGiftIndex and hands the full list to the
 * pager adapter. It then refreshes the page indicator, shows the coin balance, hides the loading
 * view and selects the gift at index 1. Any other result, or a network error, only shows a toast.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.unlimit.ulreader.R;

import java.util.ArrayList;

class GiftListCallback implements PullCallback {

    final RewardPopupWindow.RewardViews views;
    final RewardPopupWindow outer;

    GiftListCallback(RewardPopupWindow outer, RewardPopupWindow.RewardViews views) {
        this.outer = outer;
        this.views = views;
    }

    @Override
    public void onPulled(int connCode, Object targetObject, DataPuller.PullResult result) {
        handleGiftList(connCode, (ProtocolData.Response_40018) targetObject, result);
    }

    public void handleGiftList(int connCode, ProtocolData.Response_40018 response,
                               DataPuller.PullResult result) {
        if (10000 == response.resultState) {
            ArrayList<ProtocolData.BookGiftInfo> gifts = response.gifts;

            for (int i = 0; i < gifts.size(); i++) {
                ProtocolData.BookGiftInfo gift = gifts.get(i);
                // Without a gift of id 6, ticketGiftIndex keeps its previous value, which is -1 on
                // first load.
                if (gift.id == 6) {
                    outer.ticketGiftIndex = i;
                    break;
                }
            }

            views.pagerAdapter.setGifts(gifts);
            views.pagerAdapter.notifyDataSetChanged();
            views.setBalance(response.coin);
            views.loading.setVisibility(View.GONE);
            outer.selectGift(1);
        } else {
            ToastUtil.show(response.errMsg);
        }
    }

    @Override
    public void onError(int connCode, int errorCode, DataPuller.PullResult result) {
        ToastUtil.show(R.string.network_request_error);
    }

}
