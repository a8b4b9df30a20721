/*
 * Content provider that exposes the eight tables of ITSDatabaseHelper under one authority, one
 * path segment per table. A static UriMatcher turns the path into a code from 0 to 7. The query,
 * insert, update and delete methods each switch on that code to pick the table, then run it on the
 * single writable database opened in onCreate. Writes that change something call notifyChange, and
 * query registers its cursor on the requested URI, so observers of that URI learn about later
 * writes.
 */
package com.cmcc.jx.ict.its.provider;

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

import java.util.ArrayList;

public class ITSProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.cmcc.jx.ict.its.provider");

	/**
	 * Maps each table path to a code: user is 0, camera 1, office 2, information 3, oil 4, weather
	 * 5, vehicle 6 and license 7; any other path gives NO_MATCH.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Opened once in onCreate and shared by every operation through db(); it is null until
	 * onCreate has run.
	 */
	private SQLiteDatabase database;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.cmcc.jx.ict.its.provider", "camera", 1);
		uriMatcher.addURI("com.cmcc.jx.ict.its.provider", "office", 2);
		uriMatcher.addURI("com.cmcc.jx.ict.its.provider", "information", 3);
		uriMatcher.addURI("com.cmcc.jx.ict.its.provider", "oil", 4);
		uriMatcher.addURI("com.cmcc.jx.ict.its.provider", "weather", 5);
		uriMatcher.addURI("com.cmcc.jx.ict.its.provider", "user", 0);
		uriMatcher.addURI("com.cmcc.jx.ict.its.provider", "vehicle", 6);
		uriMatcher.addURI("com.cmcc.jx.ict.its.provider", "license", 7);
		
	}

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// Runs the whole batch in one transaction, so the default applyBatch's per-operation calls
		// share it. If an operation throws, setTransactionSuccessful is skipped and endTransaction
		// in finally rolls back every earlier operation in the batch.
		db().beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db().setTransactionSuccessful();
			return results;
		} finally {
			db().endTransaction();
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {

		case 0:

			count = db().delete("user", selection, selectionArgs);

			break;

		case 1:
			count = db().delete("camera", selection, selectionArgs);
			break;

		case 2:
			count = db().delete("office", selection, selectionArgs);
			break;

		case 3:

			count = db().delete("information", selection, selectionArgs);

			break;
		case 4:
			count = db().delete("oil", selection, selectionArgs);
			break;

		case 5:
			count = db().delete("weather", selection, selectionArgs);
			break;

		case 6:
			count = db().delete("vehicle", selection, selectionArgs);
			break;

		case 7:
			count = db().delete("license", selection, selectionArgs);
			break;

		default:
			break;
		}

		// Observers are told only when at least one row was removed. An unmatched URI leaves count
		// at 0 and sends no notice.
		if (count != 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return count;
	}

	private SQLiteDatabase db() {
		return database;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri newUri = null;

		// SQLiteDatabase.insert returns -1 on failure, and the -1 start value covers unmatched
		// URIs.
		long newId = -1;

		switch (uriMatcher.match(uri)) {
		case 0:
			newId = db().insert("user", null, values);
			break;

		case 1:
			newId = db().insert("camera", null, values);
			break;

		case 2:
			newId = db().insert("office", null, values);
			break;

		case 3:
			newId = db().insert("information", null, values);
			break;

		case 4:
			newId = db().insert("oil", null, values);
			break;

		case 5:
			newId = db().insert("weather", null, values);
			break;

		case 6:
			
			newId = db().insert("vehicle", null, values);
			
			break;

		case 7:
			
			newId = db().insert("license", null, values);
			
			break;
		default:
			break;
		}

		// Only a positive row id yields a result: for id 12 on .../vehicle, the caller and
		// observers get .../vehicle/12. Otherwise the method returns null and notifies nobody.
		if (newId > 0) {
			newUri = ContentUris.withAppendedId(uri, newId);
			getContext().getContentResolver().notifyChange(newUri, null);
		}

		return newUri;
	}

	@Override
	public boolean onCreate() {
		ITSDatabaseHelper dbHelper = new ITSDatabaseHelper(getContext());
		// Opening the helper here creates the tables or runs the upgrade on first use, and the
		// provider reports that it loaded only if a database came back.
		database = dbHelper.getWritableDatabase();
		return (database == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {

		case 0:
			qb.setTables("user");
			break;

		case 1:
			qb.setTables("camera");
			break;

		case 2:
			qb.setTables("office");
			break;

		case 3:
			qb.setTables("information");
			break;

		case 4:
			qb.setTables("oil");
			break;

		case 5:
			qb.setTables("weather");
			break;

		case 6:
			qb.setTables("vehicle");
			break;

		case 7:
			qb.setTables("license");
			break;

		default:
			break;
		}
		// No grouping or having clause is used. Projection, selection and sort order pass straight
		// through to the chosen table.
		cursor = qb.query(database, projection, selection, selectionArgs, null,
				null, sortOrder);

		// The cursor watches the requested URI, so a later insert, update or delete notice for it
		// lets holders of the cursor reload.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {

		case 0:

			count = db().update("user", values, selection, selectionArgs);

			break;

		case 1:
			count = db().update("camera", values, selection, selectionArgs);
			break;

		case 2:
			count = db().update("office", values, selection, selectionArgs);
			break;

		case 3:
			count = db().update("information", values, selection, selectionArgs);
			break;

		case 4:
			count = db().update("oil", values, selection, selectionArgs);
			break;

		case 5:
			count = db().update("weather", values, selection, selectionArgs);
			break;

		case 6:
			count = db().update("vehicle", values, selection, selectionArgs);
			break;

		case 7:
			count = db().update("license", values, selection, selectionArgs);
			break;

		default:
			break;
		}

		if (count != 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		// As with delete, this returns the number of rows changed, and 0 for an unmatched URI.
		return count;
	}
}
