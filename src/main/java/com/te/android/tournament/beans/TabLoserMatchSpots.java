/*
 * Turns the comma-separated set scores of paired bracket spots into a count of sets each side won,
 * written to each spot's cumulativeScore. The class extends MatchSpots and adds more public spot
 * fields. The four-spot constructor fills bracketSpot3 and bracketSpot4; the remaining fields are
 * assigned directly before scoring. getCumilativeScore and getCumilativeScoreFew then update the
 * spots in place and return nothing. Each pair runs in its own try-catch, so a parse failure in
 * one pair changes only that pair's result.
 */
package com.te.android.tournament.beans;

import android.os.Parcel;

import com.te.android.utils.Utils;

public class TabLoserMatchSpots extends MatchSpots {

	/**
	 * Leaves every spot field null; signal is set false here as in the other two constructors.
	 */
	public TabLoserMatchSpots() {
		signal = false;
	}

	/**
	 * The first pair scored by both methods; only the four-spot constructor assigns them.
	 */
	public BracketSpot bracketSpot3, bracketSpot4;
	/**
	 * No constructor assigns these, so set the ones a method pairs up before calling it;
	 * getCumilativeScoreFew pairs next with next2 rather than next1.
	 */
	public BracketSpot last, last1, next2, next3,
			nextNext1, nextNext2;
	public boolean signal;

	public TabLoserMatchSpots(BracketSpot n, BracketSpot n1) {
		super(n, n1);
		signal = false;
	}

	/**
	 * n and n1 go to MatchSpots, n2 and n3 become bracketSpot3 and bracketSpot4; unlike the
	 * four-spot TabMatchSpots constructor, no score is computed here.
	 */
	public TabLoserMatchSpots(BracketSpot n, BracketSpot n1, BracketSpot n2,
			BracketSpot n3) {
		super(n, n1);
		bracketSpot3 = n2;
		bracketSpot4 = n3;
		signal = false;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	/**
	 * Handles the pairs bracketSpot3/bracketSpot4, next/next1, next2/next3 and nextNext1/nextNext2
	 * in that order. Both scores are split on commas. When the two have the same number of parts
	 * and more than one, each spot's cumulativeScore becomes the number of parts it won.
	 * Otherwise, or when parsing throws, a spot keeps its own score if it passes Utils.isNotBlank,
	 * else "0" if submitted, else "". All eight spots must be non-null: each catch reads them, and
	 * an exception there ends the method before the later pairs.
	 */
	public void getCumilativeScore() {

		try {

			String[] splitScore2 = bracketSpot3.score.split(",");

			String[] splitScore1 = bracketSpot4.score.split(",");

			// Example: "6,7,4" against "3,5,6" has three parts each, so the loop gives "2" and
			// "1"; "21" against "15" has one part and "6,4" against "3" differs in count, so both
			// go to the else branch.
			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1) {
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++) {
					// A blank or non-numeric part, as in "6,,4", makes parseDouble throw and sends
					// the pair to the catch, discarding counts made so far.
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					// A tied part such as 7 and 7 adds to neither count, so the two counts can sum
					// to less than the number of parts.
					if (sc1 > sc2) {
						count1++;
					} else if (sc1 < sc2) {
						count2++;
					}
				}

				bracketSpot3.cumulativeScore = String.valueOf(count1);
				bracketSpot4.cumulativeScore = String.valueOf(count2);

			} else {
				// Keeps the raw score string, which can still hold commas; a spot whose score
				// fails Utils.isNotBlank shows "0" once submitted and "" before.
				bracketSpot3.cumulativeScore = Utils
						.isNotBlank(bracketSpot3.score) ? bracketSpot3.score
						: bracketSpot3.submitted ? "0" : "";
				bracketSpot4.cumulativeScore = Utils
						.isNotBlank(bracketSpot4.score) ? bracketSpot4.score
						: bracketSpot4.submitted ? "0" : "";
			}
		} catch (Exception e) {
			// Reached when a score is null or a part fails to parse; gives the same values as the
			// else branch.
			bracketSpot3.cumulativeScore = Utils
					.isNotBlank(bracketSpot3.score) ? bracketSpot3.score
					: bracketSpot3.submitted ? "0" : "";
			bracketSpot4.cumulativeScore = Utils
					.isNotBlank(bracketSpot4.score) ? bracketSpot4.score
					: bracketSpot4.submitted ? "0" : "";
		}

		try {

			String[] splitScore2 = next.score.split(",");

			String[] splitScore1 = next1.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1) {
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++) {
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2) {
						count1++;
					} else if (sc1 < sc2) {
						count2++;
					}
				}

				next.cumulativeScore = String.valueOf(count1);
				next1.cumulativeScore = String.valueOf(count2);

			} else {
				next.cumulativeScore = Utils.isNotBlank(next.score) ? next.score
						: next.submitted ? "0" : "";
				next1.cumulativeScore = Utils.isNotBlank(next1.score) ? next1.score
						: next1.submitted ? "0" : "";
			}
		} catch (Exception e) {
			next.cumulativeScore = Utils.isNotBlank(next.score) ? next.score
					: next.submitted ? "0" : "";
			next1.cumulativeScore = Utils.isNotBlank(next1.score) ? next1.score
					: next1.submitted ? "0" : "";
		}

		try {

			String[] splitScore2 = next2.score.split(",");

			String[] splitScore1 = next3.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1) {
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++) {
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2) {
						count1++;
					} else if (sc1 < sc2) {
						count2++;
					}
				}

				next2.cumulativeScore = String.valueOf(count1);
				next3.cumulativeScore = String.valueOf(count2);

			} else {
				next2.cumulativeScore = Utils.isNotBlank(next2.score) ? next2.score
						: next2.submitted ? "0" : "";
				next3.cumulativeScore = Utils.isNotBlank(next3.score) ? next3.score
						: next3.submitted ? "0" : "";
			}
		} catch (Exception e) {
			next2.cumulativeScore = Utils.isNotBlank(next2.score) ? next2.score
					: next2.submitted ? "0" : "";
			next3.cumulativeScore = Utils.isNotBlank(next3.score) ? next3.score
					: next3.submitted ? "0" : "";
		}

		try {

			String[] splitScore2 = nextNext1.score.split(",");

			String[] splitScore1 = nextNext2.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1) {
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++) {
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2) {
						count1++;
					} else if (sc1 < sc2) {
						count2++;
					}
				}

				nextNext1.cumulativeScore = String.valueOf(count1);
				nextNext2.cumulativeScore = String.valueOf(count2);

			} else {
				nextNext1.cumulativeScore = Utils.isNotBlank(nextNext1.score) ? nextNext1.score
						: nextNext1.submitted ? "0" : "";
				nextNext2.cumulativeScore = Utils.isNotBlank(nextNext2.score) ? nextNext2.score
						: nextNext2.submitted ? "0" : "";
			}
		} catch (Exception e) {
			nextNext1.cumulativeScore = Utils.isNotBlank(nextNext1.score) ? nextNext1.score
					: nextNext1.submitted ? "0" : "";
			nextNext2.cumulativeScore = Utils.isNotBlank(nextNext2.score) ? nextNext2.score
					: nextNext2.submitted ? "0" : "";
		}

	}

	/**
	 * Same rule as getCumilativeScore, but over three pairs: bracketSpot3/bracketSpot4, next/next2
	 * and nextNext1/nextNext2. next1 and next3 are left untouched, and the six spots named must be
	 * non-null.
	 */
	public void getCumilativeScoreFew() {

		try {

			String[] splitScore2 = bracketSpot3.score.split(",");

			String[] splitScore1 = bracketSpot4.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1) {
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++) {
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2) {
						count1++;
					} else if (sc1 < sc2) {
						count2++;
					}
				}

				bracketSpot3.cumulativeScore = String.valueOf(count1);
				bracketSpot4.cumulativeScore = String.valueOf(count2);

			} else {
				bracketSpot3.cumulativeScore = Utils
						.isNotBlank(bracketSpot3.score) ? bracketSpot3.score
						: bracketSpot3.submitted ? "0" : "";
				bracketSpot4.cumulativeScore = Utils
						.isNotBlank(bracketSpot4.score) ? bracketSpot4.score
						: bracketSpot4.submitted ? "0" : "";

			}
		} catch (Exception e) {
			bracketSpot3.cumulativeScore = Utils
					.isNotBlank(bracketSpot3.score) ? bracketSpot3.score
					: bracketSpot3.submitted ? "0" : "";
			bracketSpot4.cumulativeScore = Utils
					.isNotBlank(bracketSpot4.score) ? bracketSpot4.score
					: bracketSpot4.submitted ? "0" : "";
		}

		try {

			String[] splitScore2 = next.score.split(",");

			// next is compared with next2 here, so next's count is the parts it won against next2.
			String[] splitScore1 = next2.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1) {
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++) {
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2) {
						count1++;
					} else if (sc1 < sc2) {
						count2++;
					}
				}

				next.cumulativeScore = String.valueOf(count1);
				next2.cumulativeScore = String.valueOf(count2);

			} else {
				next.cumulativeScore = Utils.isNotBlank(next.score) ? next.score
						: next.submitted ? "0" : "";
				next2.cumulativeScore = Utils.isNotBlank(next2.score) ? next2.score
						: next2.submitted ? "0" : "";
			}
		} catch (Exception e) {
			next.cumulativeScore = Utils.isNotBlank(next.score) ? next.score
					: next.submitted ? "0" : "";
			next2.cumulativeScore = Utils.isNotBlank(next2.score) ? next2.score
					: next2.submitted ? "0" : "";
		}

		try {

			String[] splitScore2 = nextNext1.score.split(",");

			String[] splitScore1 = nextNext2.score.split(",");

			if (splitScore2.length == splitScore1.length
					&& splitScore2.length > 1) {
				int count1 = 0, count2 = 0;

				for (int i = 0; i < splitScore2.length; i++) {
					double sc1 = Double.parseDouble(splitScore2[i]);

					double sc2 = Double.parseDouble(splitScore1[i]);

					if (sc1 > sc2) {
						count1++;
					} else if (sc1 < sc2) {
						count2++;
					}
				}

				nextNext1.cumulativeScore = String.valueOf(count1);
				nextNext2.cumulativeScore = String.valueOf(count2);

			} else {
				nextNext1.cumulativeScore = Utils.isNotBlank(nextNext1.score) ? nextNext1.score
						: nextNext1.submitted ? "0" : "";
				nextNext2.cumulativeScore = Utils.isNotBlank(nextNext2.score) ? nextNext2.score
						: nextNext2.submitted ? "0" : "";
			}
		} catch (Exception e) {
			nextNext1.cumulativeScore = Utils.isNotBlank(nextNext1.score) ? nextNext1.score
					: nextNext1.submitted ? "0" : "";
			nextNext2.cumulativeScore = Utils.isNotBlank(nextNext2.score) ? nextNext2.score
					: nextNext2.submitted ? "0" : "";
		}
	}

}
