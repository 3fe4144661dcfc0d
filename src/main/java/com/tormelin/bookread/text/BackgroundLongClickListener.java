/*
 * Handles a long press on a background item the activity reports as custom. It selects that item,
 * stores background mode 1, and opens the background chooser with the reading area's width and
 * height.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.Analytics;
import com.tormelin.setting.BackgroundChooseActivity;
import com.tormelin.setting.SettingManager;

class BackgroundLongClickListener implements AdapterView.OnItemLongClickListener {
    final TextViewerActivity activity;

    BackgroundLongClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        if (activity.isCustomBackground(position)) {
            Analytics.onEvent(activity,  "20041", "文本阅读_自定义背景");
            activity.selectBackground(true, position);
            SettingManager.getInstance().setBackgroundMode(1);
            // 自定义
            Intent intent = new Intent(activity, BackgroundChooseActivity.class);
            intent.putExtra("mode_setting", 5);
            intent.putExtra("width", activity.readWidth);
            intent.putExtra("height", activity.readHeight);
            activity.startActivity(intent);
            // Returning true consumes the long press. Returning false leaves positions that are
            // not custom to normal handling.
            return true;
        }
        return false;
    }
}
