package com.tormelin.payment;

/**
 * Work for a background thread.
 */
public abstract class BaseRunnable implements Runnable {
}
