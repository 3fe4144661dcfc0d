/*
 * Wraps android.widget.OverScroller behind static methods that take the scroller as a plain
 * Object. Each method forwards its arguments unchanged to the OverScroller method of the same
 * purpose. The object returned by createScroller is the handle that every other method expects.
 * OverScroller advances its position only inside computeScrollOffset, so getCurrX and getCurrY
 * report the position from the last such call.
 */
package com.tormelin.common.widget.sliding;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * Static wrapper that keeps the scroller typed as Object. Every method casts it to OverScroller,
 * so passing any object that is not an OverScroller throws ClassCastException.
 */
class ScrollerCompat {
	public static Object createScroller(Context context,
			Interpolator interpolator) {
		// A null interpolator falls back to OverScroller's own default constructor instead of
		// passing null through.
		if (interpolator != null) {
			return new OverScroller(context, interpolator);
		} else {
			return new OverScroller(context);
		}
	}

	public static boolean computeScrollOffset(Object scroller) {
		return ((OverScroller) scroller).computeScrollOffset();
	}

	public static int getCurrX(Object scroller) {
		return ((OverScroller) scroller).getCurrX();
	}

	public static int getCurrY(Object scroller) {
		return ((OverScroller) scroller).getCurrY();
	}

	public static boolean isFinished(Object scroller) {
		return ((OverScroller) scroller).isFinished();
	}

	/**
	 * dx and dy are offsets, not end positions: starting at x 100 with dx -100 gives getFinalX 0,
	 * and OverScroller picks the default duration.
	 */
	public static void startScroll(Object scroller, int startX, int startY,
			int dx, int dy) {
		((OverScroller) scroller).startScroll(startX, startY, dx, dy);
	}

	/**
	 * Same as startScroll, but the animation length is the given duration in milliseconds.
	 */
	public static void startScrollWithDuration(Object scroller, int startX,
			int startY, int dx, int dy, int duration) {
		((OverScroller) scroller).startScroll(startX, startY, dx, dy, duration);
	}

	public static void fling(Object scroller, int startX, int startY,
			int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		((OverScroller) scroller).fling(startX, startY, velocityX, velocityY, minX, maxX,
				minY, maxY);
	}

	/**
	 * overX and overY let the fling run that many pixels past the min/max range before springing
	 * back, and isOverScrolled reports that state.
	 */
	public static void flingWithOverScroll(Object scroller, int startX,
			int startY, int velocityX, int velocityY, int minX, int maxX,
			int minY, int maxY, int overX, int overY) {
		((OverScroller) scroller).fling(startX, startY, velocityX, velocityY, minX, maxX,
				minY, maxY, overX, overY);
	}

	public static void abortAnimation(Object scroller) {
		((OverScroller) scroller).abortAnimation();
	}

	/**
	 * Tells a running scroll that it hit a horizontal edge, so OverScroller can animate the bounce
	 * from startX toward finalX within overX pixels.
	 */
	public static void notifyHorizontalEdgeReached(Object scroller, int startX,
			int finalX, int overX) {
		((OverScroller) scroller).notifyHorizontalEdgeReached(startX, finalX, overX);
	}

	public static void notifyVerticalEdgeReached(Object scroller, int startY,
			int finalY, int overY) {
		((OverScroller) scroller).notifyVerticalEdgeReached(startY, finalY, overY);
	}

	public static boolean isOverScrolled(Object scroller) {
		return ((OverScroller) scroller).isOverScrolled();
	}

	public static int getFinalX(Object scroller) {
		return ((OverScroller) scroller).getFinalX();
	}

	public static int getFinalY(Object scroller) {
		return ((OverScroller) scroller).getFinalY();
	}

}
