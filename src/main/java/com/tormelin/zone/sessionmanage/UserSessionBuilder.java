package com.tormelin.zone.sessionmanage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * Stand-in for the sign-in service, which is not part of this build: the session saved in the
 * "session" preferences, or null when nobody signed in.
 */
public class UserSessionBuilder {
    public UserSession build() {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("session", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        return userId == null ? null : new UserSession(userId, prefs.getString("avatar_url", null));
    }
}
