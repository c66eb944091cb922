package app.imageoptions;

import resource.Resource;

/**
 * Encodes decoded Resource values; the strategy can differ per request Options.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {

  /**
   * Returns the {@link EncodeStrategy} to use for the given options.
   */
  EncodeStrategy getEncoder(Options options);
}
