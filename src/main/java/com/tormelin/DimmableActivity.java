package com.tormelin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * A screen that popups dim while they are open.
 */
public class DimmableActivity extends BaseActivity {
    /**
     * 0 clears the dimming; 128 dims the window by half.
     */
    public void setAlpha(int alpha) {
        getWindow().getDecorView().setForeground(alpha == 0 ? null : new ColorDrawable(Color.argb(alpha, 0, 0, 0)));
    }
}
