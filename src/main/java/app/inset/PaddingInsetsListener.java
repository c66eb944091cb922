/*
 * Adds the system-bar insets to a view's padding when window insets are applied: the bottom inset
 * to bottom padding, and the left and right insets to start and end according to layout direction.
 * Top padding stays as passed in, and the insets are returned as received.
 */
package app.inset;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public final class PaddingInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view,
                    WindowInsetsCompat insets,
                    ViewUtils.RelativePadding padding) {
        padding.bottom += insets.getSystemWindowInsetBottom();
        int layoutDirection = ViewCompat.getLayoutDirection(view);
        // Example: left inset 0 and right inset 48 add 48 to end in LTR, but 48 to start in RTL.
        boolean isLayoutRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        int systemBarLeft = insets.getSystemWindowInsetLeft();
        int systemBarRight = insets.getSystemWindowInsetRight();
        // In RTL layouts the start edge is the right one.
        padding.start += isLayoutRtl ? systemBarRight : systemBarLeft;
        padding.end += isLayoutRtl ? systemBarLeft : systemBarRight;
        ViewCompat.setPaddingRelative(
                view,
                padding.start,
                padding.top,
                padding.end,
                padding.bottom
        );
        return insets;
    }
}
