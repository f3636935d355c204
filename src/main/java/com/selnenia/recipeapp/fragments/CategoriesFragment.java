/*
 * Shows the categories in a RecyclerView. getData clears any earlier message, then calls the API
 * when connected and otherwise falls back to the database. Every failure (HTTP error, empty body,
 * non-"success" status, network failure) goes through setDataFromDatabase with its own message.
 * Stored categories therefore hide the error, and the message with Retry appears only when nothing
 * is stored. A successful answer is written to the database before it is shown, and Retry simply
 * reruns getData.
 */
package com.selnenia.recipeapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.recipeapp.R;
import com.selnenia.recipeapp.adapters.CategoriesAdapter;
import com.selnenia.recipeapp.database.DatabaseHandler;
import com.selnenia.recipeapp.models.Category;
import com.selnenia.recipeapp.services.ApiService;
import com.selnenia.recipeapp.services.ApiUtils;
import com.selnenia.recipeapp.utils.Constants;
import com.selnenia.recipeapp.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the categories. Fetched categories are stored in the local database, which is used when
 * offline or when the API fails.
 */
public class CategoriesFragment extends Fragment {

    private static final String TAG = "CATEGORIES_FRAGMENT";
    private Context mContext;
    private DatabaseHandler dbHelper;
    private Utils mUtils;

    ProgressBar progressBar;
    RecyclerView recyclerView;
    Button buttonRetry;
    TextView textViewNoInternet;

    private ApiService mApiService;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list, container, false);

        // The activity is used as the context for Utils, the database and the adapter.
        mContext = getActivity();
        mUtils = new Utils(mContext);
        mApiService = ApiUtils.getApiService();
        dbHelper = new DatabaseHandler(mContext);

        progressBar = view.findViewById(R.id.progressbar);
        recyclerView = view.findViewById(R.id.recycler_view);
        textViewNoInternet = view.findViewById(R.id.tv_no_internet);
        buttonRetry = view.findViewById(R.id.btn_retry);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The first load runs immediately; later loads come only from Retry.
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
        // Hidden first, so a retry that succeeds leaves no stale message behind.
        mUtils.hideNoInternetMessage(textViewNoInternet, buttonRetry);
        if (mUtils.isInternetConnected()) {
            hitCategoriesAPI();
        } else {
            setDataFromDatabase(Constants.NO_INTERNET);
        }
    }

    /**
     * Shows the stored categories, or the message with Retry when none are stored.
     */
    private void setDataFromDatabase(String message) {
        // A zero count means nothing was ever stored, so the message with the given reason is
        // shown instead of an empty list.
        if (dbHelper.getAllCategoriesCount() != 0) {
            recyclerView.setAdapter(new CategoriesAdapter(mContext, dbHelper.getAllCategories()));
        } else {
            mUtils.showNoInternetMessage(textViewNoInternet, buttonRetry, message);
        }
    }

    private void hitCategoriesAPI() {
        // The spinner stays up until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        mApiService.getAllCategories().enqueue(new Callback<Category>() {
            @Override
            public void onResponse(@NonNull Call<Category> call,
                                   @NonNull Response<Category> response) {
                // Hidden before branching, so every outcome clears the spinner.
                progressBar.setVisibility(View.GONE);
                // The checks run in order: a null body is caught before its status is read.
                if (!response.isSuccessful()) {
                    Log.d(TAG, "responseCode: " + response.code());
                    setDataFromDatabase(Constants.RESPONSE_UNSUCCESSFUL);
                } else if (response.body() == null) {
                    setDataFromDatabase(Constants.RESPONSE_NULL);
                } else if (!response.body().getSuccess().equals("success")) {
                    setDataFromDatabase(Constants.STATUS_FAILED);
                } else {
                    // Stored before being shown, which is how the categories reappear later when
                    // offline.
                    dbHelper.insertCategory(response.body().getData());
                    recyclerView.setAdapter(new CategoriesAdapter(mContext, response.body().getData()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Category> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A transport failure is reported to the user as no internet.
                Log.d(TAG, "error: " + t.getMessage());
                setDataFromDatabase(Constants.NO_INTERNET);
            }
        });
    }
}
