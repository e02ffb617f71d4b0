/*
 * Defines the on-device database file dw17.db at schema version 2 and builds its four tables.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is lower
 * than DATABASE_VERSION.
 */
package bd.com.etl.digitalworld2017.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper2 extends SQLiteOpenHelper
{
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes all stored data.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "dw17.db";

	public DatabaseHelper2(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// id is INTEGER PRIMARY KEY without autoincrement, so featured rows keep the ids that
		// DatabaseHelper supplies.
		String sql = "CREATE TABLE t_feturedexhib (id INTEGER PRIMARY KEY, name TEXT NOT NULL, phone TEXT NOT NULL, email TEXT NOT NULL, website TEXT NOT NULL, stallno TEXT NOT NULL, logo TEXT BOT NULL, zonename TEXT NOT NULL);";
		
		db.execSQL(sql);

		sql = "CREATE TABLE t_featuredspkr (id INTEGER PRIMARY KEY, name TEXT NOT NULL, designation TEXT NOT NULL, organization TEXT NOT NULL, description TEXT NOT NULL, picture TEXT NOT NULL, sid TEXT NOT NULL);";
		
		db.execSQL(sql);

		sql = "CREATE TABLE t_featuredsessions (id INTEGER PRIMARY KEY, title TEXT NOT NULL, topics TEXT NOT NULL, eventdate TEXT NOT NULL, venue TEXT NOT NULL, starttime TEXT NOT NULL, endtime TEXT NOT NULL, spid TEXT NOT NULL);";
		db.execSQL(sql);

		// Only this table generates its own ids. showtime defaults to the local time at insert,
		// and getUnreadNotifications sorts by it.
		sql = "CREATE TABLE t_notification (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, message TEXT NOT NULL, data TEXT DEFAULT NULL, type TEXT NOT NULL, isread TEXT NOT NULL, showtime DATETIME NOT NULL DEFAULT (datetime('now','localtime')));";
		db.execSQL(sql);
	}

	/**
	 * A version upgrade drops all four tables and recreates them, so every stored row is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS t_feturedexhib");
		db.execSQL("DROP TABLE IF EXISTS t_featuredspkr");
		db.execSQL("DROP TABLE IF EXISTS t_featuredsessions");
		db.execSQL("DROP TABLE IF EXISTS t_notification");		
		// Reusing onCreate makes the rebuilt schema identical to a fresh install.
		onCreate(db);
	}
}
