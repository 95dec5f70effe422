/*
 * Lists the supported tournament formats, each with a display name, and maps a display name back
 * to its constant.
 */
package com.te.android.tournament.utils;

public enum TournamentTypeEnum {

	SINGLE_ELIMINATION("Single Elimination"), DOUBLE_ELIMINATION("Double Elimination"), ROUND_ROBIN("Round Robin"), DOUBLE_ROUND_ROBIN("Double Round Robin"), SWISS("Swiss"); 


	private String tournamentTypeName;

	public String getTournamentTypeName() {
		return tournamentTypeName;
	}

	private TournamentTypeEnum(String tournamentTypeName) {
		this.tournamentTypeName = tournamentTypeName;
	}

	public static TournamentTypeEnum defaultTournamentType(){
		return SINGLE_ELIMINATION;
	}
	
	/**
	 * Display names are matched ignoring case. A null or unrecognised name falls through to
	 * SINGLE_ELIMINATION.
	 */
	public static TournamentTypeEnum basedOnTournamentTypeName(String tournamentTypeName){
		for(TournamentTypeEnum tt : TournamentTypeEnum.values()){
			if(tt.getTournamentTypeName().equalsIgnoreCase(tournamentTypeName)){
				return tt;
			}
		}
		return defaultTournamentType();
	}
}
