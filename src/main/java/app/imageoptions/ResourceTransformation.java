package app.imageoptions;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

/**
 * Extends Key so a transformation can feed the disk cache key of its results.
 */
public interface ResourceTransformation<T> extends Transformation<T> {
    /**
     * Returns a transformed version of the given {@link Resource} for the requested width and
     * height.
     *
     * @see Resource
     * @see Key
     */
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
