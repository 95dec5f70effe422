/*
 * Feeds an autocomplete text field with games, showing each by name and narrowing the list to
 * names that contain the typed text. gameLists_All keeps every game given to the constructor and
 * is only read, while gameLists is what getCount, getItem and getView show. The filter rebuilds
 * gameLists on each publish and then notifies the list. Both are new lists built from the
 * constructor argument, so later changes to the caller's list reach neither.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.tournament.beans.Game;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<Game>
{
	private final Context mContext;
	private final int mLayoutResourceId;
	private final List<Game> gameLists;
	private final List<Game> gameLists_All;

	public AutoCompleteAdapter(Context context, int layoutResourceId,
			List<Game> gameList)
	{
		super(context, layoutResourceId, gameList);
		this.mContext = context;
		this.mLayoutResourceId = layoutResourceId;
		this.gameLists = new ArrayList<Game>(gameList);
		this.gameLists_All = new ArrayList<Game>(gameList);
	}

	@Override
	public int getCount()
	{
		return gameLists.size();
	}

	@Override
	public Game getItem(int p)
	{
		return gameLists.get(p);
	}

	@Override
	public long getItemId(int p)
	{
		return p;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View view = convertView;
		try
		{

			if (view == null)
			{
				// The context must be an Activity, since its inflater is reached through a cast.
				LayoutInflater inflater = ((Activity) mContext)
						.getLayoutInflater();
				view = inflater.inflate(mLayoutResourceId, parent, false);
			}

			Game gameList = getItem(position);
			TextView tvTitle = (TextView) view.findViewById(R.id.textView);
			tvTitle.setText(gameList.name);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			// Picking a suggestion puts the game's name into the text field.
			@Override
			public String convertResultToString(Object resultValue)
			{
				return ((Game) resultValue).name;
			}

			@Override
			protected FilterResults performFiltering(
					final CharSequence constraint)
			{
				if (constraint != null)
				{
					// A new list object is built on every run and handed over as the result
					// values.
					final List<Game> gameLists_Suggestion = new ArrayList<Game>();
					for (final Game eo : gameLists_All)
					{
						// Case-insensitive substring test: typing "ches" keeps a game named
						// "Chess".
						if (eo.name.toLowerCase().contains(
								constraint.toString().toLowerCase()))
							gameLists_Suggestion.add(eo);
					}
					FilterResults filterResults = new FilterResults();
					filterResults.values = gameLists_Suggestion;
					filterResults.count = gameLists_Suggestion.size();
					return filterResults;
				}
				else
				{
					return new FilterResults();
				}
			}

			@Override
			protected void publishResults(final CharSequence contraint,
					final FilterResults results)
			{
				// The visible list is cleared first, then refilled with the matches, or with every
				// game when the constraint is null; it stays empty when a non-null constraint
				// matched nothing.
				gameLists.clear();
				if (results != null && results.count > 0)
				{
					final List<?> result = (List<?>) results.values;
					for (final Object object : result)
					{
						if (object instanceof Game)
						{
							gameLists.add((Game) object);
						}
					}
				}
				else if (contraint == null)
				{

					gameLists.addAll(gameLists_All);
				}
				notifyDataSetChanged();
			}
		};
	}

}
