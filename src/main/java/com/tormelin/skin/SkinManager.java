/*
 * Finds drawables and colour lists by resource name in the app's own package, using the
 * application context stored by init(). init() must run before getInstance(); until then
 * getInstance() returns null. Each call to init() replaces the instance.
 */
package com.tormelin.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Looks skin items up by name in the app's own resources.
 */
public class SkinManager {
    private static SkinManager instance;
    private final Context context;

    private SkinManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new SkinManager(context.getApplicationContext());
    }

    public static SkinManager getInstance() {
        return instance;
    }

    public Drawable getDrawable(String name) {
        // getIdentifier returns 0 for an unknown name, and the lookup turns that into a null
        // result instead of a failed resource lookup.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    public ColorStateList getColorStateList(String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? null : context.getResources().getColorStateList(id, context.getTheme());
    }
}
