/*
 * Reads and writes the per-day game results table through MMSQLiteDBHelper, and moves rows to and
 * from a content provider. open or openOnRead must be called first, because every query uses the
 * database field they set; close releases it through the helper. Dates are stored as text: start
 * and end as date-time strings, and the day column as the end date's yyyy-MM-dd. createEntry and
 * getByDay use that day text to keep one merged row per day and game id. cursorToResult maps rows
 * back by column position.
 */
package com.norbelio.master.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.norbelio.master.bt.consts.Consts;
import com.norbelio.master.mm.domain.MMDBDayGames;
import com.norbelio.master.mm.domain.MMDBResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MMDataSource {
    private static final String TAG = MMDataSource.class.getSimpleName();

    // Database fields
    private SQLiteDatabase database;
    private MMSQLiteDBHelper dbHelper;
    /**
     * Order matters: cursorToResult reads columns by index 0 to 7 in this order.
     */
    private String[] allColumns = { MMSQLiteDBHelper.ID,
	    MMSQLiteDBHelper.COLUMN_NAME_START_DATE,
	    MMSQLiteDBHelper.COLUMN_NAME_END_DATE,
	    MMSQLiteDBHelper.COLUMN_NAME_DAY, MMSQLiteDBHelper.COLUMN_NAME_ITEMS,
	    MMSQLiteDBHelper.COLUMN_NAME_GAMES,
	    MMSQLiteDBHelper.COLUMN_NAME_SCORE, MMSQLiteDBHelper.COLUMN_NAME_GAME_ID };

    /**
     * The same formats write and parse the text columns; yyyy-MM-dd text sorts in date order,
     * which the between and order by clauses in getLastDaysDayGames rely on.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
	    "yyyy-MM-dd HH:mm:ss");

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
	    "yyyy-MM-dd");

    public MMDataSource(Context context) {
	dbHelper = new MMSQLiteDBHelper(context);
    }

    public void openOnRead() throws SQLException {
	database = dbHelper.getReadableDatabase();
    }

    public void open() throws SQLException {
	database = dbHelper.getWritableDatabase();
    }

    public void close() {
	dbHelper.close();
    }

    /**
     * Merges with any row already stored for the end date's day and this game id. The games count
     * becomes the stored count plus one, ignoring the games argument; items and score keep the
     * larger value, so a stored score of 80 and a new 70 keep 80. The old row is deleted before
     * the insert because the unique day and game index would reject a second row. The new row is
     * then read back by its id.
     */
    public MMDBResult createEntry(Date start, Date end, long items, long games,
	    long score, int gameId) {
	MMDBResult prev = getByDay(end, gameId);
	if (prev != null) {
	    games = prev.getGames() + 1;
	    score = score > prev.getScore() ? score : prev.getScore();
	    items = items > prev.getItems() ? items : prev.getItems();
	    delete(prev);
	}
	long insertId = insertRaw(start, end, items, games, score, gameId);
	Cursor cursor = database.query(MMSQLiteDBHelper.TABLE_NAME, allColumns,
		MMSQLiteDBHelper.ID + " = " + insertId, null, null, null, null);
	cursor.moveToFirst();
	MMDBResult result = cursorToResult(cursor);
	cursor.close();
	return result;
    }

    private long insertRaw(Date start, Date end, long items, long games,
	    long score, int gameId) {
	ContentValues values = new ContentValues();

	String startString = dateTimeFormat.format(start);
	String endString = dateTimeFormat.format(end);
	String dayString = dateFormat.format(end);
	values.put(MMSQLiteDBHelper.COLUMN_NAME_START_DATE, startString);
	values.put(MMSQLiteDBHelper.COLUMN_NAME_END_DATE, endString);
	values.put(MMSQLiteDBHelper.COLUMN_NAME_DAY, dayString);
	values.put(MMSQLiteDBHelper.COLUMN_NAME_ITEMS, items);
	values.put(MMSQLiteDBHelper.COLUMN_NAME_GAMES, games);
	values.put(MMSQLiteDBHelper.COLUMN_NAME_SCORE, score);
	values.put(MMSQLiteDBHelper.COLUMN_NAME_GAME_ID, gameId);

	long insertId = database.insert(MMSQLiteDBHelper.TABLE_NAME, null,
		values);
	return insertId;
    }

    /**
     * Deletes by id only; the result's other fields are ignored.
     */
    public void delete(MMDBResult result) {
	long id = result.getId();
	database.delete(MMSQLiteDBHelper.TABLE_NAME, MMSQLiteDBHelper.ID + " = "
		+ id, null);
    }

    private String getGameIdSelectionStringForWhere() {
	return MMSQLiteDBHelper.COLUMN_NAME_GAME_ID + " = ? ";
    }

    /**
     * Returns null when no row matches; if several match, the loop keeps the last one.
     */
    public MMDBResult getByDay(Date day, int gameId) {
	Cursor cursor = database.query(MMSQLiteDBHelper.TABLE_NAME, allColumns,
		MMSQLiteDBHelper.COLUMN_NAME_DAY + " = ? AND "
			+ getGameIdSelectionStringForWhere(), new String[] {
			dateFormat.format(day), String.valueOf(gameId) },
		null, null, null);

	cursor.moveToFirst();
	MMDBResult result = null;
	while (!cursor.isAfterLast()) {
	    result = cursorToResult(cursor);
	    cursor.moveToNext();
	}
	// make sure to close the cursor
	cursor.close();
	return result;
    }

    /**
     * Sums games per day over all game ids for days between the two dates inclusive, newest day
     * first. julianday yields a real number, and getLong keeps only its whole part.
     */
    public List<MMDBDayGames> getLastDaysDayGames(Date dayStart, Date dayEnd) {
	List<MMDBDayGames> result = new ArrayList<MMDBDayGames>();
	String[] selectionArgs = new String[] { dateFormat.format(dayStart),
		dateFormat.format(dayEnd) };
	String sql = "select julianday(" + MMSQLiteDBHelper.COLUMN_NAME_DAY
		+ ")," + " sum(" + MMSQLiteDBHelper.COLUMN_NAME_GAMES + ")" +
		" from "
			+ MMSQLiteDBHelper.TABLE_NAME
			+ " where "
			+ MMSQLiteDBHelper.COLUMN_NAME_DAY
			+ " between ? and ? "
			+ " group by "
			+ MMSQLiteDBHelper.COLUMN_NAME_DAY
			+ " order by "
			+ MMSQLiteDBHelper.COLUMN_NAME_DAY
			+ " desc";
	Cursor cursor = database.rawQuery(sql, selectionArgs);
	cursor.moveToFirst();
	while (!cursor.isAfterLast()) {
	    MMDBDayGames r = new MMDBDayGames();
	    r.setJulianDay(cursor.getLong(0));
	    r.setGames(cursor.getLong(1));
	    result.add(r);
	    cursor.moveToNext();
	}
	// make sure to close the cursor
	cursor.close();
	return result;
    }

    /**
     * Counts distinct days across all games; it stays 0 if the cursor has no row.
     */
    public int getTotalDatesPlayed() {
	String sql = "select count(distinct " + MMSQLiteDBHelper.COLUMN_NAME_DAY
		+ ") from " + MMSQLiteDBHelper.TABLE_NAME;
	Cursor cursor = database.rawQuery(sql, null);
	cursor.moveToFirst();
	int result = 0;
	if (!cursor.isAfterLast()) {
	    result = cursor.getInt(0);
	    cursor.moveToNext();
	}
	// make sure to close the cursor
	cursor.close();
	return result;
    }

    /**
     * Reads only the first row because the loop breaks at once; 0 stays as the result when the
     * cursor is empty.
     */
    public long getMaxScore(int gameId) {
	Cursor cursor = database.rawQuery("select max("
		+ MMSQLiteDBHelper.COLUMN_NAME_SCORE + ")" + " from "
		+ MMSQLiteDBHelper.TABLE_NAME + " WHERE "
		+ getGameIdSelectionStringForWhere(),
		new String[] { String.valueOf(gameId) });
	cursor.moveToFirst();
	long max = 0;
	while (!cursor.isAfterLast()) {
	    max = cursor.getLong(0);
	    break;
	}
	// make sure to close the cursor
	cursor.close();
	return max;
    }

    /**
     * Returns the newest 300 rows of one game, ordered by end date descending.
     */
    public List<MMDBResult> getAll(int gameId) {
	List<MMDBResult> results = new ArrayList<MMDBResult>();

	Cursor cursor = database.query(MMSQLiteDBHelper.TABLE_NAME, allColumns,
		getGameIdSelectionStringForWhere(),
		new String[] { String.valueOf(gameId) }, null, null,
		MMSQLiteDBHelper.COLUMN_NAME_END_DATE + " DESC", "300");

	cursor.moveToFirst();
	while (!cursor.isAfterLast()) {
	    MMDBResult result = cursorToResult(cursor);
	    results.add(result);
	    cursor.moveToNext();
	}
	// make sure to close the cursor
	cursor.close();
	return results;
    }

    /**
     * Copies every row from the provider at Consts.AUTHORITY_URI_MM with insertRaw, so rows are
     * not merged by day as in createEntry. The provider's columns must come in allColumns order
     * for cursorToResult. insert returns -1 instead of adding a row that would break the unique
     * day and game index.
     */
    public void importDb(Context context) {
	List<MMDBResult> results = new ArrayList<MMDBResult>();

	Cursor cursor = context.getContentResolver().query(
		Consts.AUTHORITY_URI_MM, null, null, null, null);
	cursor.moveToFirst();

	while (!cursor.isAfterLast()) {
	    MMDBResult result = cursorToResult(cursor);
	    insertRaw(result.getStart(), result.getEnd(), result.getItems(),
		    result.getGames(), result.getScore(), result.getGameId());
	    results.add(result);
	    cursor.moveToNext();
	}
	// make sure to close the cursor
	cursor.close();
    }

    /**
     * Runs the caller's projection, selection and sort on the table for a content provider, and
     * registers uri on the returned cursor so observers hear of changes; context and uri serve
     * only that notification.
     */
    public Cursor exportDb(Context context, Uri uri, String[] projection,
	    String selection, String[] selectionArgs, String sortOrder) {

	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	queryBuilder.setTables(MMSQLiteDBHelper.TABLE_NAME);

	Cursor cursor = queryBuilder.query(database, projection, selection,
		selectionArgs, null, null, sortOrder);

	if (cursor != null) {
	    cursor.setNotificationUri(context.getContentResolver(), uri);
	}

	return cursor;
    }

    /**
     * If a date string fails to parse, the error is logged and the result is returned with only
     * the fields set before that point.
     */
    private MMDBResult cursorToResult(Cursor cursor) {
	MMDBResult result = new MMDBResult();
	try {
	    result.setId(cursor.getLong(0));
	    result.setStart(dateTimeFormat.parse(cursor.getString(1)));
	    result.setEnd(dateTimeFormat.parse(cursor.getString(2)));
	    result.setDay(dateFormat.parse(cursor.getString(3)));
	    result.setItems(cursor.getLong(4));
	    result.setGames(cursor.getLong(5));
	    result.setScore(cursor.getLong(6));
	    result.setGameId(cursor.getInt(7));
	} catch (ParseException e) {
	    Log.e(TAG, "incorrect cursor selection", e);
	}
	return result;
    }

}
