/*
 * Completes the write side of XingeContentProvider. insert, update and delete act on the table
 * named by the URI, narrow id URIs with an _id filter and queue a change notification through the
 * inherited notifyChange. applyBatch runs all operations in one database transaction, and
 * bulkInsert commits its batch in a single transaction with one notification on commit. Table
 * names and row ids are resolved by the inherited getTableNameForUri and getRowIdForUri.
 */
package com.ixlerix.connect.database.dbBase;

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
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.XingeContentProvider;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 由根据uri从数据库相关表中根据操作类型查询数据
 */
class InternalContentProvider extends XingeContentProvider {
	
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		for (XingeConnectTable table : XingeConnectTable.values()) {
			sUriMatcher.addURI(AUTHORITY, table.getPath(), table.getCode());
			sUriMatcher.addURI(AUTHORITY, table.getPathForId(), table.getCodeForId());
		}
	}
	
	/**
	 * The superclass constructor runs first and builds the shared notification runnable.
	 */
	public InternalContentProvider() {
	}
	
	/**
	 * super.applyBatch applies each operation, which calls back into insert, update or delete
	 * here. If any of them throws, setTransactionSuccessful is skipped and the whole batch is
	 * rolled back.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		SQLiteDatabase db = XingeConnectDb.getDB();
		
		ContentProviderResult[] results = null;
		
		db.beginTransaction();
		try {
			results = super.applyBatch(operations);
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		return results;
	}
	
	/**
	 * Counts rows whose insert did not return -1, and the listener sends one notification only
	 * once the transaction commits.
	 */
	@Override
	public synchronized int bulkInsert(final Uri uri, final ContentValues[] values) {
		int numInserted = 0;

		final SQLiteDatabase db = XingeConnectDb.getDB();

		db.beginTransactionWithListener(new SQLiteTransactionListener() {
			@Override
			public void onBegin() {
			}

			@Override
			public void onCommit() {
				notifyChange(uri);
				Logger.iForImModule("bulkInsert...");
			}

			@Override
			public void onRollback() {

			}
		});

		try {
			for (ContentValues v : values) {
				if (-1L != insertAndReturnID(uri, v)) {
					numInserted++;
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return numInserted;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		String tableName = null;
		String id = null;
		try {
			tableName = getTableNameForUri(uri);
			
			id = getRowIdForUri(uri);
		} catch (IllegalArgumentException e) {
			Logger.eForImModule(e.getMessage(), e);
			throw e;
		}

		// The caller's filter is kept whenever a selection is given. Otherwise the id filter alone
		// is used.
		if (id != null) {
			if (selection != null) {
				// Example: a URI ending in 7 with selection "a=? OR b=?" and args ["1","2"]
				// becomes "(a=? OR b=?) AND _id=?" with ["1","2","7"]. The parentheses keep the OR
				// from escaping the id filter.
				selection = "(" + selection + ") AND _id=?";
				selectionArgs = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = id;
			} else {
				selection = SELECTION_BY_ID;
				selectionArgs = new String[] { id };
			}
		}
		
		SQLiteDatabase db = XingeConnectDb.getDB();
		
		int count = db.delete(tableName, selection, selectionArgs);
		
		// The notification is queued even when count is 0.
		this.notifyChange(uri);
		
		Logger.iForImModule("delete...");
		
		return count;
	}

	/**
	 * Returns null and sends no notification when the insert returns -1. Otherwise it appends the
	 * new row id to the given URI; for example, row 12 gives a URI ending in /12.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Uri newUri = null;
		
		long rowId = insertAndReturnID(uri, values);
		if (-1L !=  rowId) {
			this.notifyChange(uri);
			
			newUri = ContentUris.withAppendedId(uri, rowId);
		}
		
		return newUri;
	}

	/**
	 * An unknown URI is logged through eForException and rethrown. With CONFLICT_IGNORE, a row
	 * that hits a constraint is skipped and -1 is returned.
	 */
	@Override
	public synchronized long insertAndReturnID(Uri uri, ContentValues values) {
		String tableName = null;
		
		try {
			tableName = getTableNameForUri(uri);
		} catch (IllegalArgumentException e) {
			Logger.eForException(e.getMessage(), e);
			throw e;
		}
		
		SQLiteDatabase db = XingeConnectDb.getDB();
		
		long rowId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		
		return rowId;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String tableName = null;
		String id =  null;
		
		try {
			tableName = getTableNameForUri(uri);
			id = getRowIdForUri(uri);
		} catch (IllegalArgumentException e) {
			Logger.eForImModule(e.getMessage(), e);
			throw e;
		}
		
		if (id != null) {
			if (selection != null) {
				selection = "(" + selection + ") AND _id=?";
				selectionArgs = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = id;
			} else {
				selection = SELECTION_BY_ID;
				selectionArgs = new String[] { id };
			}
		}
		
		SQLiteDatabase db = XingeConnectDb.getDB();
		
		// CONFLICT_REPLACE means that an update hitting a uniqueness conflict replaces the
		// conflicting row rather than failing.
		int count = db.updateWithOnConflict(tableName, values, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
		
		// The notification is sent whatever the count, including 0.
		notifyChange(uri);
		
		Logger.iForImModule("update...");
		
		return count;
	}
}
