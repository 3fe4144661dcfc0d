package com.tormelin.bookread.text;

import changdu.android.support.v4.view.ViewPager;

/**
 * Keeps the page indicator on the current page; only the single-int a callback acts.
 */
class PagerPageListener implements ViewPager.f {
    final RewardPopupWindow.RewardViews views;

    PagerPageListener(RewardPopupWindow.RewardViews views) {
        this.views = views;
    }

    @Override
    public void b(int state) {
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void a(int position) {
        views.pageIndicator.setIndex(position);
    }
}
