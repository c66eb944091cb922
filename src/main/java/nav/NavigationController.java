/*
 * A single method, called with the chosen menu item and returning a boolean.
 */
package nav;

import android.view.MenuItem;

/**
 * The screen that opens what the drawer's items name.
 */
public interface NavigationController {
    boolean onNavigationItemSelected(MenuItem item);
}
