package com.tormelin.zone.bookstore;

import android.net.Uri;

/**
 * Parameters of a user action on a book, sent with the action's URL.
 */
public class RewardParams {
    private final String userId;
    private final String bookId;
    private final int chapterIndex;
    private int autoBuy = -1;

    private RewardParams(String userId, String bookId, int chapterIndex) {
        this.userId = userId;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
    }

    public static RewardParams create(String userId, String bookId, int chapterIndex) {
        return new RewardParams(userId, bookId, chapterIndex);
    }

    public static RewardParams withAutoBuy(RewardParams params, int autoBuy) {
        params.autoBuy = autoBuy;
        return params;
    }

    /**
     * The parameters as a query string, without the leading separator.
     */
    public String toQuery() {
        return "userid=" + Uri.encode(userId) + "&bookid=" + Uri.encode(bookId) + "&chapterindex=" + chapterIndex
                + (autoBuy < 0 ? "" : "&autobuy=" + autoBuy);
    }

    /**
     * Marks a purchase option that is no chapter price, such as a recharge amount.
     */
    public static class RewardParamsItem {
        public final int amount;

        public RewardParamsItem(int amount) {
            this.amount = amount;
        }
    }
}
