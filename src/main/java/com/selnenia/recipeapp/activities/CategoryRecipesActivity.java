/*
 * Shows one recipe list in "category_recipes" mode under a toolbar with an up arrow, plus a banner
 * ad. The fragment reads Utils.subCategoryId and Utils.subCategoryName by itself, so both statics
 * must be set before this screen is created. The title is read once, in onCreate.
 */
package com.selnenia.recipeapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.selnenia.recipeapp.R;
import com.selnenia.recipeapp.fragments.RecipesFragment;
import com.selnenia.recipeapp.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Lists the recipes of the sub-category kept in Utils.subCategoryId and Utils.subCategoryName,
 * which SubCategoriesAdapter sets before starting this screen without extras.
 */
public class CategoryRecipesActivity extends AppCompatActivity {

    private Utils mUtils;

    Toolbar toolbar;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_recipes);

        mUtils = new Utils(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(Utils.subCategoryName);
            // The up arrow's click is handled by the toolbar listener below rather than by a
            // parent activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The sub-categories stay below this screen, so finishing returns to them.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The mode reaches the fragment through its arguments, set by newInstance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, RecipesFragment.newInstance("category_recipes"))
                .commit();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Connectivity is checked only at creation, so going offline later leaves the banner as it
        // is.
        if(mUtils.isInternetConnected()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }
}
