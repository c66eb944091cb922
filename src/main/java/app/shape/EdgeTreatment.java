/*
 * A base edge that draws one straight line along the edge length; isInward is true only for
 * InwardEdgeTreatment.
 */
package app.shape;

import com.google.android.material.shape.ShapePath;

public class EdgeTreatment {

    public void addEdgePath(float length, float left, float center, ShapePath shapePath) {
        shapePath.lineTo(length, 0.0F);
    }

    public boolean isInward() {
        return this instanceof InwardEdgeTreatment;
    }
}
