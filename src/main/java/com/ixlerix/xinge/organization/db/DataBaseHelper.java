/*
 * Keeps one shared SQLite database open for the app and gives callers simple wrappers to run SQL,
 * query, insert, update and delete on it. getInstance creates the helper on its first call, opens
 * the writable database into the static mDatabase and creates the shared lock. Every data method
 * then works on mDatabase, so getInstance must run before any of them. Most wrappers catch
 * SQLException, print or log it, and return a sentinel (-1 or null) instead of throwing.
 * deleteAllData empties the tables, and onDowngrade reuses it by pointing mDatabase at the
 * database being downgraded.
 */
package com.ixlerix.xinge.organization.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ixlerix.connect.base.util.Logger;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_GROUP = "xinge_group";
    public static final String TABLE_MEMBER = "xinge_member";
    public static final String TABLE_NATIVE_CONTACT="xinge_native_contact";

    public static final String TABLE_GROUP_MEMBER = "xinge_group_member";

    public static final String TABLE_INVITED_GROUP = "xinge_invited_group";

    public static final String TABLE_ADMIN = "xinge_admin";

    public static final String TABLE_ORGANIZATION = "xinge_organization";
    public static final String TABLE_USER = "xinge_user";

    public static final String TABLE_INVITED_MEMBER = "xinge_invited_member";

    public static final String TABLE_UPGRADE = "xinge_upgrade";

    public static final String TABLE_METADATA = "xinge_metadata";

    public static final String TABLE_ORG_LOCATION = "xinge_org_location";

    public static final String TABLE_GROUP_LOCATION = "xinge_group_location";

    /**
     * Created only in getInstance, so lock and unLock need getInstance to have run first.
     */
    private static Lock mDBLock;

    private Context mContext;

    private static String DATABASE_NAME = "xinge.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file when the database is
     * opened: a higher value here runs onUpgrade, a lower one runs onDowngrade.
     */
    private static final int DATABASE_VERSION = 9;
    private static DataBaseHelper mDataBaseHelperInstance = null;
    /**
     * Static and public, so all instances and any outside code share this one handle.
     */
    public static SQLiteDatabase mDatabase = null;

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Only the first call uses the context; later calls return the cached instance whatever
     * context they pass. getWritableDatabase here is what runs onCreate, onUpgrade or onDowngrade,
     * and it does so before mDatabase is assigned.
     */
    public static DataBaseHelper getInstance(Context context) {
        if (mDataBaseHelperInstance == null) {
            mDataBaseHelperInstance=new DataBaseHelper(context);
            mDatabase=mDataBaseHelperInstance.getWritableDatabase();
            mDBLock=new ReentrantLock();
        }
        return mDataBaseHelperInstance;
    }

    /**
     * Callers can hold this lock around a series of operations, since no wrapper here takes it on
     * its own. The lock is reentrant, so the same thread may nest calls, but each lock needs a
     * matching unLock.
     */
    public void lock(){
        mDBLock.lock();
    }

    public void unLock(){
        mDBLock.unlock();
    }

    /**
     * Unlike the private constructor, this one leaves mContext unset. Its data methods still use
     * the static mDatabase opened through getInstance.
     */
    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createGroupTable(db);
    }

    @Override
    @SuppressLint("NewApi")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // During the first getInstance call mDatabase is still null while onDowngrade runs. The
        // handle passed in is swapped in so deleteAllData's execSQL calls reach the database being
        // downgraded, and the old value is put back afterwards even if deleting throws.
        SQLiteDatabase previous = mDatabase;
        mDatabase = db;
        try {
            deleteAllData();
        } finally {
            mDatabase = previous;
        }
        onCreate(db);
    }

    private void createGroupTable(SQLiteDatabase db) {
    }

    /**
     * An SQLException, for example from a table that already exists, is logged and swallowed, so
     * callers cannot tell whether the statement worked.
     */
    public void createTable(SQLiteDatabase db, String exeSql) {
        try {
            db.execSQL(exeSql);
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each table is emptied by its own execSQL call, so one failing statement, such as a missing
     * table, is printed and the rest still run. TABLE_METADATA is not in the list, so its rows are
     * kept.
     */
    public void deleteAllData() {
        String sql = "Delete from " + TABLE_GROUP;
        execSQL(sql);
        sql = "Delete from " + TABLE_MEMBER;
        execSQL(sql);
        sql = "Delete from " + TABLE_ORGANIZATION;
        execSQL(sql);
        sql = "Delete from " + TABLE_USER;
        execSQL(sql);
        sql = "Delete from " + TABLE_GROUP_MEMBER;
        execSQL(sql);
        sql = "Delete from " + TABLE_NATIVE_CONTACT;
        execSQL(sql);
        sql = "Delete from " + TABLE_INVITED_GROUP;
        execSQL(sql);
        sql = "Delete from " + TABLE_ADMIN;
        execSQL(sql);
        sql = "Delete from " + TABLE_INVITED_MEMBER;
        execSQL(sql);
        sql = "Delete from " + TABLE_UPGRADE;
        execSQL(sql);
        sql = "Delete from " + TABLE_ORG_LOCATION;
        execSQL(sql);
        sql = "Delete from " + TABLE_GROUP_LOCATION;
        execSQL(sql);
    }

    /**
     * Synchronized on the helper instance, so only execSQL calls are serialized against each
     * other, not the other wrappers.
     */
    public synchronized void execSQL(String sql) {
        try {
            mDatabase.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the query throws SQLException. Otherwise the caller owns the returned cursor
     * and must close it.
     */
    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String groupBy,
            String having, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);
        Cursor c = null;
        try {
            c = qb.query(mDatabase, projection, selection, selectionArgs, groupBy, having, sortOrder);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * insert a record to the database
     * 
     * @param table
     *            table name
     * @param initialValues
     *            null or not
     * @return a long in which is item id
     */
    public long insert(String table, ContentValues initialValues) {
        ContentValues values;
        if (initialValues != null) {
            // A copy is passed to the insert, so the caller's ContentValues object is not handed
            // to the database call.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        long rowId = -1;
        try {
            // With CONFLICT_IGNORE, a row that breaks a uniqueness or other constraint is skipped
            // and -1 comes back instead of an exception. -1 is also returned when an SQLException
            // is caught.
            rowId = mDatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * batch save the data.
     * 
     * @param table
     *            table name
     * @param values
     *            the needed save records
     */
    public void insert(String table, List<ContentValues> values) {
        // All rows go into one transaction. Conflicting rows are skipped by CONFLICT_IGNORE
        // without failing the batch, but an SQLException skips setTransactionSuccessful, so
        // endTransaction rolls back every row of the batch.
        mDatabase.beginTransaction();
        try {
            for (int i = 0; i < values.size(); i++) {
                mDatabase.insertWithOnConflict(table, null, values.get(i), SQLiteDatabase.CONFLICT_IGNORE);
            }
            mDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * delete some item in the table.
     * 
     * @param table
     *            table name
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        // -1 means the delete threw. 0 means it ran but no row matched.
        int count = -1;
        try {
            count = mDatabase.delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Update the data item of the table.
     * 
     * @param table
     *            table name
     * @param values
     *            all the data
     */
    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        // As with delete, -1 signals a caught SQLException and 0 means no row matched.
        int count = -1;
        try {
            count = mDatabase.update(table, values, selection, selectionArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public void deleteInvitedGroup() {
        execSQL("Delete from " + TABLE_INVITED_GROUP);
    }

    /** Writes each row's values to the row of its "uid", all in one transaction. */
    public void updatePictureByPicture(String table, List<ContentValues> values) {
        mDatabase.beginTransaction();
        try {
            for (ContentValues c : values) {
                // The uid value is also written back, unchanged, as part of c. If c has no "uid",
                // String.valueOf gives "null" and the update matches no row. An SQLException rolls
                // back every row written in this call.
                mDatabase.update(table, c, "uid = ? ", new String[]{String.valueOf(c.get("uid"))});
            }
            mDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }
    }
}
