/*
 * Gson-mapped tournament with scalar settings, nested objects, and lists of brackets, invites,
 * participation requests, staff and players. Helper methods read those lists to build derived
 * views: person and username rosters merged across players, invites and requests, ID lists, locked
 * seeds and unlocked players, and pool names chosen by tournament type. The Tournament and
 * SearchBean conversions copy fields and dereference game, and getTournamentMini also dereferences
 * tournamentType, so those must be set first. Identity is the tournament ID alone, shared by
 * equals and hashCode, so instances work as set keys or list lookups by ID.
 */
package com.te.android.tournament.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.event.bean.Event;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.player.beans.Tournament;
import com.te.android.season.bean.Season;
import com.te.android.team.bean.Team;
import com.te.android.tournament.utils.TournamentBracketUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class TournamentPojo implements Parcelable
{

	@SerializedName("tournamentID")
	@Expose
	public long tournamentID;

	@SerializedName("creatorUserId")
	@Expose
	public long creatorUserId;

	@SerializedName("imageKey")
	@Expose
	public String imageKey;

	@SerializedName("eventName")
	@Expose
	public String eventName;

	@SerializedName("game")
	@Expose
	public Game game;

	@SerializedName("tournamentType")
	@Expose
	public TournamentType tournamentType;

	@SerializedName("name")
	@Expose
	public String name;

	@SerializedName("description")
	@Expose
	public String description;

	@SerializedName("remarks")
	@Expose
	public String remarks;

	@SerializedName("webURL")
	@Expose
	public String webURL;

	@SerializedName("latLong")
	@Expose
	public String latLong;

	@SerializedName("venue")
	@Expose
	public String venue;

	@SerializedName("startDate")
	@Expose
	public String startDate;

	@SerializedName("endDate")
	@Expose
	public String endDate;

	/**
	 * Must match yyyy-MM-dd'T'HH:mm:ss'Z' for getStartEndDate to format it; endDateTime follows
	 * the same rule.
	 */
	@SerializedName("startDateTime")
	@Expose
	public String startDateTime;

	@SerializedName("endDateTime")
	@Expose
	public String endDateTime;

	@SerializedName("createdAt")
	@Expose
	public String createdAt;

	@SerializedName("lastUpdatedAt")
	@Expose
	public String lastUpdatedAt;

	@SerializedName("twitchStreamUrl")
	@Expose
	public String twitchStreamUrl;

	@SerializedName("mixerStreamUrl")
	@Expose
	public String mixerStreamUrl;

	@SerializedName("notificationMessage")
	@Expose
	public String notificationMessage;

	@SerializedName("twitterMessage")
	@Expose
	public String twitterMessage;

	@SerializedName("price")
	@Expose
	public double price;

	@SerializedName("paymentType")
	@Expose
	public String paymentType;

	@SerializedName("autoApprovalTime")
	@Expose
	public int autoApprovalTime;

	/**
	 * Gson runs the no-arg constructor, so this default of 2 stays when the JSON has no such key.
	 */
	@SerializedName("maxPlayersInEachBracket")
	@Expose
	public int maxPlayersInEachBracket = 2;

	@SerializedName("maxBracketSize")
	@Expose
	public int maxBracketSize;

	@SerializedName("considerLocation")
	@Expose
	public boolean considerLocation;

	@SerializedName("preRegister")
	@Expose
	public boolean preRegister;

	@SerializedName("poolCount")
	@Expose
	public int poolCount;

	@SerializedName("sequentialPairings")
	@Expose
	public boolean sequentialPairings;

	@SerializedName("started")
	@Expose
	public boolean started;

	@SerializedName("completed")
	@Expose
	public boolean completed;

	@SerializedName("privateTournament")
	@Expose
	public boolean privateTournament;

	@SerializedName("acceptAttachments")
	@Expose
	public boolean acceptAttachments;

	@SerializedName("allowUserScoreSubmission")
	@Expose
	public boolean allowUserScoreSubmission;

	@SerializedName("teamBased")
	@Expose
	public boolean teamBased;
	@SerializedName("hype")
	@Expose
	public boolean hype;

	@SerializedName("considerTeam")
	@Expose
	public boolean considerTeam;

	@SerializedName("paid")
	@Expose
	public Boolean paid = false;


	@SerializedName("createDiscordChannel")
	@Expose
	public boolean createDiscordChannel;

	@SerializedName("checkinTime")
	@Expose
	public int checkinTime;

	@SerializedName("preRegisterEndDate")
	@Expose
	public String preRegisterEndDate;

	// pojo class
	@SerializedName("twitter")
	@Expose
	public Twitter twitter;

	@SerializedName("season")
	@Expose
	public Season season;

	@SerializedName("event")
	@Expose
	public Event event;

	@SerializedName("adminDetails")
	@Expose
	public AdminDetails adminDetails;

	// Lists
	@SerializedName("brackets")
	@Expose
	public List<Bracket> brackets = new ArrayList<>();

	@SerializedName("invites")
	@Expose
	public List<Invites> invites = new ArrayList<>();

	@SerializedName("participationRequests")
	@Expose
	public List<ParticipationRequest> participationRequests = new ArrayList<>();

	@SerializedName("staff")
	@Expose
	public List<Person> staff = new ArrayList<>();

	@SerializedName("players")
	@Expose
	public List<PlayerInTournament> players = new ArrayList<>();

	/**
	 * With no SerializedName, the JSON key is the field name shareUrl under Gson's default naming.
	 */
	@Expose
	public String shareUrl;
	
	public TournamentPojo()
	{	
	}
	
	public TournamentPojo(long tournamentID)
	{
		super();
		this.tournamentID = tournamentID;
	}

	/**
	 * Appends imageKey to AppConfig.IMAGE_DOWNLOAD_URL; a null key produces the base URL followed
	 * by the text null.
	 */
	public String getImagePath()
	{
		return AppConfig.IMAGE_DOWNLOAD_URL + this.imageKey;
	}

	/**
	 * Returns "MMM dd, yyyy - MMM dd, yyyy" for the start and end. Parsing is in UTC but the
	 * output formatter uses the device default zone, so an instant near a UTC day boundary can
	 * print as the neighbouring local date. If either string fails to parse, the error is logged
	 * and "" is returned.
	 */
	public String getStartEndDate()
	{
		// The trailing Z is matched as literal text, so the parser zone is set to UTC explicitly.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat mmddyyyy = new SimpleDateFormat("MMM dd, yyyy");

		Date startDate = null;
		Date eventDateNew = null;

		try
		{
			startDate = format.parse(startDateTime);
			eventDateNew = format.parse(endDateTime);
		} catch (ParseException e)
		{
			Logger.d("TournamentPojo", e.getMessage());
			return "";
		}

		String startDateFinal = mmddyyyy.format(startDate);
		String endDateFinal = " - " + mmddyyyy.format(eventDateNew);
		return startDateFinal + endDateFinal;
	}

	/**
	 * Only tournamentID is compared; the getClass check means a subclass instance never equals a
	 * TournamentPojo.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		TournamentPojo that = (TournamentPojo) o;

		return tournamentID == that.tournamentID;
	}

	/**
	 * Folds the 64-bit ID into an int by XORing its high and low halves, as Long.hashCode does;
	 * for an ID of 2^32 + 5 the halves 1 and 5 give 4.
	 */
	@Override
	public int hashCode()
	{
		return (int) (tournamentID ^ (tournamentID >>> 32));
	}

	/**
	 * Copies summary fields into a Tournament; game and tournamentType are dereferenced, so a null
	 * in either throws NullPointerException.
	 */
	public Tournament getTournamentMini()
	{
		return new Tournament(tournamentID, name, game.name, tournamentType.tournamentTypeName, imageKey, webURL, twitchStreamUrl, startDateTime, endDateTime, lastUpdatedAt, started, completed, hype, venue, latLong, preRegister);
	}

	/**
	 * Builds a SearchBean summary with the creator ID turned into a string; game must be non-null.
	 */
	public SearchBean getSearchTournamentMini()
	{
		return new SearchBean(tournamentID, String.valueOf(creatorUserId), description, name, endDateTime, latLong, venue, startDateTime, game.name, lastUpdatedAt, hype, imageKey);
	}

	/**
	 * One Person per player entry in list order, with no de-duplication.
	 */
	public List<Person> getPlayerPersons()
	{
		List<Person> personList = new ArrayList<>();
		for (PlayerInTournament player : players)
		{
			personList.add(player.player);
		}
		return personList;
	}

	/**
	 * Adds players as they are, then invites, then participation requests, skipping a later entry
	 * when contains finds an equal Person, so duplicates are judged by Person's equals. Example:
	 * player P, an invite for P and a request for Q give [P, Q].
	 */
	public List<Person> getAllPayersPojo(){
		List<Person> personList = new ArrayList<>();
		for (PlayerInTournament player : players)
		{
			personList.add(player.player);
		}

		for (Invites player : invites)
		{
			if(!personList.contains(player.player))
				personList.add(player.player);
		}

		for (ParticipationRequest player : participationRequests)
		{
			if(!personList.contains(player.player))
				personList.add(player.player);
		}
		return personList;

	}

	/**
	 * Same merge as getAllPayersPojo but on usernames, so repeats are found by string equality;
	 * each contains scans the list, making cost quadratic in the total number of entries.
	 */
	public List<String> getAllPayersInTournament(){
		List<String> personList = new ArrayList<>();
		for (PlayerInTournament player : players)
		{
			personList.add(player.player.username);
		}

		for (Invites player : invites)
		{
			if(!personList.contains(player.player.username))
				personList.add(player.player.username);
		}

		for (ParticipationRequest player : participationRequests)
		{
			if(!personList.contains(player.player.username))
				personList.add(player.player.username);
		}
		return personList;

	}

	/**
	 * One Team per player, built from the player's key.userID rather than the nested person, in
	 * player order.
	 */
	public List<Team> getTeams()
	{
		List<Team> teamList = new ArrayList<>();
		for (PlayerInTournament player : players)
		{
			teamList.add(new Team(player.key.userID));
		}
		return teamList;
	}

	public List<Long> getPlayerIds()
	{
		List<Long> playerIdList = new ArrayList<Long>();
		for (PlayerInTournament player : players)
		{
			playerIdList.add(player.player.userID);
		}
		return playerIdList;
	}

	/**
	 * For round-robin and Swiss types the names are every bracket spot's spotText; other types get
	 * one name per bracket from its pool round and pool name. The HashSet drops repeats and keeps
	 * no order. When Utils.isEmpty reports no brackets, an empty set returns before tournamentType
	 * is read.
	 */
	public Set<String> getPoolNames()
	{
		Set<String> poolNames = new HashSet<String>();
		if (!Utils.isEmpty(brackets))
		{
			if (tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.RR) || tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SWISS))
			{
				for (Bracket bracket : brackets)
				{
					for (BracketSpot bracketSpot : bracket.bracketSpots)
					{
						poolNames.add(bracketSpot.spotText);
					}
				}
			} else
			{
				for (Bracket bracket : brackets)
				{
					poolNames.add(TournamentBracketUtils.getPoolNameWithRound(bracket.poolRoundEnum, bracket.poolname));
				}
			}
		}
		return poolNames;
	}

	/**
	 * Linear scan returning the first player whose person userID matches, or null when none does.
	 */
	public PlayerInTournament getPlayerById(Long playerId)
	{
		for (PlayerInTournament player : players)
		{
			if (player.player.userID==(playerId))
				return player;
		}
		return null;
	}

	/**
	 * Empty list when staff is null; otherwise the staff user IDs in order.
	 */
	public ArrayList<Long> getStaffIds()
	{
		ArrayList<Long> staffIdList = new ArrayList<>();
		if (staff != null)
		{
			for (Person staff : staff)
			{
				staffIdList.add(staff.userID);
			}
		}
		return staffIdList;
	}

	/**
	 * Upper-cases each bracket's poolNameWithRound in bracket order; null brackets give an empty
	 * list.
	 */
	public ArrayList<String> getBracketName()
	{
		ArrayList<String> bracketNameList = new ArrayList<>();
		if (brackets != null)
		{
			for (Bracket bracket : brackets)
			{
				bracketNameList.add(bracket.poolNameWithRound.toUpperCase());
			}
		}
		return bracketNameList;
	}

	/**
	 * Seeds of players whose lockFlag is set, in player order; repeated seeds are kept.
	 */
	public List<Integer> getLockedSeeds()
	{
		List<Integer> lockedSeeds = new ArrayList<>();

		for (PlayerInTournament player : players)
			if (player.lockFlag)
				lockedSeeds.add(player.seed);

		return lockedSeeds;
	}

	/**
	 * Players without lockFlag; LinkedHashSet keeps player order and drops entries equal under
	 * PlayerInTournament's equals.
	 */
	public Set<PlayerInTournament> getUnLockedPlayers()
	{
		Set<PlayerInTournament> unLockedPlayers = new LinkedHashSet<>();

		for (PlayerInTournament player : players)
			if (!player.lockFlag)
				unLockedPlayers.add(player);

		return unLockedPlayers;
	}

	public List<Long> getParticipationRequest()
	{
		List<Long> participationRequestList = new ArrayList<>();
		for (int i = 0; i < participationRequests.size(); i++)
		{
			participationRequestList.add(participationRequests.get(i).player.userID);
		}
		return participationRequestList;
	}

	public List<Long> getInviteList()
	{
		List<Long> inviteList = new ArrayList<>();
		for (int i = 0; i < invites.size(); i++)
		{
			inviteList.add(invites.get(i).player.userID);
		}
		return inviteList;
	}

	/**
	 * Like getInviteList but keeps only invites whose status equals "Pending" exactly, case
	 * included.
	 */
	public List<Long> getPendingInviteList()
	{
		List<Long> inviteList = new ArrayList<>();
		for (int i = 0; i < invites.size(); i++)
		{
			if(invites.get(i).tournamentInviteStatus.equals("Pending"))
				inviteList.add(invites.get(i).player.userID);
		}
		return inviteList;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

	}

}
