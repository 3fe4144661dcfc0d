package com.tormelin;

/**
 * The content server's addresses. The server base is a setting: the system property
 * tormelin.server.port, on this machine.
 */
public class AppUrls {
    public static final String SERVER_BASE_URL = "http://localhost:"
            + Integer.getInteger("tormelin.server.port", 8093);
    public static final String ACTION_BASE_URL = SERVER_BASE_URL + "/action";
    public static int maxCount = 50;
}
