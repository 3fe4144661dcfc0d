/*
 * Static, mutable values shared across the app; each starts as an empty string or zero.
 */
package com.tormelin.common;

/**
 * Build-wide values; the diff ones come from diffCfg.ini.
 */
public class GlobalConfig {
    public static String diffDir = "";
    public static String diffName = "";
    public static long cacheSize = 0;
    public static String pageName = "";
    public static String bookName = "";
    public static String userId = "";
    public static String token = "";
    public static String secret = "";
    public static String channelId = "";
}
