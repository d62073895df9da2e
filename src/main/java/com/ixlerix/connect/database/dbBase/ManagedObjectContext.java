/*
 * Caches rows from the app's SQLite tables as ManagedObject instances keyed by per-row content
 * URI, and keeps newly created objects in a pending set. saveContext writes pending inserts and
 * dirty updates in one transaction, then notifies observers of the changed URIs. No change on a
 * tracked object reaches the database until saveContext runs. The static *Now methods and the
 * delete, raw-query and bulk helpers work on the provider or the database directly, so their
 * results are not tracked here.
 */
package com.ixlerix.connect.database.dbBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBChatRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ManagedObjectContext {

	/**
	 * Holds loaded or saved rows keyed by row URI (table plus ID). It is a concurrent map because
	 * the unsynchronized query methods also write to it.
	 */
	private Map<Uri, ManagedObject> managedObjects = null;
	/**
	 * Holds objects that have no ID yet and are waiting for their first insert. Each completed
	 * save empties it, so a pending object that was not dirty, or whose insert returned -1, is no
	 * longer tracked.
	 */
	private Set<ManagedObject> insertingObjects = null;

	/**
	 * Null when XingeService has no instance; callers then skip the provider call and return -1 or
	 * 0, or send no notification.
	 */
	public static InternalContentProvider getProvider() {
		return XingeService.getInstance() != null ? XingeService.getInstance().getInternalResolver() : null;
	}

	public ManagedObjectContext() {
		managedObjects = Maps.newConcurrentMap();
		insertingObjects = Sets.newHashSet();
	}

	/**
	 * Creates a blank object for the table and keeps it pending; saveContext inserts it only if it
	 * is dirty by then. The cast to T is unchecked, so the caller must request the type this table
	 * produces.
	 */
	public synchronized <T extends ManagedObject> T insertObject(XingeConnectTable table) {
		ManagedObject object = ManagedObjectFactory.newObject(table);
		insertingObjects.add(object);
		return (T) object;
	}

	/**
	 * An ID of -1 marks an object that was never inserted and sends it to the pending set. Any
	 * other ID is tracked by its row URI and replaces an earlier instance for that row.
	 */
	public synchronized <T extends ManagedObject> void addManagedObject(T object) {
		if (-1 != object.getID()) {
			Uri uri = object.getTable().getContentUriForID(object.getID());
			managedObjects.put(uri, object);
		} else {
			insertingObjects.add(object);
		}
	}

	public synchronized <T extends ManagedObject> void removeManagedObject(T object) {
		if (-1 != object.getID()) {
			Uri uri = object.getTable().getContentUriForID(object.getID());
			managedObjects.remove(uri);
		} else {
			insertingObjects.remove(object);
		}
	}

	/**
	 * Loads one row and tracks it, replacing any cached instance without carrying over that
	 * instance's unsaved changes. Returns null when no row matches or the query throws; the
	 * exception is only logged.
	 */
	public <T extends ManagedObject> T objectWithID(XingeConnectTable table, long ID) {
		T result = null;
		Cursor cursor = null;
		try {
			cursor = XingeCursorFactory.queryByID(table, ID);
			List<T> list = ManagedObjectImpl.fromCursor(table, cursor);
			if (!list.isEmpty()) {
				Uri uri = table.getContentUriForID(ID);
				result = list.get(0);
				managedObjects.put(uri, result);
			}
		} catch (Exception ex) {
			Logger.iForImModule(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns null if the query throws, otherwise a possibly empty list; each returned object
	 * becomes the tracked instance for its row.
	 */
	public <T extends ManagedObject> List<T> objectsWithSelection(XingeConnectTable table, String selection, String[] selectionArgs) {
		List<T> result = null;
		Cursor cursor = null;
		try {
			cursor = XingeCursorFactory.query(table, selection, selectionArgs);
			result = ManagedObjectImpl.fromCursor(table, cursor);
		} catch (Exception ex) {
			Logger.iForImModule(ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (result != null) {
			int size = result.size();
			for (int i = 0; i < size; ++i) {
				T obj = result.get(i);
				Uri uri = table.getContentUriForID(obj.getID());
				// Unsaved edits on an already tracked row are copied onto the fresh object before
				// it replaces the old one. E.g. row 5 is renamed in memory, the query returns the
				// old name, the copied change restores the new one, and saveContext still writes
				// it. Later edits to the old instance are no longer saved.
				if (managedObjects.containsKey(uri)) {
					T modifiedObj = (T) managedObjects.get(uri);
					if (modifiedObj.isDirty() && obj instanceof ManagedObjectImpl) {
						ContentValues changedCV = modifiedObj.getChangedContentValues();
						ManagedObjectImpl impl = (ManagedObjectImpl) obj;
						impl.replaceChangedContentValues(changedCV);
					}
					managedObjects.remove(uri);
				}
				managedObjects.put(uri, obj);
			}
		}

		return result;
	}

	/**
	 * Inserts through the provider at once, outside any context, and only for a new, dirty object.
	 * On success the ID is set and the object is marked saved; otherwise -1 is returned.
	 */
	public static synchronized long insertObjectNow(ManagedObjectImpl obj) {

		Preconditions.checkNotNull(obj);
		long resultId = -1;
		if (obj.isNew() && obj.isDirty()) {
			if (getProvider() != null) {
				resultId = getProvider().insertAndReturnID(obj.getContentUri(), obj.getChangedContentValues());
			}
			if (-1 != resultId) {
				obj.setID(resultId);
				obj.markSaved();
			}
		}
		return resultId;
	}

	/**
	 * Updates the object's row by ID and returns the affected count; the count is 0 for a new or
	 * clean object, or when there is no provider.
	 */
	public static synchronized int updateObjectNow(ManagedObjectImpl obj) {

		Preconditions.checkNotNull(obj);
		int result = 0;
		if (!obj.isNew() && obj.isDirty()) {
			String selection = ManagedObjectImpl.getSelectionForID();
			String[] selectionArgs = ManagedObjectImpl.getSelectionArgsForID(obj.getID());
			if (getProvider() != null) {
				result = getProvider().update(obj.getContentUri(), obj.getChangedContentValues(), selection, selectionArgs);
			}
		}
		return result;
	}

	/**
	 * Runs a direct provider update over the table URI; table and value must be non-null, or
	 * checkNotNull throws.
	 */
	public static synchronized int updateNow(XingeConnectTable table, ContentValues value, String selection, String[] selectionArgs) {

		Preconditions.checkNotNull(table);
		Preconditions.checkNotNull(value);
		int result = 0;
		if (getProvider() != null) {
			result = getProvider().update(table.getContentUri(), value, selection, selectionArgs);
		}
		return result;
	}

	public static synchronized int deleteNow(XingeConnectTable table, String selection, String[] selectionArgs) {

		Preconditions.checkNotNull(table);
		int result = 0;
		if (getProvider() != null) {
			result = getProvider().delete(table.getContentUri(), selection, selectionArgs);
		}
		return result;
	}

	/**
	 * Tracked new objects are inserted and tracked dirty objects are updated by ID. After that,
	 * dirty pending objects are inserted and moved into the tracked map under their new row URI.
	 */
	public synchronized void saveContext() {
		Logger.iForImModule("saveContext...");
		SQLiteDatabase db = XingeConnectDb.getDB();

		Set<Uri> changedUris = Sets.newHashSet();
		List<ManagedObject> savedObjects = new ArrayList<ManagedObject>();
		db.beginTransaction();
		try {
			for (ManagedObject obj : managedObjects.values()) {
				if (obj.isNew()) {

					// A failed insert returns -1 and is skipped instead of aborting the
					// transaction.
					long resultId = insertToDatabase(db, obj);
					if (-1 != resultId) {
						obj.setID(resultId);
						savedObjects.add(obj);
						changedUris.add(obj.getContentUri());
					}
				} else if (obj.isDirty()) {

					String selection = ManagedObjectImpl.getSelectionForID();
					String[] selectionArgs = ManagedObjectImpl.getSelectionArgsForID(obj.getID());
					db.update(obj.getTableName(), obj.getChangedContentValues(), selection, selectionArgs);
					savedObjects.add(obj);
					changedUris.add(obj.getContentUri());
				}
			}
			for (ManagedObject obj : insertingObjects) {
				if (obj.isDirty()) {

					long resultId = insertToDatabase(db, obj);
					if (-1 != resultId) {
						obj.setID(resultId);
						savedObjects.add(obj);
						Uri uri = obj.getTable().getContentUriForID(resultId);
						managedObjects.put(uri, obj);
						changedUris.add(obj.getContentUri());
					}
				}
			}
			insertingObjects.clear();
			// Objects are marked saved only after the transaction is flagged successful. If a
			// SQLException escapes earlier, endTransaction rolls the writes back and nothing is
			// marked saved.
			db.setTransactionSuccessful();
			for (ManagedObject obj : savedObjects) {
				obj.markSaved();
			}
		} catch (SQLException ex) {
			Logger.eForImModule("failed to save context...below is exception:" + ex.getMessage(), ex);
		} finally {
			db.endTransaction();
		}

		// Observers are notified after the transaction ends, once for each distinct URI.
		for (Uri uri : changedUris) {
			if (getProvider() != null) {
				getProvider().notifyChange(uri);
			}
		}
	}

	/**
	 * Every object must be a ManagedObjectImpl, because a failed cast is not caught here. The
	 * method uses fast insert when the object supports it and insertOrThrow otherwise; a
	 * SQLException is logged and yields -1.
	 */
	private long insertToDatabase(SQLiteDatabase db, ManagedObject obj) {
		long id = -1;
		try {
			ManagedObjectImpl moi = (ManagedObjectImpl) obj;
			if (moi.canFastInsert()) {
				id = moi.fastInsert();
			} else {
				id = db.insertOrThrow(obj.getTableName(), null, obj.getChangedContentValues());
			}
		} catch (SQLException ex) {
			Logger.v("Conflict! the managed object is:" + obj.getChangedContentValues() + " " + obj.getOrigianlContentValues());
		}
		return id;
	}

	/**
	 * Returns the first matching message. If there is none and getNewIfNil is set, it returns a
	 * new pending message carrying the id, otherwise null. The lookup reads only the database, so
	 * a second call before saveContext creates another pending object.
	 */
	public synchronized DBChatMessage messageWithId(String messageId, boolean getNewIfNil) {
		DBChatMessage result = null;
		String selection = "messageId=?";
		String[] selectionArgs = { messageId };
		List<ManagedObject> results = objectsWithSelection(XingeConnectTable.ChatMessage, selection, selectionArgs);
		if (results != null && !results.isEmpty()) {
			result = (DBChatMessage) results.get(0);
		} else if (getNewIfNil) {
			result = (DBChatMessage) insertObject(XingeConnectTable.ChatMessage);
			result.setMessageId(messageId);
		}
		return result;
	}

	public synchronized DBChatRoom roomWithRoomId(String roomId, boolean getNewIfNil) {
		DBChatRoom result = null;
		String selection = "roomId=?";
		String[] selectionArgs = { roomId };
		List<ManagedObject> results = objectsWithSelection(XingeConnectTable.ChatRoom, selection, selectionArgs);
		if (results != null && !results.isEmpty()) {
			result = (DBChatRoom) results.get(0);
		} else if (getNewIfNil) {
			result = (DBChatRoom) insertObject(XingeConnectTable.ChatRoom);
			result.setRoomId(roomId);
		}
		return result;
	}

	/**
	 * Matches on jid, the type's enum name and roomId, so type must be non-null.
	 */
	public DBChatParticipant participantWithJid(String jid, XingeChatType type, String roomId, boolean getNewIfNil) {
		DBChatParticipant result = null;
		String selection = "jid=? AND identity_type=? AND roomId=?";
		String[] selectionArgs = { jid, type.name(), roomId };
		List<ManagedObject> results = objectsWithSelection(XingeConnectTable.ChatParticipant, selection, selectionArgs);
		if (results != null && !results.isEmpty()) {
			result = (DBChatParticipant) results.get(0);
		} else if (getNewIfNil) {
			result = (DBChatParticipant) insertObject(XingeConnectTable.ChatParticipant);
			result.setJid(jid);
			result.setType(type);
			result.setRoomId(roomId);
		}
		return result;
	}

	public List<DBChatParticipant> participantsAndProfileWithRoomId(String roomId) {
		List<DBChatParticipant> result = new ArrayList<DBChatParticipant>();
		String[] selectionArgs = { roomId };

		// The left joins keep participants that have no profile or user row. The UserProfile photo
		// URL goes to attribute3 and the XingeUser one to attribute2, and the objects built here
		// are not tracked.
		Cursor localCursor = XingeConnectDb.getReadableDB().rawQuery("SELECT a._id,a.jid,a.roomId,a.identity_id,a.identity_type,a.identity_name,a.status,a.JoinedOn,b.photourl as attribute3,c.photourl as attribute2  FROM ChatParticipant as a  left join UserProfile as b on a.jid=b.jid  left join XingeUser as c on a.jid=c.jid where a.roomId=? ", selectionArgs);
		if (localCursor != null && localCursor.moveToFirst()) {
			while (!localCursor.isAfterLast()) {

				DBChatParticipant ps = ManagedObjectFactory.newChatParticipant();

				ps.fromCurrentCursor(localCursor);
				result.add(ps);

				localCursor.moveToNext();
			}
		}
		if (localCursor != null) {
			localCursor.close();
		}

		return result;
	}

	public List<DBChatParticipant> participantsWithRoomIdByStatus(String roomId, int status) {
		List<DBChatParticipant> result = null;
		String selection = "roomId=? AND status=?";
		// Status is bound as text, e.g. 1 becomes "1". When there is no match or the query fails,
		// the method returns an immutable empty list instead of null.
		String[] selectionArgs = { roomId, status + "" };
		List<DBChatParticipant> results = objectsWithSelection(XingeConnectTable.ChatParticipant, selection, selectionArgs);
		if (results != null && !results.isEmpty()) {
			result = results;
		} else {
			result = Collections.emptyList();
		}
		return result;
	}

	public List<DBChatParticipant> queryTopParticipantsByRoomIdAndStr(String roomId, List<String> names) {
		List<DBChatParticipant> result = new ArrayList<DBChatParticipant>();
		// Builds one placeholder per excluded name, e.g. two names give not in (?,?) with args
		// [roomId, name1, name2]. Only status=1 rows with the six lowest _id values are returned.
		String selection = "roomId=? AND identity_name  not in (" + TextUtils.join(",", Collections.nCopies(names.size(), "?")) + ") and status=1 order by _id asc limit 0,6";
		List<String> args = new ArrayList<String>(names);
		args.add(0, roomId);
		String[] selectionArgs = args.toArray(new String[args.size()]);
		Cursor localCursor = XingeConnectDb.getReadableDB().rawQuery("select jid,roomId,identity_type,identity_name,status from " + XingeConnectTable.ChatParticipant + " where " + selection, selectionArgs);
		while (localCursor != null && localCursor.moveToNext()) {
			DBChatParticipant ps = new DBChatParticipant();
			ps.setJid(localCursor.getString(0));
			ps.setRoomId(localCursor.getString(1));
			// valueOf throws IllegalArgumentException when the stored type matches no
			// XingeChatType constant.
			ps.setType(XingeChatType.valueOf(localCursor.getString(2)));
			ps.setName(localCursor.getString(3));
			ps.setActive(localCursor.getInt(4) != 0);
			result.add(ps);
		}
		if (localCursor != null) {
			localCursor.close();
		}
		return result;
	}

	/**
	 * These deletes go straight to the provider, and objects already tracked for the removed rows
	 * stay in this context.
	 */
	public int deleteChatRoom(String roomId) {
		String selection = "roomId=?";
		String[] selectionArgs = { roomId };
		int result = ManagedObjectContext.deleteNow(XingeConnectTable.ChatRoom, selection, selectionArgs);
		return result;
	}

	public int deleteChatParticipant(String roomId) {
		String selection = "roomId=?";
		String[] selectionArgs = { roomId };
		int result = ManagedObjectContext.deleteNow(XingeConnectTable.ChatParticipant, selection, selectionArgs);
		return result;
	}

	public int deleteChatMessagesByRoom(String roomId) {
		String selection = "roomId=?";
		String[] selectionArgs = { roomId };
		int result = ManagedObjectContext.deleteNow(XingeConnectTable.ChatMessage, selection, selectionArgs);
		return result;
	}

	public int deleteChatMessage(String messageId) {
		String selection = "messageId=?";
		String[] selectionArgs = { messageId };
		int result = ManagedObjectContext.deleteNow(XingeConnectTable.ChatMessage, selection, selectionArgs);
		return result;
	}

	/**
	 * Inserts every row in one transaction and skips rows that conflict with an existing key. Any
	 * SQLException rolls back the whole batch and is rethrown.
	 */
	public static void InsertWithValues(String table, List<ContentValues> list) {
		SQLiteDatabase db = XingeConnectDb.getDB();
		db.beginTransaction();
		try {
			for (ContentValues cVal : list) {

				db.insertWithOnConflict(table, null, cVal, SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;

		} finally {
			db.endTransaction();
		}
	}

	public static void InsertOrUpdateWithValues(String table, List<ContentValues> list) {
		SQLiteDatabase db = XingeConnectDb.getDB();
		db.beginTransaction();
		try {
			for (ContentValues cVal : list) {
				String selection = "jid=?";
				// Only photoUrl is updated on rows sharing the jid, and the full values are
				// inserted only when no row matched. E.g. {jid a, photoUrl p, name n} changes just
				// a's photo if a exists, and a missing photoUrl writes null.
				String[] selectionArgs = { cVal.getAsString("jid") };
				ContentValues updateVal = new ContentValues();
				updateVal.put("photoUrl", cVal.getAsString("photoUrl"));
				int count = db.updateWithOnConflict(table, updateVal, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
				if (count == 0) {
					db.insertWithOnConflict(table, null, cVal, SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			db.endTransaction();
		}
	}
}
