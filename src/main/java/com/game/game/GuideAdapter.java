/*
 * Lists GuideItem titles in one-line rows; tapping a row calls GemsGuideActivity.showInterstitial
 * with that row's item, so the adapter works only inside a GemsGuideActivity.
 */
package com.game.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GuideAdapter extends ArrayAdapter<GuideItem> {

    public GuideAdapter(GemsGuideActivity activity, ArrayList<GuideItem> items) {
        super(activity, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        final GuideItem item = getItem(position);
        row.setText(item.getTitle());
        // The listener is replaced on every call, so a recycled row never keeps the item it showed
        // before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GemsGuideActivity) getContext()).showInterstitial(item);
            }
        });
        return row;
    }
}
