package app.imageoptions;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * A typed option identified by a string key, with a default value and a
 * {@link CacheKeyUpdater} that writes the option's value into a cache key.
 *
 * @param <T> The type of option.
 */

public final class Option<T> {

  /**
   * Updater that leaves the digest untouched, so options built with of() never change a cache key.
   */
  public static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
      //nothing to do
    }
  };

  /**
   * Creates a new {@link Option} with the given value and key whose updater leaves cache keys
   * unchanged.
   *
   * @param value        The value for the option.
   * @param key          The key to uniquely identify the object, must never be null or empty.
   * @param <T>          The type of the option value.
   */
  public static <T> Option<T> of(
          T value,
          String key) {
    // The unchecked cast holds because EMPTY_UPDATER ignores its value argument.
    return new Option<>(key, value, (CacheKeyUpdater<T>) EMPTY_UPDATER);
  }

  public final String key;
  public final T value;
  /**
   * Filled lazily by Options with the key's encoded bytes. Volatile, so a written array is seen by
   * other threads. Two threads may both encode it, which yields equal bytes.
   */
  public volatile byte[] cachedKeyBytes;

  public final CacheKeyUpdater<T> updater;

  public Option(
          String key,
          T value,
          CacheKeyUpdater<T> updater) {
    if (TextUtils.isEmpty(key)) {
      throw new IllegalArgumentException("Must not be null or empty");
    }
    this.key = key;
    this.value = value;
    this.updater = updater;
  }

  /**
   * Writes an option's value into a cache key digest.
   *
   * @param <T> The type of the value wrapped by this key.
   */

  public interface CacheKeyUpdater<T> {
    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
  }

  /**
   * Equality and hash use the key only, so options with the same key but different defaults or
   * updaters count as one map entry.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" +
            "key='" + key + '\'' +
            '}';
  }
}
