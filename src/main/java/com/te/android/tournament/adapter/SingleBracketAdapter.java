/*
 * Pages through a bracket one round at a time. The page count is the round count given at
 * construction, and BracketCallBack builds each page's view, which is then added to the pager's
 * container.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.BracketCallBack;

public class SingleBracketAdapter extends PagerAdapter {

	private Activity activity;
	BracketCallBack bracketCallBack;
	int rounds;

	private TournamentPojo tournamentPojo;

	public SingleBracketAdapter(final Activity activity, TournamentPojo tournamentPojo, BracketCallBack bracketCallBack, int totalRounds, int totalPlayers) {
		this.activity = activity;
		this.tournamentPojo = tournamentPojo;
		this.bracketCallBack = bracketCallBack;
		this.rounds = totalRounds;
	}

	@Override
	public int getCount() {
		return rounds;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Passes the page index and that value plus one; for example, page 0 asks for 0 and 1.
		View convertView = bracketCallBack.setBrackects(position, position + 1);

		// Tagged with its index, so the page number can be read back from the view.
		convertView.setTag(position);

		container.addView(convertView);
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ListView) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A page's key object is the view itself, so an identity check matches them.
		return arg0 == ((View) arg1);
	}

}
