package com.tormelin.common;

/**
 * Tells other screens that the day/night mode changed while they were in the background.
 */
public class ConfigHelper {
    private static boolean modeChanged;

    public static void setModeChanged(boolean changed) {
        modeChanged = changed;
    }
}
