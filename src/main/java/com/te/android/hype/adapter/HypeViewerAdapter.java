/*
 * Shows a horizontal row for each Person in a list the caller owns: the row text is "@" plus the
 * username, and the person's image is loaded through ImageWrapper. Rows are reused through a view
 * holder. A new row inflates the tablet or the phone layout, finds its image and text views once,
 * and stores them in a ViewHolder set as the row's tag. A reused row reads that holder back, so
 * only the text and the image are bound again.
 */
package com.te.android.hype.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.player.beans.Person;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.List;

public class HypeViewerAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference and read on every call, so the owner's changes appear
     * after notifyDataSetChanged.
     */
    private List<Person> players;
    private LayoutInflater inflater;
    private Context context;


    public class ViewHolder {
        private ImageView mImageView = null;
        private TextView mTextView = null;
    }

    public HypeViewerAdapter(Activity activity, List<Person> players) {
        super();
        this.players = players;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = activity;
    }


    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so a given id refers to a different person if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = new ViewHolder();
            Person person = players.get(position);
            // A null convertView means the widget has no row to reuse, so one is inflated and its
            // holder is attached; otherwise the holder stored in the tag is reused.
            if (convertView == null) {

                if (Utils.isTablet(context))
                    convertView = inflater.inflate(R.layout.tab_horizontal_list_item, null);
                else
                    convertView = inflater.inflate(R.layout.horizontal_list_item, null);

                holder.mImageView = (ImageView) convertView.findViewById(R.id.mImageView);
                holder.mTextView = (TextView) convertView.findViewById(R.id.mTextView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTextView.setText('@' + person.username);

            // The placeholder is looked up by name on every bind; getIdentifier returns 0 when the
            // package has no drawable with that name.
            int dummy_drawable = context.getResources().getIdentifier("user_profile_icon_new", "drawable", context.getPackageName());
            ImageWrapper.detailDisplayImage(holder.mImageView, players.get(position).getImagePath(), players.get(position).imageKey, dummy_drawable, true);
        } catch (Exception e) {
            // Any exception during binding is only logged. convertView is still returned, and it
            // is null if the failure came before a row was inflated.
            Logger.d("Exception", e.getMessage());
        }
        return convertView;
    }
}
