/*
 * Maps content URIs to database tables through a static UriMatcher that holds a list path and an
 * id path for every XingeConnectTable value, plus one extra path for unread-notification changes.
 * query reads the table named by the URI and, for id URIs, adds an _id filter. In this class only
 * bulkInsert and insertAndReturnID write; insert, update and delete return null or 0. Change
 * notifications are batched: notifyChange adds the URI to a copy-on-write set and posts one
 * delayed runnable on the main thread, and that runnable sends notifyChange for each collected
 * URI.
 */
package com.ixlerix.connect.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import com.google.common.collect.Sets;
import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class XingeContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.ixlerix.connect.database.xingecontentprovider";
	
	//for unread notify
	private static final int GROUP_UNREAD_CODE = 0x800;
	private static final String GROUP_UNREAD_NAME = "group_unread_name";
	
	/**
	 * Shared by all instances; getRowIdForUri, getTableNameForUri and getType all resolve URIs
	 * through this matcher.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * 未读通知的URI
	 */
	public static final Uri GROUP_UNREAD_CHANGE_URI = Uri.parse("content://" + AUTHORITY + "/" + GROUP_UNREAD_NAME);

	static {
		// Each table gets two patterns, its list path under getCode and its id path under
		// getCodeForId, and getRowIdForUri relies on these codes being even and odd.
		for (XingeConnectTable table : XingeConnectTable.values()) {
			sUriMatcher.addURI(AUTHORITY, table.getPath(), table.getCode());
			sUriMatcher.addURI(AUTHORITY, table.getPathForId(), table.getCodeForId());
		}
		
		//特殊的uri：未读通知
		sUriMatcher.addURI(AUTHORITY, GROUP_UNREAD_NAME, GROUP_UNREAD_CODE);
	}

	/**
	 * The instance initializer has already created mChangedUris when this runs, so the runnable
	 * built here can use the set at once.
	 */
	public XingeContentProvider() {
		createNotifyRunnable();
	}

	protected static final String SELECTION_BY_ID = "_id=?";
	
	/**
	 * Copy-on-write, so the runnable can iterate over it and remove entries while notifyChange
	 * adds new ones from other threads.
	 */
	Set<Uri> mChangedUris = null;
	/**
	 * True while a notification runnable is posted and has not started yet; it keeps a burst of
	 * changes to a single post.
	 */
	AtomicBoolean isChangedNotificationPosted = new AtomicBoolean(false);
	private Runnable mNotificationRunnable = null;
	
	{
		mChangedUris = Sets.newCopyOnWriteArraySet();
	}
	
	private void createNotifyRunnable() {
		mNotificationRunnable = new Runnable() {
			@Override
			public void run() {
				// Sends one notifyChange for each distinct URI collected since the last post. Each
				// URI leaves the set before it is notified, and the next change may post again.
				isChangedNotificationPosted.set(false);
				// The loop walks a snapshot of the set, so a URI added during the loop is kept and
				// is sent by the next post.
				for (Uri uri : mChangedUris) {
					mChangedUris.remove(uri);
					// When there is no app context, the URI is still removed from the set, so that
					// change is never notified.
					if(null != XingeConnectContext.getAppContext()) {
						ContentResolver resolver = XingeConnectContext.getAppContext().getContentResolver();
						if(null != resolver) {
							resolver.notifyChange(uri, null);
						}
						Logger.iForImModule("notifyChange for " + uri.toString());
					}
				}
			}
		};
		
	}

	/**
	 * All values go into one transaction, and the listener's onCommit sends a single notifyChange
	 * for the whole batch. The count skips rows for which insertAndReturnID returns -1; for
	 * example 3 values with one returning -1 give 2.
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
				Logger.iForImModule("bulkinsert...");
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

			// Reached only when every insert returned without throwing; endTransaction then
			// commits and fires onCommit, and if an exception occurred it rolls back and sends no
			// notification.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return numInserted;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * Throws IllegalArgumentException for an unknown URI. It returns the last path segment only
	 * for odd match codes; the unread URI code 0x800 is even and gives null.
	 */
	protected synchronized String getRowIdForUri(Uri uri) {
		int match = sUriMatcher.match(uri);

		if (UriMatcher.NO_MATCH == match) {
			throw new IllegalArgumentException("Unkown URI:" + uri);
		}

		// odd/even code have path/pathForId
		return (match % 2 == 0) ? null : uri.getLastPathSegment();
	}

	/**
	 * An unmatched URI makes fromCode throw; that exception is logged and null is returned instead
	 * of being passed on.
	 */
	protected synchronized String getTableNameForUri(Uri uri) {
		int match = sUriMatcher.match(uri);

		String tableName = null;

		try {
			tableName = XingeConnectTable.fromCode(match).getPath();
		} catch (Exception e) {
			Logger.eForImModule(e.getMessage(), e);
		}

		return tableName;
	}

	/**
	 * Chooses the directory type or the item type from the match code; for an unknown URI the
	 * error is logged and null is returned.
	 */
	@Override
	public String getType(Uri uri) {
		int match = sUriMatcher.match(uri);
		
		String contentType = null;

		try {
			XingeConnectTable table = XingeConnectTable.fromCode(match);

			contentType = XingeConnectTable.isContentDirType(match) ? table.getContentType() : table.getContentItemType();
		} catch (IllegalArgumentException e) {
			Logger.eForImModule(e.getMessage(), e);
		}

		return contentType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/**
	 * Inserts with CONFLICT_IGNORE and returns the id from insertWithOnConflict, which is -1 when
	 * no row is inserted. No change notification is sent here.
	 */
	public synchronized long insertAndReturnID(Uri uri, ContentValues values) {
		String tableName = null;
		try {
			tableName = getTableNameForUri(uri);
		} catch (IllegalArgumentException e) {
			Logger.eForImModule(e.getMessage(), e);
			throw e;
		}

		SQLiteDatabase db = XingeConnectDb.getDB();

		long newId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);

		return newId;
	}

	/**
	 * Duplicate URIs collapse in the set. The first call posts the runnable with a 200 ms delay,
	 * and later calls only add to the set until the runnable clears the flag.
	 */
	public void notifyChange(Uri uri) {
		if (!mChangedUris.contains(uri)) {
			mChangedUris.add(uri);
		}

		if (!isChangedNotificationPosted.get()) {
			XingeMainThread.postTaskOnDelay(mNotificationRunnable, 200L);
			isChangedNotificationPosted.set(true);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * For an id URI the row id is appended as the last argument. For example, a URI ending in 5
	 * with selection "a=?" and args ["x"] gives "a=? AND _id=?" with ["x","5"]; a null selection
	 * gives just "_id=?" with ["5"].
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		try {
			String tableName = getTableNameForUri(uri);

			builder.setTables(tableName);

			String rowId = getRowIdForUri(uri);

			if (rowId != null) {
				if (selection != null) {
					selection = selection + " AND _id=?";

					String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
					args[args.length - 1] = rowId;
					selectionArgs = args;
				} else {
					selection = SELECTION_BY_ID;

					selectionArgs = new String[] { rowId };
				}
			}
		} catch (IllegalArgumentException e) {
			Logger.eForImModule(e.getMessage(), e);

			throw e;
		}

		// Reads go through the readable database handle, while writes in this class use getDB.
		SQLiteDatabase db = XingeConnectDb.getReadableDB();

		Cursor c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

		if (null != c) {
			// The cursor is returned already on its first row.
			c.moveToFirst();
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
