package com.tormelin.zone.sessionmanage;

/**
 * Stand-in for the sign-in service's session refresh: there is no sign-in server here, so a
 * session stays as it was saved.
 */
public class SessionManager {
    public static void refreshSession(UserSession session) {
    }
}
