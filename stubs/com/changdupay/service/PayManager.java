package com.changdupay.service;

import android.util.SparseArray;

/**
 * Stand-in for the maker's billing SDK (not available). No payment can be made here: every pay
 * request ends unpaid through the callback registered for its type.
 */
public enum PayManager {
    INSTANCE;

    public interface Callback {
        void onPayResult(boolean paid, String message);
    }

    private final SparseArray<Callback> callbacks = new SparseArray<Callback>();

    public void register(int type, Callback callback) {
        callbacks.put(type, callback);
    }

    public void pay(int type) {
        Callback callback = callbacks.get(type);
        if (callback != null) {
            callback.onPayResult(false, "billing is not available");
        }
    }
}
