/*
 * Presents a sectioned list as plain list rows: each row is a vertical SectionRow holding the
 * wrapped adapter's item view, with the section's header view stacked above it on a section's
 * first item. Every other ListAdapter call passes straight through, so a header never takes a
 * position of its own. Recycled rows keep both child views, which getView offers back to the
 * wrapped adapter as convertView.
 */
package com.te.android.stickyheaderlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a {@link StickyListHeadersAdapter} so that the first item of every section is shown with
 * its section header above it, in the same list row. Positions, ids and view types are the
 * wrapped adapter's own.
 */
final class SectionRowAdapter implements WrapperListAdapter {

    private final StickyListHeadersAdapter mAdapter;

    SectionRowAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    /** True when position is the first item of its section. */
    boolean isSectionStart(int position) {
        // Compares neighbouring header ids: ids 7, 7, 9 at positions 0, 1, 2 give true, false,
        // true. Position 0 is tested first so getHeaderId(-1) is never asked.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a SectionRow can be reused; any other convertView is ignored and a new row is
        // built.
        SectionRow row = convertView instanceof SectionRow
                ? (SectionRow) convertView : new SectionRow(parent.getContext());
        // The old item view is offered as convertView; when the wrapped adapter returns that same
        // view, setItemView leaves the row as it is.
        row.setItemView(mAdapter.getView(position, row.mItemView, parent));
        if (isSectionStart(position)) {
            row.setHeaderView(mAdapter.getHeaderView(position, row.mHeaderView, parent));
        } else if (row.mHeaderView != null) {
            // Kept hidden so a later section start can reuse it.
            row.mHeaderView.setVisibility(View.GONE);
        }
        return row;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    /** A list row: an optional section header above the item view. */
    static final class SectionRow extends LinearLayout {

        View mHeaderView;
        View mItemView;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void setItemView(View itemView) {
            // The same view again means nothing to swap; adding it a second time would fail
            // because it already has this row as parent.
            if (mItemView == itemView) {
                return;
            }
            if (mItemView != null) {
                removeView(mItemView);
            }
            mItemView = itemView;
            addView(itemView);
        }

        void setHeaderView(View headerView) {
            if (mHeaderView != headerView) {
                if (mHeaderView != null) {
                    removeView(mHeaderView);
                }
                mHeaderView = headerView;
                // Index 0 keeps the header above the item view.
                addView(headerView, 0);
            }
            // Set visible on every call because getView may have hidden it while the row showed a
            // non-start item.
            headerView.setVisibility(View.VISIBLE);
        }
    }
}
