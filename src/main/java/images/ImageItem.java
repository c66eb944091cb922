/*
 * Serializable, so these items can be put into an Intent extra or a Bundle.
 */
package images;

import java.io.Serializable;

/**
 * An uploaded image of an advertisement: its server id and path.
 */
public class ImageItem implements Serializable {
    public int id;
    public String path;
}
