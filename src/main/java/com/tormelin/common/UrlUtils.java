package com.tormelin.common;

public class UrlUtils {
    /**
     * Trims the URL and gives one without a scheme http://.
     */
    public static String formatUrl(String url) {
        String trimmed = url.trim();
        return trimmed.contains("://") ? trimmed : "http://" + trimmed;
    }
}
