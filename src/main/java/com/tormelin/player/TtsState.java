/*
 * Static pass-throughs to SettingManager's shared instance for the speech engine state, speech
 * mode and speech level. Nothing is cached here, so each call reads or writes the stored setting.
 */
package com.tormelin.player;

import com.tormelin.setting.SettingManager;

/**
 * The speech engine's state, mode and level, kept in SettingManager.
 */
public class TtsState {
    public static int getEngineState() {
        return SettingManager.getInstance().getTtsEngineState();
    }

    /**
     * TtsPlayer.onInit writes 1 when the engine started and 0 otherwise.
     */
    public static void setEngineState(int state) {
        SettingManager.getInstance().setTtsEngineState(state);
    }

    public static int getMode() {
        return SettingManager.getInstance().getTtsMode();
    }

    public static int getLevel() {
        return SettingManager.getInstance().getTtsLevel();
    }

    public static void setLevel(int level) {
        SettingManager.getInstance().setTtsLevel(level);
    }
}
