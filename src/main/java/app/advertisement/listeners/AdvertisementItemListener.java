/*
 * Single-method callback that receives the whole tapped advertisement object, not its position.
 */
package app.advertisement.listeners;

/**
 * Told which advertisement of the list was tapped; AdvertisementAdapter calls it from a cell's
 * click.
 */
public interface AdvertisementItemListener {
    void onEvent(Advertisement advertisement);
}
