/*
 * Handles the next-chapter and previous-chapter buttons. It hides the percent panel if it is
 * showing, logs the event, jumps chapters, and marks chapterChanged.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.Analytics;
import com.unlimit.ulreader.R;

class PageTurnClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    PageTurnClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View percentView = activity.findViewById(R.id.ll_percent);
        if (percentView != null && percentView.getVisibility() == View.VISIBLE) {
            percentView.setVisibility(
                    View.GONE);
        }
        switch (v.getId()) {
            case R.id.button_forware:
                // 下一章
                Analytics.onEvent(activity,  "20009", "文本阅读_下一篇");
                activity.nextChapter(false, false, 0, false, true);
                break;
            case R.id.button_backwark:
                // 上一章
                Analytics.onEvent(activity,  "20008", "文本阅读_上一篇");
                activity.prevChapter(false, false, false, true);
                break;
            default:
                break;
        }
        // chapterChanged is set after every click, including ids that match neither button.
        activity.chapterChanged = true;
    }
}
