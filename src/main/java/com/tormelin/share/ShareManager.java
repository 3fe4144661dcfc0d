/*
 * A factory that returns a new ShareController bound to the given activity on each call.
 */
package com.tormelin.share;

import android.app.Activity;

public class ShareManager {
    public static ShareController createController(Activity activity) {
        return new ShareController(activity);
    }
}
