package com.tormelin.share;

public class ShareUtils {
    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_WECHAT_MOMENTS = 2;
    public static final int PLATFORM_QQ = 3;
    public static final int PLATFORM_WEIBO = 4;
    public static final int PLATFORM_SMS = 5;

    /**
     * The platform for a share type (1 to 5), or -1 for an unknown type.
     */
    public static int getPlatform(int type) {
        return type >= PLATFORM_WECHAT && type <= PLATFORM_SMS ? type : -1;
    }
}
