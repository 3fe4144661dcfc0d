package com.changdupay.sdk.config;

/**
 * Stand-in for the maker's billing SDK (not available): the values the app hands it at start-up.
 */
public class PayConfig {
    public static long cacheSize;
    public static String clientType;
    public static String diffName;
    public static String pageName;
    public static String bookName;
    public static String userId;
    public static String token;
    public static String secret;
    public static String channelId;
    public static String merchandiseName;
    public static String coinName;
    public static String diffDir;
}
