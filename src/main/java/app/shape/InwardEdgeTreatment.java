/*
 * Draws an edge as a V: two straight segments that meet at a tip above the center point, sized
 * from cornerRadius.
 */
package app.shape;

import com.google.android.material.shape.ShapePath;

public final class InwardEdgeTreatment extends EdgeTreatment {
    public final float cornerRadius;

    public InwardEdgeTreatment(float cornerRadius) {
        this.cornerRadius = cornerRadius - 0.001f;
    }

    @Override
    public void addEdgePath(float length, float center, float interpolation, ShapePath shapePath) {
        double x = 0.0D;
        // With a stored radius r, x equals r·√2/2, and y works out to the same value. For r near
        // 10, this gives x ≈ 7.07 and y2 ≈ −4.14, so the path goes from (center−7.07, 2.93) to
        // (center, −4.14) to (center+7.07, 2.93). The reset below starts a new path.
        x += Math.sqrt(2.0D) * (double) cornerRadius / 2.0D;
        x = (float) x;
        double y = Math.pow((double) cornerRadius, 2.0D) - Math.pow((double) ((float) x), 2.0D);
        y = Math.sqrt(y);
        y = (float) y;
        double y2 = (float) (-(Math.sqrt(2.0D) * (double) cornerRadius -
                (double) cornerRadius));
        shapePath.reset(center - ((float) x), ((float) y2) + ((float) y), 270.0F, 0.0F);
        shapePath.lineTo(center, -((float) (Math.sqrt(2.0D) * (double) cornerRadius -
                (double) cornerRadius)));
        shapePath.lineTo(center + ((float) x),
                ((float) y2) + ((float) y));
    }
}
