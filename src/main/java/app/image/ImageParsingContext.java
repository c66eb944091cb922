/*
 * Bundles what image header parsing needs: Glide's header parsers, a ParserRegistry, an ArrayPool
 * for byte buffers and a ContentResolver. Each reference is stored as passed.
 */
package app.image;

import android.content.ContentResolver;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

public final class ImageParsingContext {
    public final ArrayPool arrayPool;
    public final ContentResolver contentResolver;
    public final ParserRegistry registry;
    public final List<ImageHeaderParser> parsers;

    static {
        // Runs the ParsingDefaults constructor once when the class is initialized; the instance is
        // not kept.
        new ParsingDefaults();
    }

    public ImageParsingContext(List<ImageHeaderParser> list, ParserRegistry registry, ArrayPool pool,
                               ContentResolver contentResolver) {
        this.registry = registry;
        this.arrayPool = pool;
        this.contentResolver = contentResolver;
        this.parsers = list;
    }
}
