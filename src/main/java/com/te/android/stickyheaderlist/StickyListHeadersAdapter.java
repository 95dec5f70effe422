package com.te.android.stickyheaderlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter for {@link StickyListHeadersListView}: consecutive items with the same header id form
 * a section, shown under one header view.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Returns the header view of the section that contains position, reusing convertView when it
     * is not null.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Returns the id of the section that contains position. */
    long getHeaderId(int position);
}
