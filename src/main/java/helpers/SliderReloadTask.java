/*
 * A Runnable that refreshes the slider's pages from its adapter and starts auto cycling only when
 * there are several images.
 */
package helpers;

import com.lorvalix.slider.SliderLayout;

import java.util.HashMap;

/**
 * Posted after the slides are set: shows them again from the first one and, when there is more
 * than one image, starts the slide show.
 */
public class SliderReloadTask implements Runnable {
    public final SliderLayout sliderLayout;
    public final HashMap<String, String> images;

    public SliderReloadTask(SliderLayout sliderLayout, HashMap<String, String> images) {
        this.sliderLayout = sliderLayout;
        this.images = images;
    }

    @Override
    public void run() {
        // Makes the adapter rebuild its pages from the current data.
        sliderLayout.sliderAdapter.notifyDataSetChanged();
        // One image or none leaves nothing to cycle; for example 2 images start the auto cycle, 1
        // does not.
        if (images.size() > 1) {
            sliderLayout.startAutoCycle();
        }
    }
}
