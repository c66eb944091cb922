/*
 * Wraps a SliderAdapter so a ViewPager sees an almost unbounded run of pages. Each virtual
 * position is reduced modulo the wrapped adapter's page count before it is passed on, so the real
 * pages repeat in a cycle. Lifecycle and state calls go to the wrapped adapter unchanged. For
 * example, with three real pages, virtual position 7 maps to real page 1.
 */
package app.ui.pager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import adapters.SliderAdapter;

public final class InfinitePagerAdapter extends PagerAdapter {
    /**
     * Supplies the real pages; getRealCount reads its count on each call.
     */
    public SliderAdapter pagerAdapter;

    public InfinitePagerAdapter(SliderAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    // Practically endless page count so paging wraps around the real pages.
    @Override
    public final int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int n, Object object) {
        // With no real pages the modulo below would divide by zero, so nothing is destroyed.
        if (this.getRealCount() == 0) {
            return;
        }
        // Map the virtual position onto a real page.
        n %= this.getRealCount();
        this.pagerAdapter.destroyItem(viewGroup, n, object);
    }

    @Override
    public final void finishUpdate(ViewGroup viewGroup) {
        this.pagerAdapter.finishUpdate(viewGroup);
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int n) {
        // With no real pages the modulo would throw ArithmeticException; returning null instead
        // means no page exists for this position.
        if (this.getRealCount() == 0) {
            return null;
        }
        // With four real pages, position 10 becomes 2; ViewPager positions are non-negative, so
        // the result stays in range.
        n %= this.getRealCount();
        return this.pagerAdapter.instantiateItem(viewGroup, n);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages match by identity, so the wrapped adapter's instantiateItem() must return the page View itself.
        return this.pagerAdapter.isViewFromObject(view, object);
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
        this.pagerAdapter.restoreState(state, loader);
    }

    @Override
    public final Parcelable saveState() {
        return this.pagerAdapter.saveState();
    }

    @Override
    public final void startUpdate(ViewGroup viewGroup) {
        this.pagerAdapter.startUpdate(viewGroup);
    }

    /**
     * The wrapped adapter's page count, not the Integer.MAX_VALUE reported to the pager.
     */
    public final int getRealCount() {
        return this.pagerAdapter.getCount();
    }
}
