/*
 * Mutable holder for one result row, with a getter and setter per column and a natural order set
 * by day alone.
 */
package com.norbelio.master.mm.domain;

import java.util.Date;

/**
 * One row of table mm: the results of one game on one day. Ordered by day, the order in which
 * the history chart lays results out.
 */
public class MMDBResult implements Comparable<MMDBResult> {
    private long id;
    /**
     * start and end are set apart from day, and the ordering ignores them.
     */
    private Date start;
    private Date end;
    private Date day;
    private long items;
    private long games;
    private long score;
    private int gameId;

    public long getId() {
	return id;
    }

    public void setId(long id) {
	this.id = id;
    }

    public Date getStart() {
	return start;
    }

    public void setStart(Date start) {
	this.start = start;
    }

    public Date getEnd() {
	return end;
    }

    public void setEnd(Date end) {
	this.end = end;
    }

    public Date getDay() {
	return day;
    }

    public void setDay(Date day) {
	this.day = day;
    }

    public long getItems() {
	return items;
    }

    public void setItems(long items) {
	this.items = items;
    }

    public long getGames() {
	return games;
    }

    public void setGames(long games) {
	this.games = games;
    }

    public long getScore() {
	return score;
    }

    public void setScore(long score) {
	this.score = score;
    }

    public int getGameId() {
	return gameId;
    }

    public void setGameId(int gameId) {
	this.gameId = gameId;
    }

    @Override
    public int compareTo(MMDBResult another) {
	// Only day counts: results from different games on the same day compare as equal, so a TreeSet
	// keeps just one of them, and a null day on either side throws NullPointerException.
	return day.compareTo(another.day);
    }
}
