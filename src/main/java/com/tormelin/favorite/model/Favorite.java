/*
 * Holds a book id and its site id as two public, mutable fields.
 */
package com.tormelin.favorite.model;

/**
 * The open book's ids.
 */
public class Favorite {
    public String bookId;
    public String siteId;

    public Favorite(String bookId, String siteId) {
        this.bookId = bookId;
        this.siteId = siteId;
    }
}
