/*
 * Every picker reports through these four parameters, whatever kind of row it lists.
 */
package app.common;

/**
 * A row picked in one of the pickers' lists (product type, auction, city, neighbourhood): its id,
 * title, second text (description or parent name) and flag (periodic auction).
 */
public interface ItemSelectListener {
    void onSelect(int id, String title, String description, boolean flag);
}
