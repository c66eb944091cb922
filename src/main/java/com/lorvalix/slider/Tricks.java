/*
 * Namespace class for the slider's pager subclass, which adds only a way to set the page-change
 * scroll duration.
 */
package com.lorvalix.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.ui.pager.FixedDurationScroller;

/**
 * Holds the slider's pager.
 */
public final class Tricks {

    /**
     * The pager inside SliderLayout; page transformers read its scroll through page.getParent().
     */
    public static class ViewPagerEx extends ViewPager {

        public ViewPagerEx(Context context) {
            super(context);
        }

        /**
         * This constructor lets the pager be inflated from XML attributes as well as built in
         * code.
         */
        public ViewPagerEx(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Makes every page change take duration ms. ViewPager keeps its scroller private, so it is
         * swapped by reflection; if that fails the pager keeps its own.
         */
        public void setScrollDuration(int duration) {
            try {
                // Reflection on the private field works only while ViewPager keeps that name.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                // SliderLayout passes 800 here, and the DecelerateInterpolator slows each scroll
                // as it nears the page.
                field.set(this, new FixedDurationScroller(getContext(), new DecelerateInterpolator(), duration));
            } catch (Exception ignored) {
            }
        }
    }
}
