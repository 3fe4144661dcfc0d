package com.tormelin.bookread.text;

import android.view.View;
import android.widget.TextView;

import com.unlimit.ulreader.R;

/**
 * Counts down to the next chapter after a chapter was read aloud; at the end the reader goes on.
 */
class CountdownView {
    final TextViewerActivity activity;
    final TextView view;

    CountdownView(TextViewerActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    boolean isShowing() {
        return view.getVisibility() == View.VISIBLE;
    }

    void setSeconds(int seconds) {
        view.setText(activity.getString(R.string.countdown_next, seconds));
    }

    void onCountdownEnd() {
        view.setVisibility(View.GONE);
        activity.nextChapter(true, false, 0, true, false);
        activity.continueReadAloud();
    }
}
