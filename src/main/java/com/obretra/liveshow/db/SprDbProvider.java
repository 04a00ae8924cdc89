package com.obretra.liveshow.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the user table of DbHelper's database at DbTableSetting.AUTHORITY (UserColumns.CONTENT_URI)
 * for UserDao. Selections and their arguments are passed on as given.
 */
public class SprDbProvider extends ContentProvider {

	private DbHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new DbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A user logging in again replaces the row stored for that id.
		long id = mHelper.getWritableDatabase().insertWithOnConflict(table(uri), null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** The one table served; its name is the URI's last path segment. */
	private static String table(Uri uri) {
		if (!DbTableSetting.USER_TABLE.equals(uri.getLastPathSegment())) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return DbTableSetting.USER_TABLE;
	}
}
