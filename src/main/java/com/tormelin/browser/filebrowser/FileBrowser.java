/*
 * Holds one shared, mutable base path that starts as an empty string.
 */
package com.tormelin.browser.filebrowser;

public class FileBrowser {
    public static String basePath = "";
}
