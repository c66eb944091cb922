/*
 * Builds the page view for one slide of the slider. It makes an image view cropped to fill its
 * page, loads url into it with Glide, or shows no_image when there is no url, and lets the
 * animator, if any, act on the new view.
 */
package slides;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvalix.app.R;

import adapters.SliderAdapter;
import helpers.SliderAnimator;

/**
 * One slide: the image at url, cropped to fill its page.
 */
public class TextSliderView {
    public final Context context;
    /**
     * Read on every getView call, so a change affects only pages made afterwards.
     */
    public String url;
    /**
     * Optional. When it is null, pages appear without any animator call.
     */
    public SliderAnimator animator;
    public SliderAdapter adapter;

    public TextSliderView(Context context) {
        this.context = context;
    }

    /**
     * Makes a new page on each call, since the endless pager may show one slide on two pages.
     */
    public View getView() {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.no_image);
        } else {
            // The placeholder shows while the image loads and no_image if the load fails, the same
            // image the empty-url case uses.
            Glide.with(context).load(url).centerCrop().placeholder(R.drawable.placeholder_image).error(R.drawable.no_image).into(view);
        }
        if (animator != null) {
            animator.onNextItemAppear(view);
        }
        return view;
    }
}
