/*
 * Keeps the app's organisation, user, contact and upgrade data in one local SQLite file, reached
 * through a single shared helper whose open database is kept in the static mDatabase. getInstance
 * opens the file once, which makes the framework call onCreate, onUpgrade or onDowngrade, and only
 * then are mDatabase and the lock set. All later query, insert, update and delete helpers run on
 * that shared handle and turn SQL errors into null or -1 results instead of throwing.
 * insertUserInfo moves the current user and phone contacts from the older xinge.db file into these
 * tables and then deletes that file.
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
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.manager.UpgradeManager;
import com.ixlerix.xinge.model.NativeContact;
import com.ixlerix.xinge.model.Upgrade;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dbmanager.ContactCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.UpgradeCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.UserCursorManager;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OrgDataBaseHelper extends SQLiteOpenHelper {

    /**
     * Version 2 is the schema whose xinge_user table has the picture column; onUpgrade adds that
     * column to files still at version 1 or below.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Created by the first getInstance call and returned unchanged after that, so the Context
     * passed to later calls is not used.
     */
    private static OrgDataBaseHelper mOrgDataBaseHelperInstance = null;

    public static final String TABLE_ALLOCATIONS = "xinge_allocations";
    public static final String TABLE_USER = "xinge_user";
    public static final String TABLE_USER_ACOUNT = "xinge_user_account";
    public static final String TABLE_ORGANIZATION = "xinge_organization";
    public static final String TABLE_GROUP_MEMBER = "xinge_group_member";
    public static final String TABLE_NEW_GROUP = "xinge_new_org";
    public static final String TABLE_PASSPORT = "xinge_passport";
    public static final String TABLE_CONTACTS = "xinge_contacts";
    public static final String TABLE_ADMIN = "xinge_admin";
    public static final String TABLE_UPGRADE = "xinge_upgrade";
    public static final String TABLE_MEMBER = "xinge_member";
    public static final String TABLE_GROUP = "xinge_group";
    /**
     * The handle used by every data method below. getInstance and onDowngrade assign it, so an
     * instance built with the public constructor alone has no handle of its own until getInstance
     * has run.
     */
    public static SQLiteDatabase mDatabase = null;

    private static String DATABASE_NAME = "xingenew.db";
    /**
     * Only created in getInstance, so lock and unLock need getInstance to have run first. It is
     * separate from the monitor used by the synchronized execSQL, so it only orders code that
     * callers bracket with lock and unLock themselves.
     */
    private static Lock mDBLock;

    /**
     * getWritableDatabase runs onCreate, onUpgrade or onDowngrade before mDatabase is assigned,
     * and the whole method is synchronized so two threads cannot both build the helper.
     */
    public static synchronized OrgDataBaseHelper getInstance(Context context) {
        if (mOrgDataBaseHelperInstance == null) {
            mOrgDataBaseHelperInstance = new OrgDataBaseHelper(context);
            mDatabase = mOrgDataBaseHelperInstance.getWritableDatabase();
            mDBLock = new ReentrantLock();
        }
        return mOrgDataBaseHelperInstance;
    }

    /**
     * A ReentrantLock: one thread may take it several times and must call unLock as many times;
     * unLock from a thread that does not hold it throws IllegalMonitorStateException.
     */
    public void lock() {
        mDBLock.lock();
    }

    public void unLock() {
        mDBLock.unlock();
    }

    /**
     * Unlike getInstance, this leaves mDatabase and mDBLock as they are.
     */
    public OrgDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private OrgDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Every table uses IF NOT EXISTS and each create step catches and logs its own SQLException,
     * so one failing statement does not stop the others and running this again on an existing file
     * is harmless.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllocationTable(db);
        createContactTable(db);
        createGroupTable(db);
        createGroupMemberTable(db);
        createMemberTable(db);
        createNewOrgTable(db);
        createOrgTable(db);
        createOrgAdminTable(db);
        createPassportTable(db);
        createUserTable(db);
        createUserAcountTable(db);
        createUpdateTable(db);
    }

    /**
     * mDatabase is set from db first because deleteAllData goes through execSQL, which uses
     * mDatabase, and while getInstance is still opening the file mDatabase has not been assigned
     * yet. onCreate then changes nothing for tables that exist, so the schema stays and only the
     * cleared rows are lost; contacts, passport, account and allocation rows are kept.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mDatabase = db;
        deleteAllData();
        onCreate(db);
    }

    /**
     * 创建分配信息表
     */
    private void createAllocationTable(SQLiteDatabase db) {
        // No primary key, so repeated rows can be stored; lookups by resource_type go through the
        // index below.
        StringBuilder location_sql = new StringBuilder();
        location_sql.append("create table IF NOT EXISTS ").append(TABLE_ALLOCATIONS).append("(")
                .append("resource_type VARCHAR(255) NOT NULL DEFAULT ('')").append(",")
                .append(" host VARCHAR(50) NOT NULL DEFAULT ('') ").append(",")
                .append("   port VARCHAR(10) NOT NULL DEFAULT ('') ").append(",")
                .append(" protocal VARCHAR(50) NOT NULL DEFAULT ('') ").append(",")
                .append(" attributes TEXT NOT NULL DEFAULT ('')").append(")");

        try {
            db.execSQL(location_sql.toString());
            // COLLATE NOCASE lets a search for resource_type "IM" and "im" use this same index.
            db.execSQL("CREATE INDEX  IF NOT EXISTS resource_type_index ON " + TABLE_ALLOCATIONS + " (resource_type COLLATE NOCASE ASC)");
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 创建小组信息表
     */
    private void createGroupTable(SQLiteDatabase db) {
        StringBuilder group_sql = new StringBuilder();
        // grpid is the key, so an ignore-on-conflict insert of a group that is already stored
        // leaves the existing row in place.
        group_sql.append("create table IF NOT EXISTS ").append(TABLE_GROUP).append("(")
                .append("grpid integer NOT NULL PRIMARY KEY DEFAULT 0").append(",")
                .append("orgid integer NOT NULL DEFAULT 0 ").append(",")
                .append("top integer NOT NULL DEFAULT 0 ").append(",")
                .append("name varchar(64) DEFAULT '' ").append(",")
                .append("path varchar(64) DEFAULT '' ").append(",")
                .append("pid integer NOT NULL DEFAULT 0 ").append(",")
                .append("grplevel integer NOT NULL DEFAULT 0 ").append(",")
                .append("name_full_py varchar(64) NOT NULL DEFAULT ''").append(",")
                .append("name_brief_py varchar(64) NOT NULL DEFAULT ''").append(",")
                .append("children_grpid varchar(255) NOT NULL DEFAULT ''").append(",")
                .append("location integer NOT NULL DEFAULT 0").append(",")
                .append("member_count integer NOT NULL DEFAULT 0").append(",")
                .append("version int DEFAULT 0").append(");");
        try {
            db.execSQL(group_sql.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 创建用户手机联系人表
     */
    private void createContactTable(SQLiteDatabase db) {
        StringBuilder nativeContact_sql = new StringBuilder();
        // record_id is NOT NULL with no default, so every insert into this table has to supply it;
        // the migration below does so from the old recordId column.
        nativeContact_sql.append("create table IF NOT EXISTS ").append(TABLE_CONTACTS).append("(")
                .append("_id integer NOT NULL PRIMARY KEY NOT NULL DEFAULT 0").append(",")
                .append("name varchar(64) NOT NULL DEFAULT '' ").append(",")
                .append("name_full_py varchar(64) NOT NULL DEFAULT ''").append(",")
                .append("name_brief_py varchar(64) NOT NULL DEFAULT ''").append(",")
                .append("mobile varchar(255) NOT NULL DEFAULT ''").append(",")
                .append("uid integer DEFAULT 0").append(",")
                .append("record_id integer NOT NULL ").append(");");
        try {
            db.execSQL(nativeContact_sql.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 创建小组成员表
     */
    private void createGroupMemberTable(SQLiteDatabase db) {
        StringBuilder group_member_sql = new StringBuilder();
        // The five-column key makes a membership row unique only for the same mid, grpid, uid,
        // orgid and inviteid together; the same user in two groups gives two rows.
        group_member_sql.append("create table IF NOT EXISTS ").append(TABLE_GROUP_MEMBER).append("(")
                .append("orgid integer NOT NULL DEFAULT 0").append(",")
                .append("grpid integer NOT NULL DEFAULT 0 ").append(",")
                .append("location integer NOT NULL DEFAULT 0 ").append(",")
                .append("uid integer NOT NULL DEFAULT 0 ").append(",")
                .append("inviteid integer NOT NULL DEFAULT 0 ").append(",")
                .append("mid int NOT NULL DEFAULT 0").append(",").append(" CONSTRAINT sqlite_autoindex_")
                .append("group_member").append("_1 PRIMARY KEY (mid, grpid, uid, orgid, inviteid)").append(");");
        try {
            db.execSQL(group_member_sql.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 创建组织成员表
     */
    private void createMemberTable(SQLiteDatabase db) {
        StringBuilder member_sql = new StringBuilder();
        // The key is (mid, inviteid), so one mid can appear once for each inviteid value.
        member_sql.append("create table IF NOT EXISTS ").append(TABLE_MEMBER).append("(")
                .append("mid").append(" BIGINT NOT NULL DEFAULT 0").append(", ")
                .append("uid").append(" integer NOT NULL DEFAULT 0").append(", ")
                .append("orgid").append(" integer NOT NULL DEFAULT 0").append(", ")
                .append("inviteid").append(" integer NOT NULL DEFAULT 0").append(", ")
                .append("fromuid").append(" integer NOT NULL DEFAULT 0").append(", ")
                .append("status tinyint DEFAULT 0 ").append(", ")
                .append("mobile varchar(16) DEFAULT '' ").append(", ")
                .append("name varchar(64) DEFAULT '' ").append(", ")
                .append("udata_realname varchar(64) DEFAULT '' ").append(", ")
                .append("realname_full_py varchar(64) DEFAULT '' ").append(", ")
                .append("realname_brief_py varchar(64) DEFAULT '' ").append(", ")
                .append("name_full_py varchar(64) DEFAULT '' ").append(", ")
                .append("name_brief_py varchar(64) DEFAULT '' ").append(", ")
                .append("email varchar(128) DEFAULT ''").append(",")
                .append("telephone varchar(16) DEFAULT ''").append(",")
                .append("open_mobile tinyint NOT NULL DEFAULT ''").append(",")
                .append("position varchar(255) DEFAULT ''").append(",")
                .append("udata_sex tinyint DEFAULT 0").append(",")
                .append("custom_data varchar DEFAULT ''").append(",")
                .append(" CONSTRAINT sqlite_autoindex_").append("member").append("_1 PRIMARY KEY (mid, inviteid)").append(");");
        try {
            // Logs the full CREATE statement before running it.
            Logger.iForOrganization("Z_R createMemberTable=" + member_sql.toString());
            db.execSQL(member_sql.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 创建新组织请求表
     */
    private void createNewOrgTable(SQLiteDatabase db) {
        StringBuilder invited_group_sql = new StringBuilder();
        // date is filled with SQLite's CURRENT_TIMESTAMP, a UTC text value, when an insert leaves
        // it out.
        invited_group_sql.append("create table IF NOT EXISTS ").append(TABLE_NEW_GROUP).append("(")
                .append("grpid integer NOT NULL PRIMARY KEY NOT NULL DEFAULT 0").append(",")
                .append("name varchar(64) NOT NULL DEFAULT '' ").append(",")
                .append("py_name varchar(64) NOT NULL DEFAULT '' ").append(",")
                .append("pid integer NOT NULL DEFAULT 0 ").append(",")
                .append("uid integer NOT NULL DEFAULT 0 ").append(",")
                .append("other_name varchar(64) NOT NULL DEFAULT '' ").append(",")
                .append("location integer NOT NULL DEFAULT 0").append(",")
                .append("from_json varchar(64) NOT NULL DEFAULT ''").append(",")
                .append("to_json varchar(64) NOT NULL DEFAULT ''").append(",")
                .append("org_json varchar(64) NOT NULL DEFAULT ''").append(",")
                .append("date timestamp not null default CURRENT_TIMESTAMP").append(", ")
                .append("version integer NOT NULL DEFAULT 0 ").append(");");
        try {
            db.execSQL(invited_group_sql.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 创建组织信息表
     */
    private void createOrgTable(SQLiteDatabase db) {
        StringBuilder organization_sql = new StringBuilder();
        organization_sql.append("create table IF NOT EXISTS ").append(TABLE_ORGANIZATION).append("(")
                .append("orgid").append(" integer NOT NULL PRIMARY KEY DEFAULT 0").append(",")
                .append("root_grpid integer DEFAULT 0 ").append(",")
                .append("limit_view_member integer DEFAULT 0 ").append(",")
                .append("name varchar(64) DEFAULT '' ").append(",")
                .append("uid integer DEFAULT 0 ").append(",")
                .append("open_mobile tinyint DEFAULT 0 ").append(",")
                .append("invite_flag tinyint DEFAULT 1").append(",")
                .append("name_full_py varchar(64) DEFAULT ''").append(",")
                .append("name_brief_py varchar(64) DEFAULT ''").append(",")
                .append("mid integer DEFAULT 0").append(",")
                .append("type tinyint DEFAULT 0").append(",")
                .append("member_count integer DEFAULT 0").append(",")
                .append("top integer DEFAULT 0").append(",")
                .append("version integer DEFAULT 0").append(");");
        try {
            db.execSQL(organization_sql.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 创建组织管理员表
     */
    private void createOrgAdminTable(SQLiteDatabase db) {
        // This table has no key, so duplicate admin rows can be inserted and removing one means
        // deleting by the column values.
        String invited_admin_sql = "create table IF NOT EXISTS " + TABLE_ADMIN + "(orgid integer NOT NULL DEFAULT 0,mid integer NOT NULL DEFAULT 0,uid integer NOT NULL DEFAULT 0);";
        try {
            db.execSQL(invited_admin_sql);
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 创建令牌表
     */
    private void createPassportTable(SQLiteDatabase db) {
        StringBuilder passport_sql = new StringBuilder();
        // One token row per uid; expires holds a BIGINT value stored alongside it.
        passport_sql.append("create table IF NOT EXISTS ").append(TABLE_PASSPORT).append("(")
                .append("uid").append(" integer NOT NULL PRIMARY KEY DEFAULT 0").append(",")
                .append("token CHAR(16) NOT NULL DEFAULT ('')").append(",")
                .append("expires BIGINT NOT NULL DEFAULT 0")
                .append(");");
        try {
            db.execSQL(passport_sql.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 创建升级表
     */
    private void createUpdateTable(SQLiteDatabase db) {
        StringBuilder xinge_upgrade_sql = new StringBuilder();
        // The version string is the key, so each version has at most one row, and ignore_status is
        // 1 unless the insert gives another value.
        xinge_upgrade_sql.append("create table IF NOT EXISTS ").append(TABLE_UPGRADE).append("(")
                .append("upgrade_version").append(" varchar(32) primary key").append(" NOT NULL DEFAULT '' ").append(", ").append("ignore_status ").
                append("tinyint DEFAULT 1").append(" );");
        try {
            db.execSQL(xinge_upgrade_sql.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 创建用户信息表
     */
    private void createUserTable(SQLiteDatabase db) {
        StringBuilder user_sql = new StringBuilder();
        // The picture column is part of the fresh schema here; older files get it through
        // onUpgrade instead.
        user_sql.append("create table IF NOT EXISTS ").append(TABLE_USER).append("(")
                .append("uid").append(" integer PRIMARY KEY NOT NULL DEFAULT 0").append(",")
                .append("email varchar(128) DEFAULT '' ").append(",")
                .append("mobile varchar(16)  DEFAULT ''").append(",")
                .append("realname varchar(64) DEFAULT ''").append(",")
                .append("fav varchar(25) DEFAULT ''").append(",")
                .append("sex tinyint DEFAULT 0").append(",")
                .append("country varchar(4) DEFAULT 'CN'").append(",")
                .append("birthday varchar(32) DEFAULT ''").append(",")
                .append("telphone varchar(24) DEFAULT ''").append(",")
                .append("remark VARCHAR(512) NOT NULL DEFAULT ('')").append(",")
                .append("picture VARCHAR(512) NOT NULL DEFAULT ('')").append(",")
                .append("signautre VARCHAR(512) NOT NULL DEFAULT ('')").append(",")
                .append("passwd_chg_count integer DEFAULT 0")
                .append(");");
        try {
            db.execSQL(user_sql.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 创建用户账号信息表
     */
    private void createUserAcountTable(SQLiteDatabase db) {
        StringBuilder location_sql = new StringBuilder();
        location_sql.append("create table IF NOT EXISTS ").append(TABLE_USER_ACOUNT).append("(")
                .append("uid BIGINT NOT NULL PRIMARY KEY DEFAULT 0").append(",")
                .append(" account VARCHAR(128) NOT NULL DEFAULT ('')").append(",")
                .append("  last_login BIGINT NOT NULL DEFAULT 0").append(",")
                .append("type TINYINT NOT NULL DEFAULT 0")
                .append("); ");
        try {
            db.execSQL(location_sql.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Runs any statement given on the handle passed in, not on mDatabase, and only logs a failure.
     */
    public void createTable(SQLiteDatabase db, String exeSql) {
        try {
            db.execSQL(exeSql);
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Only steps from version 1 or lower are handled: going from 1 to 2 adds xinge_user.picture.
     * Unlike the create methods this execSQL is not wrapped in a catch, so a failure reaches the
     * code that opened the database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 1) {
            String alertUserPicture = "ALTER TABLE " + "'xinge_user'" + " ADD " + "'picture' VARCHAR(512) NOT NULL DEFAULT ('')" + "  ;";
            db.execSQL(alertUserPicture);
        }
    }

    /**
     * Clears eight tables through execSQL, each DELETE on its own, so one failure is printed and
     * the rest still run. xinge_contacts, xinge_passport, xinge_user_account and xinge_allocations
     * are not touched.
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

        sql = "Delete from xinge_new_org";
        execSQL(sql);

        sql = "Delete from xinge_admin";
        execSQL(sql);

        sql = "Delete from xinge_upgrade";
        execSQL(sql);
    }

    /**
     * Same as deleteAllData except that xinge_upgrade keeps its rows.
     */
    public void deleteAllDataWithoutUpgrade() {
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


        sql = "Delete from xinge_new_org";
        execSQL(sql);

        sql = "Delete from xinge_admin";
        execSQL(sql);
    }

    /**
     * Clears only the four organisation tables; invitation (xinge_new_org) and admin rows stay.
     */
    public void deleteOrganizationData() {
        String sql = "Delete from xinge_group";
        execSQL(sql);

        sql = "Delete from xinge_member";
        execSQL(sql);

        sql = "Delete from xinge_organization";
        execSQL(sql);

        sql = "Delete from xinge_group_member";
        execSQL(sql);
    }

    public void deleteInvitedGroup() {
        String sql = "Delete from xinge_new_org";
        execSQL(sql);
    }

    public void deleteUser() {
        String sql = "Delete from xinge_user";
        execSQL(sql);
    }

    /**
     * Synchronized on the helper instance, so these statements do not run at the same time as one
     * another; a SQLException is printed and not passed on.
     */
    public synchronized void execSQL(String sql) {
        try {
            mDatabase.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteNativeContact() {
        String sql = "Delete from xinge_contacts";
        execSQL(sql);
    }

    /**
     * Returns null if the query throws a SQLException, so callers must check for null and close a
     * returned cursor.
     */
    public Cursor query(String table, String[] projection, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String sortOrder) {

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
     * Works on a copy of the given values. With CONFLICT_IGNORE a row whose key already exists is
     * skipped rather than replacing the stored row, and rowId stays -1 if a SQLException is
     * thrown.
     */
    public long insert(String table, ContentValues initialValues) {
        long rowId = -1;
        ContentValues values = null;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        try {
            rowId = mDatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * All rows go in one transaction: a SQLException skips setTransactionSuccessful, so
     * endTransaction rolls back the whole batch, while single rows that clash on a key are just
     * skipped.
     */
    public void insert(String table, List<ContentValues> values) {
        mDatabase.beginTransaction();
        try {
            for (int i = 0; i < values.size(); i++) {
                mDatabase.insertWithOnConflict(table, null, values.get(i),
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
            mDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * -1 means the delete threw, which differs from 0 rows matched.
     */
    public int delete(String table, String selection, String[] selectionArgs) {
        int count = -1;
        try {
            count = mDatabase.delete(table, selection, selectionArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * -1 means the update threw, which differs from 0 rows matched.
     */
    public int update(String table, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = -1;
        try {
            count = mDatabase.update(table, values, selection, selectionArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Each ContentValues is applied to the row whose uid equals its own "uid" entry, and that
     * entry is written back too. Any exception rolls back every update in the batch.
     */
    public void updatePictureByPicture(String table, List<ContentValues> values) {
        mDatabase.beginTransaction();
        try {
            for (int i = 0; i < values.size(); i++) {
                ContentValues c = values.get(i);
                // String.valueOf turns a uid of 42 into "42" for the bound argument; with no uid
                // entry it becomes "null", which matches no row.
                String uid = String.valueOf(c.get("uid"));
                String[] selectionArgs = new String[]{uid};
                String selection = "uid = ? ";
                mDatabase.update(table, c, selection, selectionArgs);
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * The ids are joined into the SQL text rather than bound: for ids [5, 7] the string becomes
     * "5,7," and then "... where searchRow in (  5,7)". tableName and searchRow are placed into
     * the text as given. An empty list returns null, and a returned cursor is the caller's to
     * close.
     */
    public Cursor queryByKeyIn(List<Integer> ids, String tableName, String searchRow) {
        StringBuffer uidTemp = new StringBuffer();
        for (Integer id : ids) {
            uidTemp.append(id).append(",");
        }
        Cursor cursor = null;
        if (uidTemp.length() > 0) {
            // Removes only the trailing comma left by the loop.
            uidTemp.deleteCharAt(uidTemp.lastIndexOf(","));
            StringBuffer sql = new StringBuffer();
            sql.append("select * from ").append(tableName).append(" where ").append(searchRow).append(" in (  ").append(uidTemp.toString()).append(")");
            cursor = mDatabase.rawQuery(sql.toString(), null);
        }
        return cursor;
    }

    /**
     * 将旧数据库中的用户和本地联系人数据迁移到新数据库，完成后删除旧数据库
     */
    public void insertUserInfo(Context context) {
        // The old file's path is found without opening it; the whole migration runs once,
        // because the old file is deleted at the end and is also deleted if any step throws.
        String oldpath = context.getDatabasePath("xinge.db").getPath();
        // If the old file is absent nothing happens, so later calls do no work.
        final File oldDb = new File(oldpath);
        try {
            if (oldDb.exists()) {
                // 添加注册用户，并设置当前登录用户
                Cursor cursor = DataBaseHelper.getInstance(context).getReadableDatabase().rawQuery("select * from xinge_user", null);
                try {
                    List<UserInfo> list = cursor2User(cursor);
                    // Only the first row of the old user table is copied as the registered user.
                    if (list.size() > 0) {
                        UserInfo user = list.get(0);
                        UserCursorManager.getInstance().insertUser(context, user);
                    }
                } finally {
                    cursor.close();
                }
                // Stores version "3.0.303" with ignore status 0 in xinge_upgrade and sets the
                // organisation new-version flag for this context.
                Upgrade upgrade = new Upgrade();
                upgrade.setVersion("3.0.303");
                upgrade.setIgnoreStatus(0);
                UpgradeCursorManager.insertUpgrade(context, UpgradeManager.getInstatnce().getContentValues(upgrade));
                UserInfoManger.saveOrgNewVersion(context, true);

                //获取旧的本地联系人数据
                Cursor contacts = DataBaseHelper.getInstance(context).getReadableDatabase().rawQuery("select * from xinge_native_contact", null);
                List<NativeContact> nativeContacts = new ArrayList<NativeContact>();
                // Each old column is matched to a new one: phone becomes mobile, pinyinName
                // becomes name_full_py and recordId becomes record_id; name_brief_py keeps its
                // empty default.
                if (contacts != null) {
                    Logger.iForOrganization("Z_R oldcontact start");
                    Logger.iForOrganization("Z_R count" + contacts.getCount());
                    // The column indexes are looked up again for each row; they are the same every
                    // time because the cursor's columns do not change.
                    while (contacts.moveToNext()) {
                        int nameIndex = contacts.getColumnIndex("name");
                        int numberIndex = contacts.getColumnIndex("phone");
                        int pyNameIndex = contacts.getColumnIndex("pinyinName");
                        int recordIdIndex = contacts.getColumnIndex("recordId");
                        int uidIndex = contacts.getColumnIndex("uid");
                        NativeContact contact = new NativeContact();
                        contact.setName(contacts.getString(nameIndex));
                        contact.setPhone(contacts.getString(numberIndex));
                        contact.setPyname(contacts.getString(pyNameIndex));
                        contact.setRecordid(contacts.getInt(recordIdIndex));
                        contact.setUid(contacts.getInt(uidIndex));
                        nativeContacts.add(contact);
                        Logger.iForOrganization("Z_R end");
                    }
                    contacts.close();
                }
                //将本地联系人处理后放入新的数据库
                List<ContentValues> newContacts = new ArrayList<ContentValues>();
                for (int i = 0; i < nativeContacts.size(); i++) {
                    NativeContact contact = nativeContacts.get(i);
                    ContentValues values = new ContentValues();
                    values.put("name", contact.getName());
                    values.put("name_full_py", contact.getPyname());
                    values.put("record_id", contact.getRecordid());
                    values.put("mobile", contact.getPhone());
                    values.put("uid", contact.getUid());
                    Logger.iForOrganization("Z_R newcontact name=" + values.get("name") + values.get("uid"));
                    newContacts.add(values);
                }
                // The converted list is handed to ContactCursorManager to write into the new
                // contacts table.
                ContactCursorManager.getContactCursorMangerInstance().insertNativeContact(context, newContacts);
                // The unread organisation count is set to 0 once the contacts have been copied.
                AppSharedPreferencesHelper.getInstance().setUnreadOrgCount(0);
                // Deleted only after every step above has succeeded, so a completed migration is
                // not repeated.
                oldDb.delete();
            }
        } catch (Exception e) {
            // A failure part way also deletes the old file; rows already written to the new tables
            // remain and the migration is not tried again.
            if (oldDb.exists() == true) {
                oldDb.delete();
            }
        }
    }

    /**
     * Reads the old schema's column names: _id becomes the uid, name the name and signature the
     * signautre field. On an empty cursor moveToFirst finds no row and isAfterLast is already
     * true, so the list comes back empty; a null cursor also gives an empty list.
     */
    private List<UserInfo> cursor2User(Cursor cursor) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                UserInfo user = new UserInfo();
                user.setuID(cursor.getInt(cursor.getColumnIndex("_id")));
                user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                user.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                user.setName(cursor.getString(cursor.getColumnIndex("name")));
                user.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                user.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                user.setSignautre(cursor.getString(cursor.getColumnIndex("signature")));
                list.add(user);
                cursor.moveToNext();
            }
        }
        return list;
    }


}
