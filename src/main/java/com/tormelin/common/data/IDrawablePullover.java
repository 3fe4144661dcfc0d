package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads images from URLs into views, or hands them to a listener.
 */
public interface IDrawablePullover {
    /**
     * Gets the bitmap, or null when it could not be loaded.
     */
    interface OnPullListener {
        void onPulled(int status, Bitmap bitmap, String url);
    }

    void pullForImageView(String url, ImageView view);

    /**
     * Shows the placeholder at once, then the image scaled to width x height (0: as it is).
     */
    void pullForImageView(String url, int placeholderRes, int width, int height, int cornerRadius, ImageView view);

    void loadImage(String url, OnPullListener listener);

    void pullDrawable(Context context, String url, int placeholderRes, int width, int height, OnPullListener listener);
}
