// Replacement for the rating-prompt library: counts the app's starts and, once enough have passed,
// asks the user to rate the app on its store page. Rate and Never stop the asking; Later asks again
// after as many starts more.
package com.github.fernandodev.easyratingdialog.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class EasyRatingDialog {
    static final int STARTS_BEFORE_ASKING = 5;
    private static final String STARTS = "starts";
    private static final String STOPPED = "stopped";

    private final Context context;
    private final SharedPreferences preferences;

    public EasyRatingDialog(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("EasyRatingDialog", Context.MODE_PRIVATE);
    }

    public void onStart() {
        preferences.edit().putInt(STARTS, preferences.getInt(STARTS, 0) + 1).apply();
    }

    public void showIfNeeded() {
        if (preferences.getBoolean(STOPPED, false) || preferences.getInt(STARTS, 0) < STARTS_BEFORE_ASKING)
            return;
        new AlertDialog.Builder(context)
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(STOPPED, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putInt(STARTS, 0).apply();
                    }
                })
                .setNegativeButton("Never", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(STOPPED, true).apply();
                    }
                })
                .show();
    }
}
