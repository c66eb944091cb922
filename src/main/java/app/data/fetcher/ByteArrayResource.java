/*
 * Glide resource holding a byte array in memory; the constructor rejects null, so size and get
 * always have an array to work on.
 */
package app.data.fetcher;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * Wraps a byte array as a resource; the size reported is the array length.
 */
public final class ByteArrayResource implements Resource<byte[]> {
    public final byte[] bytes;

    public ByteArrayResource(final byte[] bytes) {
        Preconditions.checkNotNull(bytes);
        this.bytes = bytes;
    }

    @Override
    public int getSize() {
        // Example: a 2,048-byte array reports 2048, which Glide counts against its cache and pool
        // limits.
        return bytes.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        // Returns the held array itself, not a copy.
        return bytes;
    }

    /**
     * There is nothing to release here.
     */
    @Override
    public void recycle() {
        // Do nothing.
    }
}
