package com.selnenia.recipeapp.services;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Shared by every caller in the process.
     */
    private static Retrofit retrofit = null;

    /**
     * The client is built once, on the first call, with the base URL of that call.
     */
    public static Retrofit getClient(String baseUrl) {
        // A later call with another base URL still gets the first client.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
