package app.imageoptions;

import imageloader.ImageContext;
import resource.Resource;

/**
 * Extends Key so a transformation can feed the disk cache key of its results.
 */
public interface ResourceTransformation<T> extends Key {
    /**
     * Returns a transformed version of the given {@link Resource} for the requested width and
     * height.
     *
     * @see Resource
     * @see Key
     */
    Resource transform(ImageContext context, Resource<T> resource, int outWidth, int outHeight);
}
