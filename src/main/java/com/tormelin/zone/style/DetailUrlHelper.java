package com.tormelin.zone.style;

import com.tormelin.ApplicationInit;

/**
 * Looks the app's URLs up in ApplicationInit.configMap.
 */
public class DetailUrlHelper {
    public static String getAutoBuyKey() {
        return "auto_buy";
    }

    /**
     * The URL for a key, or null when the map is not loaded or has no such key.
     */
    public static String getUrl(String key) {
        return ApplicationInit.configMap == null ? null : ApplicationInit.configMap.get(key);
    }
}
