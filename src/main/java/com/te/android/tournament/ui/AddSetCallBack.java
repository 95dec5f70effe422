/*
 * Callback contract for removing a set row by position and receiving finished set scores.
 */
package com.te.android.tournament.ui;

import com.te.android.tournament.beans.AddSet;

import java.util.List;

public interface AddSetCallBack {
    void updateList(int position);

    void setScores(List<AddSet> scoresForSets);
}
