/*
 * Chooses one of five stacking page transforms from the type given to the constructor. Each call
 * sets scale, pivot, translation, alpha, rotation or visibility from the page's position, where 0
 * is the current page and ±1 are its neighbours. Type 2 also reads the parent pager's scroll
 * offset, so pages must be direct children of a ViewPagerEx.
 */
package app.slider.transformers;

import android.view.View;

import com.lorvalix.slider.Tricks.ViewPagerEx;

public final class StackPageTransformer extends BaseTransformer {

    public final int type;

    public StackPageTransformer(int type) {
        super();
        this.type = type;
    }

    @Override
    public void transformPage(View page, float position) {
        switch (type) {
            case 0:
                float pageWidth = page.getWidth();
                float pageHeight = page.getHeight();
                // Left pages keep full size and slide by width * position. Right pages shrink to 1
                // - position with a floor of 0.5 and move back a quarter of their offset. Position
                // 0.3 gives scale 0.7 and translationX -0.075 * width.
                float scaleFactor = position < 0 ? 1.0f : Math.abs(1.0f - position);

                if (scaleFactor < 0.5f) {
                    scaleFactor = 0.5f;
                }
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                page.setPivotX(pageWidth * 0.5f);
                page.setPivotY(pageHeight * 0.5f);
                page.setTranslationX(position < 0 ? pageWidth * position : -pageWidth * position * 0.25f);
                break;
            case 1:
                // The current page and pages on the left are reset to identity, because pages
                // reuse views and may still hold values from earlier frames.
                if (position <= 0.0f) {
                    page.setAlpha(1.0f);
                    page.setTranslationX(0.0f);
                    page.setScaleX(1.0f);
                    page.setScaleY(1.0f);
                } else if (position <= 1.0f) {
                    float translateXFactor = -position;
                    page.setAlpha(1.0f - position);
                    page.setPivotY(0.5f * page.getHeight());
                    page.setTranslationX(page.getWidth() * translateXFactor);
                    float scale = 0.75f + (1.0f - Math.abs(position)) * 0.25f;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
                break;
            case 2:
                float scaleFactor2 = 1.0f - Math.abs(position);
                page.setCameraDistance(12000.0f);
                // Only the page within half a width of the centre is visible, so only one face of
                // the flip shows at a time.
                if (position < 0.5 && position > -0.5) {
                    page.setVisibility(View.VISIBLE);
                } else {
                    page.setVisibility(View.INVISIBLE);
                }
                // Translating by the parent's scrollX minus the page's left edge pins every page
                // over the visible area. A parent that is not a ViewPagerEx throws
                // ClassCastException.
                page.setTranslationX(((ViewPagerEx) page.getParent()).getScrollX() - page.getLeft());

                // Positions exactly 0 or 1 are drawn at full size; all others scale to 1 -
                // |position|.
                float scale1 = (position == 0 || position == 1.0f) ? 1.0f : scaleFactor2;
                page.setScaleX(scale1);
                float scale2 = (position == 0 || position == 1.0f) ? 1.0f : scaleFactor2;
                page.setScaleY(scale2);
                if (position > 0) {
                    // Right pages at position 0.25 get -315 degrees. At position 0 the factor is 1
                    // and rotationY is 360, a full turn that looks the same as no rotation.
                    page.setRotationY(-180.0f * (1 + scaleFactor2));
                } else {
                    page.setRotationY(180.0f * (1 + scaleFactor2));
                }
                break;
            case 3:
                page.setPivotX(page.getWidth() * 0.5f);
                page.setPivotY(0.0f);
                page.setTranslationX(0.0f);
                // Pages are stacked by shifting each one up 15 pixels per page of offset about a
                // top-centre pivot; position 2 gives -30.
                page.setTranslationY(position * -15);
                break;
            default: {
                // This check holds for every position.
                if (position >= -1.0f || position <= 1.0f) {
                    float cardHeight = page.getHeight();
                    // Scale falls with distance but never below 0.85. The margins are the height
                    // and width lost to that scaling, and they set how far the page slides toward
                    // the centre.
                    float pageScale = Math.max(0.85f, 1 - Math.abs(position));
                    float vertMargin = cardHeight * (1 - pageScale) / 2;
                    float horzMargin = page.getWidth() * (1 - pageScale) / 2;
                    page.setPivotY(cardHeight * 0.5f);
                    if (position < 0) {
                        page.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        page.setTranslationX(vertMargin / 2 + -horzMargin);
                    }
                    page.setScaleX(pageScale);
                    page.setScaleY(pageScale);
                    // Alpha maps scale 0.85..1 onto 0.5..1; 0.14999998 is 1 - 0.85 in float.
                    // Position 0.1 gives scale 0.9 and alpha of about 0.667.
                    page.setAlpha((pageScale - 0.85f) / 0.14999998f * 0.5f + 0.5f);
                }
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
