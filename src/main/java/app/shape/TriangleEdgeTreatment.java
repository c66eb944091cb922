/*
 * Replaces the corner arc with one straight line. Because sin 90° is 1 and sin 0° is 0, the path
 * restarts at (0, bottomEdge·length) and runs to (bottomEdge·length, 0). For example, 0.5 and 20
 * give a line from (0, 10) to (10, 0).
 */
package app.shape;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class TriangleEdgeTreatment extends CornerTreatment {
    public float cornerRadius = -1.0F;

    @Override
    public void getCornerPath(ShapePath shapePath, float angle, float bottomEdge, float length) {
        shapePath.reset(0.0F, bottomEdge * length, 180.0F, 90.0F);
        double cos = Math.sin(Math.toRadians(90.0F)) * (double)bottomEdge * (double)length;
        double sin = Math.sin(Math.toRadians(0.0F)) * (double)bottomEdge * (double)length;
        shapePath.lineTo((float)cos, (float)sin);
    }
}
