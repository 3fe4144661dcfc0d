/*
 * Looks up the channel lazily on the first call and caches it. It falls back to "0" when the
 * meta-data lacks CHANNEL or the package lookup fails. ApplicationInit.appContext must be set
 * before the first call.
 */
package com.tormelin;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel, from the manifest's CHANNEL meta-data.
 */
public class ChannelHolder {
    private static final ChannelHolder instance = new ChannelHolder();
    private String channel;

    public static ChannelHolder getInstance() {
        return instance;
    }

    public String getChannel() {
        if (channel == null) {
            // Set before the lookup so every failure path still returns "0" and is not retried.
            channel = "0";
            try {
                ApplicationInfo info = ApplicationInit.appContext.getPackageManager().getApplicationInfo(
                        ApplicationInit.appContext.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null && meta.get("CHANNEL") != null) {
                    // String.valueOf turns numeric meta-data into text, e.g. 1001 becomes "1001".
                    channel = String.valueOf(meta.get("CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }
}
