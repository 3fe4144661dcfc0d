/*
 * Callback for a recommendation list load that uses only the activity-level recommend views. It
 * shows loading at the start. On finish it shows the list (with damping off on getPagerLayout(3))
 * or the empty view, and clears loadingRecommend.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.view.PagerLayout;
import com.unlimit.ulreader.R;

import java.util.ArrayList;

class RecommendListCallback implements ListCallback {
    final TextViewerActivity activity;

    RecommendListCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
        activity.findViewById(R.id.layout_recommend_loading).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.layout_recommend_container).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.layout_recommend_none).setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinished(ArrayList<?> books) {
        // A null result keeps the earlier list. The cast is unchecked, so elements that are not
        // RecommendBookInfo fail only when used, not here.
        if (books != null) {
            activity.recommendBooks = (ArrayList<RecommendBookInfo>) books;
        }
        activity.findViewById(R.id.layout_recommend_loading).setVisibility(View.GONE);
        if (activity.recommendBooks != null && activity.recommendBooks.size() > 0) {
            activity.findViewById(R.id.layout_recommend_container).setVisibility(View.VISIBLE);
            PagerLayout pagerLayout = activity.getPagerLayout(3);
            if (pagerLayout != null) {
                pagerLayout.setDampingSupport(false);
            }

        } else {
            activity.findViewById(R.id.layout_recommend_none).setVisibility(View.VISIBLE);
        }
        // loadingRecommend is cleared after every finish, including an empty result.
        activity.loadingRecommend = false;
    }
}
