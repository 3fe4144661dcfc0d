/*
 * Fills the end-of-book page from a recommendation response. onRequestStart shows loading
 * indicators. onResponse stores the comment, reward and gift actions and the book list, switches
 * between loading, list and empty views, shows one random ad and decides on the share tip. It uses
 * views inside endPagePanel once all three actions are known, and the activity-level recommend
 * views otherwise. Image ads load asynchronously through AdImageCallback.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.ad.AdViewFactory;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ClickGuard;
import com.unlimit.ulreader.R;

import java.util.ArrayList;
import java.util.Random;

class ReaderRecommendCallback implements RecommendCallback {
    final TextViewerActivity activity;

    ReaderRecommendCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestStart() {
        // onResponse stores the three actions. Once a response has supplied all of them, later
        // requests show loading inside endPagePanel instead of the activity-level views.
        if (activity.commentAction != null && activity.giftAction != null && activity.rewardAction != null) {
            activity.endPagePanel.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            activity.endPagePanel.findViewById(R.id.pager_layout).setVisibility(View.INVISIBLE);
            activity.endPagePanel.findViewById(R.id.layout_none).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.layout_recommend_loading).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.layout_recommend_container).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.end_to_store).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.layout_recommend_none).setVisibility(View.GONE);
        }
        // The share tip is hidden while loading. onResponse decides again whether to show it.
        activity.findViewById(R.id.share_tip).setVisibility(View.GONE);
    }

    @Override
    public void onResponse(ProtocolData.Response_40026 response_40026) {
        ProtocolData.Response_40026_AdInfo ad;
        View adView;
        ImageView image;
        ViewGroup adsWrapper;
        ArrayList<RecommendBookInfo> books = null;
        if (response_40026 != null) {
            // toBooks returns null when the response has no list. In that case the earlier
            // recommendBooks is kept, while an empty list replaces it.
            books = toBooks(response_40026);

            activity.commentAction = response_40026.commentAction;
            activity.rewardAction = response_40026.rewardAction;
            activity.giftAction = response_40026.giftAction;

            ((TextView) activity.findViewById(R.id.people_number)).setText(response_40026.unReadNum + "");
            if (books != null) {
                activity.recommendBooks = books;
            }

            // On success, both loading indicators are hidden whichever layout started the request.
            activity.findViewById(R.id.layout_recommend_loading).setVisibility(View.GONE);
            activity.endPagePanel.findViewById(R.id.loading).setVisibility(View.GONE);
            // The check uses the stored list, so an earlier result can still be shown when this
            // response had no list.
            if (activity.recommendBooks != null && activity.recommendBooks.size() > 0) {
                activity.findViewById(R.id.layout_recommend_container).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.end_to_store).setVisibility(View.VISIBLE);
                activity.endPagePanel.findViewById(R.id.pager_layout).setVisibility(View.VISIBLE);
                // Damping is turned on here. RecommendListCallback turns it off for
                // getPagerLayout(3).
                PagerLayout pagerLayout = activity.getPagerLayout(1);
                if (pagerLayout != null) {
                    pagerLayout.setDampingSupport(true);
                }
            } else {
                activity.findViewById(R.id.layout_recommend_none).setVisibility(View.VISIBLE);
            }
            activity.loadingRecommend = false;
        } else {
            // With no response, the empty state is shown in whichever layout onRequestStart used.
            if (activity.commentAction != null && activity.giftAction != null && activity.rewardAction != null) {
                activity.endPagePanel.findViewById(R.id.layout_none).setVisibility(View.VISIBLE);
                activity.endPagePanel.findViewById(R.id.loading).setVisibility(View.GONE);
            } else {
                activity.findViewById(R.id.layout_recommend_loading).setVisibility(View.GONE);
                activity.findViewById(R.id.layout_recommend_none).setVisibility(View.VISIBLE);
            }
        }
        // Re-lays out the end page after the list views change.
        if (activity.endPageLayout != null) {
            activity.endPageLayout.requestLayout();
        }
        // 广告部分
        if (response_40026 != null && response_40026.ads != null && !response_40026.ads.isEmpty()) {
            ArrayList<ProtocolData.Response_40026_AdInfo> values = response_40026.ads;
            // One ad is picked uniformly. For example, with three ads, nextInt(3) yields 0, 1 or
            // 2.
            ad = values.get(new Random().nextInt(values.size()));
            adsWrapper = (ViewGroup) activity.findViewById(R.id.ads_wrapper);
            adView = adsWrapper.findViewById(R.id.rl_end_ad_img);

            // An ad view created for an earlier response carries this id. Removing it keeps at
            // most one created ad view in the wrapper.
            View googleAD = adsWrapper.findViewById(R.string.google_ad);
            if (googleAD != null) {
                adsWrapper.removeView(googleAD);
            }

            // An empty gdsId means an image ad. With an imgUrl, both views stay hidden until
            // AdImageCallback reveals them after the download. Without one, the ad area is hidden.
            if (TextUtils.isEmpty(ad.gdsId)) {
                if (!TextUtils.isEmpty(ad.imgUrl)) {
                    adsWrapper.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    image = (ImageView) activity.findViewById(R.id.end_ad_img);
                    DrawablePullerFactory
                            .getInstance()
                            .pullDrawable(
                                    activity,
                                    ad.imgUrl,
                                    R.drawable.about_logo,
                                    0,
                                    0, new AdImageCallback(this, image, adView, adsWrapper));
                    // The ad info rides on the tag so the shared adClickListener can tell which ad
                    // was tapped.
                    image.setTag(ad);
                    image.setOnClickListener(activity.adClickListener);
                } else {
                    adView.setVisibility(View.GONE);
                    adsWrapper.setVisibility(View.GONE);
                }
            } else {
                adView.setVisibility(View.GONE);
                // A non-empty gdsId makes the factory build an ad view from its type, id and
                // refresh value. It is given the google_ad id so the next response can find and
                // remove it. If the factory returns null, the wrapper is hidden.
                adView = AdViewFactory.getInstance().createAdView(activity, ad.gdsType, ad.gdsId, ad.gdsRefresh);
                adsWrapper.setVisibility(View.VISIBLE);
                if (null != adView) {
                    adView.setId(R.string.google_ad);
                    adsWrapper.addView(adView);
                } else {
                    adsWrapper.setVisibility(View.GONE);
                }
            }
        }
        if (response_40026 != null) {
            // The tip shows only when the response flags a first share and ClickGuard allows it.
            // Marking it shown right away lets ClickGuard's check suppress it next time.
            if (response_40026.firstShare && ClickGuard.needShowShareTip()) {
                activity.findViewById(R.id.share_tip).setVisibility(View.VISIBLE);
                ClickGuard.markShareTipShown();
            } else {
                activity.findViewById(R.id.share_tip).setVisibility(View.GONE);
            }
        }
        // Re-lays out again after the ad and share-tip changes.
        if (activity.endPageLayout != null) {
            activity.endPageLayout.requestLayout();
        }
    }

    /**
     * The response's books as the end page shows them, or null when it has no book list.
     */
    static ArrayList<RecommendBookInfo> toBooks(ProtocolData.Response_40026 response_40026) {
        ArrayList<RecommendBookInfo> books = null;
        // A missing list gives null. An empty list gives an empty ArrayList. Each book keeps the
        // response order, and its numeric id becomes a String.
        if (response_40026.books != null) {
            books = new ArrayList<RecommendBookInfo>();
            for (ProtocolData.Response_40026_BookInfo book : response_40026.books) {
                books.add(new RecommendBookInfo(
                        book.authorName,
                        book.bookName,
                        book.bookId + "",
                        book.restypecaption,
                        book.imgUrl,
                        book.readOnlineHref,
                        book.introduce,
                        book.sameAuthor,
                        book.extMsg));
            }
        }
        return books;
    }
}
