/*
 * Shows a one-button message after an ad consent choice, wording it for personalised or
 * non-personalised ads according to the flag given at construction. Because it is not cancelable,
 * back press and outside touches are ignored, so the Close button is the only way to dismiss it.
 */
package com.game.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hcsoft.hack.clashofclans.geme.R;

// Consent success or cancelled dialog
public class AdConsentDialog {

    private final Activity context;
    private final boolean isNonPersonalizedAds;

    public AdConsentDialog(Activity context, boolean isNonPersonalizedAds) {
        this.context = context;
        this.isNonPersonalizedAds = isNonPersonalizedAds;
    }

    public void showDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        String header = "Great";
        String body = "If you ever change your mind, you can withdraw your consent in the app settings at any time.";
        // The defaults describe the personalised case; the flag swaps both the title and the body.
        if(isNonPersonalizedAds){
            header = "No Problem";
            body = "AdMob (including partners) won't collect your data through this app for personalized app experience.";
        }
        alertDialogBuilder.setTitle(header);
        alertDialogBuilder.setMessage(body)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface di, int id) {
                        di.cancel();
                    }
                });


        Dialog alertDialog = alertDialogBuilder.create();
        // Skips showing while the activity is finishing and catches show failures, such as a
        // window token that is no longer valid, so a late call does not crash.
        if (!context.isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
