/*
 * Shows a list of set score rows, each with two score fields bound to an AddSet in scoresForSets.
 * The row count comes from size, and only rows below scoreSetSize show their inputs. updateSize
 * changes both limits, can append a new AddSet("0","0") and then re-binds. Edits flow back through
 * text watchers that write the matching AddSet field, and each row's cancel button hands its
 * position to AddSetCallBack.updateList.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.te.android.R;
import com.te.android.bean.SignedNumberKeyListener;
import com.te.android.tournament.beans.AddSet;
import com.te.android.tournament.ui.AddSetCallBack;

import java.util.List;

public class AddSetAdapter extends BaseAdapter {
	
	private Activity context = null;
	private LayoutInflater inflater = null;
	/**
	 * Row count returned by getCount; it is set separately from scoresForSets.size() and can
	 * differ from it.
	 */
	private int size = 0;
	private AddSetCallBack addSetCallBack = null;
	private List<AddSet> scoresForSets = null;
	/**
	 * Rows at positions below this show their score inputs; later rows keep their space with the
	 * inputs invisible.
	 */
	private int scoreSetSize = 0;

	public class ViewHolder {
		public EditText score1 = null;
		public EditText score2 = null;
		public ImageView cancelBtn = null;
		public LinearLayout linear1 = null;
		public LinearLayout linear2 = null;
		public TextWatcher watcher1 = null;
		public TextWatcher watcher2 = null;
	}

	public AddSetAdapter(Activity context, List<AddSet> scoresForSets, int size,
			int scoreSetSize, AddSetCallBack addSetCallBack) {
		this.context = context;
		this.scoresForSets = scoresForSets;
		this.size = size;
		this.scoreSetSize = scoreSetSize;
		this.addSetCallBack = addSetCallBack;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.add_set_list_item, null);
			holder.score1 = (EditText) view.findViewById(R.id.score1);
			// Both score fields share the key listener returned by
			// SignedNumberKeyListener.getInstance().
			holder.score1.setKeyListener(SignedNumberKeyListener.getInstance());
			holder.score2 = (EditText) view.findViewById(R.id.score2);
			holder.score2.setKeyListener(SignedNumberKeyListener.getInstance());
			holder.linear1 = (LinearLayout) view.findViewById(R.id.linear1);
			holder.linear2 = (LinearLayout) view.findViewById(R.id.linear2);
			holder.score1.setCursorVisible(true);
			holder.score2.setCursorVisible(true);
			holder.cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		// The watchers added on the previous bind are removed before the fields are refilled, so
		// neither the text written below nor later edits reach them.
		if (holder.watcher1 != null)
			holder.score1.removeTextChangedListener(holder.watcher1);
		if (holder.watcher2 != null)
			holder.score2.removeTextChangedListener(holder.watcher2);
		// Tags both fields with this row's position; the watchers below write only while the tag
		// equals the position they captured.
		holder.score1.setTag(position);
		holder.score2.setTag(position);

		// Rows with no AddSet yet show empty fields; e.g. with three rows and one stored set, rows
		// 1 and 2 start blank.
		if(scoresForSets.size() > position) {
			holder.score1.setText(scoresForSets.get(position).score1);
			holder.score2.setText(scoresForSets.get(position).score2);
		} else {
			holder.score1.setText("");
			holder.score2.setText("");
		}

		// Example: with scoreSetSize 2 and size 3, rows 0 and 1 show inputs, only row 1 shows a
		// cancel button, and row 2's inputs are INVISIBLE, so the row keeps its height.
		if(scoreSetSize > position) {
			holder.linear1.setVisibility(View.VISIBLE);
			holder.linear2.setVisibility(View.VISIBLE);
			if (position == 0)
				holder.cancelBtn.setVisibility(View.INVISIBLE);
			else
				holder.cancelBtn.setVisibility(View.VISIBLE);
		} else {
			holder.linear1.setVisibility(View.INVISIBLE);
			holder.linear2.setVisibility(View.INVISIBLE);
			holder.cancelBtn.setVisibility(View.INVISIBLE);
		}

		holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the callback acts on the cancel; this adapter changes no list or size
				// itself.
				addSetCallBack.updateList(position);
			}
		});

		final ViewHolder viewHolder = holder;
		// addTextChangedListener adds a watcher rather than replacing one, so the watcher added
		// on the previous bind was removed above. The tag check lets only the watcher for the
		// current position write.
		holder.watcher1 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Edits that insert or delete characters are stored.
				if (count > 0 || before > 0) {
					if (viewHolder.score1.getTag().equals(position))
						scoresForSets.get(position).score1 = s.toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		holder.score1.addTextChangedListener(holder.watcher1);

		holder.watcher2 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (count > 0 || before > 0) {
					if (viewHolder.score2.getTag().equals(position))
						scoresForSets.get(position).score2 = s.toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		};
		holder.score2.addTextChangedListener(holder.watcher2);
		return view;
	}
	
	/**
	 * Sets the visible-input limit, optionally appends a set scored "0" and "0" to the shared
	 * list, then sets the row count; the re-bind is skipped when context is null.
	 */
	public void updateSize(int scoreSetSize, int size, boolean shouldAddToAddNextRoundList) {
		this.scoreSetSize = scoreSetSize;
		if(shouldAddToAddNextRoundList)
			scoresForSets.add(new AddSet("0","0"));
		this.size = size;
		if (context != null)
			notifyDataSetChanged();
	}
}
