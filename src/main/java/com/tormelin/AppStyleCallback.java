/*
 * Reads the asset file line by line into a new map and assigns ApplicationInit.configMap only once
 * reading ends. Each value is the content server base joined to the path text, so callers get full
 * addresses.
 */
package com.tormelin;

import com.tormelin.changdulib.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's URL map (assets/urls.cfg, one key=path a line) into ApplicationInit.configMap,
 * each path put on the content server's base.
 */
public class AppStyleCallback implements Runnable {
    private final ApplicationInit application;

    public AppStyleCallback(ApplicationInit application) {
        this.application = application;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap<String, String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                application.getAssets().open("urls.cfg"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The split is at the first '=', so values may contain more '='. Lines with no '='
                // or a leading '=' are skipped. For "home = /index" the key is "home" and the
                // value is SERVER_BASE_URL + "/index".
                int split = line.indexOf('=');
                if (split > 0) {
                    map.put(line.substring(0, split).trim(), AppUrls.SERVER_BASE_URL + line.substring(split + 1).trim());
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // This also runs after a read failure, so configMap then holds only the entries read
        // before it, possibly none.
        ApplicationInit.configMap = map;
    }
}
