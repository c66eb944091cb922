/*
 * Robolectric test of SliderLayout in a real activity. It adds two slides, checks the pages the
 * pager builds, starts cycling through SliderReloadTask, advances the main looper past one cycle
 * delay, then stops and clears the slider.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lorvalix.slider.SliderLayout;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.slider.transformers.FadeTransformer;
import helpers.SliderReloadTask;
import slides.TextSliderView;

@RunWith(RobolectricTestRunner.class)
public class SliderLayoutTest {

    /**
     * Measures and lays out at exactly 400 by 200, so each call gives the pager the same size to
     * build pages for.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
    }

    @Test
    public void sliderWithTwoSlidesShowsTheirPagesAndCycles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SliderLayout slider = new SliderLayout(activity);
        // The pager makes pages only while attached to a window.
        activity.setContentView(slider);
        // Laid out empty first, as on screen before the ad arrives.
        layout(slider);
        slider.setPresetTransformer(SliderLayout.Transformer.Fade);
        assertTrue(slider.transformer instanceof FadeTransformer);
        HashMap<String, String> images = new HashMap<>();
        // The loads are not expected to finish. The page check below only needs a drawable, which
        // the placeholder supplies.
        images.put("1", "http://127.0.0.1:9/one.jpg");
        images.put("2", "http://127.0.0.1:9/two.jpg");
        for (String url : images.values()) {
            TextSliderView slide = new TextSliderView(activity);
            slide.url = url;
            slide.adapter = slider.sliderAdapter;
            slider.sliderAdapter.slides.add(slide);
            // Called after each add, so the pager sees every new slide count.
            slider.sliderAdapter.notifyDataSetChanged();
        }
        layout(slider);

        // The current page and the next one, each an image with the placeholder while loading.
        assertEquals(2, slider.pager.getChildCount());
        for (int i = 0; i < slider.pager.getChildCount(); i++) {
            ImageView page = (ImageView) slider.pager.getChildAt(i);
            assertNotNull(page.getDrawable());
        }

        // Run directly, not posted. The test expects it to start auto cycling.
        new SliderReloadTask(slider, images).run();
        assertTrue(slider.cycling);
        // Advancing the main looper past cycleDelay lets exactly one cycle step fire, moving from
        // item 0 to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slider.cycleDelay + 100));
        layout(slider);
        assertEquals(1, slider.pager.getCurrentItem());
        // Page 2 wraps round to the first slide, so three pages are held.
        assertEquals(3, slider.pager.getChildCount());

        slider.stopAutoCycle();
        // Stopped first, then cleared, so no cycle step can fire on an empty pager. The next
        // layout must leave no pages.
        slider.removeAllSlides();
        layout(slider);
        assertFalse(slider.cycling);
        assertEquals(0, slider.pager.getChildCount());
    }
}
