/*
 * Robolectric tests of the purchase and gift popups, run against a ContentServer started before
 * and stopped after each test. TROChapterActivity is opened through a readbyte action for chapters
 * of book 1001 to check BuyChapterPopup's prices, its purchase path and the auto-buy toggle.
 * RewardPopupWindow, opened from the end page, is checked for price totals and sends. Popups are
 * found as the application's latest PopupWindow, and effects on the server side are read back
 * through its balance, auto-buy and gift counters.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.tormelin.ApplicationInit;
import com.tormelin.TestBooks;
import com.tormelin.db.WebBookDbManager;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.unlimit.ulreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    /**
     * Kept so tests can read the server's balance, auto-buy flag and gift counts.
     */
    ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Waits until oneButton carries a tag, not just until the popup exists. The buy listener reads
     * the option from that tag, so a tap before the price options are bound would have none.
     */
    static BuyChapterPopup awaitBuyPopup() throws Exception {
        TestBooks.await(() -> latestPopup() instanceof BuyChapterPopup
                && ((BuyChapterPopup) latestPopup()).holder.oneButton.getTag() != null);
        return (BuyChapterPopup) latestPopup();
    }

    static TROChapterActivity readOnline(int chapterIndex) {
        Intent intent = new Intent(ApplicationInit.appContext, TROChapterActivity.class).putExtra("code_visit_url",
                "ndaction:readbyte(http://localhost:8093/api/chapter?bookid=1001&chapterindex=" + chapterIndex + ")");
        return Robolectric.buildActivity(TROChapterActivity.class, intent).setup().get();
    }

    @Test
    public void freeChapterIsSavedAndOpenedInTheReader() throws Exception {
        TROChapterActivity activity = readOnline(1);
        // Chapter 1 is served without payment, so the activity finishes after starting the reader.
        // The chapter is saved under site "web" because no siteId extra is given.
        TestBooks.await(activity::isFinishing);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(4, reader.getIntExtra("chapterCount", 0));
        assertTrue(WebBookDbManager.getInstance().getChapter("1001", "web", 1).readText().startsWith("第二章"));
    }

    @Test
    public void chapterToBuyShowsPricesAndBuysThroughTheChosenOption() throws Exception {
        TROChapterActivity activity = readOnline(2);
        BuyChapterPopup popup = awaitBuyPopup();
        assertTrue(popup.isShowing());
        assertEquals("10阅币", popup.holder.priceText30.getText().toString());
        assertEquals(View.GONE, popup.holder.tipText30.getVisibility());
        assertEquals("9折", popup.holder.tipText40.getText().toString());
        assertEquals("100阅币", popup.holder.balanceText.getText().toString());

        // The fiveButton option ends with the billing toast and leaves the server balance at 100.
        popup.holder.fiveButton.performClick();
        popup.holder.confirmButton.performClick();
        assertEquals("支付未完成: billing is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(100, server.getBalance());

        // The oneButton option takes 10 from the balance (100 to 90). The chapter is then pulled
        // again, the popup is dismissed, and the reader starts at chapter 2.
        popup.holder.oneButton.performClick();
        popup.holder.confirmButton.performClick();
        TestBooks.await(activity::isFinishing);
        assertEquals(90, server.getBalance());
        assertFalse(popup.isShowing());
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("chapterIndex", -1));
    }

    @Test
    public void autoBuyToggleReachesTheServer() throws Exception {
        readOnline(3);
        awaitBuyPopup().holder.autoBuyButton.performClick();
        // Tapping the toggle must reach the server, which then reports auto-buy as 1.
        TestBooks.await(() -> server.getAutoBuy() == 1);
    }

    static RewardPopupWindow openGifts() throws Exception {
        TextViewerActivity reader = EndPageTest.pastLastChapter("1001");
        // Waits for giftAction from the end page's answer before tapping, then waits for the gift
        // list to finish loading.
        TestBooks.await(() -> reader.giftAction != null);
        reader.findViewById(R.id.btn_gift).performClick();
        RewardPopupWindow popup = (RewardPopupWindow) latestPopup();
        TestBooks.await(() -> popup.views.loading.getVisibility() == View.GONE);
        return popup;
    }

    @Test
    public void amountWatcherChargesOnlyGiftsBeyondThoseHeldAtTheDiscount() throws Exception {
        RewardPopupWindow popup = openGifts();
        // The first state has index 1 selected, a total of 16 and needText shown. Gift 2 brings
        // the total to 0 and hides needText. Typing 3 as the count raises the total to 100.
        assertEquals(1, popup.selectedIndex);
        assertEquals(16, popup.views.totalPrice);
        assertEquals(View.VISIBLE, popup.views.needText.getVisibility());
        popup.selectGift(2);
        assertEquals(0, popup.views.totalPrice);
        assertEquals(View.GONE, popup.views.needText.getVisibility());
        popup.views.countInput.setText("3");
        assertEquals(100, popup.views.totalPrice);
        popup.selectGift(6);
        assertEquals(6, popup.selectedIndex);
    }

    @Test
    public void sendingGiftsChargesTheBalanceAndUsesHeldTickets() throws Exception {
        RewardPopupWindow popup = openGifts();
        // ticketGiftIndex must point at a gift the adapter holds.
        assertNotNull(popup.views.pagerAdapter.getGift(popup.ticketGiftIndex));
        // Five of gift 5 take the server balance from 100 to 80, leave that gift's leftCount at 0
        // and the server's giftLeft(6) at 0.
        popup.selectGift(5);
        popup.views.countInput.setText("5");
        popup.views.sendButton.performClick();
        TestBooks.await(() -> server.getBalance() == 80);
        TestBooks.await(() -> popup.views.pagerAdapter.getGift(5).leftCount == 0);
        assertEquals("80阅币", popup.views.balanceText.getText().toString());
        assertEquals(0, server.giftLeft(6));

        popup.selectGift(4);
        Thread.sleep(1000);
        popup.views.sendButton.performClick();
        // The second send, of gift 4, must end with this exact toast and leave the balance at 80.
        TestBooks.await(() -> "您的阅币不足，请先充值!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(80, server.getBalance());
    }
}
