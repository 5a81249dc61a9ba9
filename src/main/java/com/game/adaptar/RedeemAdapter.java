/*
 * Lists redeem offers in a RecyclerView, pairing a dollar amount with a gem cost taken by position
 * from two parallel string-array resources. Tapping a row first checks that a wallet value is
 * stored, then that the stored gem balance covers the row's cost, and if so opens a
 * RedeemConfirmDialog. With no wallet it opens the user settings screen instead; with too few gems
 * it shows a toast.
 */
package com.game.adaptar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.game.activities.UserSettingsActivity;
import com.game.dialogs.RedeemConfirmDialog;
import com.game.utility.AppHelper;
import com.hcsoft.hack.clashofclans.geme.R;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.RedeemViewHolder> {

    private final Activity context;
    /**
     * Parallel arrays indexed by row position; getItemCount uses the amount array's length, so the
     * gems array must be at least as long.
     */
    private final String[] redeem_amount_array;
    private final String[] redeem_gems_array;

    public RedeemAdapter(Activity activity) {
        context = activity;
        redeem_amount_array = context.getResources().getStringArray(R.array.redeem_amount_array);
        redeem_gems_array = context.getResources().getStringArray(R.array.redeem_gems_array);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RedeemViewHolder holder, int position) {
        holder.tv_remove_ads.setText("Redeem gems for $"+redeem_amount_array[position]);
        holder.tv_gems.setText(redeem_gems_array[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppHelper.getWallet(context).isEmpty()) {
                    // Reads the adapter position at click time rather than the bound position,
                    // since the row may have moved. The gem strings must parse as integers or
                    // parseInt throws; for example, a balance of 500 against a 300-gem row passes.
                    if (AppHelper.getGems(context) >= Integer.parseInt(redeem_gems_array[holder.getAdapterPosition()])) {
                        new RedeemConfirmDialog(context,
                                redeem_amount_array[holder.getAdapterPosition()],
                                redeem_gems_array[holder.getAdapterPosition()]).showDialog();
                                // Marks the result OK as soon as the dialog is shown, before the
                                // user confirms or declines.
                                context.setResult(Activity.RESULT_OK);
                    } else {
                        Toast.makeText(context, context.getString(R.string.gems_not_enough), Toast.LENGTH_LONG).show();
                    }
                }else {
                    // An empty wallet string sends the user to the settings screen and skips the
                    // gem check entirely.
                    context.startActivity(new Intent(context, UserSettingsActivity.class));
                }
            }
        });
    }

    @NonNull
    @Override
    public RedeemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = context.getLayoutInflater().inflate(R.layout.redeem_gems_recyclerview_item, parent, false);
        return new RedeemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return redeem_amount_array.length;
    }

    static class RedeemViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_remove_ads;
        private final TextView tv_gems;

        RedeemViewHolder(View itemView) {
            super(itemView);
            tv_remove_ads = itemView.findViewById(R.id.tv_remove_ads);
            tv_gems = itemView.findViewById(R.id.tv_gems);
        }
    }
}
