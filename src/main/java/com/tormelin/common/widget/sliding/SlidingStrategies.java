/*
 * Decides which child view a SlidingPaneLayout hands a touch to, and whether that view is scrolled
 * to its start. createStrategy maps a mode constant to a strategy class and instantiates it by
 * reflection. BaseStrategy supplies hit-testing helpers and default checks for
 * HorizontalScrollView and ViewPager. BookShelfStrategy narrows both checks to ShelfScrollView and
 * searches only inside the current BookShelfActivity. No strategy declares fields.
 */
package com.tormelin.common.widget.sliding;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import android.support.v4.view.ViewPager;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.ShelfScrollView;
import com.tormelin.changdulib.util.LogUtil;
import com.unlimit.ulreader.R;

import java.util.ArrayList;

public class SlidingStrategies {

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_BOOKSHELF = 1;

	public static interface SlidingStrategy {
		/**
		 * 判断一个View是否属于可滚动View
		 */
		boolean isScrollableView(View v);

		/**
		 * 判断一个View是否已经滚动到起始那一个页面了
		 */
		boolean isAtStart(View v);

		/**
		 * 在主PhoneLayout内容view的父view中找到事件投送的目标View
		 */
		View findTargetView(SlidingPaneLayout slidingPaneLayout, MotionEvent event);
	}
	
	/**
	 * 根据模式构建不同的策略
	 */
	public static SlidingStrategy createStrategy(int mode) {
		// Only MODE_BOOKSHELF sets a class; MODE_DEFAULT and any unknown mode leave it null, so
		// createStrategy returns null and callers must handle having no strategy.
		Class<? extends SlidingStrategy> strategyClass = null;
		switch (mode) {
		case MODE_BOOKSHELF:
			strategyClass = BookShelfStrategy.class;
			break;
		case MODE_DEFAULT:
	 
		default:
			
			break;
		}

		SlidingStrategy slidingStrategy = null;
		try {
			// newInstance needs a public no-argument constructor; if instantiation throws, the
			// exception is logged and null is returned.
			slidingStrategy = strategyClass == null ? null : strategyClass.newInstance();
		} catch (Exception ex) {
			LogUtil.e(ex);
		}
		return slidingStrategy;
	}

	public static abstract class BaseStrategy implements SlidingStrategy  {
		@Override
		public boolean isScrollableView(View v) {
			if (v != null) {
				if (v instanceof HorizontalScrollView || v instanceof ViewPager) {
					return true;
				}
			}
			
			return false;
		}
		
		@Override
		public boolean isAtStart(View v) {
			if (v != null) {
				if (v instanceof HorizontalScrollView) {
					return ((HorizontalScrollView) v).getScrollX() <= 0;
				} else if (v instanceof ViewPager) {
					return !((ViewPager) v).j();
				}
			}
			
			return false;
		}

		/**
		 * 在Viewgroup找到指定类型,并且点击所在区域的View
		 */
		public View findChildAtPoint(ViewGroup parent, float x, float y, Class<?> clazz) {
			// x and y must be in parent's coordinates, because getHitRect gives each child's
			// bounds relative to parent; children are checked in index order, the first visible
			// instance of clazz containing the point wins, and INVISIBLE or GONE children never
			// match.
			if (parent != null && clazz != null) {
				Rect rect = new Rect();
				int caCnt = parent.getChildCount();
				for (int i = 0; i < caCnt; ++i) {
					View childView = parent.getChildAt(i);
					if (childView != null && childView.getVisibility() == View.VISIBLE && clazz.isInstance(childView)) {
						childView.getHitRect(rect);
						if (rect.contains((int) x, (int) y)) {
							return childView;
						}
					}
				}
			}
			
			return null;
		}
		
		/**
		 * 在指定的父布局中寻地按指定的类型链终指定位置所在的view
		 */
		@SuppressWarnings("unused")
		public View findChildPathAtPoint(ViewGroup parent, float x, float y, ArrayList<Class<?>> clazzList) {
			// Each class in clazzList is one level of descent, searched inside the match from the
			// previous level; the result is the match for the last class, or null if any level
			// misses or an intermediate match is not a ViewGroup.
			if (parent != null && clazzList != null && !clazzList.isEmpty()) {
				// 依次按类型查找
				View targetView = null;
				
				final int SIZE = clazzList.size();
				ViewGroup parentView = parent;
				for (int i = 0; i < SIZE; ++i) {
					View childView = findChildAtPoint(parentView, x, y, clazzList.get(i));
					if (childView == null) {
						break;
					} else {
						// 更新坐标系的参考系, 从而保证后面的递归
						// 后面的的子Vie获取子View的坐标位置时，相对的是目标view的坐标
						if (i == SIZE - 1) {
							targetView = childView;
						} else {
							
							if (childView instanceof ViewGroup) {
								parentView = (ViewGroup) childView;
							} else {
								// 列表中除了最终的目标view外其他都是ViewGroup
								break;
							}
							
							// Shifts the point into the child's own coordinates for the next
							// level: a point (150, 40) over a child at left 100, top 20 becomes
							// (50, 20).
							x -= childView.getLeft();
							y -= childView.getTop();
						}
					}
				}

				return targetView;
			}
			
			return null;
		}

		/**
		 * 获取布局文件的容器类名
		 */
		@SuppressWarnings("unchecked")
		public Class<? extends View> getDecorViewClass() {
			Class<? extends View> clazz = null;
			try {
				// If the class cannot be loaded, the exception is logged and null is returned.
				clazz = (Class<? extends View>) Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView");
				if (clazz != null) {
					return clazz;
				}
			} catch (Exception ex) {
				LogUtil.e(ex);
			}

			return clazz;
		}
		
		/**
		 * 获取View的类型
		 */
		public Class<? extends View> getViewClass(View view) {
			Class<? extends View> clazz = null;
			try {
				clazz = view == null ? null : view.getClass();
			} catch (Exception ex) {
				LogUtil.e(ex);
			}
			
			return clazz;
		}
	}

	public static class BookShelfStrategy extends BaseStrategy {
		@Override
		public View findTargetView(SlidingPaneLayout slidingPaneLayout, MotionEvent event) {
			if (slidingPaneLayout == null || event == null) {
				return null;
			}

			// Adds the layout's scroll offsets to the touch position, so with getScrollX 200 a
			// touch at x 30 is tested at x 230; the point is then used unchanged inside the rg_lv
			// container.
			float x = event.getX() + slidingPaneLayout.getScrollX();
			float y = event.getY() + slidingPaneLayout.getScrollY();

			Context context = slidingPaneLayout.getContext();
			// A target is searched only when the context is an ActivityGroup whose current
			// activity is a BookShelfActivity; any other context yields null.
			Activity activity =  context instanceof ActivityGroup ? ((ActivityGroup)context).getCurrentActivity() : null;
			activity =  activity instanceof BookShelfActivity ? activity : null; 
			if (activity != null) {
				View targetView = null;
				try {
					ViewGroup root = (ViewGroup)activity.findViewById(R.id.rg_lv);
					targetView = findChildAtPoint(root, x, y, ShelfScrollView.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 寻找到可以接收事件的view也必须是可以滑动的view
				if (!isScrollableView(targetView)) {
					targetView = null;
				}

				return targetView;
			} else {
				return null;
			}

		}
		
		@Override
		public boolean isScrollableView(View v) {
			// Replaces the base check, so for this strategy HorizontalScrollView and ViewPager no
			// longer count as scrollable; only ShelfScrollView does.
			if (v != null) {
				if (v instanceof ShelfScrollView) {
					return true;
				}
			}
			
			return false;
		}

		@Override
		public boolean isAtStart(View v) {
			if (v != null) {
				if (v instanceof ShelfScrollView) {
					return ((ShelfScrollView) v).isAtStart();
				}
			}
			
			return false;
		}
	}
	
}
