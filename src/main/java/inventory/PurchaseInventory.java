/*
 * The map is final and created empty, so it is never null, and it holds at most one entry per sku.
 */
package inventory;

import java.util.HashMap;

import iab.PurchaseInfo;

/**
 * The purchases the store reports, by product id (sku).
 */
public final class PurchaseInventory {
    public final HashMap<String, PurchaseInfo> purchaseMap = new HashMap<>();
}
