/*
 * Glide data rewinder for ByteBuffer: the nested Factory wraps each buffer it is given, and each
 * reader calls rewindAndGet so that it starts from position 0 of the same shared buffer.
 */
package app.data.fetcher;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

public final class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Resets position to 0 so every caller reads from the start. The limit is unchanged, and the
     * same buffer instance is returned.
     */
    @Override
    public ByteBuffer rewindAndGet() throws IOException {
        ((Buffer) this.buffer).position(0);
        return this.buffer;
    }

    /**
     * The buffer is not released here; whoever supplied it keeps it.
     */
    @Override
    public void cleanup() {
        // Do nothing.
    }

    /**
     * Glide looks factories up by getDataClass, so this one is used for ByteBuffer data; build
     * wraps the given buffer without copying it.
     */
    public static final class Factory implements DataRewinder.Factory<ByteBuffer> {
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
