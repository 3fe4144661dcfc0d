/*
 * Opens the current web-sourced chapter in the web book viewer. It looks up the chapter record by
 * the activity's book id, site id and chapter index, then puts its source address, ids, file path
 * and index into the extras. It starts the viewer for a result.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.db.WebBookDbManager;
import com.tormelin.util.ClickGuard;
import com.tormelin.webbook.WebViewBookActivity;
import com.tormelin.webbook.pojo.DbWebChapter;

class WebChapterClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    WebChapterClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Throttles taps: further taps on the same view within 1000 ms are ignored.
            if (ClickGuard.isClickAllowed(v.hashCode(), 1000)) {
                DbWebChapter webChapter = WebBookDbManager
                        .getInstance().getChapter(activity.bookId, activity.siteId, activity.chapterIndex);
                Intent intent = new Intent(activity, WebViewBookActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",
                        webChapter.webChp.getSource());
                bundle.putString("siteId", activity.siteId);
                bundle.putString("bookId", activity.bookId);
                bundle.putString("chapterPath", webChapter.filePath);
                bundle.putLong("chapterId",
                        webChapter.webChp.getId());
                bundle.putString("chapterPath",
                        webChapter.filePath);
                bundle.putInt("chapterIndex", activity.chapterIndex);
                // mainchapterid is stored as text and parsed to a long here. Any exception from
                // the lookup or parsing is caught below and only logged, so the viewer is not
                // opened.
                bundle.putLong("mainchapterid", Long
                        .parseLong(webChapter.webChp
                                .getMainchapterid()));
                bundle.putBoolean("from_text_view", true);
                intent.putExtras(bundle);
                // Request code 1239 identifies this launch when the result comes back to the
                // activity.
                activity.startActivityForResult(intent, 1239);
            }
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }
}
