/*
 * Shows one recipe passed in through intent extras: image, title, subcategory, a description that
 * can be read aloud, and ingredient and direction lists split from '#'-separated text. onCreate
 * copies the extras into static fields, builds a SpecificRecipe.Data from them and renders it at
 * once through setDataInViews. The retry button calls getData, which fetches the recipe by id when
 * online and replaces the held recipe with the server copy. A favourite toggle adds or removes the
 * recipe in the local database, looked up by recipeVideoUrl, and checkFavourite syncs its icon
 * from the database. Leaving goes through goBackInterstitial, which shows a loaded interstitial
 * and navigates when it closes, or otherwise navigates straight to the screen named by
 * fragmentName.
 */
package com.selnenia.recipeapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.recipeapp.R;
import com.selnenia.recipeapp.adapters.IngredientsAdapter;
import com.selnenia.recipeapp.database.DatabaseHandler;
import com.selnenia.recipeapp.models.SpecificRecipe;
import com.selnenia.recipeapp.services.ApiService;
import com.selnenia.recipeapp.services.ApiUtils;
import com.selnenia.recipeapp.utils.Constants;
import com.selnenia.recipeapp.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the speaker, video, favourite, share and retry views, and
 * as the TextToSpeech init callback passed in onCreate.
 */
public class RecipeDetailsActivity extends AppCompatActivity
        implements View.OnClickListener, TextToSpeech.OnInitListener {

    private static final String TAG = "DETAILS_ACTIVITY";
    private Context mContext;
    private DatabaseHandler dbHandler;
    /**
     * Recipe currently shown; built from the extras in onCreate, replaced by the server copy after
     * a successful fetch, and passed to the favourites table on each toggle.
     */
    private SpecificRecipe.Data recipe;
    /**
     * These recipe fields are static, so they are shared by every instance of the screen; when an
     * intent carries no extras, the values of the last opened recipe stay in place.
     */
    private static int recipeId;
    private static String recipeName;
    private static String recipeCategories;
    private static String recipeSubCategories;
    private static String recipeImageUrl;
    private static String recipeVideoUrl;
    private static String recipeDescription;
    private static String recipeIngredients;
    private static String recipeDirection;
    private static String recipeShareLink;
    /**
     * Read by goBack: only "category_recipes" leads to CategoryRecipesActivity, anything else or
     * null leads to BottomNavigationActivity.
     */
    private static String fragmentName;
    private Utils mUtils;

    Toolbar toolbar;
    AppBarLayout appBarLayout;
    ImageView imageViewRecipe;
    ImageView imageViewSpeaker;
    TextView textViewVideo;
    TextView textViewFavourite;
    TextView textViewShare;
    TextView textViewRecipeTitle;
    TextView textViewCategories;
    TextView textViewDescription;
    TextView textViewNoInternet;
    ProgressBar progressBar;
    Button buttonRetry;
    ConstraintLayout constraintLayoutDetails;
    RecyclerView recyclerViewIngredients;
    RecyclerView recyclerViewDirections;

    private Menu menu;
    private IngredientsAdapter mIngredientsAdapter;
    private IngredientsAdapter mDirectionsAdapter;
    private ApiService mApiService;
    private TextToSpeech tts;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_details);

        mContext = this;
        mUtils = new Utils(mContext);
        mApiService = ApiUtils.getApiService();
        dbHandler = new DatabaseHandler(mContext);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fragmentName = bundle.getString("fragmentName");
            recipeId = bundle.getInt("id");
            recipeName = bundle.getString("name");
            recipeCategories = bundle.getString("category");
            recipeSubCategories = bundle.getString("sub_category");
            recipeImageUrl = bundle.getString("img");
            recipeVideoUrl = bundle.getString("url");
            recipeDescription = bundle.getString("description");
            recipeIngredients = bundle.getString("ingredients");
            recipeDirection = bundle.getString("direction");
            recipeShareLink = bundle.getString("share_link");
        }

        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.app_bar);
        imageViewRecipe = findViewById(R.id.expandedImage);
        imageViewSpeaker = findViewById(R.id.iv_speaker);
        progressBar = findViewById(R.id.progressbar);
        recyclerViewIngredients = findViewById(R.id.recycler_view_ingredients);
        recyclerViewDirections = findViewById(R.id.recycler_view_directions);
        textViewVideo = findViewById(R.id.tv_video);
        textViewFavourite = findViewById(R.id.tv_favourite);
        textViewShare = findViewById(R.id.tv_share);
        textViewRecipeTitle = findViewById(R.id.tv_recipe_title);
        textViewCategories = findViewById(R.id.tv_recipe_category);
        textViewDescription = findViewById(R.id.tv_recipe_description);
        textViewNoInternet = findViewById(R.id.tv_no_internet);
        buttonRetry = findViewById(R.id.btn_retry);
        constraintLayoutDetails = findViewById(R.id.layout_details);
        // Details stay hidden until setDataInViews fills them, which in onCreate happens a few
        // steps later from the extras.
        constraintLayoutDetails.setVisibility(View.GONE);

        // The image path from the extras is appended to a fixed base URL, with a placeholder shown
        // while Picasso loads it.
        Picasso.get().load("http://recipes.example/eidrecipe/" + recipeImageUrl)
                .placeholder(R.drawable.placeholder).into(imageViewRecipe);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(recipeName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The up arrow and system back both go through goBackInterstitial, so an ad may show
        // before leaving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackInterstitial();
            }
        });

        // The speaker stays disabled until onInit confirms the engine works with US English, so
        // speakOut cannot run before then.
        imageViewSpeaker.setEnabled(false);
        // The activity is its own OnInitListener, so engine setup finishes in onInit.
        tts = new TextToSpeech(this, this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first offset callback, and cached.
                if(scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Offsets run from 0 when expanded down to minus the scroll range when collapsed,
                // so with a range of 300 an offset of -300 marks the bar fully collapsed and sets
                // isShow.
                if(scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if(isShow) {
                    isShow = false;
                }
            }
        });

        recyclerViewIngredients.setHasFixedSize(true);
        // Nested scrolling is off so the lists move with the outer page instead of scrolling on
        // their own.
        recyclerViewIngredients.setNestedScrollingEnabled(false);
        recyclerViewIngredients.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewDirections.setHasFixedSize(true);
        recyclerViewDirections.setNestedScrollingEnabled(false);
        recyclerViewDirections.setLayoutManager(new LinearLayoutManager(mContext));

        // Sets the favourite icon from the database before the user can tap it.
        checkFavourite();

        textViewRecipeTitle.setText(recipeName);
        textViewCategories.setText(recipeSubCategories);

        // The recipe shown at start is built only from the extras; no request is made here.
        recipe = new SpecificRecipe.Data();
        recipe.setRecipeId(recipeId);
        recipe.setTitle(recipeName);
        recipe.setCategoryNam(recipeCategories);
        recipe.setSubCategoryName(recipeSubCategories);
        recipe.setVideoLinks(recipeVideoUrl);
        recipe.setDescription(recipeDescription);
        recipe.setIngredients(recipeIngredients);
        recipe.setDirections(recipeDirection);
        recipe.setShareLink(recipeShareLink);

        setDataInViews(recipe);

        imageViewSpeaker.setOnClickListener(this);
        textViewVideo.setOnClickListener(this);
        textViewFavourite.setOnClickListener(this);
        textViewShare.setOnClickListener(this);
        buttonRetry.setOnClickListener(this);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad is requested either way; its visibility depends only on connectivity at creation
        // time.
        if(mUtils.isInternetConnected()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the interstitial triggers navigation, so when an ad is shown the screen is left
        // only after it is dismissed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                goBack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_speaker:
                speakOut();
                break;
            case R.id.btn_retry:
                getData();
                break;
            case R.id.tv_favourite:
                // A count of 0 from the lookup by recipeVideoUrl means the recipe is not stored,
                // so the tap adds it; any other value removes it.
                int favourite = dbHandler.getFavouriteRecipe(recipeVideoUrl);
                Log.d(TAG, "favourites: " + favourite);
                if (favourite == 0) {
                    dbHandler.addToFavourite(recipe);
                    textViewFavourite.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.ic_action_favourite_fill, 0, 0);
                    Toast.makeText(mContext, "Added to Favourites", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "Added to Favourites");
                } else {
                    dbHandler.removeFromFavourite(recipe);
                    textViewFavourite.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.ic_action_favourite_border, 0, 0);
                    Toast.makeText(mContext, "Removed from Favourites", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "Removed from Favourites");
                }
                // Re-reads the stored state so the icon matches the database rather than just the
                // branch taken.
                checkFavourite();
                break;
            case R.id.tv_video:
                // recipeVideoUrl is appended as the v query value, so a value abc123 gives a watch
                // URL ending in v=abc123.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com//watch?v=" + recipeVideoUrl));
                // The intent is pinned to the YouTube app package. Without that app, the video
                // opens in the browser.
                intent.setPackage("com.google.android.youtube");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(intent.setPackage(null));
                }
                break;
            case R.id.tv_share:
                shareRecipeLink();
                break;
        }
    }

    @Override
    public void onInit(int status) {
        // Only a successful init followed by a supported US English setting enables the speaker;
        // every other outcome leaves it disabled and only logs.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                imageViewSpeaker.setEnabled(true);
            }
        } else {
            Log.e("TTS", "Initialization Failed!");
        }
    }

    /**
     * Speech stops on pause. The engine, created in onCreate, is shut down only in onDestroy, so
     * the speaker works again when the screen comes back.
     */
    @Override
    protected void onPause() {
        if (tts != null) {
            tts.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Shutdown releases the engine, so this instance cannot speak after this point.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    private void speakOut() {
        // The speaker acts as a toggle: a tap while speaking stops, otherwise the current
        // description text is spoken.
        if (tts.isSpeaking()) {
            tts.stop();
        } else {
            String text = textViewDescription.getText().toString();
            // QUEUE_FLUSH drops anything still queued, so only this text plays.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Each branch starts the target screen and finishes this one, so it is removed from the back
     * stack.
     */
    private void goBack() {
        if (fragmentName != null) {
            if (fragmentName.equals("category_recipes")) {
                startActivity(new Intent(mContext, CategoryRecipesActivity.class));
                finish();
            } else {
                startActivity(new Intent(mContext, BottomNavigationActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(mContext, BottomNavigationActivity.class));
            finish();
        }
    }

    private void goBackInterstitial() {
        // An ad that is not loaded yet is skipped and navigation happens at once.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goBack();
        }
    }

    @Override
    public void onBackPressed() {
        goBackInterstitial();
    }

    private void checkFavourite() {
        // Any non-zero count shows the filled icon and 0 shows the border icon; the lookup uses
        // recipeVideoUrl from the extras even after a fetch replaces recipe.
        int favourite = dbHandler.getFavouriteRecipe(recipeVideoUrl);
        if(favourite == 0) {
            textViewFavourite.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_action_favourite_border, 0, 0);
        } else {
            textViewFavourite.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_action_favourite_fill, 0, 0);
        }
    }

    private void getData() {
        // Clears any earlier error message first, so a retry starts from a clean screen.
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        if(mUtils.isInternetConnected()) {
            hitSpecificRecipeAPI();
        } else {
            // Offline, the recipe already held, from the extras or an earlier fetch, is shown
            // again; the toast and message are reached only when none is held.
            if(recipe != null){
                setDataInViews(recipe);
                constraintLayoutDetails.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(mContext, Constants.NO_INTERNET, Toast.LENGTH_SHORT).show();
                mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                        Constants.NO_INTERNET);
            }
        }
    }

    private void setDataInViews(SpecificRecipe.Data recipe) {
        textViewDescription.setText(recipe.getDescription());

        // Each call builds new adapters that replace the previous lists; for example "2 eggs#1 cup
        // flour" gives two ingredient rows.
        mIngredientsAdapter = new IngredientsAdapter(mContext, getArray(recipe.getIngredients()));
        recyclerViewIngredients.setAdapter(mIngredientsAdapter);

        mDirectionsAdapter = new IngredientsAdapter(mContext, getArray(recipe.getDirections()));
        recyclerViewDirections.setAdapter(mDirectionsAdapter);

        constraintLayoutDetails.setVisibility(View.VISIBLE);
    }

    // Entries are separated by '#'; text without a separator is one entry, and no text yields null
    private String[] getArray(String string) {
        String[] array;
        // A missing text gives null rather than an array, so IngredientsAdapter must accept null.
        if (string != null) {
            // String.split drops trailing empty entries, so "a#b#" gives two entries, while "a##b"
            // keeps an empty middle entry and gives three.
            array = string.split("#");
        } else {
            array = null;
        }
        return array;
    }

    private void hitSpecificRecipeAPI() {
        // The progress bar is hidden again on every outcome of the call below.
        progressBar.setVisibility(View.VISIBLE);
        // Retrofit on Android delivers these callbacks on the main thread, so the views are
        // updated directly.
        mApiService.getSpecificRecipe(recipeId).enqueue(new Callback<SpecificRecipe>() {
            @Override
            public void onResponse(@NonNull Call<SpecificRecipe> call,
                                   @NonNull Response<SpecificRecipe> response) {
                // Data is shown only when there is a body, a 2xx code and a success field equal to
                // "success"; each failed check shows its own message with the retry button.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("success")) {
                            // The server copy replaces the recipe built from extras, so later
                            // favourite taps store this version.
                            recipe = response.body().getData();
                            checkFavourite();
                            setDataInViews(recipe);
                            progressBar.setVisibility(View.GONE);
                            constraintLayoutDetails.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                                    Constants.STATUS_FAILED);
                            Toast.makeText(mContext, Constants.STATUS_FAILED, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                                Constants.RESPONSE_UNSUCCESSFUL);
                        Log.d(TAG, "responseCode: " + response.code());
                    }
                } else {
                    Log.d(TAG, "code: " + response.code());
                    Log.d(TAG, "error: " + response.errorBody());
                    Log.d(TAG, "message: " + response.message());
                    progressBar.setVisibility(View.GONE);
                    mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                            Constants.RESPONSE_NULL);
                }
            }

            @Override
            public void onFailure(@NonNull Call<SpecificRecipe> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                        Constants.NO_INTERNET);
                if (t != null) {
                    Log.d(TAG, "error: " + t.getMessage());
                }
            }
        });
    }

    private void shareRecipeLink() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The message is the recipe name, a blank line, the prompt, another blank line and the
            // share link.
            String shareMessage = recipeName + "\n\n Visit this link to view details." +
                    " \n\n" + recipeShareLink;
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both helpers use the menu field, which must be assigned before they are called, since
     * findItem is called on it directly.
     */
    private void hideOption(int id) {
        MenuItem item = menu.findItem(id);
        item.setVisible(false);
    }

    private void showOption(int id) {
        MenuItem item = menu.findItem(id);
        item.setVisible(true);
    }
}
