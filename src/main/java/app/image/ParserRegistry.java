/*
 * One-method lookup: a content Uri goes in, and a Cursor over the matching rows comes out.
 */
package app.image;

import android.database.Cursor;
import android.net.Uri;

/**
 * Looks up the thumbnail rows of a media item; ImageParsingContext keeps one.
 */
public interface ParserRegistry {
    Cursor query(Uri uri);
}
