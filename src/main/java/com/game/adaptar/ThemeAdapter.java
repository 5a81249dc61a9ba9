/*
 * Supplies cells for ThemeItem entries, inflating a fresh cell on each call and filling in its
 * icon, name and rating. Remote images load through Glide and are greyed out when the item's
 * package is not installed; items without an image use a bundled drawable. The type chosen at
 * construction decides which listing a tap opens through AppUtils.moreActivity, which receives the
 * one-based position.
 */
package com.game.adaptar;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.game.activities.HomeActivity;
import com.game.entity.ThemeItem;
import com.game.utility.AppUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hcsoft.hack.clashofclans.geme.R;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * 0 opens the maps listing and 1 the builder bases listing; any other value makes taps do
     * nothing.
     */
    private final int type;
    public ArrayList<ThemeItem> themeApis;
    AlertDialog alertDialog;
    ColorMatrix matrix;
    ColorMatrixColorFilter filter;
    MaterialAlertDialogBuilder builder;

    public ThemeAdapter(Context context, ArrayList<ThemeItem> apiList,
                        AlertDialog alertDialog, int type) {
        this.mContext = context;
        this.themeApis = apiList;
        this.type = type;
        this.alertDialog = alertDialog;
        // Greyscale filter for icons of apps that are not installed
        matrix = new ColorMatrix();
        // Saturation 0 reduces every colour to its grey value, and one filter instance is shared
        // by all cells.
        matrix.setSaturation(0);
        filter = new ColorMatrixColorFilter(matrix);
        builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));
    }

    @Override
    public int getCount() {
        return themeApis.size();
    }

    @Override
    public Object getItem(int i) {
        return themeApis.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // convertView is ignored, so every call inflates a new layout. Inflating with a null
        // parent means the root's XML layout params are not applied.
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.list_launcher_img, null);

        final ProgressBar progressBar = view.findViewById(R.id.progress);
        final ImageView app_icon = view.findViewById(R.id.app_icon_theme);
        TextView app_name = view.findViewById(R.id.app_name_theme);
        TextView rating = view.findViewById(R.id.rating_launcher);
        final ThemeItem item = themeApis.get(position);
        // A non-null image selects the Glide path; otherwise the item must carry a valid drawable
        // resource id.
        if (item.getImage() != null && mContext != null) {
            try {
                Glide.with(mContext).load(item.getImage()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false in both callbacks lets Glide go on with its default
                        // handling, which sets the loaded image or the error placeholder on
                        // app_icon.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // The install check runs on every load, so the greyscale reflects install
                        // state each time the cell is built; the else branch clears any filter
                        // left on the resource.
                        if (!AppUtils.isAppInstalled(mContext, item.getPkg()))
                            resource.setColorFilter(filter);
                        else
                            resource.setColorFilter(null);
                        return false;
                    }
                }).into(app_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            app_icon.setImageResource(item.drawable);
            rating.setText(item.rating);
        }
        app_name.setText(item.getName());
        // Name and rating are set on both image paths.
        rating.setText(item.getRating());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    // Casts mContext to HomeActivity to read its mapType, so type 0 needs the
                    // adapter to be built with a HomeActivity context or the tap throws
                    // ClassCastException. The position is made one-based; for example, the third
                    // cell passes 3.
                    AppUtils.moreActivity(mContext,"http://api.example/contents/get_data/",position + 1,1,"Top Maps",0, ((HomeActivity) mContext).mapType);
                }
                if (type == 1) {
                    // Passes 1 and an empty string where type 0 passes 0 and mapType.
                    AppUtils.moreActivity(mContext,"http://api.example/builder_bases/get_data/",position + 1,1,"Builder Bases",1,"");
                }
            }
        });
        return view;
    }
}
