/*
 * Exposes the app's local SQLite tables (merchandise, bitmap, category, city, city_area,
 * search_history, sec_kill_alarm) through a content provider keyed by URI. A static UriMatcher
 * maps each path to a code; query builds its table and id filter with SQLiteQueryBuilder, while
 * delete and update share applySelection, which writes table and where-clause into one static
 * TableSelection guarded by synchronization. onCreate must open both database handles before any
 * other call. applyBatch runs operations in one transaction and then notifies observers per URI.
 */
package com.calmebex.market.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class CalmebexProvider extends ContentProvider {

	public static final String AUTHORITY = "com.calmebex.market.db";
	private static final int MERCHANDISE = 1;
	private static final int MERCHANDISE_ID = 2;
	private static final int BITMAP = 3;
	private static final int BITMAP_ID = 4;
	private static final int CATEGORY = 5;
	private static final int CATEGORY_ID = 6;
	private static final int SEARCH_HISTORY = 7;
	private static final int CITY = 8;
	private static final int CITY_ID = 9;
	private static final int CITY_AREA = 10;
	private static final int SEC_KILL_ALARM = 11;
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ CalmebexProvider.AUTHORITY);
	/**
	 * Both handles are opened once in onCreate and reused by every later call.
	 */
	private DatabaseHelper dbHelper;
	private SQLiteDatabase readDb = null;
	private SQLiteDatabase writeDb = null;
	/**
	 * Shared scratch holder filled by applySelection; delete and update lock on it so one call
	 * cannot overwrite another's table and where-clause before they are used.
	 */
	static final TableSelection queryParams = new TableSelection();

	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		// Plain paths address a whole table; the "#" variants match a numeric row id as the second
		// path segment. Only merchandise, bitmap, category and city have id forms.
		uriMatcher.addURI(AUTHORITY, "merchandise", MERCHANDISE);
		uriMatcher.addURI(AUTHORITY, "merchandise/#", MERCHANDISE_ID);
		uriMatcher.addURI(AUTHORITY, "bitmap", BITMAP);
		uriMatcher.addURI(AUTHORITY, "bitmap/#", BITMAP_ID);
		uriMatcher.addURI(AUTHORITY, "category", CATEGORY);
		uriMatcher.addURI(AUTHORITY, "category/#", CATEGORY_ID);
		uriMatcher.addURI(AUTHORITY, "city", CITY);
		uriMatcher.addURI(AUTHORITY, "city/#", CITY_ID);
		uriMatcher.addURI(AUTHORITY, "search_history", SEARCH_HISTORY);
		uriMatcher.addURI(AUTHORITY, "city_area", CITY_AREA);
		uriMatcher.addURI(AUTHORITY, "sec_kill_alarm", SEC_KILL_ALARM);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		// Observers of the URI are notified even when no row was deleted.
		synchronized (queryParams) {
			applySelection(uri, match, selection, queryParams);
            int count = writeDb.delete(queryParams.table, queryParams.selection,
                    selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}
	}

	/**
	 * Resolves the table for a matched URI and combines the row id with the caller's selection.
	 * For "merchandise/5" with selection "name=?", the result is "_id = 5 AND (name=?)"; the
	 * parentheses keep an OR in the caller's clause from escaping the id filter. With no id and an
	 * empty selection the where-clause is null, so every row matches. Unmatched URIs throw
	 * UnsupportedOperationException.
	 */
	private void applySelection(Uri uri, int match, String selection,
			TableSelection tables) {
		String selectId = null;
		String selectWhere = null;
		switch (match) {
		case MERCHANDISE:
			tables.table = "merchandise";
			break;
		case MERCHANDISE_ID:
			tables.table = "merchandise";
			selectId = "_id = "
					+ uri.getPathSegments().get(1);
			break;
		case BITMAP:
			tables.table = "bitmap";
			break;
		case BITMAP_ID:
			tables.table = "bitmap";
			selectId = "_id = "
					+ uri.getPathSegments().get(1);
			break;
		case CATEGORY:
			tables.table = "category";
			break;
		case CATEGORY_ID:
			tables.table = "category";
			selectId = "_id = "
					+ uri.getPathSegments().get(1);
			break;
		case SEARCH_HISTORY:
			tables.table = "search_history";
			break;
		case CITY:
			tables.table = "city";
			break;
		case CITY_ID:
			tables.table = "city";
			selectId = "_id = "
					+ uri.getPathSegments().get(1);
			break;
		case CITY_AREA:
			tables.table = "city_area";
			break;
		case SEC_KILL_ALARM:
			tables.table = "sec_kill_alarm";
			break;
		default:
			throw new UnsupportedOperationException(
					"Unknown or unsupported URL: " + uri.toString());
		}

		// Start with the id filter alone; it stays in place when the caller gives no selection.
		tables.selection = selectId;
		if (!TextUtils.isEmpty(selection)) {
			if (!TextUtils.isEmpty(selectId)) {
				selectWhere = selectId + " AND (" + selection + ")";
			} else {
				selectWhere = selection;
			}
			tables.selection = selectWhere;
		}
	}

	@Override
	public String getType(Uri uri) {
		String type = "";
		switch (uriMatcher.match(uri)) {
		case MERCHANDISE:
			type = "vnd.android.cursor.dir/xdevice";
			break;
		case MERCHANDISE_ID:
			type = "vnd.android.cursor.item/xdevice";
			break;
		case BITMAP:
			type = "vnd.android.cursor.dir/list_item";
			break;
		case BITMAP_ID:
			type = "vnd.android.cursor.item/list_item";
			break;
		case CATEGORY:
			type = "vnd.android.cursor.dir/list_item";
			break;
		case CATEGORY_ID:
			type = "vnd.android.cursor.item/list_item";
			break;
		case SEARCH_HISTORY:
			type = "vnd.android.cursor.dir/list_item";
			break;
		case CITY:
			type = "vnd.android.cursor.dir/city";
			break;
		case CITY_ID:
			type = "vnd.android.cursor.item/city";
			break;
		case CITY_AREA:
			type = "vnd.android.cursor.dir/list_item";
			break;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A null values set is swapped for an empty one so the insert still runs.
		if (values == null) {
			values = new ContentValues();
		}
		long id = -1;
		Uri result = null;
		// Only whole-table URIs are accepted here; id URIs fall to the default and throw.
		switch (uriMatcher.match(uri)) {
		case MERCHANDISE:
			id = writeDb.insert("merchandise", null,
					values);
			// SQLiteDatabase.insert returns -1 on failure, leaving result null so nothing is
			// notified and null is returned.
			if (id > 0) {
				result = ContentUris.withAppendedId(
						DatabaseHelper.MerchandiseTable.CONTENT_URI, id);
			}
			break;
		case BITMAP:
			id = writeDb.insert("bitmap", null, values);
			if (id > 0) {
				result = ContentUris.withAppendedId(
						DatabaseHelper.BitmapTable.CONTENT_URI, id);
			}
			break;
		case CATEGORY:
			id = writeDb.insert("category", null,
					values);
			if (id > 0) {
				result = ContentUris.withAppendedId(
						DatabaseHelper.CategoryTable.CONTENT_URI, id);
			}
			break;

		case SEARCH_HISTORY:
			id = writeDb.insert("search_history", null,
					values);
			if (id > 0) {
				result = ContentUris.withAppendedId(
						DatabaseHelper.SearchHistoryTable.CONTENT_URI, id);
			}
			break;
		case CITY:
			id = writeDb.insert("city", null, values);
			if (id > 0) {
				result = ContentUris.withAppendedId(
						DatabaseHelper.CityTable.CONTENT_URI, id);
			}
			break;
		case CITY_AREA:
			id = writeDb
					.insert("city_area", null, values);
			if (id > 0) {
				result = ContentUris.withAppendedId(
						DatabaseHelper.CityAreaTable.CONTENT_URI, id);
			}
			break;
		case SEC_KILL_ALARM:
			id = writeDb.insert("sec_kill_alarm", null,
					values);
			if (id > 0) {
				result = ContentUris.withAppendedId(
						DatabaseHelper.SecKillAlarmTable.CONTENT_URI, id);
			}
			break;
		default:
			throw new IllegalArgumentException("Cannot insert from URL: " + uri);
		}

		if (result != null) {
			// Observers are told about the new row's URI, not the table URI that was passed in.
			getContext().getContentResolver().notifyChange(result, null);
		}
		return result;
	}

	@Override
	public boolean onCreate() {
		boolean result = true;
		try {
			// Any failure opening the database makes onCreate return false instead of throwing.
			dbHelper = new DatabaseHelper(getContext());
			readDb = dbHelper.getReadableDatabase();
			writeDb = dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case MERCHANDISE:
			qb.setTables("merchandise");
			break;
		case MERCHANDISE_ID:
			qb.setTables("merchandise");
			// SQLiteQueryBuilder ANDs this id filter with the caller's selection when the query
			// runs.
			qb.appendWhere("_id = "
					+ uri.getPathSegments().get(1));
			break;
		case BITMAP:
			qb.setTables("bitmap");
			break;
		case BITMAP_ID:
			qb.setTables("bitmap");
			qb.appendWhere("_id = "
					+ uri.getPathSegments().get(1));
			break;
		case CATEGORY:
			qb.setTables("category");
			break;
		case CATEGORY_ID:
			qb.setTables("category");
			qb.appendWhere("_id = "
					+ uri.getPathSegments().get(1));
			break;
		case SEARCH_HISTORY:
			qb.setTables("search_history");
			break;
		case CITY:
			qb.setTables("city");
			break;
		case CITY_ID:
			qb.setTables("city");
			qb.appendWhere("_id = "
					+ uri.getPathSegments().get(1));
			break;
		case CITY_AREA:
			qb.setTables("city_area");
			break;
		case SEC_KILL_ALARM:
			qb.setTables("sec_kill_alarm");
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		Cursor cursor = qb.query(readDb, projection, selection, selectionArgs,
				null, null, sortOrder);
		if (cursor != null) {
			// Registers the URI so the cursor's observers are alerted when notifyChange fires for
			// it.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int updateCount = 0;
		int match = uriMatcher.match(uri);
		synchronized (queryParams) {
			// Unknown URIs throw inside applySelection before the switch; sec_kill_alarm resolves
			// but is left out below, so its updates change nothing and return 0.
			applySelection(uri, match, selection, queryParams);
			switch (match) {
			case MERCHANDISE: // fall through
			case MERCHANDISE_ID:
			case BITMAP:
			case BITMAP_ID:
			case CATEGORY:
			case CATEGORY_ID:
			case SEARCH_HISTORY:
			case CITY:
			case CITY_ID:
			case CITY_AREA:
				updateCount = writeDb.update(queryParams.table, values,
						queryParams.selection, selectionArgs);
				break;
			default:
				break;
			}
		}
		// Inside a batch transaction notification is skipped here, because applyBatch notifies
		// after the transaction ends.
		if (updateCount > 0 && !writeDb.inTransaction()) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return updateCount;
	}

	/**
	 * Mutable pair of table name and where-clause passed out of applySelection.
	 */
	private static final class TableSelection {
		public String table;
		public String selection;
	}

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		final SQLiteDatabase db = writeDb;
		// One transaction around the whole batch means the operations commit together or are all
		// rolled back if any throws.
		db.beginTransaction();
		final ContentProviderResult[] results;
		try {
			// The base implementation applies each operation through this provider's insert,
			// update or delete.
			results = super
					.applyBatch(operations);
			db.setTransactionSuccessful();
		} finally {
			// Notification runs in the finally block, so observers are alerted even when the batch
			// fails and is rolled back.
			db.endTransaction();

			// 每个不同的 uri 只通知一次（连续相同的合并）
			Uri uriNotify = null;
			// Only consecutive repeats are merged: operations on A, A, B, A notify A, then B, then
			// A again.
			for (ContentProviderOperation op : operations) {
				if (!op.getUri().equals(uriNotify)) {
					uriNotify = op.getUri();
					getContext().getContentResolver().notifyChange(op.getUri(),
							null);
				}
			}
		}
		return results;
	}
}
