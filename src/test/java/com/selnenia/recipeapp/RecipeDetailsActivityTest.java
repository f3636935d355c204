/*
 * Exercises RecipeDetailsActivity: the recipe it shows, reading the description aloud, and its
 * video, share, retry, favourite and back actions. setUp launches the main screen on tab 0, clicks
 * its first row and keeps the intent that click started. Each test then builds the details screen
 * from that intent, or from a changed copy of it, through the open helper. A nested shadow gives
 * the text-to-speech engine a speaking state, so the speaker button can be seen both to start and
 * to stop speech. Some checks first let loading finish with AppHost.idle or AppHost.await before
 * reading views.
 */
package com.selnenia.recipeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnenia.recipeapp.activities.BottomNavigationActivity;
import com.selnenia.recipeapp.activities.RecipeDetailsActivity;
import com.selnenia.recipeapp.database.DatabaseHandler;
import com.selnenia.recipeapp.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailsActivityTest {

    /**
     * The description that the server data gives Date Cake. It is expected both in the description
     * view and as the spoken text.
     */
    private static final String DESCRIPTION = "A soft cake sweetened with dates.";

    private BottomNavigationActivity main;
    /**
     * The intent that RecipesAdapter sends for the first recipe, Date Cake.
     */
    private Intent rowIntent;

    /**
     * The speech engine, a part of the device: it is speaking from speak() until stop().
     */
    @Implements(TextToSpeech.class)
    public static class ShadowSpeakingTextToSpeech extends ShadowTextToSpeech {
        @Implementation
        protected boolean isSpeaking() {
            // Speaking is reported only once a text has been spoken and the engine does not report
            // stopped. Without this, a second tap could not tell that speech is running.
            return getLastSpokenText() != null && !isStopped();
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        Utils.tabPosition = 0;
        main = (BottomNavigationActivity) AppHost.launch(new Intent());
        AppHost.loadedList(main).getChildAt(0).performClick();
        // The row click starts the details screen from the main activity. Keeping that started
        // intent lets each test rebuild the screen from exactly what the row sends.
        rowIntent = shadowOf(main).getNextStartedActivity();
    }

    private static ActivityController<RecipeDetailsActivity> open(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the controller holds a
        // shown activity that can still be paused and resumed.
        return Robolectric.buildActivity(RecipeDetailsActivity.class, intent).setup();
    }

    private static String text(RecipeDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecipeThatTheRowSends() {
        // Opening a recipe from the main list finishes the main screen.
        assertTrue(main.isFinishing());
        RecipeDetailsActivity details = open(rowIntent).get();
        // Lets pending work run so that the ingredient and direction lists are filled before they
        // are read.
        AppHost.idle();
        assertEquals("Date Cake", text(details, R.id.tv_recipe_title));
        assertEquals("Cakes", text(details, R.id.tv_recipe_category));
        assertEquals(DESCRIPTION, text(details, R.id.tv_recipe_description));
        RecyclerView ingredients = details.findViewById(R.id.recycler_view_ingredients);
        RecyclerView directions = details.findViewById(R.id.recycler_view_directions);
        assertEquals(4, ingredients.getAdapter().getItemCount());
        assertEquals("200 g dates", AppHost.texts(ingredients, R.id.tv_row_ingredient).get(0));
        assertEquals(4, directions.getAdapter().getItemCount());
        // Directions reuse the ingredient row layout, so their text is read from tv_row_ingredient
        // too; index 3 is the fourth and last direction.
        assertEquals("Bake for 35 minutes at 180 C", AppHost.texts(directions, R.id.tv_row_ingredient).get(3));

        // The copy swaps in a one-line ingredients text and drops direction. That is expected to
        // give one ingredient row and an empty direction list.
        Intent plain = new Intent(rowIntent).putExtra("ingredients", "A pinch of salt");
        plain.removeExtra("direction");
        RecipeDetailsActivity single = open(plain).get();
        AppHost.idle();
        RecyclerView oneIngredient = single.findViewById(R.id.recycler_view_ingredients);
        assertEquals(Collections.singletonList("A pinch of salt"), AppHost.texts(oneIngredient, R.id.tv_row_ingredient));
        assertEquals(0, ((RecyclerView) single.findViewById(R.id.recycler_view_directions)).getAdapter().getItemCount());
    }

    @Test
    @Config(shadows = ShadowSpeakingTextToSpeech.class)
    public void theSpeakerReadsTheDescriptionStopsOnASecondTapAndWorksAfterAPause() {
        // The shadow engine reports Locale.US as available only after this call.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ActivityController<RecipeDetailsActivity> controller = open(rowIntent);
        View speaker = controller.get().findViewById(R.id.iv_speaker);
        // The speaker stays disabled until the engine's init listener reports SUCCESS, and the
        // test calls that listener itself.
        assertFalse(speaker.isEnabled());
        ShadowTextToSpeech engine = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(speaker.isEnabled());

        speaker.performClick();
        assertEquals(DESCRIPTION, engine.getLastSpokenText());
        // A second tap while speech is running stops the engine instead of speaking again.
        speaker.performClick();
        assertTrue(engine.isStopped());

        // The spoken text is cleared after pause and resume, so the next assertion passes only if
        // this tap speaks anew.
        controller.pause().resume();
        engine.clearLastSpokenText();
        speaker.performClick();
        assertEquals(DESCRIPTION, engine.getLastSpokenText());
    }

    @Test
    public void videoOpensYouTubeOrElseTheBrowserWithTheVideoId() {
        RecipeDetailsActivity details = open(rowIntent).get();
        details.findViewById(R.id.tv_video).performClick();
        Intent video = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The URL carries the video id dateCake01, and the intent is aimed at the YouTube package.
        assertEquals("https://www.youtube.com//watch?v=dateCake01", video.getDataString());
        assertEquals("com.google.android.youtube", video.getPackage());

        // Without the YouTube app, the video opens in the browser.
        shadowOf(details.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an intent that no activity resolves throws. The
        // only registered https VIEW handler is this browser activity, so the YouTube-aimed intent
        // cannot be started.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(details.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(details.getPackageManager()).addIntentFilterForActivity(browser, filter);
        details.findViewById(R.id.tv_video).performClick();
        video = shadowOf(details).getNextStartedActivity();
        assertEquals("https://www.youtube.com//watch?v=dateCake01", video.getDataString());
        // The fallback sends the same URL with no package set, so the browser can take it.
        assertEquals(null, video.getPackage());
    }

    @Test
    public void shareOffersAChooserWithTheNameAndTheLink() {
        RecipeDetailsActivity details = open(rowIntent).get();
        details.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text lives in the Intent wrapped inside the chooser under EXTRA_INTENT. It
        // begins with the recipe name and ends with the recipe's link on the server.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Date Cake"));
        assertTrue(text.endsWith("http://recipe-server.example/eidrecipe/recipe/1"));
    }

    @Test
    public void retryReloadsTheRecipeAndAnUnknownOneShowsStatusFailed() throws Exception {
        RecipeDetailsActivity details = open(rowIntent).get();
        View retry = details.findViewById(R.id.btn_retry);
        // The retry button is expected to be visible on a screen that has just been opened.
        assertEquals(View.VISIBLE, retry.getVisibility());
        ((TextView) details.findViewById(R.id.tv_recipe_description)).setText("");
        // The description was blanked just before, so seeing it again shows that retry loaded the
        // recipe anew.
        retry.performClick();
        AppHost.await(() -> text(details, R.id.tv_recipe_description).equals(DESCRIPTION));
        assertEquals(DESCRIPTION, text(details, R.id.tv_recipe_description));
        // Once loading ends, the progress bar is gone.
        assertEquals(View.GONE, details.findViewById(R.id.progressbar).getVisibility());

        // Id 99 is not in the server data, so getSpecificRecipe answers with success set to failed
        // and no data. The screen is expected to show that as status failed.
        RecipeDetailsActivity unknown = open(new Intent(rowIntent).putExtra("id", 99)).get();
        unknown.findViewById(R.id.btn_retry).performClick();
        AppHost.await(() -> unknown.findViewById(R.id.tv_no_internet).getVisibility() == View.VISIBLE);
        assertEquals("status failed", text(unknown, R.id.tv_no_internet));
    }

    @Test
    public void theHeartStoresAndClearsTheFavourite() {
        RecipeDetailsActivity details = open(rowIntent).get();
        DatabaseHandler database = new DatabaseHandler(details);
        details.findViewById(R.id.tv_favourite).performClick();
        // The favourite is keyed by dateCake01, the same value the video URL carries. It reads 1
        // while stored and 0 after the second tap.
        assertEquals(1, database.getFavouriteRecipe("dateCake01"));
        assertEquals("Date Cake", database.getAllFavourites().get(0).getTitle());
        details.findViewById(R.id.tv_favourite).performClick();
        assertEquals(0, database.getFavouriteRecipe("dateCake01"));
    }

    @Test
    public void backGoesStraightToTheMainScreen() {
        RecipeDetailsActivity details = open(rowIntent).get();
        // Back finishes the details screen and starts BottomNavigationActivity directly, which
        // AppHost.next expects.
        details.onBackPressed();
        assertTrue(details.isFinishing());
        AppHost.next(details, BottomNavigationActivity.class);
    }
}
