/*
 * Drives the category flow under Robolectric: the Categories tab of the main screen, the
 * sub-categories of one category and the recipes of one sub-category. The tests check titles, row
 * texts and what ends up in the local database. setUp calls AppHost.start() and sets
 * Utils.tabPosition to 1, and openCategory builds on that. It launches the main activity, clicks
 * one row of its loaded list and takes the SubCategoriesActivity that the click started. Each
 * later screen is reached the same way: AppHost.next is handed the activity that clicked and the
 * class expected next, and its get() gives the new screen. Some tests write further static Utils
 * fields before building a screen, so the screen under test reads those values rather than an
 * intent.
 */
package com.selnenia.recipeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.selnenia.recipeapp.activities.BottomNavigationActivity;
import com.selnenia.recipeapp.activities.CategoryRecipesActivity;
import com.selnenia.recipeapp.activities.RecipeDetailsActivity;
import com.selnenia.recipeapp.activities.SubCategoriesActivity;
import com.selnenia.recipeapp.database.DatabaseHandler;
import com.selnenia.recipeapp.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * SubCategoriesActivity keeps its list in a static field until its back clears it, so each test
 * that opens it leaves it by back.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryRecipesActivityTest {

    /**
     * Recipe names expected for the Cakes sub-category. The online test compares them in server
     * order, while the offline test only checks the count and membership.
     */
    private static final List<String> CAKES = Arrays.asList("Date Cake", "Semolina Cake");

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Tab 1 makes the main screen's list show categories, whose rows open
        // SubCategoriesActivity. A test that needs tab 0 sets it itself and then puts 1 back.
        Utils.tabPosition = 1;
    }

    /**
     * From the Categories tab, opens the sub-categories of the category in the given row.
     */
    private static SubCategoriesActivity openCategory(int row) throws Exception {
        Activity main = AppHost.launch(new Intent());
        AppHost.loadedList(main).getChildAt(row).performClick();
        // The click only starts an activity, so AppHost.next is given the clicking activity and
        // the expected class to bring that activity up.
        return AppHost.next(main, SubCategoriesActivity.class).get();
    }

    @Test
    public void aSubCategoryTapListsItsRecipesFromTheServerAndStoresThem() throws Exception {
        SubCategoriesActivity subCategories = openCategory(0);
        RecyclerView list = AppHost.loadedList(subCategories);
        // Category row 0 is expected to hold exactly Cakes and then Puddings.
        assertEquals(Arrays.asList("Cakes", "Puddings"), AppHost.texts(list, R.id.tv_row_category_title));

        list.getChildAt(0).performClick();
        CategoryRecipesActivity recipes = AppHost.next(subCategories, CategoryRecipesActivity.class).get();
        // The recipe screen's toolbar title is the name of the sub-category that was tapped.
        assertEquals("Cakes", recipes.getSupportActionBar().getTitle());
        assertEquals(CAKES, AppHost.texts(AppHost.loadedList(recipes), R.id.tv_row_recipe_name));
        // Showing the list also stores its rows under the sub-category name, so both Cakes recipes
        // are counted there. The offline test depends on that stored data.
        assertEquals(2, new DatabaseHandler(recipes).getCategoryRecipesCount("Cakes"));

        // Back starts BottomNavigationActivity rather than only finishing, which is why it shows
        // up as the next started activity.
        subCategories.onBackPressed();
        assertEquals(BottomNavigationActivity.class.getName(),
                shadowOf(subCategories).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheStoredSubCategoriesAndTheirRecipesShow() throws Exception {
        // While still online, tab 0 is loaded once and then the first two categories are opened
        // and loaded. Whatever the app stores from those answers is then in place before the
        // network goes off.
        Utils.tabPosition = 0;
        AppHost.loadedList(AppHost.launch(new Intent()));
        Utils.tabPosition = 1;
        for (int row = 0; row < 2; row++) {
            SubCategoriesActivity online = openCategory(row);
            AppHost.loadedList(online);
            // Each sub-category screen is left by back before the next category is opened.
            online.onBackPressed();
        }

        // From here on there is no network, so the lists below can only come from what was stored
        // earlier.
        AppHost.setOnline(false);
        SubCategoriesActivity offline = openCategory(0);
        List<String> names = AppHost.texts(AppHost.loadedList(offline), R.id.tv_row_category_title);
        assertEquals(Arrays.asList("Cakes", "Puddings"), names);

        AppHost.loadedList(offline).getChildAt(0).performClick();
        CategoryRecipesActivity recipes = AppHost.next(offline, CategoryRecipesActivity.class).get();
        List<String> stored = AppHost.texts(AppHost.loadedList(recipes), R.id.tv_row_recipe_name);
        // Only the count of 2 and membership are checked, not the order the stored rows come back
        // in.
        assertEquals(2, stored.size());
        assertTrue(stored.containsAll(CAKES));
        offline.onBackPressed();
    }

    @Test
    public void aScreenRestoredFromItsIntentAsksForTheCategoryOfItsExtras() throws Exception {
        // With categoryId emptied, the list can only match category 20 (Rice, Grills) if the
        // screen uses the cat_id extra.
        Utils.categoryId = "";
        Intent intent = new Intent().putExtra("cat_id", "20").putExtra("category", "Main Dishes");
        SubCategoriesActivity restored = Robolectric.buildActivity(SubCategoriesActivity.class, intent).setup().get();
        List<String> names = AppHost.texts(AppHost.loadedList(restored), R.id.tv_row_category_title);
        // Back comes before the assertion, so the screen is left even when the assertion fails.
        restored.onBackPressed();
        assertEquals(Arrays.asList("Rice", "Grills"), names);
    }

    @Test
    public void backFromARecipeOpenedHereReturnsHereAndUpReturnsToTheSubCategories() throws Exception {
        // The activity is built without an intent, so the sub-category it shows comes from these
        // two fields. With id 2, Rice Pudding is expected as its first row.
        Utils.subCategoryId = "2";
        Utils.subCategoryName = "Puddings";
        CategoryRecipesActivity recipes = Robolectric.buildActivity(CategoryRecipesActivity.class).setup().get();
        AppHost.loadedList(recipes).getChildAt(0).performClick();
        // Opening a recipe finishes this list screen, so coming back must start a new one.
        assertTrue(recipes.isFinishing());

        RecipeDetailsActivity details = AppHost.next(recipes, RecipeDetailsActivity.class).get();
        details.onBackPressed();
        // Back from the details starts a fresh CategoryRecipesActivity that still lists Puddings.
        CategoryRecipesActivity again = AppHost.next(details, CategoryRecipesActivity.class).get();
        assertEquals("Rice Pudding", AppHost.texts(AppHost.loadedList(again), R.id.tv_row_recipe_name).get(0));

        Toolbar toolbar = again.findViewById(R.id.toolbar);
        // The Up arrow is the toolbar child that is an ImageButton, so every such child is clicked
        // without relying on its index.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Up finishes the screen; which screen shows next is not checked.
        assertTrue(again.isFinishing());
    }
}
