/*
 * Builds the empty spot lists for a bracket tree before players are placed: a winners layout whose
 * rounds halve in width, and a losers layout where each width lasts two rounds. Both spots of a
 * match share a letter match number, sortOrder counts up in creation order, and one extra
 * unnumbered spot after the last round holds the winner.
 */
package com.te.android.tournament.utils;

import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ObjectUtils {

    private ObjectUtils(){

    }

    /**
     * For nPow first-round spots the list has 2·nPow−1 entries; nPow 4 gives spots 1–4 in round 1,
     * 5–6 in round 2 and 7 alone, the top-down numbering MathUtils.getNext walks.
     */
    public static List<BracketSpot> createTreeStructureWithBye(Bracket bracket, int playersSize){
        int bracketSize = bracket.bracketSize;
        int nPow = 0;
        // Normal-pool winners brackets size from the player count with a floor of 2, others from
        // bracketSize; ttlByes is nPow minus bracketSize either way.
        if(bracket.winnersBracket && bracket.poolRoundEnum.equals(PoolRoundEnum.NORMAL.name())){
            nPow = MathUtils.nextpower(playersSize);
            if(nPow <= 2)
                nPow = 2;
        } else {
            nPow = MathUtils.nextpower(bracketSize);
        }
        int ttlByes = nPow - bracketSize;
        List<BracketSpot> bracketSpots = new ArrayList<BracketSpot>();
        int round = 1;
        int matchNumber = 1;
        int sortOrder = 0;
        while(nPow >= 2){
            for(int i = 0; i < (nPow / 2); i++){

                BracketSpot s1 = new BracketSpot();
                s1.bracketSpotID = Utils.getNegativeRandomNumber();//-- DO NOT HARDCODE THIS --
                BracketSpot s2  = new BracketSpot();
                s2.bracketSpotID = Utils.getNegativeRandomNumber();//-- DO NOT HARDCODE THIS --

                s1.round = round;
                s2.round = round;

                // Byes go only to non-normal pool rounds, on the second spot of the earliest
                // matches, one per match until ttlByes runs out.
                if(!bracket.poolRoundEnum.equals(PoolRoundEnum.NORMAL.name()) && ttlByes > 0) {
                    s2.bye = true;
                    ttlByes--;
                }

                sortOrder++;
                s1.sortOrder = sortOrder;

                sortOrder++;
                s2.sortOrder = sortOrder;

                // Letters continue across rounds, so nPow 8 gives A–D in round 1, E–F in round 2
                // and G in round 3.
                String matchNo = MathUtils.intToLetter(matchNumber);

                s1.matchNumber = matchNo;
                s2.matchNumber = matchNo;

                bracketSpots.add(s1);
                bracketSpots.add(s2);

                matchNumber++;
            }

            round++;
            nPow = nPow / 2;
        }

        BracketSpot s = new BracketSpot();
        s.bracketSpotID = Utils.getNegativeRandomNumber();//-- DO NOT HARDCODE THIS --
        s.round = round;


        sortOrder = sortOrder + 1;

        s.sortOrder = sortOrder;

        bracketSpots.add(s);

        return bracketSpots;
    }

    public static Set<BracketSpot> createLosersTreeStructureWithBye(Bracket bracket){
        Set<BracketSpot> bracketSpots = new LinkedHashSet<BracketSpot>();
        // A one-slot normal pool gets just a single round-1 spot.
        if (bracket.bracketSize == 1 && bracket.poolRoundEnum.equals(PoolRoundEnum.NORMAL.name())) {
            BracketSpot s = new BracketSpot();
            s.bracketSpotID = Utils.getNegativeRandomNumber();
            s.round = 1;
            s.sortOrder = 1;
            bracketSpots.add(s);
        } else {

            boolean useSamePower = true;
            int bracketSize = bracket.bracketSize;
            int nPow = MathUtils.nextpower(bracketSize);
            int ttlByes = nPow - bracketSize;
            int round = 1;
            int matchNumber = 1;
            int sortOrder = 0;
            while (nPow >= 2) {
                for (int i = 0; i < (nPow / 2); i++) {

                    BracketSpot s1 = new BracketSpot();
                    s1.bracketSpotID = Utils.getNegativeRandomNumber();//-- DO NOT HARDCODE THIS --
                    BracketSpot s2 = new BracketSpot();
                    s2.bracketSpotID = Utils.getNegativeRandomNumber();//-- DO NOT HARDCODE THIS --

                    s1.round = round;

                    sortOrder++;
                    s1.sortOrder = sortOrder;

                    s2.round = round;

                    sortOrder++;
                    s2.sortOrder = sortOrder;

                    // Byes here apply whatever the pool round.
                    if (ttlByes > 0) {
                        s2.bye = true;
                        ttlByes--;
                    }

                    String matchNo = MathUtils.intToLetter(matchNumber);
                    matchNumber++;
                    s1.matchNumber = matchNo;
                    s2.matchNumber = matchNo;

                    bracketSpots.add(s1);
                    bracketSpots.add(s2);
                }

                round++;
                // Each width serves two rounds before halving, so nPow 2 gives two one-match
                // rounds plus the winner spot, 5 spots; in general 4·nPow−3 (13, 29 …), the sizes
                // lvalid accepts.
                if (useSamePower) {
                    useSamePower = false;
                }
                else {
                    useSamePower = true;
                    nPow = nPow / 2;
                }
            }

            BracketSpot s = new BracketSpot();
            s.bracketSpotID = Utils.getNegativeRandomNumber();//-- DO NOT HARDCODE THIS --
            s.round = round;

            sortOrder = sortOrder + 1;
            s.sortOrder = sortOrder;

            bracketSpots.add(s);
        }

        return bracketSpots;
    }
}
