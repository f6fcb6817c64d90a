package com.telrivan.tcgx.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A banner pager: a FrameLayout holding a ViewPager that shows one page per view of its
 * {@link Adapter}.
 */
public class CarouselView extends FrameLayout {

    /**
     * Supplies the banner pages.
     */
    public interface Adapter {
        boolean isEmpty();

        View getView(int position);

        int getCount();
    }

    private final ViewPager viewPager;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the adapter's pages from the first one, replacing any earlier adapter. An empty
     * adapter, or null, shows nothing.
     */
    public void setAdapter(Adapter adapter) {
        viewPager.setAdapter(adapter == null ? null : new CarouselPagerAdapter(adapter));
    }

    /**
     * Pages over the adapter's views. The count is taken once, so a later change in the
     * adapter's data cannot make the ViewPager see a count it was not told about; the owner sets
     * a new adapter instead.
     */
    private static class CarouselPagerAdapter extends PagerAdapter {

        private final Adapter adapter;
        private final int count;

        CarouselPagerAdapter(Adapter adapter) {
            this.adapter = adapter;
            this.count = adapter.isEmpty() ? 0 : Math.max(0, adapter.getCount());
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = adapter.getView(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
