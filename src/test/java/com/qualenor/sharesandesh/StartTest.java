/*
 * Checks the launcher and MainActivity's tabs and toolbar menu, first for a guest and then for a
 * signed-in user. A guest gets two tabs, Home and Category, and a login item that opens
 * LoginActivity. A user made with the base user helper gets four tabs, with My posts and Liked
 * posts added, and a profile item that opens ProfileActivity while the login item is hidden.
 */
package com.qualenor.sharesandesh;

import android.support.design.widget.TabLayout;

import com.qualenor.sharesandesh.Activity.LoginActivity;
import com.qualenor.sharesandesh.Activity.MainActivity;
import com.qualenor.sharesandesh.Activity.ProfileActivity;
import com.qualenor.sharesandesh.Fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher opens on the Home feed; tabs and menu follow who is signed in. */
public class StartTest extends AppTestBase {

    @Test
    public void guestSeesHomeAndCategoriesAndReachesLogin() {
        // Reads the launcher component from the manifest through the package manager.
        String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();
        assertEquals(MainActivity.class.getName(), launcher);
        // The application Robolectric created is the app's own Sharesandesh class.
        assertTrue(app instanceof Sharesandesh);

        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Category", tabs.getTabAt(1).getText());
        // The fragment behind tab 0 is HomeFragment.
        assertTrue(tab(main, 0) instanceof HomeFragment);

        ShadowActivity shadow = shadowOf(main);
        assertTrue(menu(main).findItem(R.id.action_login).isVisible());
        shadow.clickMenuItem(R.id.action_login);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static android.view.Menu menu(MainActivity main) {
        // The menu items are looked up on the toolbar's menu.
        return ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void userAlsoSeesOwnAndLikedPostsAndReachesProfile() {
        // The user is created before MainActivity starts, so the signed-in tabs are present when
        // the screen is built.
        user("a@x.com", "Asha");
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("My posts", tabs.getTabAt(2).getText());
        assertEquals("Liked posts", tabs.getTabAt(3).getText());

        ShadowActivity shadow = shadowOf(main);
        assertTrue(menu(main).findItem(R.id.action_profile).isVisible());
        // The login item is hidden once a user is signed in.
        assertTrue(!menu(main).findItem(R.id.action_login).isVisible());
        shadow.clickMenuItem(R.id.action_profile);
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
