/*
 * Feeds a RecyclerView a fixed set of logo images: the item count is the length of the drawable
 * array, and each bound row gets the drawable at its position as the background of its
 * RelativeLayout.
 */
package com.te.android.setting.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.te.android.R;

public class TabTrustedByAdapter extends RecyclerView.Adapter<TabTrustedByAdapter.ItemHolder> {
    private Context context;
    private int count;

    /**
     * Order here is display order, and adding or removing an entry changes the item count, because
     * the constructor takes count from this array's length.
     */
    private int[] trustedByImages = new int[]{R.drawable.trustedby_logo_honerconsole_tab, R.drawable.trustedby_logo_gamecon_tab, R.drawable.trustedby_logo_qnews_tab, R.drawable.trustedby_logo_pag_tab, R.drawable.trustedby_logo_gallaxies_tab, R.drawable.trustedby_logo_dynamikfocus_tab};

    public TabTrustedByAdapter(FragmentActivity fragmentActivity) {
        context = fragmentActivity;
        count = trustedByImages.length;
    }

    @Override
    public TabTrustedByAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_trusted_by_row, null);
        return new ItemHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(TabTrustedByAdapter.ItemHolder holder, final int position) {
        // position runs from 0 to count minus 1, matching the array indices.
        holder.relativeBackground.setBackgroundResource(trustedByImages[position]);
    }


    @Override
    public int getItemCount() {
        return count;
    }


    /**
     * Caches the background view once per inflated row, so binding skips findViewById.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public RelativeLayout relativeBackground;

        public ItemHolder(View holder) {
            super(holder);
            relativeBackground = (RelativeLayout) holder.findViewById(R.id.RelativeBackground);
        }
    }
}
