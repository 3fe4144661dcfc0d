/*
 * Builds a row of tappable platform labels inside a given container and sends the share text to
 * the chosen platform's app through an Android intent. initView() passes each tap to the host's
 * Callback, and the callbacks shown then call share(). share() remembers the listener and the
 * platform, so that onActivityResult(), forwarded by the host, can report completion or
 * cancellation for that share. Platform numbers run from 1 to 5 and index NAMES and PACKAGES at
 * platform minus 1.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fills a share panel with the platforms and sends a share to the chosen platform's app as an
 * Android send intent.
 */
public class ShareController {
    /**
     * The request code that share() starts with; onActivityResult() ignores every other code.
     */
    public static final int REQUEST_SHARE = 0x5A;
    static final String[] NAMES = {"微信", "朋友圈", "QQ", "微博", "短信"};
    /**
     * The null entry is the SMS platform, which is sent with an SMS intent instead of a
     * package-bound send.
     */
    static final String[] PACKAGES = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo", null};

    /**
     * The screen that hosts the panel: a tap on a platform asks it to share its data there.
     */
    public interface Callback {
        void onPlatformSelected(int platform);
    }

    private final Activity activity;
    private ShareListener listener;
    /**
     * Only the latest share is tracked: a second share() before a result arrives replaces both the
     * listener and the platform.
     */
    private int sharedPlatform;

    public ShareController(Activity activity) {
        this.activity = activity;
    }

    public void initView(ViewGroup container, Callback callback) {
        initView(container, callback, 0);
    }

    /**
     * Share type 0 lists every platform; a known type lists only its platform.
     */
    public void initView(ViewGroup container, final Callback callback, int shareType) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        // getPlatform gives -1 for type 0 and for any out-of-range type, so each of these lists
        // all five platforms; type 3 lists only platform 3.
        int only = ShareUtils.getPlatform(shareType);
        for (int platform = ShareUtils.PLATFORM_WECHAT; platform <= ShareUtils.PLATFORM_SMS; platform++) {
            if (only != -1 && platform != only) {
                continue;
            }
            TextView button = new TextView(activity);
            button.setText(NAMES[platform - 1]);
            button.setTextColor(0xFF333333);
            button.setPadding(24, 32, 24, 32);
            // The platform number is kept in the view's tag, so one listener body can report which
            // label was tapped.
            button.setTag(platform);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onPlatformSelected((Integer) v.getTag());
                }
            });
            row.addView(button);
        }
        container.addView(row);
    }

    public void share(Activity from, String title, String content, String url, String image, int platform,
                      ShareListener shareListener) {
        listener = shareListener;
        sharedPlatform = platform;
        // The text is the content, then a space and the URL, with each part dropped when null: a
        // null content with URL U gives " U".
        String text = (content == null ? "" : content) + (url == null ? "" : " " + url);
        Intent intent;
        if (platform == ShareUtils.PLATFORM_SMS) {
            // The SMS path uses neither the title nor the image; only the text goes into sms_body.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text);
        } else {
            // setPackage limits the send to one app; if that app is not installed,
            // startActivityForResult throws ActivityNotFoundException.
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(PACKAGES[platform - 1])
                    .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
            if (image != null) {
                // The image string is parsed into a URI as it stands, with no check.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
            }
        }
        try {
            // The result returns to the from activity, which must forward it to onActivityResult()
            // for the listener to hear it.
            from.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            // A missing app is reported as an error, and no activity result follows for this
            // request.
            if (listener != null) {
                listener.onShareError(platform, "no app for " + NAMES[platform - 1]);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || listener == null) {
            return;
        }
        // Any result other than OK, including RESULT_CANCELED from apps that set no result, is
        // reported as a cancel.
        if (resultCode == Activity.RESULT_OK) {
            listener.onShareComplete(sharedPlatform);
        } else {
            listener.onShareCancel(sharedPlatform);
        }
    }
}
