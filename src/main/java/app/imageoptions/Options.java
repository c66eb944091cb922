package app.imageoptions;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

/**
 * A collection of {@link Option} values, passed to {@link ResourceDecoder}s and
 * {@link ResourceEncoder}s.
 */
public final class Options implements Key {
  public final CachedHashCodeArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

  /**
   * Returns the value for the given {@link Option} or the option's default value if there is no
   * set value.
   *
   * @param option The option to look up.
   * @param <T>    The type of the value.
   */
  public <T> T get(Option<T> option) {
    // containsKey is checked first, so a value explicitly set to null is returned as null instead
    // of falling back to the option's default.
    return values.containsKey(option) ? (T) values.getOrDefault(option, null) : option.value;
  }

  /**
   * Feeds each stored option into the digest in map index order; options never set contribute
   * nothing.
   */
  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    for (int i = 0; i < values.size(); i++) {
      Option<?> event = (Option<?>) values.keyAt(i);
      Object value = values.valueAt(i);
      _updateDiskCacheKey((Option<Object>) event, value, messageDigest);
    }
  }

  private <T> void _updateDiskCacheKey(
          Option<T> option,
          Object value,
          MessageDigest messageDigest) {
    // The key bytes are encoded on first use and reused from the option afterwards.
    option.updater.update(
            option.cachedKeyBytes != null ? option.cachedKeyBytes : _prepareKey(option),
            (T) value,
            messageDigest);
  }

  // Encodes the option's key once and caches the bytes on the option.
  private byte[] _prepareKey(Option<?> option) {
    byte[] debug;
    debug = option.key.getBytes(CHARSET);
    return option.cachedKeyBytes = debug;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" +
            "values=" + values +
            '}';
  }
}
