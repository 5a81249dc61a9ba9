/*
 * Asks the user to confirm exchanging a gem count for a dollar amount, both passed in as strings.
 * On Yes it starts AdvertisingIdTask with the amount, passes the negated gem count to the stored
 * balance and shows the new balance on RemoveAdsActivity. No just closes the dialog.
 */
package com.game.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.game.activities.reward.RemoveAdsActivity;
import com.game.utility.AdvertisingIdTask;
import com.game.utility.AppHelper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hcsoft.hack.clashofclans.geme.R;

import java.lang.ref.WeakReference;

// Accept redeem request dialog
public class RedeemConfirmDialog {

    private final Activity context;
    private final String amount, gems;

    public RedeemConfirmDialog(Activity context, String amount, String gems) {
        this.context = context;
        this.amount = amount;
        this.gems = gems;

    }

    public void showDialog() {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(context.getString(R.string.confirm));
        builder.setMessage("Do you want to redeem "+gems+" gems for $"+amount);
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton returns null before the dialog is shown, so this call must come after show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AdvertisingIdTask(new WeakReference<>(context), amount)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Passes the gem count negated; for example, "300" becomes -300. The context must
                // be a RemoveAdsActivity or the cast on the next line throws.
                AppHelper.setGems(context, Integer.parseInt(gems) * -1);
                ((RemoveAdsActivity) context).tv_gems.setText(String.valueOf(AppHelper.getGems(context)));
                alertDialog.cancel();
            }
        });
    }
}
