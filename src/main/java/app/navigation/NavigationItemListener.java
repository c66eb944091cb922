/*
 * Adapts a navigation view's item-selection callback by forwarding each selected menu item to the
 * host controller, whose boolean result decides whether the item is shown as selected.
 */
package app.navigation;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import nav.NavigationController;

public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final NavigationController host;
    public final NavigationView navigationView;

    public NavigationItemListener(NavigationController host, NavigationView navigationView) {
        this.host = host;
        this.navigationView = navigationView;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return host.onNavigationItemSelected(item);
    }
}
