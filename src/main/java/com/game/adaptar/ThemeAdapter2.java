/*
 * Fills a RecyclerView from one mixed list: each NativeAd element becomes an ad row, and every
 * other element is cast to LayoutSet and shown as a town hall label plus a Glide thumbnail. The
 * view type from getItemViewType decides both which holder is created and which binding path runs.
 * The constructor's type value only changes how getIconUrl builds the thumbnail URL. Tapping a
 * layout row passes its LayoutSet to the host's showInterstitial, so the activity given must be a
 * MoreAppsActivity.
 */
package com.game.adaptar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.game.activities.MoreAppsActivity;
import com.game.entity.LayoutInfo;
import com.game.entity.LayoutSet;
import com.game.utility.AppUtils;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.hcsoft.hack.clashofclans.geme.R;

import java.util.List;

/**
 * Layout rows with native ads mixed in. The type says which feed the layouts came from: 0 top
 * maps, 1 builder bases, 2 funny maps.
 */
public class ThemeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int LAYOUT_VIEW_TYPE = 0;
    private static final int NATIVE_AD_VIEW_TYPE = 1;

    private final Activity context;
    private final List<Object> items;
    private final int type;

    public ThemeAdapter2(Activity context, List<Object> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Decided per element by its class, so ads can sit at any position; the list must hold
        // only NativeAd and LayoutSet objects.
        return items.get(position) instanceof NativeAd ? NATIVE_AD_VIEW_TYPE : LAYOUT_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            return new NativeAdViewHolder(context.getLayoutInflater().inflate(R.layout.native_ad_item, parent, false));
        }
        return new LayoutViewHolder(context.getLayoutInflater().inflate(R.layout.theme_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Headline, body and call to action are written into the ad view's registered views before
        // setNativeAd attaches the ad to that view.
        if (holder instanceof NativeAdViewHolder) {
            NativeAd nativeAd = (NativeAd) items.get(position);
            NativeAdView adView = ((NativeAdViewHolder) holder).getAdView();
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.setNativeAd(nativeAd);
            return;
        }
        final LayoutSet set = (LayoutSet) items.get(position);
        LayoutViewHolder layoutHolder = (LayoutViewHolder) holder;
        layoutHolder.hall.setText("Town Hall " + set.Layout.hall);
        Glide.with(context).load(getIconUrl(set.Layout)).placeholder(R.drawable.ic_placeholder_large).into(layoutHolder.icon);
        // A new listener is set on each bind, so a recycled row always reports the set now bound
        // at its position.
        layoutHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MoreAppsActivity) context).showInterstitial(set);
            }
        });
    }

    /**
     * Thumbnails sit where the large images do in MapDetailActivity, under thumbs instead of
     * large.
     */
    private String getIconUrl(LayoutInfo layout) {
        // Any type other than 1 or 2 falls through to the top-maps URL; for example hall 9, layout
        // type t and image a.jpg give TOP_ICON_URL followed by hall9/t/a.jpg, while type 2 gives
        // only FUNNY_ICON_URL followed by a.jpg.
        if (type == 1) {
            return AppUtils.BASE_BUILDER__ICON_URL + "hall" + layout.hall + "/" + layout.image;
        } else if (type == 2) {
            return AppUtils.FUNNY_ICON_URL + layout.image;
        }
        return AppUtils.TOP_ICON_URL + "hall" + layout.hall + "/" + layout.type + "/" + layout.image;
    }

    static class LayoutViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView hall;

        LayoutViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.layout_icon);
            hall = itemView.findViewById(R.id.layout_hall);
        }
    }
}
