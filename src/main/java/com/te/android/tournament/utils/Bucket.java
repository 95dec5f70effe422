/*
 * Groups tournament players up to a capacity and orders groups by the gap between a shared ceiling
 * and that capacity.
 */
package com.te.android.tournament.utils;

import com.te.android.player.beans.PlayerInTournament;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Bucket implements Comparable<Bucket>{

	private int size;
	private int maxsize;
	private List<PlayerInTournament> players;

	public Bucket(int size, int maxsize){
		this.size = size;
		this.maxsize = maxsize;
		players = new ArrayList<PlayerInTournament>(size);
	}

	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public List<PlayerInTournament> getPlayers() {
		// Sorts in place on each call and returns the live list, so callers can change the
		// bucket's contents.
		Collections.sort(players);
		return players;
	}
	public void setPlayers(List<PlayerInTournament> players) {
		this.players = players;
	}

	public boolean addPlayer(PlayerInTournament player){
		// Only size caps the count; a full bucket returns false and keeps its list unchanged.
		if(players.size() < size){
			players.add(player);
			return true;
		}
		return false;
	}

	public int getMaxsize() {
		return maxsize;
	}

	public void setMaxsize(int maxsize) {
		this.maxsize = maxsize;
	}

	@Override
	public int compareTo(Bucket o) {
		// The widest maxsize−size gap sorts first: maxsize 8 with sizes 5 and 7 gives gaps 3 and
		// 1, so size 5 comes first; equal gaps put the larger size first.
		int result = o.getMaxsize() - o.getSize() - (getMaxsize() - getSize());
		if(result == 0){
			result = o.getSize() - getSize();
		}
		return result;
	}
}
