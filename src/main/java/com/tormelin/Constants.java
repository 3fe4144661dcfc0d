package com.tormelin;

/**
 * Paths and sizes read from diffCfg.ini at start-up.
 */
public class Constants {
    public static String coversNoMedia = "covers/.nomedia";
    public static String diffPathSuffix = "";
    public static String dirName = "";
    public static int sampleSize = 1;
    public static String mp3Dir = "/sdcard/mp3";
}
