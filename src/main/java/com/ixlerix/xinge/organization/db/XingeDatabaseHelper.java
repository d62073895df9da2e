/*
 * A single shared SQLiteOpenHelper (schema version 9) wraps one static writable SQLiteDatabase
 * with delete, insert, update, query and raw SQL methods. getInstance must run first, because it
 * opens that database and creates the lock used by lock and unLock. The wrappers catch
 * SQLException, print or log it, and return -1 or null instead of throwing. On a version
 * downgrade, every listed table is emptied and onCreate runs again.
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

public class XingeDatabaseHelper extends SQLiteOpenHelper {
    private static String databaseName = "xinge.db";
    /**
     * Shared by every wrapper method. It is assigned in getInstance and reassigned in onDowngrade.
     */
    public static SQLiteDatabase database = null;
    /**
     * Created in getInstance. lock and unLock expose it to callers, but none of the wrappers
     * acquire it themselves.
     */
    private static Lock dbLock;
    private static XingeDatabaseHelper instance = null;
    private Context appContext;

    private XingeDatabaseHelper(Context context) {
        super(context, databaseName, null, 9);
        appContext = context;
    }


    /**
     * This constructor sets neither appContext nor the static database or lock.
     */
    public XingeDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int currentveersion) {
        super(context, databaseName, factory, currentveersion);
    }


    private void createAllTables(SQLiteDatabase database) {

    }

    /**
     * The first call creates the helper, opens the writable database (which triggers onCreate or
     * onDowngrade when needed) and creates the lock. Later calls ignore context.
     */
    public static XingeDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new XingeDatabaseHelper(context);
            database = instance.getWritableDatabase();
            dbLock = new ReentrantLock();
        }
        return instance;
    }

    public void createTable(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
        } catch (SQLException m) {
            Logger.e(m.toString());
        }
    }


    public int delete(String table, String selection, String[] selectionArgs) {
        // Stays -1 when the delete throws SQLException.
        int res = -1;
        try {
            res = database.delete(table, selection, selectionArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Empties twelve tables one at a time. Each statement goes through execSQL, so a failure on
     * one table is printed and the remaining tables are still cleared.
     */
    public void deleteAllData() {
        String sql = "Delete from xinge_group";
        execSQL(sql);
        sql = "Delete from xinge_member";
        execSQL(sql);
        sql = "Delete from xinge_organization";
        execSQL(sql);
        sql = "Delete from xinge_user";
        execSQL(sql);
        sql = "Delete from xinge_group_member";
        execSQL(sql);
        sql = "Delete from xinge_native_contact";
        execSQL(sql);
        sql = "Delete from xinge_invited_group";
        execSQL(sql);
        sql = "Delete from xinge_admin";
        execSQL(sql);
        sql = "Delete from xinge_invited_member";
        execSQL(sql);
        sql = "Delete from xinge_upgrade";
        execSQL(sql);
        sql = "Delete from xinge_org_location";
        execSQL(sql);
        sql = "Delete from xinge_group_location";
        execSQL(sql);

    }

    public synchronized void execSQL(String sql) {
        try {
            database.execSQL(sql);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    public long insert(String table, android.content.ContentValues input_values) {
        // A copy of the input is inserted, and a null input becomes an empty set. With
        // CONFLICT_IGNORE, a conflicting row is skipped and -1 is returned.
        ContentValues values = (input_values != null) ? new ContentValues(input_values) : new ContentValues();
        long rowID = -1;
        try {
            rowID = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return rowID;
    }

    public void insert(String table, List<ContentValues> values_list) {
        SQLiteDatabase db_w = database;
        // All rows share one transaction. If an SQLException escapes the loop,
        // setTransactionSuccessful is never reached, so endTransaction rolls every row back. Rows
        // that merely conflict are skipped one by one.
        db_w.beginTransaction();
        try {
            for (int i = 0; i < values_list.size(); i++) {
                ContentValues cv = values_list.get(i);
                db_w.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db_w.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db_w.endTransaction();
        }
    }


    public void lock() {
        dbLock.lock();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createAllTables(database);
    }

    /**
     * On a downgrade, deletes all data and runs onCreate again.
     *
     * @param db         ( database)
     * @param oldVersion (old version code)
     * @param newVersion (current version code)
     */
    @SuppressLint("NewApi")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onDowngrade runs inside getWritableDatabase, before getInstance has stored the result.
        // The static field is pointed at db here so that deleteAllData does not use a null or
        // stale reference.
        database = db;
        deleteAllData();
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor mCursor = null;
        SQLiteQueryBuilder mSQLiteQueryBuilder = new SQLiteQueryBuilder();
        mSQLiteQueryBuilder.setTables(table);
        try {
            // On SQLException the error is printed and mCursor stays null, so callers must handle
            // a null cursor.
            mCursor = mSQLiteQueryBuilder.query(database, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mCursor;
    }


    public void unLock() {
        dbLock.unlock();
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Stays -1 when the update throws SQLException.
        int res = -1;
        try {
            res = database.update(table, values, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

}
