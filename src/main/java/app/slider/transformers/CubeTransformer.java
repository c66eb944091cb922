/*
 * Rotates each slider page about its vertical axis by 30 degrees per page of offset. It uses a
 * shared Camera and Matrix to project the page corner, then shifts the page sideways by how far
 * that corner moved.
 */
package app.slider.transformers;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

public final class CubeTransformer extends BaseTransformer {

    /**
     * Static and shared by every instance, so each call reuses them instead of allocating;
     * transformPage resets the matrix and saves and restores the camera around each use.
     */
    public static final Matrix matrix = new Matrix();
    public static final Camera camera = new Camera();
    public static final float[] points = new float[2];

    @Override
    public void transformPage(View view, float position) {
        // Pages on the left get +30 and the others -30, so position -0.5 gives rotationY 15 and
        // position 0.5 gives -15.
        float rotation = position < 0 ? 30f : -30f;

        float rotationY = rotation * Math.abs(position);
        int width = view.getWidth();
        int height = view.getHeight();

        matrix.reset();

        camera.save();

        // The camera rotates by the absolute angle, so the projected shrink is the same in both
        // directions; the sign is applied to the translation below.
        camera.rotateY(Math.abs(rotationY));
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-width * 0.5f, -height * 0.5f);
        matrix.postTranslate(width * 0.5f, height * 0.5f);

        points[0] = width;
        points[1] = height;

        matrix.mapPoints(points);

        // width - points[0] is how far the far corner moved inward after projection; it is applied
        // in the direction of the rotation's sign.
        view.setTranslationX((width - points[0]) * (rotationY > 0.0f ? 1.0f : -1.0f));
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(0.0f);
        view.setRotationY(rotationY);
    }
}
