/*
 * Tells whether the SIM operator code is one of three fixed MCC-MNC values, reading the telephony
 * service from the application context.
 */
package com.tormelin.download;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tormelin.ApplicationInit;

public class NetworkUtil {
    /**
     * True when the SIM's operator is China Mobile (MCC-MNC 46000, 46002 or 46007).
     */
    public static boolean isChinaMobile() {
        // Any exception, such as a missing telephony service, answers false instead of
        // propagating.
        try {
            TelephonyManager tm = (TelephonyManager) ApplicationInit.appContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm.getSimOperator();
            return "46000".equals(op) || "46002".equals(op) || "46007".equals(op);
        } catch (Exception e) {
            return false;
        }
    }
}
