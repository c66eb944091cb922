package app.elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Creates overlay colors for use with elevation and surface tinting based on the color surface and
 * elevation overlay attributes in the theme.
 */
public final class ElevationOverlayProvider {

  /**
   * Equals round(5.1) = 5 out of 255.
   */
  public static final int OVERLAY_ACCENT_COLOR_ALPHA = (int) Math.round(0.02 * 255);

  public final boolean elevationOverlayEnabled;
  public final int elevationOverlayColor;
  public final int elevationOverlayAccentColor;
  public final int colorSurface;

  public final float displayDensity;

  public ElevationOverlayProvider(Context context) {
    TypedValue elevationOverlayEnabledTypedValue =
        MaterialAttributes.resolve(context, R.attr.elevationOverlayEnabled);
    // Enabled only when the attribute resolves to a boolean type with a nonzero value.
    boolean elevationOverlayEnabled =
        elevationOverlayEnabledTypedValue != null
            && elevationOverlayEnabledTypedValue.type == TypedValue.TYPE_INT_BOOLEAN
            && elevationOverlayEnabledTypedValue.data != 0;
    // Missing color attributes resolve to 0. An accent of 0 (transparent) turns off the accent
    // blend; Material 1.2.1 has no accent attribute, so it stays off.
    int elevationOverlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
    int elevationOverlayAccentColor =
        Color.TRANSPARENT;
    int colorSurface = MaterialColors.getColor(context, R.attr.colorSurface, 0);
    float displayDensity = context.getResources().getDisplayMetrics().density;

    this.elevationOverlayEnabled = elevationOverlayEnabled;
    this.elevationOverlayColor = elevationOverlayColor;
    this.elevationOverlayAccentColor = elevationOverlayAccentColor;
    this.colorSurface = colorSurface;
    this.displayDensity = displayDensity;
  }

  /**
   * If the overlay is enabled and the color is {@code colorSurface}, returns a version of this
   * color with an alpha overlay based on {@code elevation} applied to it. Otherwise the color is
   * returned unchanged. The alpha of the initial color is kept in the result.
   */
  public int compositeOverlay(int initial, float elevation) {
    // The initial color is compared with its alpha forced to 255, so a translucent surface color
    // still matches colorSurface.
    if (!this.elevationOverlayEnabled || ColorUtils.setAlphaComponent(initial, 255) != this.colorSurface) {
      // Don't apply an overlay if colorSurface isn't being applied to the view.
      return initial;
    }

    float overlayAlphaFraction;
    // A zero or negative elevation or density gives no overlay, which also avoids dividing by
    // zero.
    if (this.displayDensity <= 0 || elevation <= 0) {
      overlayAlphaFraction = 0;
    } else {
      float elevationDp = elevation / this.displayDensity;

      // Overlay alpha grows logarithmically with the elevation in dp, capped at 100%.
      float alphaPercent = 4.5f * (float) Math.log1p(elevationDp) + 2f;
      overlayAlphaFraction = Math.min(alphaPercent / 100, 1f);
    }

    int initialWithoutAlpha = ColorUtils.setAlphaComponent(initial, 255);
    int overlayWithoutAlpha =
        MaterialColors.layer(initialWithoutAlpha, this.elevationOverlayColor, overlayAlphaFraction);

    // The accent is blended only when some overlay was applied and an accent color is set.
    if (overlayAlphaFraction > 0.0f && this.elevationOverlayAccentColor != Color.TRANSPARENT) {
      // If we have some sort of elevation applied, we apply an optional overlay blend of an accent
      // color.
      int accentColorWithAlpha =
          ColorUtils.setAlphaComponent(
              this.elevationOverlayAccentColor, OVERLAY_ACCENT_COLOR_ALPHA);
      overlayWithoutAlpha = ColorUtils.compositeColors(accentColorWithAlpha, overlayWithoutAlpha);
    }

    // The result takes the initial color's alpha.
    return ColorUtils.setAlphaComponent(overlayWithoutAlpha, Color.alpha(initial));
  }
}
