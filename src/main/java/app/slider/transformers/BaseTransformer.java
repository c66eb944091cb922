/*
 * Common base for the slider's page transformers. It adds a map from views to float lists,
 * clipping and reversed flags, and a paging flag that subclasses override per animation type.
 */
package app.slider.transformers;

import android.view.View;

import com.lorvalix.slider.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseTransformer implements ViewPagerEx.PageTransformer {

    public HashMap<View, ArrayList<Float>> valuesByView = new HashMap<>();
    public boolean clipping;
    public boolean reversed;

    /**
     * Defaults to false; each subclass returns true only for the types it lists.
     */
    public boolean isPagingEnabled() {
        return false;
    }

    public abstract void transformPage(View page, float position);
}
