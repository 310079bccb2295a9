package com.belnovia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the device's calendar provider (content://calendar and
 * content://com.android.calendar). It keeps the calendars and events tables in a SQLite
 * database, starting with one selected calendar, "Personal" (_id 1), and serves
 * /calendars, /events and /events/<id> with query, insert, update and delete. Both
 * authorities are registered with Robolectric and share the same database file.
 */
public class CalendarProvider extends ContentProvider {

	private static final String DATABASE_NAME = "calendar_provider.db";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper mDbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table calendars (_id integer primary key autoincrement, "
					+ "name text, displayName text, selected integer not null default 1);");
			db.execSQL("create table events (_id integer primary key autoincrement, "
					+ "calendar_id integer, title text, description text, eventLocation text, "
					+ "eventTimezone text, dtstart integer, dtend integer, allDay integer, "
					+ "eventStatus integer, visibility integer, transparency integer, hasAlarm integer);");
			db.execSQL("insert into calendars (_id, name, displayName, selected) "
					+ "values (1, 'Personal', 'Personal', 1);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mDbHelper = new DatabaseHelper(getContext());
		return true;
	}

	/** The table named by the first path segment: calendars or events. */
	private static String getTable(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() < 1 || segments.size() > 2
				|| !(segments.get(0).equals("calendars") || segments.get(0).equals("events")))
			throw new IllegalArgumentException("Unknown URI " + uri);
		return segments.get(0);
	}

	/** Narrows the selection to the row id of a /table/<id> URI. */
	private static String getWhere(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2)
			return selection;
		String where = "_id=" + ContentUris.parseId(uri);
		if (selection != null && !selection.equals(""))
			where += " AND (" + selection + ")";
		return where;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		return db.query(getTable(uri), projection, getWhere(uri, selection), selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		long rowId = db.insert(getTable(uri), null, values);
		if (rowId < 0)
			return null;
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		return db.update(getTable(uri), values, getWhere(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		return db.delete(getTable(uri), getWhere(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
