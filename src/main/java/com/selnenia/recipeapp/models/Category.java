/*
 * Gson fills these fields from JSON keys with the same names, so renaming a field changes which
 * key it reads. getData returns the categories as a list, or null when the answer has no "data"
 * key.
 */
package com.selnenia.recipeapp.models;

import java.util.List;

/**
 * Answer of Category/all: a status and the categories, each with its number of sub-categories.
 */
public class Category {

    /**
     * The fragments compare this text with "success" exactly.
     */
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
        private String categoryNam;
        /**
         * Stays 0 when the key is absent, because the field is a primitive int.
         */
        private int totalSubCate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCategoryNam() {
            return categoryNam;
        }

        public void setCategoryNam(String categoryNam) {
            this.categoryNam = categoryNam;
        }

        public int getTotalSubCate() {
            return totalSubCate;
        }

        public void setTotalSubCate(int totalSubCate) {
            this.totalSubCate = totalSubCate;
        }
    }
}
