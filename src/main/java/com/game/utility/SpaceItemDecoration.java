/*
 * Puts the same pixel gap on all four sides of every RecyclerView item, so neighbouring items end
 * up twice that gap apart.
 */
package com.game.utility;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mItemOffset;

    public SpaceItemDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    /**
     * Resolves a dimension resource to whole pixels for the current screen density.
     */
    public SpaceItemDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // set replaces any insets the superclass wrote.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
