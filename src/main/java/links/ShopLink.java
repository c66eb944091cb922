/*
 * Serializable holder of an id, a name and a URL, so it can travel in an Intent extra.
 */
package links;

import java.io.Serializable;

/**
 * A named link of the public data (shop, auction or menu link).
 */
public class ShopLink implements Serializable {
    public int id;
    public String name;
    public String url;
}
