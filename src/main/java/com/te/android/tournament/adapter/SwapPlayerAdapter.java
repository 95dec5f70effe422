/*
 * Lists tournament players for the swap screen, one row per PlayerInTournament showing picture,
 * name, handle and seed. It reads the caller's list directly, so changes made to that list show
 * once the adapter is notified. The default picture id is resolved once in the constructor and
 * reused for every row.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.ui.SwapPlayerFragment;
import com.te.android.utils.Utils;

import java.util.List;

public class SwapPlayerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private List<PlayerInTournament> playerList;
	private PlayerInTournament playerInTournament;
	private SwapPlayerFragment swapPlayerFragment;
	private int resID;

	public SwapPlayerAdapter(Activity activity, List<PlayerInTournament> playerList, PlayerInTournament playerInTournament, SwapPlayerFragment swapPlayerFragment) {
		this.activity = activity;
		// Kept by reference, not copied, so the caller and this adapter see the same entries.
		this.playerList = playerList;
		this.playerInTournament = playerInTournament;
		this.swapPlayerFragment = swapPlayerFragment;
		// getIdentifier returns 0 when no drawable has this name.
		resID = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return playerList.size();
	}

	@Override
	public Object getItem(int position) {
		return playerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// When a view is recycled, this fresh holder is replaced by the one stored in the view's
		// tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			if (Utils.isTablet(activity))
				convertView = inflater.inflate(R.layout.tab_swap_player_row, null);
			else
				convertView = inflater.inflate(R.layout.swap_player_row, null);

			viewHolder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
			viewHolder.userTxt = (TextView) convertView.findViewById(R.id.userNameTxt);
			viewHolder.userDetailTxt = (TextView) convertView.findViewById(R.id.userDetailTxt);
			viewHolder.textSeed = (TextView) convertView.findViewById(R.id.textSeed);
			viewHolder.r1 = (RelativeLayout) convertView.findViewById(R.id.r1);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// Blank fields become empty text; the "@" prefix is added only when a username is present.
		viewHolder.userTxt.setText(Utils.isBlank(playerList.get(position).player.name) ? "" : playerList.get(position).player.name);
		viewHolder.userDetailTxt.setText(Utils.isBlank(playerList.get(position).player.username) ? "" : "@" + playerList.get(position).player.username);
		viewHolder.textSeed.setText(Utils.isBlank(playerList.get(position).seed + "") ? "" : playerList.get(position).seed + "");
		// The player picture is loaded into the drag_handle view, with the resolved default id
		// passed along.
		ImageWrapper.detailDisplayImage(viewHolder.dragHandle, playerList.get(position).player.getImagePath(), playerList.get(position).player.imageKey,
				resID, true);
		return convertView;
	}

	public class ViewHolder {
		public ImageView dragHandle = null;
		public TextView userTxt = null;
		public TextView userDetailTxt = null;
		public TextView textSeed = null;
		public RelativeLayout r1 = null;
	}
}
