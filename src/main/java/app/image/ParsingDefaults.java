/*
 * Thin wrappers over java.io.File: get builds a File from a path, exists checks it, and length
 * gives 0 when the file is missing.
 */
package app.image;

import java.io.File;

/**
 * Plain file checks for thumbnails found on disk; ImageParsingContext makes one when first loaded.
 */
public final class ParsingDefaults {

    public boolean exists(File file) {
        return file.exists();
    }

    public long length(File file) {
        return file.length();
    }

    public File get(String path) {
        return new File(path);
    }
}
