/*
 * Swaps one list fragment into the container for each bottom-navigation tab and shows a banner ad
 * under it. onCreate reads the launch extras first, then registers the tab listener, and only then
 * selects a menu item. That order lets the opening selection build the first fragment through the
 * listener and record its position. Utils.tabPosition is static state that is written on every tab
 * change and read back as a menu index on the next creation.
 */
package com.selnenia.recipeapp.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.selnenia.recipeapp.R;
import com.selnenia.recipeapp.fragments.CategoriesFragment;
import com.selnenia.recipeapp.fragments.RecipesFragment;
import com.selnenia.recipeapp.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The main screen: the Recipes, Categories and Favourites tabs. It opens on the tab kept in
 * Utils.tabPosition, so coming back from a recipe shows the tab it was opened from.
 */
public class BottomNavigationActivity extends AppCompatActivity {

    /**
     * Used here only for the connectivity check that decides whether the ad banner is shown.
     */
    private Utils mUtils;

    Toolbar toolbar;
    BottomNavigationView bottomNavigationView;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);

        mUtils = new Utils(this);

        // Opened from a notification, the screen shows the recipes.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("notification") != null) {
            // Any non-null "notification" value counts. This must run before setSelectedItemId
            // below reads the position.
            Utils.tabPosition = 0;
        }

        toolbar = findViewById(R.id.toolbar);
        bottomNavigationView = findViewById(R.id.bottom_navigation);

        setSupportActionBar(toolbar);

        // Registered before the initial selection, so selecting the stored tab also creates its
        // fragment.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        Fragment fragment;
                        // Each branch stores the index its item has in the menu. The default
                        // branch covers navigation_recipes and any unknown id.
                        switch (item.getItemId()) {
                            case R.id.navigation_categories:
                                Utils.tabPosition = 1;
                                fragment = new CategoriesFragment();
                                break;
                            case R.id.navigation_favourites:
                                Utils.tabPosition = 2;
                                // Favourites reuses the recipe list in "favourite" mode, which
                                // reads only the local database.
                                fragment = RecipesFragment.newInstance("favourite");
                                break;
                            default:
                                Utils.tabPosition = 0;
                                fragment = RecipesFragment.newInstance("recipes");
                                break;
                        }
                        // A new fragment replaces the previous tab's fragment each time, so
                        // switching tabs reloads that list.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, fragment).commit();
                        // Returning true lets the view mark the item as selected.
                        return true;
                    }
                });
        // tabPosition is used as a menu index, so it must stay within 0 to 2. For example, 1
        // selects the second item, the listener fires, and a CategoriesFragment is shown.
        bottomNavigationView.setSelectedItemId(
                bottomNavigationView.getMenu().getItem(Utils.tabPosition).getItemId());

        mAdView = findViewById(R.id.adView);
        // The ad is requested whatever the network state. Only its visibility depends on the check
        // below, made once at creation.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        if(mUtils.isInternetConnected()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }
}
