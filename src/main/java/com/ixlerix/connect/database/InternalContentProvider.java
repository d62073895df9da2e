/*
 * Runs inserts, bulk inserts, deletes, updates and operation batches against the single database
 * from XingeConnectDb.getDB(), turning each Uri into a table name and an optional row id through
 * inherited helpers. The single-row and bulk write methods are synchronized on the provider
 * instance. Listeners are told through notifyChange after a successful insert, after every delete
 * or update, and once when a bulk insert commits. bulkInsert and applyBatch wrap their work in one
 * transaction, so a failure rolls back all of it.
 */
package com.ixlerix.connect.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import com.ixlerix.connect.base.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 只供内部使用的provider，所有操作都使用XingeConnectDb的同一db.
 * 
 */
class InternalContentProvider extends XingeContentProvider {

	/**
	 * Each table registers two patterns under the same authority, its path and its path with an
	 * id, with the codes taken from the table enum.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (XingeConnectTable table : XingeConnectTable.values()) {
			sUriMatcher.addURI("com.ixlerix.connect.database.xingecontentprovider", table.getPath(), table.getCode());
			sUriMatcher.addURI("com.ixlerix.connect.database.xingecontentprovider", table.getPathForId(), table.getCodeForId());
		}
	}

	@Override
	public synchronized Uri insert(final Uri uri, final ContentValues values) {

		// insertAndReturnID returns -1 when no row was inserted; in that case this returns null
		// and sends no notification. Otherwise id 7 turns the Uri into one ending in /7.
		long id = insertAndReturnID(uri, values);

		Uri result = null;

		if (-1 != id) {
			notifyChange(uri);
			Logger.d("insert...");
			result = ContentUris.withAppendedId(uri, id);
		}

		return result;
	}

	@Override
	public synchronized long insertAndReturnID(final Uri uri, final ContentValues values) {

		String table;
		try {
			table = getTableNameForUri(uri);
		}
		catch (final IllegalArgumentException e) {
			Logger.e(e.getMessage(), e);
			throw e;
		}

		// With CONFLICT_IGNORE, a row that breaks a constraint, such as a duplicate unique jid, is
		// skipped and -1 is returned instead of throwing.
		long rowId = XingeConnectDb.getDB().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);

		return rowId;
	}

	@Override
	public synchronized int bulkInsert(final Uri uri, final ContentValues[] valuesArray) {

		final SQLiteDatabase db = XingeConnectDb.getDB();
		int count = 0;

		// Notification is sent once from onCommit, so observers hear of the batch only if it
		// commits and not once per row.
		db.beginTransactionWithListener(new SQLiteTransactionListener() {

			@Override
			public void onBegin() {
			}

			@Override
			public void onCommit() {
				notifyChange(uri);
				Logger.d("bulkInsert...");
			}

			@Override
			public void onRollback() {
			}
		});

		try {

			// Only inserted rows are counted: three values, one of them with a duplicate jid, give
			// 2.
			for (int i = 0; i < valuesArray.length; i++) {
				long id = insertAndReturnID(uri, valuesArray[i]);
				if (-1 != id) {
					count++;
				}
			}

			// If any insert throws, this is skipped and endTransaction rolls back every row of the
			// batch.
			db.setTransactionSuccessful();
		}
		finally {
			db.endTransaction();
		}

		return count;
	}

	@Override
	public synchronized int delete(final Uri uri, final String selection, final String[] selectionArgs) {

		String table;
		String rowId;
		try {
			table = getTableNameForUri(uri);
			rowId = getRowIdForUri(uri);
		}
		catch (final IllegalArgumentException e) {
			Logger.e(e.getMessage(), e);
			throw e;
		}

		String where = selection;
		String[] whereArgs = selectionArgs;
		// An id in the uri narrows the selection. For example, "jid=?" with ["a"] and id 5 becomes
		// "(jid=?) AND _id=?" with ["a","5"]. If the selection is null, only _id is
		// matched.
		if (rowId != null) {
			// Like update, an id in the Uri narrows the selection. For example, "jid=?" with ["a"]
			// and id 5 becomes "(jid=?) AND _id=?" with ["a","5"]. With no selection, only _id is
			// matched.
			if (where == null) {
				where = "_id=?";
				whereArgs = new String[] { rowId };
			} else {
				where = "(" + where + ") AND _id=?";
				// A selection with null args gets a one-element array that holds only the row id.
				whereArgs = whereArgs == null ? new String[1] : Arrays.copyOf(whereArgs, whereArgs.length + 1);
				whereArgs[whereArgs.length - 1] = rowId;
			}
		}
		
		final SQLiteDatabase db = XingeConnectDb.getDB();

		int nums = db.delete(table, where, whereArgs);
		// Sent even when no rows were deleted.
		notifyChange(uri);
		Logger.d("delete...");

		return nums;
	}

	@Override
	public synchronized int update(final Uri uri, final ContentValues values, final String selection,
			final String[] selectionArgs) {

		String table;
		String rowId;
		try {
			table = getTableNameForUri(uri);
			rowId = getRowIdForUri(uri);
		}
		catch (final IllegalArgumentException e) {
			Logger.e(e.getMessage(), e);
			throw e;
		}

		String where = selection;
		String[] whereArgs = selectionArgs;
		// Same id handling as delete.
		if (rowId != null) {
			if (where == null) {
				where = "_id=?";
				whereArgs = new String[] { rowId };
			} else {
				where = "(" + where + ") AND _id=?";
				whereArgs = whereArgs == null ? new String[1] : Arrays.copyOf(whereArgs, whereArgs.length + 1);
				whereArgs[whereArgs.length - 1] = rowId;
			}
		}

		final SQLiteDatabase db = XingeConnectDb.getDB();
		
		// CONFLICT_REPLACE means an update that would break a unique constraint removes the other
		// conflicting row instead of failing; observers are then notified whether or not any rows
		// changed.
		int nums = db.updateWithOnConflict(table, values, where, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
		
		notifyChange(uri);
		Logger.d("update...");
		
		return nums;
	}

	@Override
	public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {

		final SQLiteDatabase db = XingeConnectDb.getDB();
		// Each operation in the batch runs inside this transaction; if any of them throws, success
		// is never set and endTransaction rolls back the whole batch.
		db.beginTransaction();

		try {
			final ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		}
		finally {
			db.endTransaction();
		}
	}
}
