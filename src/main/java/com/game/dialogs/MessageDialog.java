/*
 * Builds and shows a non-cancelable Material alert with the given title and message. Type 2 adds
 * Yes and No buttons, and Yes starts a follow-up screen for a result: the consent form when shown
 * from HomeActivity, otherwise the user settings screen, each under its own request code from
 * AppUtils. Every other type gets a single Close button.
 */
package com.game.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.view.ContextThemeWrapper;

import com.game.activities.ConsentFormActivity;
import com.game.activities.HomeActivity;
import com.game.activities.UserSettingsActivity;
import com.game.utility.AppUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hcsoft.hack.clashofclans.geme.R;

// Status message dialog: types 0 and 1 inform, type 2 asks before opening the screen that fixes it
public class MessageDialog {

    private final Activity context;
    private final String title, message;
    private final int type;

    public MessageDialog(Activity context, String title, String message, int type) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.type = type;
    }

    public void showDialog() {
        // The wrapper lays the AlertDialogCustom style over the activity's theme for this dialog
        // only.
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alertDialogBuilder.setTitle(title);
        // Back presses and taps outside do not dismiss it, so one of its buttons must be used.
        alertDialogBuilder.setMessage(message).setCancelable(false);
        if (type == 2) {
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int id) {
                    // From Home the consent form is asked for; from the redeem flow the address.
                    if (context instanceof HomeActivity) {
                        context.startActivityForResult(new Intent(context, ConsentFormActivity.class), AppUtils.CONSENT_ACTIVITY);
                    } else {
                        context.startActivityForResult(new Intent(context, UserSettingsActivity.class), AppUtils.USER_SETTINGS_ACTIVITY);
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int id) {
                    di.cancel();
                }
            });
        } else {
            alertDialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int id) {
                    di.cancel();
                }
            });
        }
        // Showing a dialog for a finishing activity can throw because its window is going away, so
        // that case is skipped, and any other failure to show is only logged.
        if (!context.isFinishing()) {
            try {
                alertDialogBuilder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
