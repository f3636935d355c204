/*
 * Gson fills these fields from JSON keys with the same names, so a renamed field stops reading its
 * key. Missing keys leave object fields null and recipeId at 0. The fragments pass getData
 * straight to the database and to the adapter without a null check.
 */
package com.selnenia.recipeapp.models;

import java.util.List;

/**
 * Answer of EidRecipe/all and EidRecipe/getSpecificSubCategoryRecipe: a status and the recipes.
 * Ingredients and directions are '#'-separated lists.
 */
public class Recipe {

    /**
     * The fragments compare this text with "success" exactly. Any other value, including a
     * different letter case, counts as failed.
     */
    private String success;
    /**
     * Null when the answer has no "data" key.
     */
    private List<Data> data;

    public String getSuccess() {
        return success;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * SpecificRecipe.Data extends this class, so a field added or renamed here changes the
     * single-recipe answer as well.
     */
    public static class Data {

        /**
         * A number here, while the category and sub-category ids below are strings.
         */
        private int recipeId;
        private String title;
        private String imgFile;
        private String videoLinks;
        /**
         * Held as text, like the ids in Category.Data and SubCategory.Data.
         */
        private String categoryId;
        private String categoryNam;
        private String subCategoryId;
        /**
         * The offline list of a sub-category's recipes is chosen by this name rather than by
         * subCategoryId.
         */
        private String subCategoryName;
        private String description;
        /**
         * One string holding the whole ingredient list, separated as the class comment describes.
         */
        private String ingredients;
        private String directions;
        private String shareLink;

        public int getRecipeId() {
            return recipeId;
        }

        public void setRecipeId(int recipeId) {
            this.recipeId = recipeId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgFile() {
            return imgFile;
        }

        public void setImgFile(String imgFile) {
            this.imgFile = imgFile;
        }

        public String getVideoLinks() {
            return videoLinks;
        }

        public void setVideoLinks(String videoLinks) {
            this.videoLinks = videoLinks;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryNam() {
            return categoryNam;
        }

        public void setCategoryNam(String categoryNam) {
            this.categoryNam = categoryNam;
        }

        public String getSubCategoryId() {
            return subCategoryId;
        }

        public void setSubCategoryId(String subCategoryId) {
            this.subCategoryId = subCategoryId;
        }

        public String getSubCategoryName() {
            return subCategoryName;
        }

        public void setSubCategoryName(String subCategoryName) {
            this.subCategoryName = subCategoryName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIngredients() {
            return ingredients;
        }

        public void setIngredients(String ingredients) {
            this.ingredients = ingredients;
        }

        public String getDirections() {
            return directions;
        }

        public void setDirections(String directions) {
            this.directions = directions;
        }

        public String getShareLink() {
            return shareLink;
        }

        public void setShareLink(String shareLink) {
            this.shareLink = shareLink;
        }
    }
}
