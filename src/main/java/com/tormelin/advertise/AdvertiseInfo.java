package com.tormelin.advertise;

/**
 * The ad to load on the splash.
 */
public class AdvertiseInfo {
    public final String advertId;

    public AdvertiseInfo(String advertId) {
        this.advertId = advertId;
    }
}
