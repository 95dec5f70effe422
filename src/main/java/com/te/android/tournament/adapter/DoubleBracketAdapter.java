/*
 * Pages through bracket rounds in a ViewPager, one page per round, with each page's view built by
 * BracketCallBack.setLoosersBrackects.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.BracketCallBack;

public class DoubleBracketAdapter extends PagerAdapter
{

	private Activity activity;
	/**
	 * Page count, taken from numberRounds.
	 */
	int rounds;
	private TournamentPojo tournamentPojo;
	BracketCallBack bracketCallBack;

	public DoubleBracketAdapter(Activity activity, TournamentPojo tounamentPojo, BracketCallBack bracketCallBack,
			int numberRounds, int maxPlayerSize)
	{
		this.activity = activity;
		
		this.tournamentPojo = tounamentPojo;
		this.bracketCallBack = bracketCallBack;
		this.rounds = numberRounds;
	}

	@Override
	public int getCount()
	{
		return rounds;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The callback gets the page index and the one after it, so page 0 asks for 0 and 1 and
		// page 2 for 2 and 3; the view is tagged with its page index before being added.
		View lv = bracketCallBack.setLoosersBrackects(position, position + 1);
		lv.setTag(Integer.valueOf(position));
		container.addView(lv);
		return lv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The callback must return a ListView, since the removed page object is cast to one.
		container.removeView((ListView) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Pages are the views themselves, so identity comparison matches each page to its view.
		return view == object;
	}

}
