/*
 * Creates ApiService instances from the Retrofit client that RetrofitClient returns for the api/
 * path under BASE_URL.
 */
package com.selnenia.recipeapp.services;

public class ApiUtils {
    public static final String BASE_URL = "http://recipe-server.example/eidrecipe/";
    private static final String API_URL = BASE_URL + "api/";

    public static ApiService getApiService() {
        return RetrofitClient.getClient(API_URL).create(ApiService.class);
    }
}
