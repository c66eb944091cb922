package app.ui.pager;

import android.view.View;
import android.view.ViewGroup;

import d1.a_2;
import slider.SliderAdapter;

public final class InfinitePagerAdapter extends a_2 {
    public SliderAdapter pagerAdapter;

    public InfinitePagerAdapter(SliderAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    // Practically endless page count so paging wraps around the real pages.
    @Override
    public final int c() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final void a(ViewGroup viewGroup, int n, Object object) {
        // With no real pages the modulo would divide by zero, so this returns early.
        if (this.getRealCount() == 0) {
            return;
        }
        // Map the virtual position onto a real page.
        n %= this.getRealCount();
        this.pagerAdapter.a(viewGroup, n, object);
    }

    @Override
    public final void b() {
        this.pagerAdapter.getClass();
    }

    @Override
    public final Object e(ViewGroup viewGroup, int n) {
        if (this.getRealCount() == 0) {
            return null;
        }
        // Example: with 3 real pages, position 7 maps to page 1.
        n %= this.getRealCount();
        return this.pagerAdapter.e(viewGroup, n);
    }

    @Override
    public final boolean f(View view, Object object) {
        this.pagerAdapter.getClass();
        // Pages match by identity, so the wrapped adapter's e() must return the page View itself.
        return view == object;
    }

    @Override
    public final void g() {
        this.pagerAdapter.getClass();
    }

    @Override
    public final void h() {
        this.pagerAdapter.getClass();
    }

    @Override
    public final void i() {
        this.pagerAdapter.getClass();
    }

    /**
     * Read from the wrapped adapter on every call, so changes in its size take effect at once.
     */
    public final int getRealCount() {
        return this.pagerAdapter.c();
    }
}
