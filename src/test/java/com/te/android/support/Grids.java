package com.te.android.support;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Test helpers for the tablet grids (RecyclerViews). */
public final class Grids {

    private Grids() {
    }

    /** A tile of a tablet grid, bound as the grid binds it for its position. */
    public static View tile(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** How many tiles the grid holds; -1 while it has no adapter. */
    public static int tiles(RecyclerView grid) {
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
    }
}
