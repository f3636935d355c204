/*
 * Declares the recipe server's endpoints for Retrofit. Every endpoint is a POST, and the three
 * lookups send their id as a form-encoded field. Each method returns a Call, which sends nothing
 * until the caller executes or enqueues it.
 */
package com.selnenia.recipeapp.services;

import com.selnenia.recipeapp.models.Category;
import com.selnenia.recipeapp.models.Recipe;
import com.selnenia.recipeapp.models.SpecificRecipe;
import com.selnenia.recipeapp.models.SubCategory;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    @POST("Category/all")
    Call<Category> getAllCategories();

    @POST("EidRecipe/all")
    Call<Recipe> getAllRecipes();

    @FormUrlEncoded
    @POST("Category/subCategory")
    Call<SubCategory> getSubCategories(
            @Field("category_id") String categoryId
    );

    @FormUrlEncoded
    @POST("EidRecipe/getSpecificSubCategoryRecipe")
    Call<Recipe> getSpecificCategoryRecipes(
            @Field("subcategoryid") String subCategoryId
    );

    /**
     * The id goes out as an int, while the other two lookups send String ids.
     */
    @FormUrlEncoded
    @POST("EidRecipe/getSpecificRecipe")
    Call<SpecificRecipe> getSpecificRecipe(
            @Field("id") int id
    );
}
