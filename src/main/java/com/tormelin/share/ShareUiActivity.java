/*
 * Full-screen share panel that also has a face-to-face mode. Callers store the title, URL, content
 * and image with setShareData, then call start, optionally passing a Bundle. start keeps the
 * launching activity in a static field, and onDestroy clears it. onCreate reads the f2f_key extra.
 * When it is true, the screen adds a navigation bar with a close button and stays open after share
 * results. Otherwise the screen finishes after any activity result.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.ClickGuard;

import java.lang.ref.WeakReference;

public class ShareUiActivity extends BaseActivity implements View.OnClickListener {

	ShareController shareController;
	static String title;
	static String shareUrl;
	static String shareContent;
	static String shareImage;
	static WeakReference<ShareListener> listenerRef;
	static ShareListener listener = new ShareUiListener();
    static Activity activity;
    public static boolean finishOnShare = false;
    public static String defaultFlag = "1";
    public static String intentKeyF2F = "f2f_key";
    boolean keepOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When there are no extras, a special theme is applied. setTheme must run before the
		// layout is inflated, which is why it comes before super.onCreate and setContentView.
		if(getIntent().getExtras() == null){
			setTheme(R.style.Theme_Share_Ui_Style);
		}
        shareController = ShareManager.createController(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_ui_layout);
		FrameLayout mainView = (FrameLayout) findViewById(R.id.share_layout);
		this.shareController.initView(mainView, new ShareUiCallback(this));
		// Tapping the fl_share area closes the panel through onClick.
		findViewById(R.id.fl_share).setOnClickListener(this);
        readIntentFlags();
	}

    public void readIntentFlags(){
        Bundle extras = getIntent().getExtras();

        if(extras != null){
            // keepOpen stays false when there are no extras or when the key is missing.
            keepOpen = extras.getBoolean(intentKeyF2F, false);
            if(keepOpen){
                setupNavigationBar();
            }

        }
    }

    public void setupNavigationBar(){
        int navigationBarHeight = SmartBarUtils.getSystemNavigationBarHeight(this);
        if(navigationBarHeight > 0){
            View v = findViewById(R.id.qrcodeview);
            ViewGroup.LayoutParams p = v.getLayoutParams();
            int size = (int) getResources().getDimension(R.dimen.face2face_img_height);
            // Shrinks the QR code view by half the navigation bar height. For example, a 600 px
            // dimension with a 96 px bar gives 600 - 96/2 = 552 px for both width and height; the
            // halving uses integer division.
            p.width = p.height = size - navigationBarHeight/2;
            v.requestLayout();
        }
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.user_share_app));
        navigationBar.setRightVisible(true);
        navigationBar.setUpRightView(null, mContext.getResources().getString(R.string.close),
                mContext.getResources().getDrawable(R.drawable.btn_topbar_edge_selector),
                R.color.btn_topbar_text_selector,
                new CloseClickListener(this));

        // These skin values replace the background and text colour that setUpRightView was just
        // given.
        navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
        navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
    }

	public static void setShareData(ShareListener listener,String shareTitle,String shareUrl,String shareContent,String shareImage) {
		ShareUiActivity.listenerRef = new WeakReference<ShareListener>(listener);
		ShareUiActivity.title = shareTitle;
		ShareUiActivity.shareUrl = shareUrl;
		ShareUiActivity.shareContent = shareContent;
		ShareUiActivity.shareImage = shareImage;
		
	}

	public static void start(Activity from) {
        // Starting with no bundle means there are no extras. The panel then uses the special theme
        // and keepOpen is never set.
        start(from, null);
	}

    public static void start(Activity from, Bundle bundle) {
        activity = from;
        Intent in = new Intent(from, ShareUiActivity.class);
        if(bundle != null){
            in.putExtras(bundle);
        }
        from.startActivity(in);
        // Applies the fade transition to the launching activity, and also to its parent when the
        // launcher is hosted inside one.
        from.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (from.getParent() != null) {
            from.getParent().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

	@Override
	public void onClick(View v) {
        // A click on the same view within 3000 ms of an allowed click is dropped.
        if (!ClickGuard.isClickAllowed(v.hashCode(),3000))
            return;
		switch (v.getId()) {
		case R.id.fl_share:
			finish();
			break;
		default:
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareController.onActivityResult(requestCode, resultCode, data);

        // Outside face-to-face mode, any result that returns here closes the panel once the
        // controller has handled it.
        if(!keepOpen){
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so the launcher is not held after this screen is destroyed.
        ShareUiActivity.activity = null;
        super.onDestroy();
    }

}
