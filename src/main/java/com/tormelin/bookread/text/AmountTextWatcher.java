/*
 * Recomputes the coin cost whenever the count field changes and shows it in the need label. For
 * the gift at the popup's selectedIndex, the part of the count above the gift's leftCount is
 * charged at its coin price. That price is reduced when discount is 1 to 9. The result is stored
 * in views.totalPrice, which GiftSendCallback later subtracts from the balance. Nothing happens
 * while no gift is selected.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.unlimit.ulreader.R;

/**
 * 数量编辑框变更处理
 */
class AmountTextWatcher implements TextWatcher {

    final RewardPopupWindow.RewardViews views;

    AmountTextWatcher(RewardPopupWindow.RewardViews views) {
        this.views = views;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (views.popup.selectedIndex >= 0) {
            ProtocolData.BookGiftInfo gift = views.pagerAdapter.getGift(views.popup.selectedIndex);
            int num = 0;
            try {
                // An empty or non-numeric field makes Integer.valueOf throw, and the catch below
                // hides the need label.
                num = Integer.valueOf(views.countInput.getText().toString());
                int priceUnit = gift.coin;
                // Only the count above the gift's leftCount is charged; at or below it the label
                // is hidden and totalPrice is reset to 0.
                if (gift.leftCount < num) {
                    if (gift.discount > 0 && gift.discount < 10) {
                        // Integer arithmetic: coin 100, discount 8, leftCount 2, count 5 gives
                        // priceUnit 80 and totalPrice 80 * 3 = 240; coin 15 with discount 7 gives
                        // 105 / 10 = 10.
                        priceUnit = gift.coin * gift.discount / 10;
                        views.totalPrice = priceUnit * (num - gift.leftCount);
                    } else {
                        views.totalPrice = priceUnit * (num - gift.leftCount);
                    }
                    final String flag = "需:";
                    SpannableString needLabel = new SpannableString(flag);
                    needLabel.setSpan(
                            new ForegroundColorSpan(views.popup.context.getResources().getColor(
                                    R.color.uniform_text_3)), 0, flag.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(needLabel);
                    builder.append(views.popup.buildBalanceText(views.popup.context,
                            views.totalPrice));
                    views.needText.setText(builder);
                    views.needText.setVisibility(View.VISIBLE);
                } else {
                    views.needText.setVisibility(View.GONE);
                    views.totalPrice = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                views.needText.setVisibility(View.GONE);
            }
        }
    }
}
