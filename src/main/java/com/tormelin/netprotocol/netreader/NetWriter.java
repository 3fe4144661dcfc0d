package com.tormelin.netprotocol.netreader;

import android.net.Uri;

import com.tormelin.AppUrls;
import com.tormelin.ApplicationInit;

/**
 * Builds a protocol request's URL on the content server from its code and parameters.
 */
public class NetWriter {
    private final StringBuilder params = new StringBuilder();

    public void append(String key, String value) {
        params.append('&').append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : value));
    }

    public void append(String key, int value) {
        append(key, String.valueOf(value));
    }

    public String url(int code) {
        return addBaseParatoUrl(AppUrls.SERVER_BASE_URL + "/api/" + code + "?" + params.substring(Math.min(1, params.length())), true);
    }

    /**
     * Adds the app version and channel, and with withDevice the device id and screen size.
     */
    public static String addBaseParatoUrl(String url, boolean withDevice) {
        StringBuilder result = new StringBuilder(url);
        result.append(url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? "" : "&"));
        result.append("ver=").append(Uri.encode(String.valueOf(ApplicationInit.versionName)));
        result.append("&channel=").append(Uri.encode(com.tormelin.ChannelHolder.getInstance().getChannel()));
        if (withDevice) {
            result.append("&deviceid=").append(Uri.encode(ApplicationInit.deviceId));
            result.append("&screen=").append(Uri.encode(String.valueOf(ApplicationInit.screenSize)));
        }
        return result.toString();
    }
}
