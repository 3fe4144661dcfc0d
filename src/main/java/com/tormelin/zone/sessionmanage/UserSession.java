/*
 * Holds a signed-in user's id and avatar URL, both set once by the package-private constructor.
 */
package com.tormelin.zone.sessionmanage;

/**
 * The signed-in user.
 */
public class UserSession {
    private final String userId;
    private final String avatarUrl;

    UserSession(String userId, String avatarUrl) {
        this.userId = userId;
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
