/*
 * Robolectric tests that drive the main screen through AppHost. Each test starts the local recipe
 * server on first use and resets Utils.tabPosition, because that static field outlives each
 * activity and would otherwise carry one test's tab into the next. Tests launch the real launcher
 * activity, wait with loadedList until rows appear, and compare the row texts. Within one test the
 * database and statics carry from one launch to the next. The offline checks therefore rely on an
 * earlier online load in the same test having stored the data.
 */
package com.selnenia.recipeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnenia.recipeapp.activities.SubCategoriesActivity;
import com.selnenia.recipeapp.adapters.RecipesAdapter;
import com.selnenia.recipeapp.database.DatabaseHandler;
import com.selnenia.recipeapp.fragments.CategoriesFragment;
import com.selnenia.recipeapp.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationActivityTest {

    /**
     * The recipe titles in the order the server lists them. Its length is used as the expected
     * size of the full list.
     */
    private static final String[] ALL_RECIPES = {"Date Cake", "Semolina Cake", "Rice Pudding",
            "Chicken Biryani", "Lamb Kebabs", "Mango Lassi"};

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // A previous test may have left 1 or 2 here, which would open another tab.
        Utils.tabPosition = 0;
    }

    /**
     * Clicking the item view fires the navigation listener, and idle runs the fragment transaction
     * it commits.
     */
    private static void chooseTab(Activity activity, int itemId) {
        activity.findViewById(R.id.bottom_navigation).findViewById(itemId).performClick();
        AppHost.idle();
    }

    @Test
    public void reopensTheChosenTabAndANotificationOpensRecipes() throws Exception {
        // Choosing Categories must write 1 to the shared position.
        chooseTab(AppHost.launch(new Intent()), R.id.navigation_categories);
        assertEquals(1, Utils.tabPosition);

        // The second launch reads 1 back and must select Categories and show its fragment.
        AppCompatActivity again = (AppCompatActivity) AppHost.launch(new Intent());
        assertEquals(R.id.navigation_categories,
                ((BottomNavigationView) again.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof CategoriesFragment);

        // The notification extra resets the position to 0 even though 1 is still stored.
        Activity fromNotification = AppHost.launch(new Intent().putExtra("notification", "notification"));
        assertEquals(R.id.navigation_recipes, ((BottomNavigationView) fromNotification
                .findViewById(R.id.bottom_navigation)).getSelectedItemId());
        // The first recipe row comes from the server's answer.
        assertEquals(ALL_RECIPES[0], AppHost.texts(AppHost.loadedList(fromNotification), R.id.tv_row_recipe_name).get(0));
    }

    @Test
    public void recipesFromTheServerAreStoredAndShownOffline() throws Exception {
        RecyclerView list = AppHost.loadedList(AppHost.launch(new Intent()));
        // Only the first two rows are compared, since the list may not lay out every row.
        assertEquals(Arrays.asList(ALL_RECIPES[0], ALL_RECIPES[1]),
                AppHost.texts(list, R.id.tv_row_recipe_name).subList(0, 2));
        assertEquals("Cakes", AppHost.texts(list, R.id.tv_row_recipe_category).get(0));
        assertEquals(ALL_RECIPES.length, list.getAdapter().getItemCount());

        // Offline, the second launch must show the recipes stored by the first. They are compared
        // as a set because the stored order is not asserted.
        AppHost.setOnline(false);
        Activity offline = AppHost.launch(new Intent());
        RecyclerView stored = AppHost.loadedList(offline);
        assertEquals(ALL_RECIPES.length, stored.getAdapter().getItemCount());
        assertTrue(new HashSet<>(Arrays.asList(ALL_RECIPES))
                .containsAll(AppHost.texts(stored, R.id.tv_row_recipe_name)));
        // The banner is hidden because the connectivity check at creation fails.
        assertEquals(View.GONE, offline.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void searchMatchesTitleOrCategoryAndEmptyTextRestoresAll() throws Exception {
        Activity activity = AppHost.launch(new Intent());
        RecyclerView list = AppHost.loadedList(activity);
        EditText search = activity.findViewById(R.id.et_search);

        // Upper-case "CAKE" still matches both cakes, so the title match ignores letter case.
        search.setText("CAKE");
        AppHost.idle();
        assertEquals(Arrays.asList("Date Cake", "Semolina Cake"), AppHost.texts(list, R.id.tv_row_recipe_name));

        // "drinks" matches no title; Mango Lassi matches by its category.
        search.setText("drinks");
        AppHost.idle();
        assertEquals(Collections.singletonList("Mango Lassi"), AppHost.texts(list, R.id.tv_row_recipe_name));

        // Empty text must bring back all six recipes.
        search.setText("");
        AppHost.idle();
        assertEquals(ALL_RECIPES.length, list.getAdapter().getItemCount());
    }

    @Test
    public void categoriesFromTheServerOpenSubCategoriesAndAreStored() throws Exception {
        // Set before launch so that the screen opens on Categories.
        Utils.tabPosition = 1;
        Activity activity = AppHost.launch(new Intent());
        RecyclerView list = AppHost.loadedList(activity);
        assertEquals(Arrays.asList("Desserts", "Main Dishes", "Drinks"),
                AppHost.texts(list, R.id.tv_row_category_title));
        // The count text is built from totalSubCate in the server's answer.
        assertEquals("Sub Categories: 2", AppHost.texts(list, R.id.tv_row_sub_categories).get(0));

        // The second row is Main Dishes. Its click must start the sub-categories screen with id
        // "20" in the extras and in Utils.categoryId.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubCategoriesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("20", intent.getStringExtra("cat_id"));
        assertEquals("Main Dishes", intent.getStringExtra("category"));
        assertEquals("20", Utils.categoryId);

        // Categories stored by the online load must reappear offline in the same order.
        AppHost.setOnline(false);
        assertEquals(Arrays.asList("Desserts", "Main Dishes", "Drinks"),
                AppHost.texts(AppHost.loadedList(AppHost.launch(new Intent())), R.id.tv_row_category_title));
    }

    @Test
    public void aFavouriteShowsOnFavouritesAndRemoveDropsIt() throws Exception {
        Activity activity = AppHost.launch(new Intent());
        // The heart on the third row, Rice Pudding, adds it to the favourites.
        AppHost.loadedList(activity).getChildAt(2).findViewById(R.id.iv_row_recipe_favourites).performClick();

        // The Favourites tab reads the database only, so the new favourite shows without a network
        // call.
        chooseTab(activity, R.id.navigation_favourites);
        assertEquals(2, Utils.tabPosition);
        RecyclerView favourites = AppHost.loadedList(activity);
        assertEquals(Collections.singletonList("Rice Pudding"),
                AppHost.texts(favourites, R.id.tv_row_recipe_name));

        // Tapping the heart on a favourite asks for confirmation with a "Remove" dialog.
        favourites.getChildAt(0).findViewById(R.id.iv_row_recipe_favourites).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        // Confirming removes the recipe from both the shown list and the database.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertEquals(0, new DatabaseHandler(activity).getAllFavourites().size());
        ((RecipesAdapter) favourites.getAdapter()).filter("");
        assertEquals(0, favourites.getAdapter().getItemCount());
    }

    @Test
    public void offlineWithNothingStoredShowsTheMessageAndRetryLoads() throws Exception {
        // Nothing has been loaded yet in this test, so the offline fallback finds no stored
        // recipes.
        AppHost.setOnline(false);
        Activity activity = AppHost.launch(new Intent());
        TextView message = activity.findViewById(R.id.tv_no_internet);
        View retry = activity.findViewById(R.id.btn_retry);
        assertEquals(View.VISIBLE, message.getVisibility());
        // The no-internet reason is the text shown with Retry.
        assertEquals("no internet connection", message.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Back online, Retry reruns getData, which hides the message and fetches the recipes from
        // the API.
        AppHost.setOnline(true);
        retry.performClick();
        assertEquals(ALL_RECIPES.length, AppHost.loadedList(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
    }
}
