/*
 * Pager adapter over a public list of slides: each page is its slide's View, added on demand and
 * removed when dropped, and matched by identity.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import slides.TextSliderView;

/**
 * The slides of a SliderLayout; each page is the View its slide makes.
 */
public class SliderAdapter extends PagerAdapter {
    public ArrayList<TextSliderView> slides = new ArrayList<>();

    @Override
    public int getCount() {
        // The list is public and edited directly, so callers must call notifyDataSetChanged after
        // any change.
        return slides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = slides.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
