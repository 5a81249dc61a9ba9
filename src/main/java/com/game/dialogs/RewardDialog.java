/*
 * Shows a congratulations dialog built from a custom layout, placing the given reward text in it.
 * The dialog closes only when its close icon is tapped.
 */
package com.game.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hcsoft.hack.clashofclans.geme.R;

public class RewardDialog {

    private final Context context;
    private final String reward_text;


    public RewardDialog(Context context, String reward_text) {
        this.context = context;
        this.reward_text = reward_text;
    }

    public void showDialog() {
        View customLayout = LayoutInflater.from(context).inflate(R.layout.congrats_layout, null);
        final AlertDialog alertDialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
        // Clears the window background so the custom layout's own shape shows instead of the
        // dialog frame; getWindow can return null, hence the check.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageView iv_close = customLayout.findViewById(R.id.iv_close);
        TextView tv_reward_two = customLayout.findViewById(R.id.tv_reward_two);
        tv_reward_two.setText(reward_text);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // Not cancelable, so back press and outside touches are ignored and iv_close is the only
        // way to close it.
        alertDialog.setCancelable(false);
        alertDialog.setView(customLayout);
        // A show failure, such as when the context's window is already gone, is printed and
        // swallowed rather than crashing the app.
        try {
            alertDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
