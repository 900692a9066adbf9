/*
 * Helpers the screens share: a blocking progress dialog held per Utility instance, an alert with a
 * single OK button, a check for an active connected network, and a transformation that masks ID
 * numbers on screen.
 */
package com.cyrira.honorariumtopastors.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class Utility {

    /**
     * Set by each ShowProgressDialog call; HideProgressDialog dismisses only this reference, so
     * show and hide must go through the same Utility instance.
     */
    ProgressDialog progressDialog;

    public void ShowProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the back key and outside taps leave it up until HideProgressDialog
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void HideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showErrorAlert(Context context, String message) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static boolean isInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False both when no network is active (info is null) and when the active one is not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * Shows all but the last four characters as 'X'.
     */
    public static class CustomPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Example: a 12-character number gives hidden = 8, so 110000007890 becomes
            // XXXXXXXX7890; four characters or fewer are shown unmasked because hidden stays 0.
            int hidden = Math.max(source.length() - 4, 0);
            StringBuilder masked = new StringBuilder();
            for (int i = 0; i < hidden; i++) {
                masked.append('X');
            }
            return masked.append(source, hidden, source.length()).toString();
        }
    }
}
