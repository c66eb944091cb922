package app.imageoptions;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for decoding resources.
 *
 * @param <T> The type that the resource will be decoded from.
 * @param <Z> The type of resource that will be decoded.
 */
public interface ResourceDecoder<T, Z> extends com.bumptech.glide.load.ResourceDecoder<T, Z> {
  /**
   * Returns {@code true} if this decoder can decode the given source type.
   *
   * @param source The data representing the resource (for example, a file or byte array).
   * @param options Configuration for the decoding.
   * @return {@code true} if this decoder can decode the given type representing the
   * resource.
   */
  boolean handles(T source, Options options) throws IOException;

  /**
   * Returns a new resource decoded from the given source type.
   *
   * @param source          The source type (for example, a file or byte array).
   * @param requestedWidth  The ideal width of the resource, in pixels.
   * @param requestedHeight The ideal height of the resource, in pixels.
   * @param options             Configuration for the decoding.
   */
  Resource<Z> decode(
          T source,
          int requestedWidth,
          int requestedHeight,
          Options options) throws IOException;
}
