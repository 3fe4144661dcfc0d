package changdu.android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for a renamed copy of the support library's ViewPager (not available under this name):
 * hands on to com.google.android:support-v4 r7's ViewPager, with the page listener under its
 * short names.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    /**
     * a(int): a page was selected; a(int, float, int): the pages scrolled; b(int): the scroll
     * state changed.
     */
    public interface f {
        void a(int position);

        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int state);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final f listener) {
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.a(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.a(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.b(state);
            }
        });
    }
}
