/*
 * Handles the result of an ad image download for the end page. When a bitmap arrives, it sizes the
 * ad image to fit the screen and then reveals the ad views. ReaderRecommendCallback creates one
 * instance for each download and passes in the image view to fill and the two ad views to show.
 * The activity is reached through that owner.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.ClickGuard;
import com.unlimit.ulreader.R;

class AdImageCallback implements IDrawablePullover.OnPullListener {
    final ImageView imageView;
    final View adView;
    final ViewGroup adContainer;
    final ReaderRecommendCallback owner;

    AdImageCallback(ReaderRecommendCallback owner, ImageView imageView, View adView, ViewGroup adContainer) {
        this.owner = owner;
        this.imageView = imageView;
        this.adView = adView;
        this.adContainer = adContainer;
    }

    @Override
    public void onPulled(int status, Bitmap bitmap, String url) {
        // A null bitmap leaves every view as the caller left it, so an ad whose image failed to
        // load stays hidden.
        if (bitmap != null) {
            int[] size = ClickGuard.getScreenSize();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int margin = ClickGuard.dipToPx(30.0F);
            int wh = size[0] - margin;
            // The height keeps the bitmap's aspect ratio at the available width. For example, if
            // size[0] is 1080 and the margin is 90, the width is 990. A 600×300 bitmap then gets
            // 990 / 600 × 300 = 495.
            wh = (int) ((float) wh / (float) width * height);
            // The cast requires the image view's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            adParams.height = wh;
            imageView.setLayoutParams(adParams);
            imageView.requestLayout();
            imageView.setImageBitmap(bitmap);
            owner.activity.findViewById(R.id.rl_end_ad_img).setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);

            // The end page is re-laid out so it makes room for the image's new height.
            if (owner.activity.endPageLayout != null) {
                owner.activity.endPageLayout.requestLayout();
            }
        }

    }
}
