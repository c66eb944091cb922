package app.navigation;

import com.google.android.material.navigation.NavigationView;

import nav.NavigationController;

/**
 * Holds the controller and view it was built with; both are set once.
 */
public final class NavigationItemListener implements NavigationView.b_2 {
    public final NavigationController host;
    public final NavigationView navigationView;

    public NavigationItemListener(NavigationController host, NavigationView navigationView) {
        this.host = host;
        this.navigationView = navigationView;
    }
}
