/*
 * Registered on the gift pager by RewardViews.bindViews. The indicator's page count is set
 * separately by GiftPagerAdapter.notifyDataSetChanged, so setIndex receives a page number, not a
 * gift index.
 */
package com.tormelin.bookread.text;

import android.support.v4.view.ViewPager;

/**
 * Keeps the page indicator on the current page; only onPageSelected acts.
 */
class PagerPageListener implements ViewPager.OnPageChangeListener {
    final RewardPopupWindow.RewardViews views;

    PagerPageListener(RewardPopupWindow.RewardViews views) {
        this.views = views;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        views.pageIndicator.setIndex(position);
    }
}
