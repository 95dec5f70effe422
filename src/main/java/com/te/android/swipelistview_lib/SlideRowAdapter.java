package com.te.android.swipelistview_lib;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list's adapter so that every item view sits in a {@link SlideRowLayout}. Positions,
 * ids, view types and data change notifications are the wrapped adapter's own. The menus of a
 * row are built when the row is created and again whenever the list's menu stamp changes.
 */
abstract class SlideRowAdapter implements WrapperListAdapter {

    private final ListAdapter mAdapter;

    SlideRowAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    /** Puts the menu views for the item at position on the row, or none. */
    abstract void bindMenus(SlideRowLayout row, int position);

    /** Changes whenever the list's menus change. */
    abstract int getMenuStamp();

    /** The row is about to show another position, so any open menu on it must close. */
    abstract void onRowRebound(SlideRowLayout row);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlideRowLayout row = convertView instanceof SlideRowLayout ? (SlideRowLayout) convertView : null;
        View content = mAdapter.getView(position, row == null ? null : row.getContentView(), parent);
        if (row == null) {
            row = new SlideRowLayout(parent.getContext());
        } else if (row.getPosition() != position) {
            onRowRebound(row);
        }
        row.setContentView(content);
        if (row.getMenuStamp() != getMenuStamp()) {
            row.setMenuStamp(getMenuStamp());
            bindMenus(row, position);
        }
        row.setPosition(position);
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
}
