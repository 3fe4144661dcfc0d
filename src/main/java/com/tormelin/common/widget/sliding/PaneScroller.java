package com.tormelin.common.widget.sliding;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * The sliding panes' scroller: the platform OverScroller.
 */
class PaneScroller extends OverScroller {
    PaneScroller(Context context) {
        super(context);
    }

    PaneScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
}
