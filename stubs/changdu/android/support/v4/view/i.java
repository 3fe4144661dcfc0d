package changdu.android.support.v4.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the renamed copy's PagerAdapter: support-v4 r7's PagerAdapter with the short
 * names e() page count, a() is-view-from-object, b() instantiate and destroy, g() data changed.
 */
public abstract class i extends PagerAdapter {
    public abstract int e();

    public abstract boolean a(View view, Object object);

    public abstract Object b(ViewGroup container, int position);

    public abstract void b(ViewGroup container, int position, Object object);

    public void g() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return e();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return a(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return b(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        b(container, position, object);
    }
}
