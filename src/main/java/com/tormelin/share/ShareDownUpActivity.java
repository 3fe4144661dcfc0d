/*
 * Bottom-sheet share screen, plus a static helper that shares directly to a chosen platform.
 * Callers store the title, URL, content, image and share type in static fields with setShareData
 * and then call start. initShare builds a ShareController over the inflated share_dialog_layout
 * and passes it the stored shareType. shareByType reads the same static fields but sends through
 * the static default listener, not the one held in listenerRef. Activity results are forwarded to
 * the controller.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.changdulib.util.AppLog;
import com.tormelin.common.ActivityManager;
import com.tormelin.common.widget.BaseDownUpActivity;
import com.tormelin.util.ClickGuard;

import java.lang.ref.WeakReference;

/**
 * 分享页面（从下往上弹出的分享页面）
 */

public class ShareDownUpActivity extends BaseDownUpActivity implements View.OnClickListener {

	private View contentView;
	/**
	 * Set in initShare; onActivityResult assumes initShare has already run.
	 */
	ShareController shareController;
	static String shareUrl;
	static String shareContent;
	static String shareImage;
	static String shareTitle;
    /**
     * Keeps whatever value the last setShareData call gave it. The five-argument overload resets
     * it to 0.
     */
    static int shareType = 0;

	/**
	 * Holds the caller's listener weakly, so this static field does not keep the caller alive.
	 */
	static WeakReference<ShareListener> listenerRef;
	static ShareListener listener = new DefaultShareListener();

	@Override
	protected View createContentView() {
		contentView = inflateShareView(this);
		return contentView;
	}

	@Override
	protected void initShare(Bundle savedInstanceState) {
        this.shareController = ShareManager.createController(this);
		this.shareController.initView((ViewGroup) contentView, new DownUpShareCallback(this),ShareDownUpActivity.shareType);
	}

	public static void start(Activity from) {
		Intent in = new Intent(from, ShareDownUpActivity.class);
		from.startActivity(in);
	}

	public static void setShareData(ShareListener listener,
			String shareTitle, String shareUrl, String shareContent, String shareImage) {
        setShareData(listener, shareTitle, shareUrl, shareContent, shareImage, 0);
    }

	public static void setShareData(ShareListener listener,
		String shareTitle, String shareUrl, String shareContent, String shareImage ,int shareType) {
		ShareDownUpActivity.listenerRef = new WeakReference<ShareListener>(listener);
		ShareDownUpActivity.shareTitle = shareTitle;
		ShareDownUpActivity.shareUrl = shareUrl;
		ShareDownUpActivity.shareContent = shareContent;
		ShareDownUpActivity.shareImage = shareImage;
		ShareDownUpActivity.shareType = shareType;

	}

	// ///////事件///////
	@Override
	public void onClick(View v) {
		// A second click on the same view within 3000 ms of an allowed click is ignored. An
		// allowed click does nothing further here.
		if (!ClickGuard.isClickAllowed(v.hashCode(), 3000))
			return;
	}

	protected View inflateShareView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View childView = inflater.inflate(R.layout.share_dialog_layout, null);
		return childView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        shareController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.DEBUG) {
			AppLog.e(
					"ActivityManager.getInstance().getStackCount() ============="
                            + ActivityManager.getInstance().getStackCount());
		}
        // If ActivityManager reports a stack count of 1 when this screen resumes, the screen
        // closes itself.
        if (ActivityManager.getInstance().getStackCount() == 1) {
			finish();
		}
	}

    public static final void shareByType(Activity activity, String type){
        // -1 marks a type that could not be parsed. A null or non-numeric string throws inside the
        // try and leaves t at -1, while " 2 " trims and parses to 2. A literal "-1" is rejected
        // the same way.
        int t = -1;

        try {
            t = Integer.valueOf(type.trim());
        } catch (Throwable ignored) {
        }
        if (t == -1){
            AppLog.info("分享参数异常");
            return;
        }

        // ShareUtils maps the numeric type to a platform id. A result of -1 means no platform is
        // set up for that type.
        int sharePlatform = ShareUtils.getPlatform(t);
        if (sharePlatform == -1){
            AppLog.e( "分享平台未设置。");
            return;
        }

        // Reads the static share fields from the last setShareData call, so that call must come
        // first. This method shares without opening this activity.
        ShareManager.createController(activity).share(activity, shareTitle, shareContent, shareUrl, shareImage, sharePlatform, listener);
    }

}
