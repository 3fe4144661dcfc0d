/*
 * Holds the app's debug switch, a compile-time constant set to false.
 */
package com.tormelin;

public class AppConfig {
    public static final boolean DEBUG = false;
}
