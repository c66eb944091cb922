/*
 * Endless image slider: the constructor wraps sliderAdapter in an InfinitePagerAdapter, puts it on
 * a custom pager with a fixed scroll duration and sets it again whenever the slides change.
 * setPresetTransformer picks the page effect, and startAutoCycle posts a self-repeating task on
 * the main handler that advances one page per cycleDelay until stopAutoCycle or detachment removes
 * it.
 */
package com.lorvalix.slider;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adapters.SliderAdapter;
import app.slider.transformers.BaseTransformer;
import app.slider.transformers.CubeTransformer;
import app.slider.transformers.FadeTransformer;
import app.slider.transformers.ScaleRotateTransformer;
import app.slider.transformers.StackPageTransformer;
import app.ui.pager.InfinitePagerAdapter;

/**
 * Image slider of an ad: an endless pager over the slides of sliderAdapter, with a preset page
 * transformer and an optional slide show.
 */
public class SliderLayout extends RelativeLayout {

    /**
     * The preset page effects.
     */
    public enum Transformer {
        Default, Cube, Fade, Rotate, Stack, Flip, ZoomOut, ScaleRotate
    }

    public final Tricks.ViewPagerEx pager;
    public final SliderAdapter sliderAdapter;
    /**
     * Built once in the constructor; the pager is only ever given this wrapper, never
     * sliderAdapter directly.
     */
    public final InfinitePagerAdapter pagerAdapter;
    public BaseTransformer transformer;
    // Each slide stays this long, in ms, before the slide show moves on.
    public long cycleDelay = 4000;
    public boolean cycling;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself after each move, so one post keeps the show going until removeCallbacks stops
     * it.
     */
    public final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            moveNextPosition();
            handler.postDelayed(this, cycleDelay);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        sliderAdapter = new SliderAdapter();
        pagerAdapter = new InfinitePagerAdapter(sliderAdapter);
        pager = new Tricks.ViewPagerEx(context);
        pager.setScrollDuration(800);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setAdapter(pagerAdapter);
        // The pager watches only the endless wrapper, so a change in the slides sets it again: the
        // pages are made anew from the first slide.
        sliderAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                pager.setAdapter(pagerAdapter);
            }
        });
    }

    /**
     * Clearing alone is not enough: the notify call fires the observer above, which sets the
     * pager's adapter again.
     */
    public void removeAllSlides() {
        sliderAdapter.slides.clear();
        sliderAdapter.notifyDataSetChanged();
    }

    public void setPresetTransformer(Transformer preset) {
        // Several presets reuse one class with a different argument; Default has no case of its
        // own and falls through to ScaleRotateTransformer(1).
        switch (preset) {
            case Cube:
                transformer = new CubeTransformer();
                break;
            case Fade:
                transformer = new FadeTransformer(1);
                break;
            case Rotate:
                transformer = new FadeTransformer(0);
                break;
            case Stack:
                transformer = new StackPageTransformer(0);
                break;
            case Flip:
                transformer = new StackPageTransformer(2);
                break;
            case ZoomOut:
                transformer = new FadeTransformer(4);
                break;
            case ScaleRotate:
                transformer = new ScaleRotateTransformer(3);
                break;
            default:
                transformer = new ScaleRotateTransformer(1);
                break;
        }
        // The true argument asks the pager to draw its pages in reverse order.
        pager.setPageTransformer(true, transformer);
    }

    /**
     * Scrolls to the next page; the endless adapter wraps it round to the first slide.
     */
    public void moveNextPosition() {
        if (sliderAdapter.getCount() > 0) {
            // Example: from page 7 it moves to page 8 with animation; the wrapper maps each page
            // back onto a slide.
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    public void startAutoCycle() {
        // Removing any queued task first keeps repeated starts from running two loops at double
        // speed.
        handler.removeCallbacks(cycleTask);
        cycling = true;
        // The first move comes one cycleDelay after the call, not at once.
        handler.postDelayed(cycleTask, cycleDelay);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(cycleTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the handler from posting moves to a pager that is no longer on
        // screen.
        stopAutoCycle();
        super.onDetachedFromWindow();
    }
}
