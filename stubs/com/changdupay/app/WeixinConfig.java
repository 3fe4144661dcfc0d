package com.changdupay.app;

/**
 * Stand-in for the maker's billing SDK (not available): the WeChat pay app id holder.
 */
public class WeixinConfig {
    public static String appId;
}
