/*
 * One shared instance, created when the class loads, keeps the latest response passed to
 * cacheResponse(); each call replaces the previous one, and null clears it.
 */
package com.tormelin.zone.bookstore;

import com.tormelin.netprotocol.ProtocolData;

/**
 * Keeps the reader's last chapter-price answer.
 */
public class ReaderCacheManager {
    private static final ReaderCacheManager instance = new ReaderCacheManager();
    private ProtocolData.Response_10111 prices;

    public static ReaderCacheManager getInstance() {
        return instance;
    }

    public void cacheResponse(ProtocolData.Response_10111 response) {
        prices = response;
    }
}
