/*
 * Robolectric tests of TextViewerActivity's end page, reached by paging forward past the only
 * saved chapter of a book. They cover the recommendation block's loading, shown and none states,
 * the second forward tap, and the intents started by the comment and chat buttons. ContentServer
 * is started only in tests that need answers; emptyAndFailedAnswersShowNone begins without it so
 * the first request fails.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.TestBooks;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.unlimit.ulreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class EndPageTest {

    /**
     * Runs after every test, including those that never start the server.
     */
    @After
    public void stopServer() {
        ContentServer.stop();
    }

    /**
     * Saves a single chapter 0 under site s1, opens the reader on that book and taps forward once.
     * The tests rely on that one tap reaching the end page.
     */
    static TextViewerActivity pastLastChapter(String bookId) throws Exception {
        TestBooks.save(bookId, "s1", 0, "Only chapter");
        Intent intent = new Intent(ApplicationInit.appContext, TextViewerActivity.class)
                .putExtra("bookId", bookId).putExtra("siteId", "s1");
        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        activity.findViewById(R.id.button_forware).performClick();
        return activity;
    }

    static int visibility(TextViewerActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void endPageShowsTheServersRecommendations() throws Exception {
        ContentServer.start();
        TextViewerActivity activity = pastLastChapter("1001");
        // The answer comes from another thread, so loading is visible right after the tap, and
        // await polls loadingRecommend until it clears.
        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_recommend_loading));
        TestBooks.await(() -> !activity.loadingRecommend);
        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_recommend_container));
        // "7" and the first book's name are what the content server answers for book 1001.
        assertEquals("7", ((TextView) activity.findViewById(R.id.people_number)).getText().toString());
        assertEquals("海灯", activity.recommendBooks.get(0).bookName);
        PagerLayout pager = activity.findViewById(R.id.recommend_pager);
        assertEquals(View.OVER_SCROLL_ALWAYS, pager.getOverScrollMode());
        assertTrue(activity.giftAction.startsWith("ndaction:gift("));
        assertEquals(View.VISIBLE, visibility(activity, R.id.share_tip));

        // A second forward tap on the end page must show pager_layout and hide the share tip.
        activity.findViewById(R.id.button_forware).performClick();
        TestBooks.await(() -> !activity.loadingRecommend);
        assertEquals(View.VISIBLE, activity.endPagePanel.findViewById(R.id.pager_layout).getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.share_tip));

        activity.findViewById(R.id.btn_comment).performClick();
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), comment.getComponent().getClassName());
        assertTrue(comment.getStringExtra("code_visit_url").endsWith("/comment?bookid=1001"));
    }

    @Test
    public void emptyAndFailedAnswersShowNone() throws Exception {
        // No server is running yet, so the request fails, the none layout appears and loading is
        // hidden.
        TextViewerActivity failed = pastLastChapter("1002");
        TestBooks.await(() -> visibility(failed, R.id.layout_recommend_none) == View.VISIBLE);
        assertEquals(View.GONE, visibility(failed, R.id.layout_recommend_loading));

        // With the server started, tapping the none layout asks again; book 1002's answer holds no
        // books, so none stays visible and the list is empty.
        ContentServer.start();
        failed.findViewById(R.id.layout_recommend_none).performClick();
        TestBooks.await(() -> !failed.loadingRecommend);
        assertEquals(View.VISIBLE, visibility(failed, R.id.layout_recommend_none));
        assertEquals(0, failed.recommendBooks.size());
        assertFalse(visibility(failed, R.id.layout_recommend_container) == View.VISIBLE);
    }

    @Test
    public void chatOpensTheBrowserWithTheBookIdWhenThereIsOne() throws Exception {
        TextViewerActivity activity = pastLastChapter("1001");
        activity.findViewById(R.id.btn_chat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        String url = chat.getStringExtra("code_visit_url");
        // The check stops at "ver=", so the version value itself is not pinned.
        assertTrue(url, url.startsWith("http://chat.example/Chat/Chat_and.aspx?v1=1&v2=2&bookid=1001&ver="));
        assertEquals("initChat();", chat.getStringExtra("start_callback"));

        TextViewerActivity noBook = pastLastChapter("1002");
        // chatBookId is cleared directly so the button takes its branch without a book, and the
        // URL must then carry no bookid.
        noBook.chatBookId = null;
        noBook.findViewById(R.id.btn_chat).performClick();
        assertFalse(shadowOf(noBook).getNextStartedActivity().getStringExtra("code_visit_url").contains("bookid"));
    }
}
