package com.te.android.tournament.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public enum PoolRoundEnum {

    NORMAL("Pool"),
    QUARTER_FINAL("Quarter final"),
    SEMI_FINAL("Semi final"),
    FINAL("Final"),
    GRAND_FINAL("Grand final");

    public static PoolRoundEnum defaultPoolRound() {
        return NORMAL;
    }

    public String getPoolRoundName() {
        return poolRound;
    }

    PoolRoundEnum(String poolRound) {
        this.poolRound = poolRound;
    }

    private String poolRound;

    /**
     * Matches the display name ignoring case, e.g. "semi final" gives SEMI_FINAL. Unknown names
     * and null fall back to NORMAL.
     */
    public static PoolRoundEnum basedOnTournamentTypeName(String poolRoundName){
        for(PoolRoundEnum poolRound : PoolRoundEnum.values()){
            if(poolRound.getPoolRoundName().equalsIgnoreCase(poolRoundName)){
                return poolRound;
            }
        }
        return defaultPoolRound();
    }

    /**
     * Finds the round that follows the current one among the given rounds,
     * in declaration order.
     *
     * @param currentPoolRound current pool round
     * @param poolRounds       rounds to choose from
     * @return next pool round, or null if there is none
     */
    public static PoolRoundEnum findNextRound(PoolRoundEnum currentPoolRound, Set<PoolRoundEnum> poolRounds) {
        PoolRoundEnum[] poolRoundEnums = PoolRoundEnum.values();
        List<PoolRoundEnum> poolRoundNames = new ArrayList<PoolRoundEnum>(6);
        for (PoolRoundEnum poolRoundEnum : poolRoundEnums){
            if(poolRounds.contains(poolRoundEnum)){
                poolRoundNames.add(poolRoundEnum);
            }
        }
        // This is -1 when currentPoolRound is not in poolRounds, which leads to null. From NORMAL
        // with {NORMAL, FINAL}, the result is FINAL.
        int poolRoundIndex = poolRoundNames.indexOf(currentPoolRound);
        // The pre-increment moves the index to the next round before get uses it.
        if((poolRoundIndex >= 0) && (poolRoundNames.size() > ++poolRoundIndex) ){
            return poolRoundNames.get(poolRoundIndex);
        }

        return null;
    }

    /**
     * Equals ordinal(); reordering the constants changes this and findNextRound.
     */
    public int getIndex() {
        return Arrays.asList(PoolRoundEnum.values()).indexOf(this);
    }
}
