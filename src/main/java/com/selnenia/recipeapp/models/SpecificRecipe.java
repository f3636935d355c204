package com.selnenia.recipeapp.models;

/**
 * Answer of EidRecipe/getSpecificRecipe: a status and one recipe.
 */
public class SpecificRecipe {

    private String success;
    /**
     * One object here, not a list as in Recipe.
     */
    private Data data;

    public String getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    /**
     * The same fields as a recipe in a list.
     */
    public static class Data extends Recipe.Data {
    }
}
