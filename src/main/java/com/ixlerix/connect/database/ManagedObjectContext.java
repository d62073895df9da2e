/*
 * Keeps database-backed objects in memory: a concurrent map holds stored rows keyed by their
 * per-row content URI, and a set holds newly created objects that have no row yet. Reads through
 * objectWithID and objectsWithSelection query via the cursor factory, build objects from the
 * cursor and replace the cached entries. saveContext later writes new and dirty objects in one
 * SQLite transaction, moves freshly inserted ones into the URI map, marks them saved and then
 * notifies the provider. The static *Now methods skip the cache and go through the running
 * service's content provider, and the chat helpers and batch inserts are built on these paths.
 */
package com.ixlerix.connect.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.ixlerix.connect.chat.XingeChatType;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.base.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provide ways for accessing managedObjects.
 */
public class ManagedObjectContext {

    /**
     * One cached instance per stored row, keyed by the row's content URI; a later put for the same
     * URI replaces the earlier object.
     */
    private Map<Uri, ManagedObject> managedObjects = null;
    /**
     * Plain HashSet of objects awaiting their first insert; it is only touched inside synchronized
     * methods, which keeps it consistent across threads.
     */
    private Set<ManagedObject> insertingObjects = null;

    public ManagedObjectContext() {
        this.managedObjects = Maps.newConcurrentMap();
        this.insertingObjects = Sets.newHashSet();
    }

    /**
     * Returns the internal content provider of the running XingeService.
     *
     * @return The provider, or null if the service is not running.
     */
    public static InternalContentProvider getProvider() {

        // Gives null when the service is not running, so every caller checks for null and falls
        // back to 0 or -1.
        return null != XingeService.getInstance() ? XingeService.getInstance().getInternalResolver()
                : null;
    }

    /**
     * Insert an object in a given <code>XingeConnectTable</code>, the managedObect will be treat as
     * 'new' and will not in the <code>managedObjects</code>
     *
     * @param <T> Actual type of the new object.
     * @param table Table whose schema will be adopted by the new object.
     * @return The new ManagedObject of the given table.
     */
    public synchronized <T extends ManagedObject> T insertObject(XingeConnectTable table) {

        // The new object has no row ID yet, so it goes into the pending set rather than the URI
        // map; it reaches the database only when saveContext runs.
        T t = (T) ManagedObjectFactory.newObject(table);
        insertingObjects.add(t);

        return t;
    }

    /**
     * Add a ManagedObject to the context. You should never call this method unless you're sure what
     * you're doing. Calling this method with inappropriate arguments may cause the inconsistency of
     * data.
     *
     * @param managedObject Any ManagedObject.
     */
    public synchronized <T extends ManagedObject> void addManagedObject(T managedObject) {

        // An ID of -1 marks an object with no row yet; any other ID is turned into the per-row URI
        // used as the cache key.
        if (-1L != managedObject.getID()) {
            Uri uri = managedObject.getTable().getContentUriForID(managedObject.getID());
            managedObjects.put(uri, managedObject);
        } else {
            insertingObjects.add(managedObject);
        }

    }

    /**
     * Remove a ManagedObject to the context. You should never call this method unless you're sure
     * what you're doing. Calling this method with inappropriate arguments may cause the
     * inconsistency of data.
     *
     * @param managedObject Any ManagedObject.
     */
    public synchronized <T extends ManagedObject> void removeManagedObject(T managedObject) {

        // Mirrors addManagedObject: the ID decides whether the object is evicted from the URI map
        // or from the pending set.
        if (-1L != managedObject.getID()) {
            Uri uri = managedObject.getTable().getContentUriForID(managedObject.getID());
            managedObjects.remove(uri);
        } else {
            insertingObjects.remove(managedObject);
        }

    }

    /**
     * Query a ManagedObject with specified id from a table in the database and keep it in the
     * context.
     *
     * @param <T> Actual type of the ManagedObject.
     * @param table The table where the objects will be queried.
     * @param id The id of the expected ManagedObject.
     * @return The ManagedObject if exist, otherwise null.
     */
    public <T extends ManagedObject> T objectWithID(XingeConnectTable table, long id) {
        Cursor cursor = null;
        T t = null;
        try {
            // Only the first row of the result is used and cached; for an unknown ID the list is
            // empty and null is returned.
            cursor = XingeCursorFactory.queryByID(table, id);
            List<T> list = (List<T>) ManagedObjectImpl.fromCursor(table, cursor);
            if (!list.isEmpty()) {
                Uri uri = table.getContentUriForID(id);
                t = list.get(0);
                // Replaces any cached instance for this row, so objects returned earlier for the
                // same ID are no longer the tracked ones.
                managedObjects.put(uri, t);
            }
            return t;
        } catch (Exception e) {
            // Query failures are only logged; the caller then gets null, the same as for a missing
            // row.
            Logger.d(e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return t;

    }

    public int removeObjectWithID(XingeConnectTable table, long _id) {

        String selection = "_id=?";
        String[] selectionArgs = {
            String.valueOf(_id)
        };

        // Goes through the provider, so with no running service nothing is deleted and 0 is
        // returned.
        int nums = ManagedObjectContext.deleteNow(table, selection, selectionArgs);
        Uri uri = table.getContentUriForID(_id);
        // The cache entry is evicted whatever the delete returned.
        managedObjects.remove(uri);

        return nums;
    }

    /**
     * Get a ManagedDBObject with specified id from memory. The api will be quicker if you're sure
     * there must be a ManagedDBObject instance with the specified parameters in the context, cause
     * this function will never query the database.
     *
     * @param <T> Actual type of the ManagedObject.
     * @param table The table where the objects will be queried.
     * @param id The id of the expected ManagedDBObject.
     * @return The ManagedDBObject if the ManagedDBObject whose id is specified exist, otherwise
     *         null.
     */
    public <T extends ManagedObject> T existingObjectWithID(XingeConnectTable table, long id) {

        // Reads only the cache, so it finds rows loaded or saved through this context and returns
        // null for everything else.
        Uri uri = table.getContentUriForID(id);
        T t = (T) managedObjects.get(uri);

        return t;
    }

    /**
     * Get all ManagedObjects who satisfy the specified parameters.
     *
     * @param <T> Actual type of the ManagedObject.
     * @param table The table where the objects will be queried.
     * @param selection The where args.
     * @param selectionArgs The where values.
     * @return A <code>List</code> contained all matching ManagedObjects in specified table, or null
     *         if the query failed.
     */
    public <T extends ManagedObject> List<T> objectsWithSelection(XingeConnectTable table, String selection,
            String[] selectionArgs) {

        List<T> list = null;

        Cursor cursor = null;
        try {
            // If the query or the row conversion throws, list stays null and null is returned
            // instead of an empty list.
            cursor = XingeCursorFactory.query(table, selection, selectionArgs);
            list = (List<T>) ManagedObjectImpl.fromCursor(table, cursor);
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Each fresh row object replaces the cached one for its URI. Example: row 5 is cached with
        // an unsaved title change; the query returns a fresh row 5, which receives that changed
        // value, and the fresh object becomes the cached one.
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                T t = list.get(i);
                Uri uri = table.getContentUriForID(t.getID());

                if (managedObjects.containsKey(uri)) {
                    T t1 = (T) managedObjects.get(uri);

                    // keep unsaved changes of the cached object on the fresh one
                    if (t1.isDirty() && t instanceof ManagedObjectImpl) {
                        ((ManagedObjectImpl) t)
                                .replaceChangedContentValues(t1.getChangedContentValues());
                    }

                    // Removing before the put below makes the fresh object the only cached
                    // instance for this URI.
                    managedObjects.remove(uri);
                }

                managedObjects.put(uri, t);

            }
        }

        // The returned objects are the same instances now held in the cache.
        return list;
    }

    /**
     * Insert a managed object to the database immediately.
     *
     * @param object ManagedObject instance.
     * @return The inserted row ID, or -1 if nothing was inserted.
     */
    public static synchronized long insertObjectNow(ManagedObjectImpl object) {

        Preconditions.checkNotNull(object);

        long _id = -1L;

        // Only a new object with pending changes is written; anything else returns -1 without
        // touching the database.
        if (object.isNew() && object.isDirty()) {
            if (null != getProvider()) {
                _id = getProvider().insertAndReturnID(object.getContentUri(),
                        object.getChangedContentValues());
            }

            // The ID and the saved state change only when the provider returned a real row ID; the
            // object is not added to any context's cache.
            if (-1L != _id) {
                object.setID(_id);
                object.markSaved();
            }
        }

        return _id;
    }

    public static synchronized int updateObjectNow(ManagedObjectImpl object) {

        Preconditions.checkNotNull(object);

        int result = 0;

        // Returns 0 for new or clean objects and when no service is running; otherwise the
        // provider's count of updated rows.
        if (!object.isNew() && object.isDirty()) {
            // Rows are matched by their ID, so at most the object's own row is changed.
            String selection = ManagedObjectImpl.getSelectionForID();
            String[] selectionArgs = ManagedObjectImpl.getSelectionArgsForID(object.getID());

            if (null != getProvider()) {
                result = getProvider().update(object.getContentUri(),
                        object.getChangedContentValues(),
                        selection, selectionArgs);
            }

        }

        return result;
    }

    public static synchronized int updateNow(XingeConnectTable table, ContentValues values,
            String selection, String[] selectionArgs) {

        Preconditions.checkNotNull(table);
        Preconditions.checkNotNull(values);

        int nums = 0;
        // Writes through the provider rather than the SQLite handle; a null selection applies to
        // every row of the table.
        if (null != getProvider()) {
            nums = getProvider().update(table.getContentUri(), values, selection, selectionArgs);
        }

        return nums;

    }

    protected static synchronized int deleteNow(XingeConnectTable table, String selection,
            String[] selectionArgs) {

        Preconditions.checkNotNull(table);

        int nums = 0;
        // Returns 0 when the service is not running; a null selection deletes every row of the
        // table.
        if (null != getProvider()) {
            nums = getProvider().delete(table.getContentUri(), selection, selectionArgs);
        }

        return nums;
    }

    /**
     * Insert all new ManagedObjects in memory to database immediately, then update all dirty
     * ManagedObjects.
     */
    public synchronized void saveContext() {

        Logger.d("saveContext...");

        SQLiteDatabase db = XingeConnectDb.getDB();
        Set<Uri> uriSet = Sets.newHashSet();
        List<ManagedObject> savedObjects = new ArrayList<ManagedObject>();
        // All inserts and updates below share one transaction, so an SQLException rolls back the
        // whole save.
        db.beginTransaction();
        try {

            // First pass covers cached objects: new ones are inserted, and stored ones with
            // pending changes are updated by their row ID.
            for (ManagedObject mo : managedObjects.values()) {

                if (mo.isNew()) {
                    long _id = insertToDatabase(db, mo);

                    if (-1L != _id) {
                        mo.setID(_id);
                        savedObjects.add(mo);
                        uriSet.add(mo.getContentUri());
                    }
                } else if (mo.isDirty()) {
                    String selection = ManagedObjectImpl.getSelectionForID();
                    String[] selectionArgs = ManagedObjectImpl.getSelectionArgsForID(mo.getID());

                    // Updated objects are counted as saved whatever number of rows the update
                    // reported.
                    db.update(mo.getTableName(),
                            mo.getChangedContentValues(),
                            selection, selectionArgs);

                    savedObjects.add(mo);
                    uriSet.add(mo.getContentUri());
                }

            }

            // Second pass inserts pending objects that have changes and moves each one into the
            // URI map under its new row ID.
            for (ManagedObject t : insertingObjects) {

                if (t.isDirty()) {
                    long _id = insertToDatabase(db, t);

                    if (-1L != _id) {
                        t.setID(_id);
                        savedObjects.add(t);
                        Uri uri = t.getTable().getContentUriForID(_id);
                        // After this put, later lookups by ID find the object through
                        // existingObjectWithID.
                        managedObjects.put(uri, t);
                        uriSet.add(t.getContentUri());
                    }
                }

            }

            // Every pending object is dropped here, including clean ones and ones whose insert
            // returned -1; those are no longer tracked by the context.
            insertingObjects.clear();

            // Saved state is cleared only after the transaction is flagged successful, so an
            // SQLException leaves every object's pending changes in place.
            db.setTransactionSuccessful();

            for (ManagedObject saved : savedObjects) {
                saved.markSaved();
            }
        } catch (SQLException e) {
            Logger.e("failed to save context...below is exception:" + e.getMessage(), e);
        } finally {
            // Commits or rolls back; the notifications below run only after this, so observers see
            // the final data.
            db.endTransaction();
        }

        // The set holds each URI once, so each changed URI is notified a single time however many
        // objects share it.
        for (Uri uri : uriSet) {
            if (null != getProvider()) {
                getProvider().notifyChange(uri);
            }
        }

    }

    private long insertToDatabase(SQLiteDatabase db, ManagedObject mo) {

        long _id = -1L;

        try {
            ManagedObjectImpl impl = (ManagedObjectImpl) mo;
            // The fast path is taken when the object allows it; otherwise a plain insert that
            // throws on constraint errors is used.
            if (impl.canFastInsert()) {
                _id = impl.fastInsert();
            } else {
                _id = db.insertOrThrow(mo.getTableName(),
                        null, mo.getChangedContentValues());
            }
        } catch (SQLException e) {
            // A failed insert is only logged, and the returned -1 tells the caller to skip this
            // object.
            Logger.v("Conflict! the managed object is:" + mo.getChangedContentValues() + " "
                    + mo.getOrigianlContentValues());
        }
        return _id;
    }

    protected synchronized void saveObjectWithReplace(ManagedObject mo) {
        SQLiteDatabase db = XingeConnectDb.getDB();
        db.beginTransaction();
        Uri uri = null;
        try {
            // CONFLICT_REPLACE removes any row that clashes with a unique constraint before
            // inserting, so the object always ends up with the row ID this call returns.
            long _id = db.insertWithOnConflict(mo.getTableName(),
                    null, mo.getChangedContentValues(),
                    SQLiteDatabase.CONFLICT_REPLACE);
            mo.setID(_id);
            mo.markSaved();

            uri = mo.getTable().getContentUriForID(_id);

            // With its ID now set, the object lands in the URI map rather than the pending set.
            addManagedObject(mo);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Notification runs after the transaction ends; exceptions from the insert are not caught
        // here and leave the method before this point.
        if (null != uri) {

            if (null != getProvider()) {
                getProvider().notifyChange(uri);
            }

            Logger.d("saveObjectWithReplace...");
        }
    }

    // ---------------------------------------CUSTOM
    // METHODS---------------------------------------------//

    public synchronized DBChatMessage messageWithId(String messageId, boolean insert) {
        String selection = "messageId=?";
        String[] selectionArgs = {
            messageId
        };
        List<DBChatMessage> list = objectsWithSelection(XingeConnectTable.ChatMessage,
                selection,
                selectionArgs);
        DBChatMessage message;
        // A failed query (null) is handled the same as no match.
        if (null == list || list.isEmpty()) {
            // The new message is only in the pending set with its messageId set; it is written by
            // the next saveContext.
            if (insert) {
                message = insertObject(XingeConnectTable.ChatMessage);
                message.setMessageId(messageId);
            } else {
                message = null;
            }
        } else {
            message = list.get(0);
        }
        return message;
    }

    public synchronized DBChatRoom roomWithRoomId(String roomId, boolean insert) {
        String selection = "roomId=?";
        String[] selectionArgs = {
            roomId
        };
        List<DBChatRoom> list = objectsWithSelection(XingeConnectTable.ChatRoom, selection,
                selectionArgs);
        DBChatRoom room;
        if (null == list || list.isEmpty()) {
            if (insert) {
                room = insertObject(XingeConnectTable.ChatRoom);
                room.setRoomId(roomId);
            } else {
                room = null;
            }
        } else {
            room = list.get(0);
        }
        return room;
    }

    public DBChatParticipant participantWithJid(String jid, XingeChatType type, String roomId,
            boolean insert) {
        // All three columns must match; the type is compared by its enum constant name.
        String selection = "jid=? AND identity_type=? AND roomId=?";
        String[] selectionArgs = {
                jid, type.name(),
                roomId
        };
        List<DBChatParticipant> list = objectsWithSelection(XingeConnectTable.ChatParticipant, selection,
                selectionArgs);
        DBChatParticipant p;
        if (null == list || list.isEmpty()) {
            if (insert) {
                p = insertObject(XingeConnectTable.ChatParticipant);
                p.setJid(jid);
                p.setType(type);
                p.setRoomId(roomId);
            } else {
                p = null;
            }
        } else {
            p = list.get(0);
        }
        return p;
    }

    public List<DBChatParticipant> participantsWithRoomId(String roomId) {
        String selection = "roomId=?";
        String[] selectionArgs = {
            roomId
        };
        List<DBChatParticipant> list = objectsWithSelection(XingeConnectTable.ChatParticipant, selection,
                selectionArgs);
        // Returns an immutable empty list instead of null, so callers must not add to it.
        if (null == list || list.isEmpty()) {
            list = Collections.emptyList();
        }

        return list;
    }

    /**
     * 通过LeftJoin方式，连同身份类型，查询对应的头像地址
     * @param roomId
     * @return
     */
    public List<DBChatParticipant> participantsAndProfileWithRoomId(String roomId) {
        List<DBChatParticipant> users = new ArrayList<DBChatParticipant>();

        SQLiteDatabase rdb = XingeConnectDb.getReadableDB();
        // The joins add photo URLs from two tables, renamed to attribute3 and attribute2 so the
        // row reader sees them under those column names; a left join keeps participants with no
        // profile row, leaving those columns null.
        String sql = "SELECT a._id,a.jid,a.roomId,a.identity_id,a.identity_type,a.identity_name,a.status,a.JoinedOn,b.photourl as attribute3,c.photourl as attribute2 " +
                " FROM ChatParticipant as a " +
                " left join UserProfile as b on a.jid=b.jid " +
                " left join XingeUser as c on a.jid=c.jid" +
                " where a.roomId=? ";
        String[] selectionArgs = {
                roomId
        };

        Cursor localCursor = rdb.rawQuery(sql, selectionArgs);
		
		// Rows read here are fresh objects that are never put into the context's cache.
		if(localCursor != null && localCursor.moveToFirst()){
			while (!localCursor.isAfterLast()) {
				DBChatParticipant user = ManagedObjectFactory.newChatParticipant();
				user.fromCurrentCursor(localCursor);
                users.add(user);
				localCursor.moveToNext();
			}
		}
		if(localCursor != null){
			localCursor.close();
			localCursor = null;
		}
        return users;
    }

    /**
     * 按状态查询会话参与人信息
     * @param roomId
     * @return
     */
    public List<DBChatParticipant> participantsWithRoomIdByStatus(String roomId,int status) {
        String selection = "roomId=? AND status=?";
        String[] selectionArgs = {
                roomId,
                status+""
        };
        List<DBChatParticipant> list = objectsWithSelection(XingeConnectTable.ChatParticipant, selection,
                selectionArgs);
        if (null == list || list.isEmpty()) {
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * 查询会话中 status=1 的参与人，排除 str 中列出的身份名
     * @param roomId
     * @return
     */
    public List<DBChatParticipant> participantsWithRoomIdByStr(String roomId,String str) {
        // str is inserted into the SQL text as it stands, so it must already be a valid
        // comma-separated list of SQL literals; only participants with status 1 are returned.
        String selection = "roomId=? AND identity_name  not in ("+str+")"+" and status=1 ";

        String[] selectionArgs = {roomId};

        List<DBChatParticipant> list = objectsWithSelection(XingeConnectTable.ChatParticipant, selection,
                selectionArgs);
        if (null == list || list.isEmpty()) {
            list = Collections.emptyList();
        }
        return list;
    }

    public List<DBChatParticipant> queryTopParticipantsByRoomIdAndStr(String roomId, List<String> names) {
        List<DBChatParticipant> list = new ArrayList<DBChatParticipant>();
        // One placeholder per name. Example: names [a, b] gives "not in (?,?)"; the order and
        // limit return at most six rows, lowest _id first.
        String selection = "roomId=? AND identity_name  not in ("+TextUtils.join(",", Collections.nCopies(names.size(), "?"))+")"+" and status=1 order by _id asc limit 0,6";
        List<String> args = new ArrayList<String>(names);
        // roomId goes first because its placeholder comes before the name placeholders; for [a, b]
        // the args become [roomId, a, b].
        args.add(0, roomId);
        String[] selectionArgs = args.toArray(new String[args.size()]);

        SQLiteDatabase rdb = XingeConnectDb.getReadableDB();
        Cursor localCursor = rdb.rawQuery("select jid,roomId,identity_type,identity_name,status"
                + " from " + XingeConnectTable.ChatParticipant
                + " where " + selection, selectionArgs);

        // Only five columns are read, so the row ID is never set, and these objects are not
        // cached.
        while (null != localCursor && localCursor.moveToNext()) {

            DBChatParticipant ps = new DBChatParticipant();

            ps.setJid(localCursor.getString(0));
            ps.setRoomId(localCursor.getString(1));
            // valueOf throws if the stored type is not the name of a constant.
            ps.setType(XingeChatType.valueOf(localCursor.getString(2)));
            ps.setName(localCursor.getString(3));
            // The selection only admits status 1, so every object built here ends up active.
            ps.setActive(0 != localCursor.getInt(4));

            list.add(ps);

        }
        if (null != localCursor) {
            localCursor.close();
        }

        return list;
    }

    // ---------------------------------------CUSTOM-DELETE----------------------------------------//

    public int deleteChatRoom(String roomId) {
        String selection = "roomId=?";
        String[] selectionArgs = {
            roomId
        };

        // Deletes only room rows; participants and messages of the room need their own delete
        // calls, and cached objects are not evicted.
        return ManagedObjectContext.deleteNow(XingeConnectTable.ChatRoom, selection,
                selectionArgs);
    }

    public int deleteChatParticipant(String roomId) {
        String selection = "roomId=?";
        String[] selectionArgs = {
            roomId
        };

        return ManagedObjectContext.deleteNow(XingeConnectTable.ChatParticipant, selection,
                selectionArgs);
    }

    public int deleteChatMessagesByRoom(String roomId) {
        String selection = "roomId=?";
        String[] selectionArgs = {
            roomId
        };

        return ManagedObjectContext.deleteNow(XingeConnectTable.ChatMessage, selection,
                selectionArgs);
    }

    public int deleteChatMessage(String messageId) {
        String selection = "messageId=?";
        String[] selectionArgs = {
            messageId
        };

        return ManagedObjectContext.deleteNow(XingeConnectTable.ChatMessage, selection,
                selectionArgs);
    }

    //------------------------------------------XingeContact---------------------------------------//
    public static void InsertWithValues(String table, List<ContentValues> values) {
        SQLiteDatabase db = XingeConnectDb.getDB();

        db.beginTransaction();
        try {
            for (ContentValues cVal : values) {
                // CONFLICT_IGNORE skips rows that break a constraint without failing the batch; an
                // SQLException still rolls back the whole list, and no change notification is
                // sent.
                db.insertWithOnConflict(table, null, cVal, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {

            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public static void InsertOrUpdateWithValues(String table, List<ContentValues> values) {
        SQLiteDatabase db = XingeConnectDb.getDB();

        db.beginTransaction();
        try {
            for (ContentValues cVal : values) {
                // Existing rows are matched by jid alone.
                String selection = "jid=?";
                String[] selectionArgs = {
                    cVal.getAsString("jid")
                };
                ContentValues updateVal = new ContentValues();
                // Only photoUrl is updated on an existing row; the other values in cVal are used
                // only when a new row is inserted.
                updateVal.put("photoUrl", cVal.getAsString("photoUrl"));
                // insert the row when no existing row was updated
                if (db.updateWithOnConflict(table, updateVal, selection, selectionArgs,
                        SQLiteDatabase.CONFLICT_REPLACE) == 0) {
                    // Example: if no row has jid j, the update changes 0 rows and the full value
                    // set for j is inserted; if one exists, only its photoUrl changes.
                    db.insertWithOnConflict(table, null, cVal, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    /*
     * 批量插入数据
     * 返回 "jid,roomId" 到行 ID 的映射
     */
    public static Map<String, String> InsertWithParticipant(String table, List<ContentValues> values) {
        SQLiteDatabase db = XingeConnectDb.getDB();

        db.beginTransaction();
        Map<String, String> mapList = new HashMap<String, String>();
        try {
            for (ContentValues cVal : values) {
                // With CONFLICT_IGNORE a skipped row gives -1, so the map holds "-1" for rows that
                // were not inserted.
                long _id = db.insertWithOnConflict(table, null, cVal, SQLiteDatabase.CONFLICT_IGNORE);
                // Keys are "jid,roomId"; a repeated pair in the list overwrites the earlier entry
                // with the later row ID.
                mapList.put(cVal.getAsString("jid") + "," + cVal.getAsString("roomId"), String.valueOf(_id));
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {

            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return mapList;
    }
}
