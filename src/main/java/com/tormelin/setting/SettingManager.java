/*
 * Keeps the reader's display and speech settings in memory, loaded by read() from the private
 * "settings" preferences file, and writes each change back. getInstance() builds the singleton
 * from ApplicationInit.appContext, so that context must be set before the first call. Getters
 * return the cached values. Setters update the cache and apply() the new value asynchronously, and
 * setFontSize can skip the write. reload() rereads the file into the current instance.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * The reader's settings, kept in SharedPreferences. Values are read once into this singleton;
 * reload() reads them again, for example after another process wrote them.
 */
public class SettingManager {
    private static SettingManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    private int fontSize;
    private boolean nightMode;
    private boolean autoBrightness;
    private int dayBrightness;
    private int nightBrightness;
    private int backgroundIndex;
    private int backgroundMode;
    private int turnMode;
    private int ttsEngineState;
    private int ttsMode;
    private int ttsLevel;

    private SettingManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        read();
    }

    public static synchronized SettingManager getInstance() {
        // Compares by identity, so a different appContext object replaces the instance and the
        // settings are read again for it.
        if (instance == null || instance.context != ApplicationInit.appContext) {
            instance = new SettingManager(ApplicationInit.appContext);
        }
        return instance;
    }

    /**
     * Synchronized on the class like getInstance(), so a reload cannot interleave with the
     * instance being replaced.
     */
    public static synchronized void reload() {
        getInstance().read();
    }

    /**
     * The defaults apply when a key was never written: font 18, day brightness 160, night 60, auto
     * brightness on, engine state 1, speech mode 1, level 50.
     */
    private void read() {
        fontSize = prefs.getInt("font_size", 18);
        nightMode = prefs.getBoolean("night_mode", false);
        autoBrightness = prefs.getBoolean("auto_brightness", true);
        dayBrightness = prefs.getInt("brightness_day", 160);
        nightBrightness = prefs.getInt("brightness_night", 60);
        backgroundIndex = prefs.getInt("background_index", 0);
        backgroundMode = prefs.getInt("background_mode", 0);
        turnMode = prefs.getInt("turn_mode", 0);
        ttsEngineState = prefs.getInt("tts_engine_state", 1);
        ttsMode = prefs.getInt("tts_mode", 1);
        ttsLevel = prefs.getInt("tts_level", 50);
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * save false changes the size for this run only.
     */
    public void setFontSize(int size, boolean save) {
        // With save false the file keeps the old size, so the next read() or reload() brings that
        // old size back.
        fontSize = size;
        if (save) {
            prefs.edit().putInt("font_size", size).apply();
        }
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean night) {
        nightMode = night;
        prefs.edit().putBoolean("night_mode", night).apply();
    }

    public boolean isAutoBrightness() {
        return autoBrightness;
    }

    public void setAutoBrightness(boolean auto) {
        autoBrightness = auto;
        prefs.edit().putBoolean("auto_brightness", auto).apply();
    }

    /**
     * The current mode's brightness, 0 to 255.
     */
    public int getBrightness() {
        // Day and night keep separate values, so switching night mode changes what this returns
        // without writing anything.
        return nightMode ? nightBrightness : dayBrightness;
    }

    public void setBrightness(int brightness) {
        // Only the current mode's value changes: with night mode on, 200 goes to brightness_night
        // and the day value stays as it was.
        if (nightMode) {
            nightBrightness = brightness;
        } else {
            dayBrightness = brightness;
        }
        prefs.edit().putInt(nightMode ? "brightness_night" : "brightness_day", brightness).apply();
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public void setBackgroundIndex(int index) {
        backgroundIndex = index;
        prefs.edit().putInt("background_index", index).apply();
    }

    /**
     * 0 a colour swatch, 1 the custom image.
     */
    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int mode) {
        backgroundMode = mode;
        prefs.edit().putInt("background_mode", mode).apply();
    }

    /**
     * 0 turns whole pages, 1 scrolls.
     */
    public int getTurnMode() {
        return turnMode;
    }

    /**
     * 1 when a speech engine answered, 0 when none did.
     */
    public int getTtsEngineState() {
        return ttsEngineState;
    }

    public void setTtsEngineState(int state) {
        ttsEngineState = state;
        prefs.edit().putInt("tts_engine_state", state).apply();
    }

    /**
     * 1 speaks with the local engine, 2 waits for an online engine's speech.
     */
    public int getTtsMode() {
        return ttsMode;
    }

    public int getTtsLevel() {
        return ttsLevel;
    }

    public void setTtsLevel(int level) {
        ttsLevel = level;
        prefs.edit().putInt("tts_level", level).apply();
    }
}
