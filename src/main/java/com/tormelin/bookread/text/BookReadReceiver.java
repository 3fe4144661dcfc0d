/*
 * Links setting changes to open readers. broadcastUpdate sends ACTION_UPDATE to this package only,
 * and each TextViewerActivity registers an instance that repaints its colours and text size.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;

/**
 * Tells open readers to redraw after a reading setting changed.
 */
class BookReadReceiver extends BroadcastReceiver {
    static final String ACTION_UPDATE = "com.tormelin.action.READ_UPDATE";
    final TextViewerActivity activity;

    BookReadReceiver(TextViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * The broadcast goes through appContext, so ApplicationInit must be set up before this is
     * called.
     */
    static void broadcastUpdate() {
        ApplicationInit.appContext.sendBroadcast(new Intent(ACTION_UPDATE)
                .setPackage(ApplicationInit.appContext.getPackageName()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.applyDayNight();
        activity.refreshReadView();
    }
}
