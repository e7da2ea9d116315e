/*
 * Converts a dp spacing to pixels once, halves and rounds it, and gives every cell that inset on
 * all four sides.
 */
package com.normeria.Wallpaperhd;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid: half the spacing on each side of a cell, so neighbours stand the
 * whole spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // E.g. 4 dp at density 1.5 gives round(3.0) = 3 px per side: 6 px between neighbours, 3 px
        // at the grid's outer edges.
        halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
