/*
 * Gson fills these fields from JSON keys with the same names. getData returns the sub-categories,
 * or null when the answer has no "data" key. The fragments and activities shown read the "success"
 * status as exact text.
 */
package com.selnenia.recipeapp.models;

import java.util.List;

/**
 * Answer of Category/subCategory: a status and the sub-categories of one category.
 */
public class SubCategory {

    private String success;
    private List<Data> data;

    public String getSuccess() {
        return success;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String id;
        private String subCategoryName;
        /**
         * Held as a string, the same type as Category.Data's id.
         */
        private String categoryId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSubCategoryName() {
            return subCategoryName;
        }

        public void setSubCategoryName(String subCategoryName) {
            this.subCategoryName = subCategoryName;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }
    }
}
