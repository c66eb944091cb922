/*
 * Chooses one of five page animations from the type given to the constructor. Type 0 swings the
 * page about a top corner, type 1 fades it by distance, and type 2 shrinks left pages. Type 3 pins
 * right pages in place, and any other type zooms and fades.
 */
package app.slider.transformers;

import android.view.View;

public final class FadeTransformer extends BaseTransformer {

    public final int type;

    public FadeTransformer(int type) {
        super();
        this.type = type;
    }

    @Override
    public boolean isPagingEnabled() {
        // Only type 0 reports paging as enabled.
        switch (type) {
            case 0:
                return true;
        }
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        switch (type) {
            case 0:
                // Right pages pivot on their left edge and left pages on their right edge;
                // position 0.5 gives a rotation of -45 degrees.
                page.setPivotX(position > 0 ? 0 : page.getWidth());
                page.setPivotY(0);
                page.setRotation(-90f * position);
                break;
            case 1:
                // Pages more than one page away get alpha 0.6. Within [-1, 1] alpha is 1 -
                // |position|, so both -0.25 and 0.25 give 0.75.
                if (position < -1 || position > 1) {
                    page.setAlpha(0.6f);
                } else if (position <= 0 || position <= 1) {
                    float scale = position <= 0 ? position + 1 : 1 - position;
                    page.setAlpha(scale);
                } else if (position == 0) {
                    page.setAlpha(1f);
                }
                break;
            case 2:

                float pageWidth = page.getWidth();
                float pageHeight = page.getHeight();
                // Left pages shrink to |1 + position|, with a floor of 0.5. Position -0.4 gives
                // scale 0.6 and translationX 0.1 * width; position -0.8 gives 0.2, which is raised
                // to 0.5.
                float scaleFactor = position > 0 ? 1.0f : Math.abs(1 + position);

                if (scaleFactor < 0.5f) {
                    scaleFactor = 0.5f;
                }
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                page.setPivotX(pageWidth * 0.5f);
                page.setPivotY(pageHeight * 0.5f);
                page.setTranslationX(position > 0 ? pageWidth * position : -pageWidth * position * 0.25f);
                break;
            case 3:
                // Right pages are shifted back by their own offset, so they stay put while the
                // left page moves.
                float xPosition = position < 0 ? 0 : -page.getWidth() * position;
                page.setTranslationX(xPosition);
                break;
            default: {
                // Scale grows with distance (position ±0.5 gives 1.5). Alpha is 1 - |position|
                // inside [-1, 1] and 0 outside.
                float scale = Math.abs(position) + 1;

                page.setScaleX(scale);
                page.setScaleY(scale);

                page.setPivotX(page.getWidth() * 0.5f);
                page.setPivotY(page.getWidth() * 0.5f);
                page.setAlpha(position < -1 || position > 1 ? 0 : 1 - (scale - 1));

                // Past -0.9, the page is also shifted left by a further width * position.
                if (position < -0.9) {
                    page.setTranslationX(page.getWidth() * position);
                }
                break;
            }
        }
    }
}
