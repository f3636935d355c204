/*
 * Shared helpers for screens. Static fields hold the selected category, subcategory and tab
 * position as process-wide state. Instance methods show and hide a progress dialog and a
 * no-internet message with its retry button. Connectivity is checked through the constructor's
 * Context or through one passed to the static overload.
 */
package com.selnenia.recipeapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Utils {
    private static final String TAG = "UTILS";

    /**
     * These statics start as false, empty or zero and last for the process, so any caller may
     * overwrite them and readers see the last value set.
     */
    public static boolean fromMainActivity = false;
    public static String categoryName = "";
    public static String categoryId = "";
    public static String subCategoryId = "";
    public static String subCategoryName = "";
    public static int tabPosition = 0;

    private Context mContext;
    /**
     * The messaging service keeps its notification counter in the preferences file with this name.
     */
    public static final String PREF_NAME = "RECIPE_PREF";

    public Utils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The caller must supply a non-null dialog. Because it is cancelable, the back key can dismiss
     * it.
     */
    public void showProgressDialog(ProgressDialog mProgressDialog, String message) {
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void hideProgressDialog(ProgressDialog mProgressDialog) {
        // Checking isShowing skips dialogs that were never shown or were already cancelled.
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Only the mobile and Wi-Fi types count, so other transports such as Ethernet or VPN
            // report false.
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED));
        }
        // A missing ConnectivityManager counts as offline.
        return false;
    }

    /**
     * Same check as the instance method, for callers that have no Utils object.
     */
    public static boolean isInternetConnected(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED));
        }
        return false;
    }

    /**
     * Both views become VISIBLE together, and hideNoInternetMessage sets both back to GONE.
     */
    public void showNoInternetMessage(TextView tvNetMessage, Button btnRetry, String message) {
        tvNetMessage.setText(message);
        tvNetMessage.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.VISIBLE);
    }

    public void hideNoInternetMessage(TextView tvNetMessage, Button btnRetry) {
        tvNetMessage.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
    }
}
