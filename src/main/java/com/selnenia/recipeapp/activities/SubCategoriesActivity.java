/*
 * Lists the subcategories of one category, whose id and name arrive as intent extras. getData
 * picks a source: when online it requests the list from the API unless a list is already held in
 * the static subCategoriesList, and offline it reads the rows stored in the database for that
 * category. A successful response is written to the database so later offline visits can show it,
 * and every failed response or network error falls back to the database. Leaving the screen clears
 * the static list and opens BottomNavigationActivity.
 */
package com.selnenia.recipeapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.recipeapp.R;
import com.selnenia.recipeapp.adapters.SubCategoriesAdapter;
import com.selnenia.recipeapp.database.DatabaseHandler;
import com.selnenia.recipeapp.models.SubCategory;
import com.selnenia.recipeapp.services.ApiService;
import com.selnenia.recipeapp.services.ApiUtils;
import com.selnenia.recipeapp.utils.Constants;
import com.selnenia.recipeapp.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoriesActivity extends AppCompatActivity {

    private static final String TAG = "SUB_CAT_ACTIVITY";
    private Context mContext;
    private DatabaseHandler dbHelper;
    /**
     * Static, so these fields and subCategoriesList outlive the activity and are shared by every
     * instance until goBack clears the list.
     */
    private static String categoryId = "";
    private static String categoryName = "";
    private static List<SubCategory.Data> subCategoriesList = new ArrayList<>();
    private Utils mUtils;

    Toolbar toolbar;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    Button buttonRetry;
    TextView textViewNoInternet;

    private SubCategoriesAdapter mAdapter;
    private ApiService mApiService;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories);

        mContext = this;
        mUtils = new Utils(mContext);
        mApiService = ApiUtils.getApiService();
        dbHelper = new DatabaseHandler(mContext);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            categoryId = bundle.getString("cat_id");
            categoryName = bundle.getString("category");
        }

        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recycler_view);
        textViewNoInternet = findViewById(R.id.tv_no_internet);
        buttonRetry = findViewById(R.id.btn_retry);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(categoryName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Loads the list before the retry listener is set; the retry button calls the same method.
        getData();

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });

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
    }

    private void goBack() {
        // Clearing the shared list makes the next opening of this screen fetch again instead of
        // reusing this category's data.
        subCategoriesList.clear();
        startActivity(new Intent(mContext, BottomNavigationActivity.class));
        finish();
    }

    private void goBackInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            goBack();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to goBack, with no interstitial.
        goBack();
    }

    public void getData() {
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        if (mUtils.isInternetConnected()) {
            // An empty list triggers a fetch; a non-empty one is shown again without a request,
            // whichever category it was loaded for.
            if (subCategoriesList.size() <= 0) {
                hitSubCategoriesAPI();
            } else {
                mAdapter = new SubCategoriesAdapter(mContext, subCategoriesList);
                recyclerView.setAdapter(mAdapter);
            }
        } else {
            setDataFromDatabase();
        }
    }

    private void setDataFromDatabase() {
        // Offline, only the stored subcategories of categoryId are listed.
        List<SubCategory.Data> storedList = dbHelper.getAllSubCategories(categoryId);
        // An empty result leaves the held list untouched and shows the no-internet message with
        // retry.
        if (storedList.size() != 0) {
            subCategoriesList.clear();
            // The held list is emptied, then the reference is switched to the stored rows.
            subCategoriesList = storedList;
            mAdapter = new SubCategoriesAdapter(mContext, subCategoriesList);
            recyclerView.setAdapter(mAdapter);
        } else {
            mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry,
                    Constants.NO_INTERNET);
        }
    }

    private void hitSubCategoriesAPI() {
        progressBar.setVisibility(View.VISIBLE);
        // The request uses the categoryId read from the extras in onCreate.
        mApiService.getSubCategories(categoryId).enqueue(new Callback<SubCategory>() {
            @Override
            public void onResponse(@NonNull Call<SubCategory> call,
                                   @NonNull Response<SubCategory> response) {
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("success")) {
                            // The fresh list replaces the held one and is saved, so
                            // setDataFromDatabase can show it offline later.
                            subCategoriesList = response.body().getData();
                            dbHelper.insertSubCategory(subCategoriesList);
                            Log.d(TAG, "dbHelper Count: " + dbHelper.getAllSubCategoriesCount());
                            mAdapter = new SubCategoriesAdapter(mContext, subCategoriesList);
                            recyclerView.setAdapter(mAdapter);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            // A non-success status, a non-2xx code or a missing body each hide the
                            // progress bar and fall back to the stored rows.
                            progressBar.setVisibility(View.GONE);
                            setDataFromDatabase();
                        }
                    } else {
                        Log.d(TAG, "responseCode: " + response.code());
                        progressBar.setVisibility(View.GONE);
                        setDataFromDatabase();
                    }
                } else {
                    Log.d(TAG, "code: " + response.code());
                    Log.d(TAG, "error: " + response.errorBody());
                    Log.d(TAG, "message: " + response.message());
                    progressBar.setVisibility(View.GONE);
                    setDataFromDatabase();
                }
            }

            @Override
            public void onFailure(@NonNull Call<SubCategory> call, @NonNull Throwable t) {
                // A network failure also falls back to the stored rows, and the progress bar is
                // hidden afterwards.
                setDataFromDatabase();
                progressBar.setVisibility(View.GONE);
                if (t != null) {
                    Log.d(TAG, "error: " + t.getMessage());
                }
            }
        });
    }
}
