/*
 * Opens calmebex.db at version 1 and creates seven tables when the file is first made. Each nested
 * class exposes a content URI built by appending a path segment to the provider's base URI. That
 * segment is the same name as the table created for it.
 */
package com.calmebex.market.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The provider's database: one table per URI of CalmebexProvider, with the columns of the app's
 * tables of the same names (storage.bean.TB*).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "calmebex.db";
	/**
	 * SQLiteOpenHelper compares this number with the one stored in the file. onCreate runs only
	 * when the file is new, and onUpgrade runs when the stored number is lower.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final class MerchandiseTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(CalmebexProvider.CONTENT_URI, "merchandise");
	}

	public static final class BitmapTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(CalmebexProvider.CONTENT_URI, "bitmap");
	}

	public static final class CategoryTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(CalmebexProvider.CONTENT_URI, "category");
	}

	public static final class SearchHistoryTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(CalmebexProvider.CONTENT_URI, "search_history");
	}

	public static final class CityTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(CalmebexProvider.CONTENT_URI, "city");
	}

	public static final class CityAreaTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(CalmebexProvider.CONTENT_URI, "city_area");
	}

	public static final class SecKillAlarmTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(CalmebexProvider.CONTENT_URI, "sec_kill_alarm");
	}

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table uses an AUTOINCREMENT _id, so SQLite never reuses the id of a deleted row;
		// create_time is stored as an INTEGER.
		db.execSQL("CREATE TABLE merchandise (_id INTEGER PRIMARY KEY AUTOINCREMENT, body TEXT, create_time INTEGER)");
		// bitmap, city and city_area are created with only the _id column.
		db.execSQL("CREATE TABLE bitmap (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		db.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY AUTOINCREMENT, parentCode TEXT, selfCode TEXT,"
				+ " appName TEXT, imgUri TEXT, siName TEXT, appIsSummary INTEGER, siType INTEGER, isLeaf INTEGER)");
		db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, create_time INTEGER)");
		db.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		db.execSQL("CREATE TABLE city_area (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
		// Price and begin_time are TEXT while alarm_millis is INTEGER, so only alarm_millis sorts
		// and compares numerically in SQL.
		db.execSQL("CREATE TABLE sec_kill_alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, act_seq TEXT, act_name TEXT,"
				+ " sm_seq TEXT, sm_name TEXT, sm_price TEXT, begin_time TEXT, alarm_millis INTEGER, cityCode TEXT,"
				+ " cityName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
