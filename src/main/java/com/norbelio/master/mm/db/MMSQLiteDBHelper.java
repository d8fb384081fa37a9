/*
 * Defines the results table schema and how SQLiteOpenHelper creates and versions it. onCreate
 * makes the table, a unique index on day and game id that limits each day and game to one row, and
 * an index on game id. Upgrading from version 5 adds the game_id column with default 0 plus both
 * indexes, keeping existing rows. Any other upgrade, and every downgrade, drops the table and
 * recreates it, losing all rows.
 */
package com.norbelio.master.mm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class MMSQLiteDBHelper extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "mm";
	public static final String ID = BaseColumns._ID;
	public static final String COLUMN_NAME_START_DATE = "start_date";
	public static final String COLUMN_NAME_END_DATE = "end_date";
	public static final String COLUMN_NAME_DAY = "day";
	public static final String COLUMN_NAME_ITEMS = "items";
	public static final String COLUMN_NAME_GAMES = "games";
	public static final String COLUMN_NAME_SCORE = "score";
	public static final String COLUMN_NAME_GAME_ID = "game_id";

	public static final String DATABASE_NAME = "mm.db";
	/**
	 * Raising this runs onUpgrade with the stored version; only version 5 has a path that keeps
	 * data.
	 */
	public static final int DATABASE_VERSION = 6;

	private static final String COMMA_SEP = ",";
	private static final String SQL_CREATE_ENTRIES = "CREATE TABLE "
			+ TABLE_NAME
			+ " (" + ID + " INTEGER PRIMARY KEY autoincrement" + COMMA_SEP

			+ COLUMN_NAME_START_DATE + " DATETIME" + COMMA_SEP
			+ COLUMN_NAME_END_DATE + " DATE_TIME" + COMMA_SEP
			+ COLUMN_NAME_DAY + " DATE" + COMMA_SEP + COLUMN_NAME_ITEMS
			+ " INTEGER" + COMMA_SEP + COLUMN_NAME_GAMES + " INTEGER"
			+ COMMA_SEP + COLUMN_NAME_SCORE + " INTEGER" + COMMA_SEP
			+ COLUMN_NAME_GAME_ID + " INTEGER DEFAULT '0'" + " )";
	
	/**
	 * Unique on day and game_id; createEntry deletes the existing row before inserting so it stays
	 * within this rule.
	 */
	private static final String SQL_CREATE_DAY_GAME_ID_INDEX = "CREATE UNIQUE INDEX day_game_id_idx ON " + TABLE_NAME +"(" + COLUMN_NAME_DAY +", " + COLUMN_NAME_GAME_ID + " DESC)" + " ";
	private static final String SQL_CREATE_GAME_ID_INDEX = "CREATE INDEX game_id_idx ON " + TABLE_NAME +"(" + COLUMN_NAME_GAME_ID + " DESC)" + " ";
			

	private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS "
			+ TABLE_NAME;
	
	/**
	 * Rows from version 5 get game_id 0 through the column default.
	 */
	private static final String SQL_UPGRADE_ENTRIES_6 = "ALTER TABLE "
			+ TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_GAME_ID + " INTEGER DEFAULT '0'";

	public MMSQLiteDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
		db.execSQL(SQL_CREATE_DAY_GAME_ID_INDEX);
		db.execSQL(SQL_CREATE_GAME_ID_INDEX);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion == 5){
			db.execSQL(SQL_UPGRADE_ENTRIES_6);
			db.execSQL(SQL_CREATE_DAY_GAME_ID_INDEX);
			db.execSQL(SQL_CREATE_GAME_ID_INDEX);
		}else{
			db.execSQL(SQL_DELETE_ENTRIES);
			onCreate(db);
		}
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SQL_DELETE_ENTRIES);
		onCreate(db);
	}
}
