/*
 * Holds one end-page recommended book in final fields set once by the constructor.
 * TextViewerActivity keeps these in recommendBooks, shows bookName and authorName in the pager,
 * and opens readOnlineHref on a tap.
 */
package com.tormelin.bookread.text;

/**
 * A recommended book on the end page.
 */
class RecommendBookInfo {
    final String authorName;
    final String bookName;
    final String bookId;
    final String resTypeCaption;
    final String imgUrl;
    /**
     * An action link passed to ActionRouter when this book's pager item is tapped.
     */
    final String readOnlineHref;
    final String introduce;
    final boolean sameAuthor;
    final String extMsg;

    RecommendBookInfo(String authorName, String bookName, String bookId, String resTypeCaption, String imgUrl,
                      String readOnlineHref, String introduce, boolean sameAuthor, String extMsg) {
        this.authorName = authorName;
        this.bookName = bookName;
        this.bookId = bookId;
        this.resTypeCaption = resTypeCaption;
        this.imgUrl = imgUrl;
        this.readOnlineHref = readOnlineHref;
        this.introduce = introduce;
        this.sameAuthor = sameAuthor;
        this.extMsg = extMsg;
    }
}
