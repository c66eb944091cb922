package app.imageoptions;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * Encodes decoded Resource values; the strategy can differ per request Options.
 */
public interface ResourceEncoder<T> extends com.bumptech.glide.load.ResourceEncoder<T> {

  /**
   * Returns the {@link EncodeStrategy} to use for the given options.
   */
  EncodeStrategy getEncodeStrategy(Options options);
}
