/*
 * Drives MainActivity under Robolectric to check three things: launching it puts the ad list in
 * the main container, the navigation drawer holds seven fixed items besides the link group, and
 * drawer items either swap fragments or start activities. Both tests build the activity the same
 * way. Menu choices go through select, which fires the menu action and then drains the main
 * looper, so fragment commits and started activities are visible to the asserts. The second test
 * relies on loginAs changing what the profile item does between two selects.
 */
package com.lorvalix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.lorvalix.app.advertisement.AdvertisementListFragment;
import com.lorvalix.app.content.AboutUsFragment;
import com.lorvalix.app.login.SmsLoginActivity;
import com.lorvalix.app.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.ServerTest;

public class MainActivityTest extends ServerTest {

    @Test
    public void launcherShowsAdListWithDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AdvertisementListFragment);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Items in the nav_links group are subtracted because their number is not fixed; for
        // example a menu of 9 items with 2 links passes with 7 fixed entries.
        assertEquals(7, nav.getMenu().size() - countLinks(nav));
        drawer.openDrawer(nav);
        select(activity, R.id.nav_about);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AboutUsFragment);
    }

    @Test
    public void profileItemOpensLoginOrProfile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(activity, R.id.nav_profile);
        // Before login the profile item leads to SMS login; after loginAs the same item must open
        // ProfileActivity, so the order of the two selects matters.
        assertEquals(SmsLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        loginAs("09121112233");
        select(activity, R.id.nav_profile);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Counts the menu items whose group is nav_links; a menu without that group gives 0.
     */
    private static int countLinks(NavigationView nav) {
        int links = 0;
        for (int i = 0; i < nav.getMenu().size(); i++) {
            if (nav.getMenu().getItem(i).getGroupId() == R.id.nav_links) {
                links++;
            }
        }
        return links;
    }

    private static void select(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // performIdentifierAction does not finish everything at once; idling the main looper runs
        // whatever it posted, such as a fragment commit, before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
