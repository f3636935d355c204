/*
 * Holds user-facing status messages. RESPONSE_UNSUCCESSFUL and RESPONSE_NULL carry identical text.
 */
package com.selnenia.recipeapp.utils;

public class Constants {
    public static final String STATUS_FAILED = "status failed";
    public static final String RESPONSE_UNSUCCESSFUL = "data unavailable, try again";
    public static final String RESPONSE_NULL = "data unavailable, try again";
    public static final String NO_INTERNET = "no internet connection";
}
