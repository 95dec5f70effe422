/*
 * Holds one set's pair of score strings, side one then side two.
 */
package com.te.android.tournament.beans;

public class AddSet {

    public AddSet(String score1, String score2) {
        this.score1 = score1;
        this.score2 = score2;
    }

    public String score1;
    public String score2;

}
