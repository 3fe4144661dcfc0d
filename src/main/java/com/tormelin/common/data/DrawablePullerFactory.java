/*
 * Loads bitmaps over HTTP through DataPuller.fetchBytes on a two-thread pool and posts them to a
 * listener on the main thread. create returns a new Puller on each call and getInstance the one
 * made at class load, but every Puller shares one static bitmap map keyed by URL, so an image
 * fetched through one is reused by all. The ImageView methods, loadImage and pullDrawable all lead
 * into the private pull, which checks the cache, fetches on a miss, scales when asked and reports.
 */
package com.tormelin.common.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes image pullers; all share one memory cache of loaded bitmaps.
 */
public class DrawablePullerFactory {
    private static final IDrawablePullover shared = create();

    public static IDrawablePullover create() {
        return new Puller();
    }

    public static IDrawablePullover getInstance() {
        return shared;
    }

    static class Puller implements IDrawablePullover {
        /**
         * Holds full-size decoded bitmaps and is never trimmed; failed loads are not stored, so
         * the next pull of that URL goes to the network again.
         */
        private static final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
        /**
         * At most two loads run at once; further pulls wait in the pool's queue.
         */
        private static final ExecutorService executor = Executors.newFixedThreadPool(2);
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void pullForImageView(String url, ImageView view) {
            pullForImageView(url, 0, 0, 0, 0, view);
        }

        @Override
        public void pullForImageView(String url, int placeholderRes, int width, int height, int cornerRadius,
                                     final ImageView view) {
            // The placeholder is set on the calling thread before the fetch starts; 0 leaves the
            // view's current image.
            if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            }
            pull(url, width, height, new OnPullListener() {
                @Override
                public void onPulled(int status, Bitmap bitmap, String url) {
                    // On failure the view keeps the placeholder or whatever it showed before.
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        }

        @Override
        public void loadImage(String url, OnPullListener listener) {
            pull(url, 0, 0, listener);
        }

        @Override
        public void pullDrawable(Context context, String url, int placeholderRes, int width, int height,
                                 OnPullListener listener) {
            pull(url, width, height, listener);
        }

        private void pull(final String url, final int width, final int height, final OnPullListener listener) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A null or empty URL skips both cache and network and ends with a null
                    // bitmap.
                    Bitmap bitmap = TextUtils.isEmpty(url) ? null : cache.get(url);
                    if (bitmap == null && !TextUtils.isEmpty(url)) {
                        try {
                            byte[] bytes = DataPuller.fetchBytes(url, null);
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        } catch (Exception e) {
                            bitmap = null;
                        }
                        if (bitmap != null) {
                            cache.put(url, bitmap);
                        }
                    }
                    // Scaling needs both sizes above 0 and makes a new bitmap each time, while the
                    // cache keeps full size; 0 by 200, for example, keeps the original.
                    if (bitmap != null && width > 0 && height > 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }
                    final Bitmap result = bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // Status is -1 when there is no bitmap, whether from an empty URL,
                                // a network error or bytes that do not decode, and 0 otherwise.
                                listener.onPulled(result == null ? -1 : 0, result, url);
                            }
                        }
                    });
                }
            });
        }
    }
}
