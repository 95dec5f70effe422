/*
 * Supplies a ListView-style widget with one row per logo drawable, reusing row views through a
 * ViewHolder stored as the view tag; the row count is the array length and each row shows the
 * drawable at its position as its background.
 */
package com.te.android.setting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.te.android.R;

public class TrustedByAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private int count;

	private int[] trustedByImages = new int[] { R.drawable.fight_sessions,
			R.drawable.calitech_news,
			R.drawable.retro_world_series_logo,
			R.drawable.pag_logo,
			R.drawable.empire_arcade,
			R.drawable.one_logo,
			R.drawable.dynamic_focus,
			R.drawable.galaxies_of_gaming,
			R.drawable.gamacon,
			R.drawable.honour_console
			};

	public TrustedByAdapter(Activity activity) {
		context = activity;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		count = trustedByImages.length;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than a drawable id; getItemId
		// likewise returns the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated and its holder stored as the view tag only when no recycled view is
		// passed in; a recycled view already carries its holder, so the tag lookup avoids another
		// findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_trusted_by, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeBackground = (RelativeLayout) convertView.findViewById(R.id.RelativeBackground);
			convertView.setTag(viewHolder);
		}

		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.relativeBackground.setBackgroundResource(trustedByImages[position]);


		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout relativeBackground;
	}
}
