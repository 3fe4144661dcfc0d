package com.tormelin.bookread.text.page;

/**
 * One chapter's text as the reader shows it.
 */
public class BookPage {
    public final int chapterIndex;
    public final String text;

    public BookPage(int chapterIndex, String text) {
        this.chapterIndex = chapterIndex;
        this.text = text;
    }
}
