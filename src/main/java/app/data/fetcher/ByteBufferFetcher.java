package app.data.fetcher;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import loader.Rewinder;

public final class ByteBufferFetcher implements Rewinder {
    public final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Resets position to 0 so every caller reads from the start. The limit is unchanged, and the
     * same buffer instance is returned.
     */
    @Override
    public Object rewindAndGet() throws IOException {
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

    public static final class Factory implements Rewinder.Factory {
        @Override
        public Rewinder build(Object data) {
            // Data that is not a ByteBuffer fails with ClassCastException.
            return new ByteBufferFetcher((ByteBuffer) data);
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
