/*
 * Flattens a UniversalSearchResults into one sticky-header list of rows, grouped as tournaments,
 * events, persons, seasons and teams, with empty groups left out. refill, which the constructor
 * also runs, calls getHeaders to rebuild per-row lists of names, ids and doc-type tags, plus a
 * title and row count for each group. It then copies the counts and titles into arrays for the
 * SectionIndexer methods. getView, getHeaderView and getHeaderId read those lists by row position,
 * and tapping a row passes that row's id and group title to the UniversalCallBack. All of this
 * state is replaced only through refill.
 */
package com.te.android.dashboards.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.dashboards.callback.UniversalCallBack;
import com.te.android.dashboards.manager.UniversalSearchResults;
import com.te.android.event.bean.SearchEvent;
import com.te.android.following.bean.PersonData;
import com.te.android.season.bean.SearchSeason;
import com.te.android.stickyheaderlist.StickyListHeadersAdapter;
import com.te.android.team.bean.SearchTeam;
import com.te.android.tournament.beans.SearchBean;
import com.te.android.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class UniversalSearchAdapter.
 */
public class UniversalSearchAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	/** The inflater. */
	private LayoutInflater inflater;

	/**
	 * Row count of each non-empty group, in the order getHeaders adds them; these are counts, not
	 * start positions, and getSectionIndices copies them into mSectionIndices.
	 */
	private ArrayList<Integer> sectionIndices = new ArrayList<Integer>();


	/** The activity. */
	private Activity activity;

	/**
	 * Section titles copied from headerList by refill and returned by getSections, so index j here
	 * matches group j in mSectionIndices.
	 */
	private String[] arr;

	/**
	 * Array form of sectionIndices used by the two section lookups; for 3 tournaments and 2
	 * persons it is {3, 2}.
	 */
	private int[] mSectionIndices;

	/** The universal search results. */
	private UniversalSearchResults universalSearchResults = new UniversalSearchResults();

	/** The header list. */
	private List<String> headerList = new ArrayList<String>();

	/** The universal call back. */
	private UniversalCallBack universalCallBack;

	/** The names list. */
	private ArrayList<String> namesList = new ArrayList<String>();

	/** The id list. */
	private ArrayList<Long> idList = new ArrayList<Long>();
	
	/** The doc type: a one-letter header key, a dash, then the header title. */
	private ArrayList<String>docType= new ArrayList<String>();


	/**
	 * Instantiates a new universal search adapter.
	 *
	 * @param activity the activity
	 * @param universalSearchResults the universal search results
	 * @param universalCallBack the universal call back
	 */
	public UniversalSearchAdapter(Activity activity,
			UniversalSearchResults universalSearchResults,
			UniversalCallBack universalCallBack) {
		this.activity = activity;
		this.universalSearchResults = universalSearchResults;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.universalCallBack = universalCallBack;
		// Builds the row lists at once so getCount and the section lookups work before any later
		// refill.
		refill(universalSearchResults);

	}

	/**
	 * Refill.
	 *
	 * @param universalSearchResults the universal search results
	 */
	public void refill(UniversalSearchResults universalSearchResults) {
		this.universalSearchResults = universalSearchResults;
		// getHeaders must run first, because both the count array and the title array below are
		// read from the lists it rebuilds.
		getHeaders();

		mSectionIndices = getSectionIndices();
		arr = new String[headerList.size()];
		for (int j = 0; j < headerList.size(); j++) {
			// toString on a String returns the same string, so arr mirrors headerList entry for
			// entry.
			arr[j] = headerList.get(j).toString();
		}

	}

	/**
	 * Rebuilds the headers, names, ids and doc types from the search results.
	 */
	private void getHeaders() {
		// All five lists are cleared together so a refill never mixes rows from the previous
		// results.
		sectionIndices.clear();
		headerList.clear();
		namesList.clear();
		docType.clear();
		idList.clear();

		// Each group follows the same steps: add its title and row count, then one entry per item
		// to namesList, idList and docType, which keeps those three lists the same length and
		// aligned by row position.
		if (universalSearchResults.getTournaments().size() > 0) {
			headerList.add(Constants.Extras.UTOURNAMENTS);			
			sectionIndices.add(universalSearchResults.getTournaments().size());
			
			for (int j = 0; j < universalSearchResults.getTournaments().size(); j++) {
				namesList.add(((SearchBean) universalSearchResults.getTournaments().get(j)).name);
				idList.add(((SearchBean) universalSearchResults.getTournaments().get(j)).id);
				// The letter before the dash becomes the sticky header id, and the text after it
				// becomes the header label and the callback type.
				docType.add("T-Tournaments");
			}

		}
		if (universalSearchResults.getEvents().size() > 0) {
			headerList.add(Constants.Extras.UEVENTS);
			sectionIndices.add(universalSearchResults.getEvents().size());
			for (int j = 0; j < universalSearchResults.getEvents().size(); j++) {
				namesList.add(((SearchEvent) universalSearchResults.getEvents().get(j)).name);
				idList.add(((SearchEvent) universalSearchResults.getEvents().get(j)).id);
				docType.add("E-Events");
			}

		}
		if (universalSearchResults.getPersons().size() > 0) {
			headerList.add(Constants.Extras.UPERSONS);
			sectionIndices.add(universalSearchResults.getPersons().size());
			for (int j = 0; j < universalSearchResults.getPersons().size(); j++) {
				namesList.add(((PersonData) universalSearchResults.getPersons().get(j)).name);
				idList.add(((PersonData) universalSearchResults.getPersons().get(j)).id);
				docType.add("P-Persons");
			}

		}
		if (universalSearchResults.getSeasons().size() > 0) {
			headerList.add(Constants.Extras.USEASONS);
			sectionIndices.add(universalSearchResults.getSeasons().size());
			for (int j = 0; j < universalSearchResults.getSeasons().size(); j++) {
				namesList.add(((SearchSeason) universalSearchResults.getSeasons().get(j)).name);
				idList.add(((SearchSeason) universalSearchResults.getSeasons().get(j)).id);
				docType.add("S-Seasons");
			}

		}if (universalSearchResults.getTeams().size() > 0) {
			headerList.add(Constants.Extras.UTEAMS);
			sectionIndices.add(universalSearchResults.getTeams().size());
			for (int j = 0; j < universalSearchResults.getTeams().size(); j++) {
				namesList.add(((SearchTeam) universalSearchResults.getTeams().get(j)).name);
				idList.add(((SearchTeam) universalSearchResults.getTeams().get(j)).id);
				docType.add("M-Teams");
			}

		}


	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag and skips findViewById.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.universal_list_item, null);

			holder = new ViewHolder();

			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);

			holder.profileImageView = (FrescoImageView) convertView
					.findViewById(R.id.profile_img);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.lblListItem);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Names are shown in upper case; a null name is passed through as null, so toUpperCase is
		// never called on it.
		holder.nameTextView.setText(namesList.get(position) != null ? namesList
				.get(position).toUpperCase() : namesList.get(position));

		// The same drawable is resolved by name for every row; getIdentifier returns 0 if no such
		// resource exists.
		int imgId = activity
				.getResources()
				.getIdentifier("user_profile_icon_new", "drawable",
						activity.getPackageName());
		 ImageWrapper.detailDisplayImage(holder.profileImageView,null,null,imgId,true);
		// The listener is set on every bind, not only on inflate, so a recycled view reports the
		// position it now shows rather than its old one.
		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// substring(2) drops the key letter and the dash, so a tournament row sends its id
				// together with Tournaments.
				universalCallBack.callBack(idList.get(position),docType.get(position).substring(2));

			}
		});
		return convertView;
	}

	/* (non-Javadoc)
	 * @see com.te.android.stickyheaderlist.StickyListHeadersAdapter#getHeaderView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		
		// The label comes from this row's docType tag after the key letter and dash, not from
		// headerList.
		holder.text.setText(docType.get(position).substring(2));
		
		return convertView;
	}

	/* (non-Javadoc)
	 * @see com.te.android.stickyheaderlist.StickyListHeadersAdapter#getHeaderId(int)
	 */
	@Override
	public long getHeaderId(int position) {
		// Returns the character code of the key letter, so all rows of a group share one id and
		// different groups get different ids: T gives 84, E gives 69.
		return docType.get(position).subSequence(0, 1).charAt(0);
		
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// namesList, idList and docType hold one entry per row, so any of them gives the row
		// count.
		return namesList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return namesList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row position serves as the item id; the search result id lives in idList and is sent
		// only through the click callback.
		return position;
	}

	/**
	 * Caches the header label so a recycled header view skips findViewById.
	 */
	public class HeaderViewHolder {
		private TextView text;
	}

	/**
	 * Caches a row's child views; getView stores it as the view's tag.
	 */
	public class ViewHolder {
		private RelativeLayout relativeLayout = null;
		private FrescoImageView profileImageView = null;
		private TextView nameTextView = null;

	}

	public Object[] getSections() {
		return arr;
	}

	@Override
	public int getPositionForSection(int section) {
		// With no groups there are no sections, so every section maps to the top row.
		if (mSectionIndices.length == 0) {
			return 0;
		}

		// Section numbers out of range are clamped to the first or the last group.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		// A section starts after the rows of all groups before it.
		int position = 0;
		for (int i = 0; i < section; i++) {
			position += mSectionIndices[i];
		}
		// With {3, 2}, section 0 starts at row 0 and section 1 at row 3.
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Each entry is a group's row count, so a group ends where the running sum reaches.
		int start = 0;
		for (int i = 0; i < mSectionIndices.length; i++) {
			start += mSectionIndices[i];
			if (position < start) {
				return i;
			}
		}
		// Reached only when position is at or past the total row count; with {3, 2}, position 7
		// ends here and yields the last section, 1, and with no groups the result is 0.
		return Math.max(mSectionIndices.length - 1, 0);
	}

	private int[] getSectionIndices() {
		// Unboxes the per-group counts into a new int array sized to the number of groups.
		int[] sectionIndices = new int[this.sectionIndices.size()];
		 for (int i = 0; i < this.sectionIndices.size(); i++) {
		 sectionIndices[i] = this.sectionIndices.get(i);
		}
		return sectionIndices;
	}

}
