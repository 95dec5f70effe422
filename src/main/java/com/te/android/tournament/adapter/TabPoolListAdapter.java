/*
 * Shows one row per bracket of a single tournament, each repeating the tournament's name and start
 * date under the bracket's own pool label, and turns row gestures into requests to the host. Taps,
 * delete clicks and reset clicks all go through TournamentAdaptrChangeCallBack.onChange with the
 * row position and an action constant, while the edit button goes through ChangePoolsNameCallBack
 * when one was given. The field itemSelToDelete is the only selection state: a long press sets it,
 * every bind compares against it to show or hide the delete panel, and refill or resetDeleteLayout
 * clears it and rebinds all rows.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.ChangePoolsNameCallBack;
import com.te.android.tournament.callback.TournamentAdaptrChangeCallBack;
import com.te.android.utils.Constants;

public class TabPoolListAdapter extends RecyclerView.Adapter<TabPoolListAdapter.ItemHolder> {

	private Activity activity;
	private TournamentPojo tournamentPojo;
	/**
	 * Position of the row whose delete panel is open, or -1 when none is; as a single int it
	 * allows at most one open row.
	 */
	private int itemSelToDelete = -1;
	private TournamentAdaptrChangeCallBack callBack;
	/**
	 * Null when the three-argument constructor is used, and then the edit button can only show the
	 * guest or offline dialogs.
	 */
	private ChangePoolsNameCallBack changePoolsNameCallBack;
	private boolean changeName = false;

	public TabPoolListAdapter(Activity activity, TournamentPojo tournamentPojo,
							  TournamentAdaptrChangeCallBack tournamentAdaptrChangeCallBack) {
		this.tournamentPojo = tournamentPojo;
		this.activity = activity;
		callBack = tournamentAdaptrChangeCallBack;

	}

	public TabPoolListAdapter(Activity activity, TournamentPojo tournamentPojo,
							  TournamentAdaptrChangeCallBack tournamentAdaptrChangeCallBack,
							  ChangePoolsNameCallBack changePoolsNameCallBack, boolean changeName) {
		this.tournamentPojo = tournamentPojo;
		this.activity = activity;
		callBack = tournamentAdaptrChangeCallBack;
		this.changePoolsNameCallBack = changePoolsNameCallBack;
		this.changeName = changeName;

	}


	public class ItemHolder extends RecyclerView.ViewHolder {


		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
        public TextView remove_text = null;
		public TextView mTournamentDateTextView = null;
		public TextView tournamentPoolName = null;
		public RelativeLayout mRelay = null;
		public LinearLayout LinearLyt = null;
		public RelativeLayout relativeDelete = null;
		public ImageView deleteTourImage = null ;
		public ImageView editBtn  = null;
		public ImageView reset_tour = null;

		public ItemHolder(View itemView) {
			super(itemView);

			mImageView = (FrescoImageView) itemView
					.findViewById(R.id.tournamentImageView);
			mTournamentNameTextView = (TextView) itemView
					.findViewById(R.id.tournamentNameTextView);
			tournamentPoolName = (TextView) itemView
					.findViewById(R.id.tournamentPoolName);
			mTournamentDateTextView = (TextView) itemView
					.findViewById(R.id.tournamentDateTextView);
            remove_text = (TextView) itemView
                    .findViewById(R.id.remove_text);
			mRelay = (RelativeLayout) itemView.findViewById(R.id.r1);
			LinearLyt = (LinearLayout) itemView.findViewById(R.id.LinearLyt);

			relativeDelete = (RelativeLayout) itemView.findViewById(R.id.Relative_delete);
			deleteTourImage = (ImageView) itemView.findViewById(R.id.delete_tour);
			editBtn = (ImageView) itemView.findViewById(R.id.editBtn);


			reset_tour = (ImageView) itemView.findViewById(R.id.reset_tour);

			// Read here, before any bind has changed them, so the not-started branch of
			// onBindViewHolder can undo what the started branch did to a recycled holder.
			defaultResetVisibility = reset_tour.getVisibility();
			defaultDeleteVisibility = deleteTourImage.getVisibility();
			defaultRemoveText = remove_text.getText();
		}

		// Layout state before the start, restored when a row is rebound for a tournament that has not started.
		private final int defaultResetVisibility;
		private final int defaultDeleteVisibility;
		private final CharSequence defaultRemoveText;
	}

	@Override
	public TabPoolListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent,
															int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.tab_pools_row, null);
		TabPoolListAdapter.ItemHolder itemHolder = new TabPoolListAdapter.ItemHolder(
				view);
		return itemHolder;
	}

	@Override
	public void onBindViewHolder(final TabPoolListAdapter.ItemHolder viewHolder, final int position) {

		// Only the pool label varies with position; the tournament name must be non-null because
		// toUpperCase is called on it.
		viewHolder.mTournamentNameTextView.setText(tournamentPojo.name.toUpperCase());
		viewHolder.mTournamentDateTextView
				.setText(tournamentPojo.startDate);

		// Position indexes brackets, the same list getItemCount sizes, so it always stays in range
		// for a bind.
		viewHolder.tournamentPoolName.setText(tournamentPojo.brackets.get(position).poolNameWithRound);
		viewHolder.mImageView.setImageResource(R.drawable.item_list_default_img);
		viewHolder.mImageView.setAlpha(0.8F);

		// Rebinding after notifyDataSetChanged is what hides the panel on the previously open row
		// when another row is picked or the selection is cleared.
		if (itemSelToDelete == position) {
			viewHolder.relativeDelete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.relativeDelete.setVisibility(View.GONE);
		}
        if(tournamentPojo.started){
            viewHolder.reset_tour.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the delete icon's space, so the row keeps its
            // layout while the reset icon takes over.
            viewHolder.deleteTourImage.setVisibility(View.INVISIBLE);
            viewHolder.remove_text.setText(activity.getString(R.string.resetPoolFromList));
        } else {
            viewHolder.reset_tour.setVisibility(viewHolder.defaultResetVisibility);
            viewHolder.deleteTourImage.setVisibility(viewHolder.defaultDeleteVisibility);
            viewHolder.remove_text.setText(viewHolder.defaultRemoveText);
        }
		// The position is captured when the row is bound, so every listener below reports the
		// position of that bind.
		viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no panel open a tap opens the bracket; with one open, any row tap only
				// closes it, so the first tap after a long press never navigates.
				if (itemSelToDelete == -1) {
					callBack.onChange(position, Constants.Pref.TOURNAMENT,
							Constants.Pref.LIST);
				} else {
					resetDeleteLayout();
				}

			}
		});
		viewHolder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				// Once started, every row may open its panel, which then offers reset. Before the
				// start a row qualifies only if its label contains the exact, case-sensitive word
				// Pool; any other label clears an open panel instead.
				if(tournamentPojo.started){
					itemSelToDelete = position;
					viewHolder.relativeDelete.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
				}else if(tournamentPojo.brackets.get(position).poolNameWithRound.contains("Pool")){
					itemSelToDelete = position;
					viewHolder.relativeDelete.setVisibility(View.VISIBLE);
					notifyDataSetChanged();
				}else {
					// before the start only pools get a delete button
					resetDeleteLayout();

				}

				// Returning true consumes the long press so the click listener does not also fire
				// for the same gesture.
				return true;
			}
		});
		viewHolder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter changes no data itself; the rows only change when refill supplies a
				// new TournamentPojo.
				callBack.onChange(position, Constants.Pref.DELETEPOOL,
						Constants.Pref.LIST);
			}
		});
		viewHolder.reset_tour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onChange(position, Constants.Pref.REFRESH,
						Constants.Pref.LIST);
			}
		});
		viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guest check runs before the online check, so a guest who is also offline
				// sees only the guest message.
				if (NetworkUtil.isGuest()) {
					ErrorDialog.dialogMessage(activity.getString(R.string.error),
							activity,activity.getString(R.string.warning_msg_for_guest_user)).show();
				} else if (!NetworkUtil.isOnline()) {
					ErrorDialog.dialogMessage(activity.getString(R.string.error),
							activity,activity.getString(R.string.warrning_msg_for_offline)).show();
				} else if (changePoolsNameCallBack != null) {

					// Hands the host both the row position and the bracket's ID and current label,
					// so it can rename without looking the bracket up again.
					changePoolsNameCallBack.changeName(position,
							tournamentPojo.brackets.get(position).bracketID,
							tournamentPojo.brackets.get(position).poolNameWithRound);
				}

			}
		});

	}

	/**
	 * Clears the selection before swapping data, since an old position could point at a different
	 * bracket, or past the end, in the new list.
	 */
	public void refill(TournamentPojo tournamentPojo) {
		itemSelToDelete = -1;
		this.tournamentPojo = tournamentPojo;
		notifyDataSetChanged();
	}

	/**
	 * Public so the host can close an open delete panel, for example after a delete or reset
	 * request has been handled.
	 */
	public void resetDeleteLayout() {
		itemSelToDelete = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return tournamentPojo.brackets.size();
	}

}
