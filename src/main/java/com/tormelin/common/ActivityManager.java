/*
 * Keeps one process-wide list of activities in the order they were pushed, so getStackCount tells
 * how many are open.
 */
package com.tormelin.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first; BaseActivity adds and removes itself.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    /**
     * Holds each activity until remove is called; pushing one twice counts it twice, and each
     * remove drops only one entry.
     */
    private final List<Activity> stack = new ArrayList<Activity>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void push(Activity activity) {
        stack.add(activity);
    }

    public void remove(Activity activity) {
        stack.remove(activity);
    }

    public int getStackCount() {
        return stack.size();
    }
}
