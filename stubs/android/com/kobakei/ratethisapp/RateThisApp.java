// Stand-in for com.kobakei.ratethisapp.RateThisApp (not on Maven Central): a rate / later / no dialog.
package com.kobakei.ratethisapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class RateThisApp {

    private static Config config = new Config();
    private static Callback callback;

    private RateThisApp() {
    }

    /** The caller shows the dialog itself when it wants to, so no launch bookkeeping is kept. */
    public static void onCreate(Context context) {
    }

    public static void init(Config newConfig) {
        config = newConfig;
    }

    /** May be set after showRateDialog: the buttons read it when clicked. */
    public static void setCallback(Callback newCallback) {
        callback = newCallback;
    }

    /** Rate opens the configured URL; Later and back call onCancelClicked; No thanks calls onNoClicked. */
    public static void showRateDialog(final Context context) {
        // Unlike the library, which saves the answer so that Rate now and No, thanks stop later
        // dialogs, none of these buttons stores anything, and the title and texts here are fixed
        // English strings rather than localizable resources.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onYesClicked();
                        }
                        openUrl(context);
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancelClicked();
                        }
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onNoClicked();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancelClicked();
                        }
                    }
                });
        builder.show();
    }

    private static void openUrl(Context context) {
        String url = config.url != null ? config.url
                : "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing on the device can open the link.
        }
    }

    public static class Config {
        private String url;

        public Config() {
        }

        /** Page opened by the Rate button. */
        public void setUrl(String url) {
            this.url = url;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }
}
