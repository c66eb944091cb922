/*
 * Chooses one of five page transforms from the type given to the constructor. Type 0 squeezes the
 * page horizontally toward its outer edge, type 1 leaves it alone, and type 2 flips it with a
 * half-turn rotation. Type 3 swings it around its bottom centre, and any other type scales it
 * about the centre.
 */
package app.slider.transformers;

import android.view.View;

public final class ScaleRotateTransformer extends BaseTransformer {

    public final int type;

    public ScaleRotateTransformer(int type) {
        super();
        this.type = type;
    }

    @Override
    public void transformPage(View page, float position) {
        switch (type) {
            case 0:
                // Left pages pivot on their left edge and right pages on their right edge; scaleX
                // is 1 - |position|, so position -0.3 gives 0.7.
                page.setPivotX(position < 0 ? 0 : page.getWidth());
                page.setScaleX(position < 0 ? 1f + position : 1f - position);
                break;
            case 1:
                // This type leaves the page untouched.
                break;
            case 2:
                // Rotation is 180 degrees per page. Beyond ±90 degrees (|position| > 0.5) the page
                // is hidden: position 0.6 gives 108 degrees and alpha 0.
                float rotation = position * 180;
                page.setAlpha(rotation > 90.0f || rotation < -90.0f ? 0 : 1);
                page.setPivotX(page.getWidth() * 0.5f);
                page.setPivotY(page.getHeight() * 0.5f);
                page.setRotation(rotation);
                break;
            case 3:
                float width = page.getWidth();
                float height = page.getHeight();

                // The net rotation is 18.75 * position degrees about the bottom centre, so
                // position 1 tilts the page 18.75 degrees.
                float rotationDegree = -15f * position;
                float radius = -1.25f;
                page.setPivotX(width * 0.5f);
                page.setPivotY(height);
                page.setRotation(rotationDegree * radius);
                break;
            default: {
                // Scale is 1 - |position| for positions up to 1; alpha is 2 - scale inside [-1, 1]
                // and 0 outside.
                float scale = position < 0 ? position + 1.0f : Math.abs(1.0f - position);
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setPivotX(page.getWidth() * 0.5f);
                page.setPivotY(page.getHeight() * 0.5f);
                page.setAlpha(position < -1.0f || position > 1.0f ? 0 : 1.0f - (scale - 1.0f));
                break;
            }
        }
    }

    @Override
    public boolean isPagingEnabled() {
        // Types 1 and 3 report paging as enabled; every other type returns false.
        switch (type) {
            case 1:
                return true;
            case 3:
                return true;
        }
        return false;
    }
}
