/*
 * Fades an ImageView's image alpha from 0 to 255 over duration milliseconds; views of any other
 * type are left unchanged.
 */
package helpers;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * Fades a slide's image in as its page appears. It animates the image, not the page, so the page
 * transformer keeps the page's own alpha.
 */
public class SliderAnimator {
    /**
     * In milliseconds, and read on each call, so a change only affects fades started afterwards.
     */
    public long duration = 500;

    public void onNextItemAppear(View view) {
        if (view instanceof ImageView) {
            // ofInt drives setImageAlpha by the property name, and that setter takes values from 0
            // to 255.
            ObjectAnimator.ofInt(view, "imageAlpha", 0, 255).setDuration(duration).start();
        }
    }
}
