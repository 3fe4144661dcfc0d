/*
 * Steps the reading font size by one from the minus and plus buttons, keeping it within 0 to 48.
 * The current size is read back from the label. On a change it updates the label, saves the size,
 * sets fontSizeChanged and calls the activity's onResume.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.common.ToastUtil;
import com.tormelin.setting.SettingManager;
import com.unlimit.ulreader.R;

class FontSizeClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    FontSizeClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Integer.valueOf throws NumberFormatException if the label text is not an integer.
        // Nothing here catches it.
        int fontNum = Integer
                .valueOf(activity.fontSizeView.getText().toString());
        switch (v.getId()) {
            case R.id.font_num_min:
                // Example: at 0, minus only shows the minimum tip. At 13, minus gives 12.
                if (fontNum <= 0) {
                    ToastUtil.show(activity.getResources().getString(
                            R.string.font_min_tip));
                } else {
                    Analytics.onEvent(activity,  "20040", "文本阅读_字体变化");
                    fontNum = fontNum - 1;
                    activity.fontSizeView.setText(fontNum + "");
                    SettingManager.getInstance().setFontSize(fontNum, true);
                    activity.fontSizeChanged = true;
                    // onResume is invoked directly so the activity's resume logic runs again with
                    // fontSizeChanged set.
                    activity.onResume();
                }
                break;
            case R.id.font_num_max:
                // At 48, plus only shows the maximum tip. At 47, plus gives 48.
                if (fontNum >= 48) {
                    ToastUtil.show(activity.getResources().getString(
                            R.string.font_max_tip));
                } else {
                    Analytics.onEvent(activity,  "20040", "文本阅读_字体变化");
                    fontNum = fontNum + 1;
                    activity.fontSizeView.setText(fontNum + "");
                    SettingManager.getInstance().setFontSize(fontNum, true);
                    activity.fontSizeChanged = true;
                    activity.onResume();
                }
                break;
            default:
                break;
        }
    }
}
