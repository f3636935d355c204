/*
 * One fragment serving three lists, chosen by the "fragmentName" argument. getData reads
 * favourites straight from the database and never calls the API for them. The other two modes call
 * the API when connected and otherwise fall back to the stored recipes. Each list that arrives
 * goes through setAdapter, which replaces mAdapter. The search watcher filters whichever adapter
 * is current. On success the API answer is stored first, so favourites and the offline fallback
 * both work from the database.
 */
package com.selnenia.recipeapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.recipeapp.R;
import com.selnenia.recipeapp.adapters.RecipesAdapter;
import com.selnenia.recipeapp.database.DatabaseHandler;
import com.selnenia.recipeapp.models.Recipe;
import com.selnenia.recipeapp.services.ApiService;
import com.selnenia.recipeapp.services.ApiUtils;
import com.selnenia.recipeapp.utils.Constants;
import com.selnenia.recipeapp.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A list of recipes, chosen by fragmentName: "recipes" lists all of them with a search field,
 * "category_recipes" those of Utils.subCategoryId, and "favourite" the stored favourites. Fetched
 * recipes are stored in the local database, which is used when offline or when the API fails.
 */
public class RecipesFragment extends Fragment {

    private static final String TAG = "RECIPES_FRAGMENT";
    private Context mContext;
    private DatabaseHandler dbHelper;
    /**
     * One of "recipes", "category_recipes" or "favourite". Any other value behaves like "recipes"
     * but without the search field.
     */
    private String fragmentName;
    private Utils mUtils;

    ProgressBar progressBar;
    RecyclerView recyclerView;
    Button buttonRetry;
    TextView textViewNoInternet;
    EditText editTextSearch;

    /**
     * Null until the first list arrives, and replaced by every later load.
     */
    private RecipesAdapter mAdapter;
    private ApiService mApiService;

    /**
     * The mode travels in the arguments Bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static RecipesFragment newInstance(String fragmentName) {
        RecipesFragment fragment = new RecipesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", fragmentName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list, container, false);

        // The adapter finishes its context when a recipe is opened, so it gets the activity.
        mContext = getActivity();
        mUtils = new Utils(mContext);
        mApiService = ApiUtils.getApiService();
        dbHelper = new DatabaseHandler(mContext);
        // Precondition: the fragment is built with newInstance, since getArguments() is read
        // without a null check.
        fragmentName = getArguments().getString("fragmentName");

        progressBar = view.findViewById(R.id.progressbar);
        recyclerView = view.findViewById(R.id.recycler_view);
        textViewNoInternet = view.findViewById(R.id.tv_no_internet);
        buttonRetry = view.findViewById(R.id.btn_retry);
        editTextSearch = view.findViewById(R.id.et_search);

        // Only the all-recipes list reveals the search field; other modes keep the visibility the
        // layout gives it.
        if (fragmentName.equals("recipes")) {
            editTextSearch.setVisibility(View.VISIBLE);
        }
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before any list has arrived is skipped. A later adapter also starts
                // unfiltered, even if the field still holds text.
                if (mAdapter != null) {
                    mAdapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        getData();

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        return view;
    }

    public void getData() {
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        // Favourites ignore connectivity. An empty favourites list shows an empty list, not the
        // message.
        if (fragmentName.equals("favourite")) {
            setAdapter(dbHelper.getAllFavourites());
        } else if (mUtils.isInternetConnected()) {
            hitRecipesAPI();
        } else {
            setDataFromDatabase(Constants.NO_INTERNET);
        }
    }

    private void setAdapter(List<Recipe.Data> recipesList) {
        // A new adapter on each load resets any search filter that was applied.
        mAdapter = new RecipesAdapter(mContext, recipesList, fragmentName);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows the stored recipes, or the message with Retry when none are stored.
     */
    private void setDataFromDatabase(String message) {
        // Offline, category recipes are looked up by sub-category name, while the API call below
        // uses the sub-category id.
        List<Recipe.Data> recipesList = fragmentName.equals("category_recipes")
                ? dbHelper.getCategoryRecipes(Utils.subCategoryName)
                : dbHelper.getLatestRecipes();
        // An empty stored list shows the message with Retry and the reason passed in.
        if (recipesList.size() != 0) {
            setAdapter(recipesList);
        } else {
            mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, message);
        }
    }

    private void hitRecipesAPI() {
        progressBar.setVisibility(View.VISIBLE);
        // Any mode other than "category_recipes" fetches all recipes.
        Call<Recipe> call = fragmentName.equals("category_recipes")
                ? mApiService.getSpecificCategoryRecipes(Utils.subCategoryId)
                : mApiService.getAllRecipes();
        call.enqueue(new Callback<Recipe>() {
            @Override
            public void onResponse(@NonNull Call<Recipe> call, @NonNull Response<Recipe> response) {
                progressBar.setVisibility(View.GONE);
                // The same order of checks as for categories: HTTP status, then a null body, then
                // the "success" text.
                if (!response.isSuccessful()) {
                    Log.d(TAG, "responseCode: " + response.code());
                    setDataFromDatabase(Constants.RESPONSE_UNSUCCESSFUL);
                } else if (response.body() == null) {
                    setDataFromDatabase(Constants.RESPONSE_NULL);
                } else if (!response.body().getSuccess().equals("success")) {
                    setDataFromDatabase(Constants.STATUS_FAILED);
                } else {
                    // Each list is stored before it is shown: favourites work on stored recipes.
                    dbHelper.insertRecipe(response.body().getData());
                    // The very list that was stored is shown, so the online and offline lists hold
                    // the same recipes.
                    setAdapter(response.body().getData());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Recipe> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.d(TAG, "error: " + t.getMessage());
                // A transport failure falls back to the stored recipes, or shows the no-internet
                // message when none are stored.
                setDataFromDatabase(Constants.NO_INTERNET);
            }
        });
    }
}
