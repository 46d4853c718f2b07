/*
 * Builds the main tabbed screen: a ViewPager fed by a FragmentPagerAdapter over two parallel lists
 * of fragments and titles, and a TabLayout that takes its labels from getPageTitle. The set of
 * tabs is decided once in onCreate from FirebaseAuth's current user, so signing in or out changes
 * the tabs only when the activity is created again. The options menu reads the same current user
 * each time it is built and shows either the login item or the profile item. onOptionsItemSelected
 * then starts the matching activity.
 */
package com.qualenor.sharesandesh.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.auth.FirebaseAuth;
import com.qualenor.sharesandesh.Fragments.CategoryFragment;
import com.qualenor.sharesandesh.Fragments.HomeFragment;
import com.qualenor.sharesandesh.Fragments.LikedPostFragment;
import com.qualenor.sharesandesh.Fragments.MyPostFragment;
import com.qualenor.sharesandesh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: Home and the category list for everyone, and My posts and Liked posts for a
 * signed-in user. The menu leads a guest to LoginActivity and a user to ProfileActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Kept from onCreate so that the menu methods can ask for the current user.
     */
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mAuth = FirebaseAuth.getInstance();

        // The two lists are filled in step, so index i of one matches index i of the other, which
        // getPageTitle relies on; a guest gets 2 entries in each, a signed-in user 4.
        final List<Fragment> fragments = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        fragments.add(new HomeFragment());
        titles.add(getString(R.string.tab_home));
        fragments.add(new CategoryFragment());
        titles.add(getString(R.string.tab_category));
        // Both lists read the signed-in user's id.
        if (mAuth.getCurrentUser() != null) {
            fragments.add(new MyPostFragment());
            titles.add(getString(R.string.tab_my_post));
            fragments.add(new LikedPostFragment());
            titles.add(getString(R.string.tab_liked_post));
        }

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance for the position instead of creating one, and
                // getCount reads the list's size, so the lists must not change after setAdapter.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Read each time the menu is built, so exactly one of the two items is visible.
        boolean signedIn = mAuth.getCurrentUser() != null;
        menu.findItem(R.id.action_login).setVisible(!signedIn);
        menu.findItem(R.id.action_profile).setVisible(signedIn);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_login) {
            startActivity(new Intent(this, LoginActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
            return true;
        }
        // Any other item, such as the home button, falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
