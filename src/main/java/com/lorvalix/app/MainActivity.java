/*
 * Hosts the fragment screens in one container and routes drawer choices: fragment items replace
 * the container, other items start activities, and link items fire their stored intent.
 * Registering as the static menu-links listener lets the ad list push link entries into the
 * drawer.
 */
package com.lorvalix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import helpers.AppUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lorvalix.app.advertisement.AdvertisementListFragment;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;
import com.lorvalix.app.content.AboutUsFragment;
import com.lorvalix.app.content.ContactUsFragment;
import com.lorvalix.app.content.FaqFragment;
import com.lorvalix.app.content.PrivacyFragment;
import com.lorvalix.app.global.BaseActivity;
import com.lorvalix.app.login.SmsLoginActivity;
import com.lorvalix.app.profile.ProfileActivity;

import java.util.ArrayList;

import app.navigation.NavigationItemListener;
import common.MenuLinksListener;
import links.ShopLink;
import nav.NavigationController;

/**
 * The launcher: a toolbar, the ad list first, and a drawer that opens the other screens and the
 * menu links of the public data.
 */
public class MainActivity extends BaseActivity implements NavigationController, MenuLinksListener {
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtils.setUpToolbar(this, this, (Toolbar) findViewById(R.id.toolbar));
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The drawer's selections go through NavigationItemListener, which is given this activity
        // and the navigation view.
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this, navigationView));
        // Static, so it points at the most recently created MainActivity until another replaces
        // it.
        AdvertisementListFragment.menuLinksListener = this;
        // On recreation the fragment manager restores the shown fragment itself, so a new list is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            show(new AdvertisementListFragment());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button opens the drawer from the start edge, which is the right side
        // in a right-to-left layout.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_ads) {
            show(new AdvertisementListFragment());
        } else if (id == R.id.nav_new_ad) {
            startActivity(new Intent(this, NewAdvertisementActivity.class));
        } else if (id == R.id.nav_profile) {
            startActivity(new Intent(this, AppUtils.isLoggedIn(this, this) ? ProfileActivity.class : SmsLoginActivity.class));
        } else if (id == R.id.nav_about) {
            show(new AboutUsFragment());
        } else if (id == R.id.nav_faq) {
            show(new FaqFragment());
        } else if (id == R.id.nav_privacy) {
            show(new PrivacyFragment());
        } else if (id == R.id.nav_contact) {
            show(new ContactUsFragment());
        } else if (item.getIntent() != null) {
            startActivity(item.getIntent());
        }
        return true;
    }

    @Override
    public void onMenuLinks(ArrayList<ShopLink> menuLinks) {
        Menu menu = navigationView.getMenu();
        // Clearing the group first keeps repeated calls from listing the same links twice.
        menu.removeGroup(R.id.nav_links);
        for (ShopLink link : menuLinks) {
            // Each link becomes an item titled with its name that opens its url with an
            // ACTION_VIEW intent when tapped.
            menu.add(R.id.nav_links, Menu.NONE, Menu.NONE, link.name).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link.url)));
        }
    }

    public void show(Fragment fragment) {
        // Replaces without adding to the back stack, so Back leaves the activity instead of
        // returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }
}
