/*
 * Recomputes ApplicationInit.isChinaMobile from the SIM operator on every broadcast it receives.
 * The intent's action and extras are not read, so the receiver's registration alone decides when
 * it runs.
 */
package com.tormelin.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;
import com.tormelin.download.NetworkUtil;

/**
 * On a connectivity change, checks the operator again.
 */
public class ConnectChangeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationInit.isChinaMobile = NetworkUtil.isChinaMobile();
    }
}
