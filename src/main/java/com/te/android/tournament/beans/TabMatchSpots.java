/*
 * Turns comma-separated set scores of paired bracket spots into a count of sets each side won,
 * writing it into each spot's cumulativeScore. The four-spot and eight-spot constructors store
 * their extra spots and score at once, through getCumilativeScore and getCumilativeScoreAll
 * respectively. Results therefore reflect only the spots set at that moment, and either method can
 * be called again after more fields are assigned. Each pair runs in its own try-catch, so a parse
 * failure in one pair changes only that pair's result.
 */
package com.te.android.tournament.beans;

import android.os.Parcel;

import com.te.android.utils.Utils;

public class TabMatchSpots extends MatchSpots
{
	/**
	 * Stores n and n1 through MatchSpots and computes no score.
	 */
	public TabMatchSpots(BracketSpot n, BracketSpot n1)
	{
		super(n, n1);
	}

	/**
	 * bracketSpot3 and bracketSpot4 must be assigned before getCumilativeScore runs, since it
	 * reads them first, and n2 and n3 must be non-null or the fallback throws out of the
	 * constructor. nextNext1 is still null here, so that method's last step throws inside its try
	 * and is swallowed, leaving nextNext1 unscored until a later call.
	 */
	public TabMatchSpots(BracketSpot n, BracketSpot n1, BracketSpot n2,
			BracketSpot n3)
	{
		super(n, n1);
		bracketSpot3 = n2;
		bracketSpot4 = n3;
		getCumilativeScore();
	}

	/**
	 * Assigns n2 to n7 to bracketSpot3 to bracketSpot8 in order, then scores; with the other extra
	 * fields still null at this point, only the three bracketSpot pairs and, when non-null,
	 * next/next1 get a result here.
	 */
	public TabMatchSpots(BracketSpot n, BracketSpot n1, BracketSpot n2,
			BracketSpot n3, BracketSpot n4, BracketSpot n5, BracketSpot n6,
			BracketSpot n7)
	{
		super(n, n1);
		bracketSpot3 = n2;
		bracketSpot4 = n3;
		bracketSpot5 = n4;
		bracketSpot6 = n5;
		bracketSpot7 = n6;
		bracketSpot8 = n7;
		getCumilativeScoreAll();
	}

	public TabMatchSpots()
	{
	}

	/**
	 * bracketSpot5 to bracketSpot8 are set only by the eight-spot constructor and read only by
	 * getCumilativeScoreAll.
	 */
	public BracketSpot bracketSpot3, bracketSpot4, bracketSpot5, bracketSpot6,
			bracketSpot7, bracketSpot8;
	/**
	 * No constructor assigns these. Set them before calling getCumilativeScoreAll, which skips
	 * a next/next1, next2/next3 or nextNext1/nextNext2 pair while either spot in it is null.
	 */
	public BracketSpot last, next2, next3, nextNext1, nextNext2;

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

	}

	/**
	 * Applies the same rule as getCumilativeScore to six pairs: bracketSpot3/4, bracketSpot5/6,
	 * bracketSpot7/8, next/next1, next2/next3 and nextNext1/nextNext2. bracketSpot3 to
	 * bracketSpot8 must be non-null before the call, since each fallback reads them too. A
	 * next/next1, next2/next3 or nextNext1/nextNext2 pair holding a null spot is skipped, and
	 * last may be null.
	 */
	public void getCumilativeScoreAll()
	{
		try
		{

			String[] splitScore2 = bracketSpot3.score.split(",");

			String[] splitScore1 = bracketSpot4.score.split(",");

			// Example: "11,9,11" against "8,11,5" has three parts each; 11>8 and 11>5 give count1
			// = 2, 9<11 gives count2 = 1, so the spots get "2" and "1". "21" against "15" has one
			// part and goes to the else branch unchanged.
			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1)
			{
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++)
				{
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					// An equal part adds to neither count, so the two counts can sum to less than
					// the number of parts.
					if (sc1 > sc2)
					{
						count1++;
					}
					else if (sc1 < sc2)
					{
						count2++;
					}
				}

				bracketSpot3.cumulativeScore = String.valueOf(count1);
				bracketSpot4.cumulativeScore = String.valueOf(count2);

			}
			else
			{
				// Keeps the raw score, which may hold commas when part counts differ, e.g. "6,4"
				// against "3"; a score failing Utils.isNotBlank becomes "0" for a submitted spot
				// and "" otherwise.
				bracketSpot3.cumulativeScore = Utils
						.isNotBlank(bracketSpot3.score) ? bracketSpot3.score
						: bracketSpot3.submitted ? "0" : "";
				bracketSpot4.cumulativeScore = Utils
						.isNotBlank(bracketSpot4.score) ? bracketSpot4.score
						: bracketSpot4.submitted ? "0" : "";
			}
		}
		catch (Exception e)
		{
			// A null score makes split throw and a non-numeric part makes parseDouble throw;
			// either lands here with the same result as the else branch.
			bracketSpot3.cumulativeScore = Utils
					.isNotBlank(bracketSpot3.score) ? bracketSpot3.score
					: bracketSpot3.submitted ? "0" : "";
			bracketSpot4.cumulativeScore = Utils
					.isNotBlank(bracketSpot4.score) ? bracketSpot4.score
					: bracketSpot4.submitted ? "0" : "";
		}

		try
		{

			String[] splitScore2 = bracketSpot5.score.split(",");

			String[] splitScore1 = bracketSpot6.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1)
			{
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++)
				{
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2)
					{
						count1++;
					}
					else if (sc1 < sc2)
					{
						count2++;
					}
				}

				bracketSpot5.cumulativeScore = String.valueOf(count1);
				bracketSpot6.cumulativeScore = String.valueOf(count2);

			}
			else
			{
				bracketSpot5.cumulativeScore = Utils
						.isNotBlank(bracketSpot5.score) ? bracketSpot5.score
						: bracketSpot5.submitted ? "0" : "";
				bracketSpot6.cumulativeScore = Utils
						.isNotBlank(bracketSpot6.score) ? bracketSpot6.score
						: bracketSpot6.submitted ? "0" : "";
			}
		}
		catch (Exception e)
		{
			bracketSpot5.cumulativeScore = Utils
					.isNotBlank(bracketSpot5.score) ? bracketSpot5.score
					: bracketSpot5.submitted ? "0" : "";
			bracketSpot6.cumulativeScore = Utils
					.isNotBlank(bracketSpot6.score) ? bracketSpot6.score
					: bracketSpot6.submitted ? "0" : "";
		}

		try
		{

			String[] splitScore2 = bracketSpot7.score.split(",");

			String[] splitScore1 = bracketSpot8.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1)
			{
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++)
				{
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2)
					{
						count1++;
					}
					else if (sc1 < sc2)
					{
						count2++;
					}
				}

				bracketSpot7.cumulativeScore = String.valueOf(count1);
				bracketSpot8.cumulativeScore = String.valueOf(count2);

			}
			else
			{
				bracketSpot7.cumulativeScore = Utils
						.isNotBlank(bracketSpot7.score) ? bracketSpot7.score
						: bracketSpot7.submitted ? "0" : "";
				bracketSpot8.cumulativeScore = Utils
						.isNotBlank(bracketSpot8.score) ? bracketSpot8.score
						: bracketSpot8.submitted ? "0" : "";
			}
		}
		catch (Exception e)
		{
			bracketSpot7.cumulativeScore = Utils
					.isNotBlank(bracketSpot7.score) ? bracketSpot7.score
					: bracketSpot7.submitted ? "0" : "";
			bracketSpot8.cumulativeScore = Utils
					.isNotBlank(bracketSpot8.score) ? bracketSpot8.score
					: bracketSpot8.submitted ? "0" : "";
		}

		// The if governs the whole try-catch statement, so the catch's fallback never runs with
		// next or next1 null.
		if (next != null && next1 != null)
		try
		{

			String[] splitScore2 = next.score.split(",");

			String[] splitScore1 = next1.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1)
			{
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++)
				{
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2)
					{
						count1++;
					}
					else if (sc1 < sc2)
					{
						count2++;
					}
				}

				next.cumulativeScore = String.valueOf(count1);
				next1.cumulativeScore = String.valueOf(count2);

			}
			else
			{
				next.cumulativeScore = Utils.isNotBlank(next.score) ? next.score
						: next.submitted ? "0" : "";
				next1.cumulativeScore = Utils.isNotBlank(next1.score) ? next1.score
						: next1.submitted ? "0" : "";
			}
		}
		catch (Exception e)
		{
			next.cumulativeScore = Utils.isNotBlank(next.score) ? next.score
					: next.submitted ? "0" : "";
			next1.cumulativeScore = Utils.isNotBlank(next1.score) ? next1.score
					: next1.submitted ? "0" : "";
		}

		if (next2 != null && next3 != null)
		try
		{

			String[] splitScore2 = next2.score.split(",");

			String[] splitScore1 = next3.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1)
			{
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++)
				{
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2)
					{
						count1++;
					}
					else if (sc1 < sc2)
					{
						count2++;
					}
				}

				next2.cumulativeScore = String.valueOf(count1);
				next3.cumulativeScore = String.valueOf(count2);

			}
			else
			{
				next2.cumulativeScore = Utils.isNotBlank(next2.score) ? next2.score
						: next2.submitted ? "0" : "";
				next3.cumulativeScore = Utils.isNotBlank(next3.score) ? next3.score
						: next3.submitted ? "0" : "";
			}
		}
		catch (Exception e)
		{
			next2.cumulativeScore = Utils.isNotBlank(next2.score) ? next2.score
					: next2.submitted ? "0" : "";
			next3.cumulativeScore = Utils.isNotBlank(next3.score) ? next3.score
					: next3.submitted ? "0" : "";
		}

		if (nextNext1 != null && nextNext2 != null)
		try
		{

			String[] splitScore2 = nextNext1.score.split(",");

			String[] splitScore1 = nextNext2.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1)
			{
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++)
				{
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2)
					{
						count1++;
					}
					else if (sc1 < sc2)
					{
						count2++;
					}
				}

				nextNext1.cumulativeScore = String.valueOf(count1);
				nextNext2.cumulativeScore = String.valueOf(count2);

			}
			else
			{
				nextNext1.cumulativeScore = Utils.isNotBlank(nextNext1.score) ? nextNext1.score
						: nextNext1.submitted ? "0" : "";
				nextNext2.cumulativeScore = Utils.isNotBlank(nextNext2.score) ? nextNext2.score
						: nextNext2.submitted ? "0" : "";
			}
		}
		catch (Exception e)
		{
			nextNext1.cumulativeScore = Utils.isNotBlank(nextNext1.score) ? nextNext1.score
					: nextNext1.submitted ? "0" : "";
			nextNext2.cumulativeScore = Utils.isNotBlank(nextNext2.score) ? nextNext2.score
					: nextNext2.submitted ? "0" : "";
		}
		// last has no partner, so it only ever gets the fallback value, never a count of parts
		// won.
		if (last != null)
		{
			last.cumulativeScore = Utils.isNotBlank(last.score) ? last.score
					: last.submitted ? "0" : "";
		}

	}

	/**
	 * Scores bracketSpot3/bracketSpot4 and next/next1 with the same split-and-count rule as
	 * getCumilativeScoreAll, then gives nextNext1 the single-spot fallback. bracketSpot3,
	 * bracketSpot4, next and next1 must be non-null because the catches read them; nextNext2 is
	 * never read here.
	 */
	public void getCumilativeScore()
	{
		try
		{

			String[] splitScore2 = bracketSpot3.score.split(",");

			String[] splitScore1 = bracketSpot4.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1)
			{
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++)
				{
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2)
					{
						count1++;
					}
					else if (sc1 < sc2)
					{
						count2++;
					}
				}

				bracketSpot3.cumulativeScore = String.valueOf(count1);
				bracketSpot4.cumulativeScore = String.valueOf(count2);

			}
			else
			{
				bracketSpot3.cumulativeScore = Utils
						.isNotBlank(bracketSpot3.score) ? bracketSpot3.score
						: bracketSpot3.submitted ? "0" : "";
				bracketSpot4.cumulativeScore = Utils
						.isNotBlank(bracketSpot4.score) ? bracketSpot4.score
						: bracketSpot4.submitted ? "0" : "";

			}
		}
		catch (Exception e)
		{
			bracketSpot3.cumulativeScore = Utils
					.isNotBlank(bracketSpot3.score) ? bracketSpot3.score
					: bracketSpot3.submitted ? "0" : "";
			bracketSpot4.cumulativeScore = Utils
					.isNotBlank(bracketSpot4.score) ? bracketSpot4.score
					: bracketSpot4.submitted ? "0" : "";
		}

		try
		{

			String[] splitScore2 = next.score.split(",");

			String[] splitScore1 = next1.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1)
			{
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++)
				{
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2)
					{
						count1++;
					}
					else if (sc1 < sc2)
					{
						count2++;
					}
				}

				next.cumulativeScore = String.valueOf(count1);
				next1.cumulativeScore = String.valueOf(count2);

			}
			else
			{
				next.cumulativeScore = Utils.isNotBlank(next.score) ? next.score
						: next.submitted ? "0" : "";
				next1.cumulativeScore = Utils.isNotBlank(next1.score) ? next1.score
						: next1.submitted ? "0" : "";
			}
		}
		catch (Exception e)
		{
			next.cumulativeScore = Utils.isNotBlank(next.score) ? next.score
					: next.submitted ? "0" : "";
			next1.cumulativeScore = Utils.isNotBlank(next1.score) ? next1.score
					: next1.submitted ? "0" : "";
		}

		// Unlike the pairs above, any exception here, including a null nextNext1, goes to an empty
		// catch and leaves nextNext1 unchanged.
		try
		{

			nextNext1.cumulativeScore = Utils.isNotBlank(nextNext1.score) ? nextNext1.score
					: nextNext1.submitted ? "0" : "";

		}
		catch (Exception e)
		{

		}

	}

}
