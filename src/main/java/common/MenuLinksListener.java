/*
 * One-method callback; MainActivity implements it to rebuild its drawer's link group.
 */
package common;

import java.util.ArrayList;

import links.ShopLink;

/**
 * Told the menu links once the public data has them.
 */
public interface MenuLinksListener {
    void onMenuLinks(ArrayList<ShopLink> menuLinks);
}
