/*
 * Holds a day number and a games count for that day. Equality and hashing use both fields, but
 * ordering uses only the day, so two entries with the same day compare as 0 even when their counts
 * differ.
 */
package com.norbelio.master.mm.domain;

public class MMDBDayGames implements Comparable {

	private long julianDay;
	private long games;

	public long getJulianDay() {
		return julianDay;
	}

	public void setJulianDay(long julianDay) {
		this.julianDay = julianDay;
	}

	public long getGames() {
		return games;
	}

	public void setGames(long games) {
		this.games = games;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded into an int by XOR of its high and low 32 bits, which gives the same
		// value as Long.hashCode.
		result = prime * result + (int) (games ^ (games >>> 32));
		result = prime * result + (int) (julianDay ^ (julianDay >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MMDBDayGames other = (MMDBDayGames) obj;
		if (games != other.games)
			return false;
		if (julianDay != other.julianDay)
			return false;
		return true;
	}

	@Override
	public int compareTo(Object another) {
		MMDBDayGames o = (MMDBDayGames) another;
		// A non-MMDBDayGames argument throws ClassCastException.
		return Long.valueOf(this.julianDay).compareTo(o.julianDay);
	}

}
