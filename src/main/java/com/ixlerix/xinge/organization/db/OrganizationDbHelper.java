/*
 * Manages the app's local SQLite store in xingenew.db at schema version 2. It creates the
 * organization, group, member, user, contact, passport, account, allocation, admin and upgrade
 * tables, and adds the picture column when upgrading from version 1. Callers get the shared helper
 * through getInstance, which opens the writable database into the static database field and
 * creates the static lock. Every query, insert, update and delete method works on that field, so
 * getInstance must run before any of them. Most data methods catch SQLException, print or log it,
 * and return null or -1 instead of throwing. insertUserInfo copies a user and local contacts out
 * of an older xinge.db file into these tables, then deletes that file.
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
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.PhoneContact;
import com.ixlerix.xinge.model.UpgradeInfo;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.ContactDao;
import com.ixlerix.xinge.organization.db.dao.UpgradeDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OrganizationDbHelper extends SQLiteOpenHelper {
    /**
     * Shared handle used by all data methods. It stays null until getInstance or onDowngrade
     * assigns it.
     */
    public static SQLiteDatabase database = null;
    private static OrganizationDbHelper instance = null;
    private static String databaseName = "xingenew.db";

    /**
     * This constructor sets neither the static database nor dbLock, so an instance built here
     * relies on getInstance having run somewhere.
     */
    public OrganizationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Synchronized so that two threads cannot both see a null instance. After the first call, the
     * context argument is ignored and the first instance is returned.
     */
    public static synchronized OrganizationDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OrganizationDbHelper(context);
            // getWritableDatabase runs onCreate, onUpgrade or onDowngrade as needed before it
            // returns. dbLock is created after that, and lock and unLock depend on this call
            // having run.
            database = instance.getWritableDatabase();
            dbLock = new ReentrantLock();
        }
        return instance;
    }

    private OrganizationDbHelper(Context context) {
        // The version is 2. A file stored at a higher version goes to onDowngrade, and one at a
        // lower version goes to onUpgrade.
        super(context, databaseName, null, 2);
    }

    @Override
    @SuppressLint("NewApi")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs from inside getWritableDatabase, before getInstance has stored the result. The
        // static field is set here because deleteAllData goes through execSQL on that field, which
        // would otherwise still be null on first open.
        database = db;
        // Only eight tables are emptied. xinge_contacts, xinge_passport, xinge_user_account and
        // xinge_allocations keep their rows.
        deleteAllData();
        // Every create statement uses IF NOT EXISTS, so existing tables keep their columns and
        // only missing ones are added.
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each create method catches and logs its own SQLException. A failed table does not stop
        // the rest from being created, and the open still succeeds.
        createAllocationsTable(db);
        createContactsTable(db);
        createGroupTable(db);
        createGroupMemberTable(db);
        createMemberTable(db);
        createNewOrgTable(db);
        createOrganizationTable(db);
        createAdminTable(db);
        createPassportTable(db);
        createUserTable(db);
        createUserAccountTable(db);
        createUpgradeTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        // A database at version 1 gains xinge_user.picture. A fresh install gets that column from
        // createUserTable instead, because onCreate runs and onUpgrade does not. Raising the
        // version needs a new branch here for any further change.
        if (arg1 <= 1) {
            db.execSQL("ALTER TABLE 'xinge_user' ADD 'picture' VARCHAR(512) NOT NULL DEFAULT ('')  ;");
        }
    }

    /**
     * Errors are logged through Logger rather than thrown, so a failed statement is silent to the
     * caller.
     */
    public void createTable(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }


    /**
     * Failures are only printed, so a caller cannot tell whether the statement ran. This is the
     * path every bulk delete below takes.
     */
    public synchronized void execSQL(String sql) {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取多条数据
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        // Returns null when the query throws SQLException. Callers must check for null, and they
        // own and must close a non-null cursor.
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(table);
        try {
            cursor = queryBuilder.query(database, columns, selection,
                    selectionArgs, groupBy, having, orderBy);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 更新数据
     */
    public int update(String table, ContentValues values, String where,
                      String[] whereArgs) {
        // Returns the number of rows changed, or -1 when SQLException was caught.
        int result = -1;
        try {
            result = database.update(table, values, where, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 在一个事务中按uid逐条更新数据
     */
    public void updatePictureByPicture(String table, List<ContentValues> cvs) {


        // Every row is updated inside one transaction. Each ContentValues must carry its own uid,
        // which serves both as the WHERE key and as a column written back. For example, {uid:7,
        // picture:"a"} becomes an update setting uid=7 and picture='a' for the row whose uid is 7.
        database.beginTransaction();
        try {
            ContentValues cv;
            for (int i = 0; i < cvs.size(); i++) {
                cv = cvs.get(i);
                String where = "uid = ? ";
                String[] whereArgs = {String.valueOf(cv.get("uid"))};
                database.update(table, cv, where, whereArgs);
            }
            // Any exception thrown before this line skips it, so endTransaction rolls back every
            // earlier update in the list. The caller is not told, because the exception is caught.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * 单条插入，冲突时忽略
     */
    public long insert(String table, ContentValues initialValues) {
        // A null argument becomes an empty ContentValues. The insert then works on a copy rather
        // than on the caller's object.
        if (initialValues == null) {
            initialValues = new ContentValues();
        }
        initialValues = new ContentValues(initialValues);
        long result = -1;
        try {
            // With CONFLICT_IGNORE, a row whose key already exists is skipped without an exception
            // and the call returns -1. A result of -1 therefore means either a conflict or a
            // caught error.
            result = database.insertWithOnConflict(table, null, initialValues,
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLException e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * 批量插入，冲突时忽略
     */
    public void insert(String table, List<ContentValues> initialValues) {
        // One transaction covers the whole list, and conflicting rows are skipped without aborting
        // it. A SQLException rolls back the entire batch. Other runtime exceptions propagate after
        // the finally block ends the transaction without marking it successful.
        database.beginTransaction();
        try {
            for (int i = 0; i < initialValues.size(); i++) {
                database.insertWithOnConflict(table, null, initialValues.get(i),
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 根据表名和条件删除数据 若whereClause为null,则全部删除
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows deleted, or -1 on SQLException.
        int result = -1;
        try {
            result = database.delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询指定列的值在给定列表中的记录，列表为空时返回null
     */
    public Cursor queryByKeyIn(List<Integer> contactUids, String table, String column) {
        // Builds a comma list from the ids. For [3, 5, 9], the buffer becomes "3,5,9,", the
        // trailing comma is removed, and the query reads select * from table where column in (
        // 3,5,9). The table and column names are concatenated unescaped, so they must be fixed
        // identifiers.
        StringBuffer sqlIn = new StringBuffer();
        Iterator<Integer> iterator = contactUids.iterator();
        while (iterator.hasNext()) {
            sqlIn.append(iterator.next()).append(",");
        }
        Cursor result = null;
        // An empty list leaves the buffer empty, so no query runs and null is returned. When a
        // cursor is returned, the caller must close it.
        if (sqlIn.length() > 0) {
            int lastIndex = sqlIn.lastIndexOf(",");
            sqlIn.deleteCharAt(lastIndex);
            StringBuffer sqlBuilder = new StringBuffer();
            sqlBuilder.append("select * from ").append(table).append(" where ").append(column).append(" in (  ").append(sqlIn.toString()).append(")");
            result = database.rawQuery(sqlBuilder.toString(), null);
        }

        return result;
    }

    /**
     * 清除机构、用户及升级信息等表的数据
     */
    public void deleteAllData() {
        // Each delete is a separate statement with no transaction around them. If one table is
        // missing, that error is printed and the remaining deletes still run.
        this.execSQL("Delete from xinge_group");
        this.execSQL("Delete from xinge_member");
        this.execSQL("Delete from xinge_organization");
        this.execSQL("Delete from xinge_user");
        this.execSQL("Delete from xinge_group_member");
        this.execSQL("Delete from xinge_new_org");
        this.execSQL("Delete from xinge_admin");
        this.execSQL("Delete from xinge_upgrade");
    }

    /**
     * Clears the same tables as deleteAllData except xinge_upgrade, so upgrade records survive.
     */
    public void deleteAllDataWithoutUpgrade() {
        this.execSQL("Delete from xinge_group");
        this.execSQL("Delete from xinge_member");
        this.execSQL("Delete from xinge_organization");
        this.execSQL("Delete from xinge_user");
        this.execSQL("Delete from xinge_group_member");
        this.execSQL("Delete from xinge_new_org");
        this.execSQL("Delete from xinge_admin");
    }

    /**
     * Clears only the four organization structure tables. Users, invited groups, admins and
     * upgrade rows stay.
     */
    public void deleteOrganizationData() {
        this.execSQL("Delete from xinge_group");
        this.execSQL("Delete from xinge_member");
        this.execSQL("Delete from xinge_organization");
        this.execSQL("Delete from xinge_group_member");
    }

    public void deleteUser() {
        this.execSQL("Delete from xinge_user");
    }

    public void deleteInvitedGroup() {
        this.execSQL("Delete from xinge_new_org");
    }

    public void deleteNativeContact() {
        execSQL("Delete from xinge_contacts");
    }


    /**
     * Static, so it is shared by all instances. It is created only in getInstance.
     */
    private static Lock dbLock;

    /**
     * Callers must pair each lock with an unLock on the same thread. As a ReentrantLock, it can be
     * taken again by its holder, but it must then be released as many times as it was taken.
     */
    public void lock() {
        dbLock.lock();
    }

    public void unLock() {
        // ReentrantLock throws IllegalMonitorStateException when the calling thread does not hold
        // the lock.
        dbLock.unlock();
    }


    /*****
     * 创建分组表
     *****/
    private void createGroupTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // grpid is the sole primary key, so a group id appears at most once regardless of orgid.
        builder.append("create table IF NOT EXISTS ").append("xinge_group").append("(")
                .append("grpid integer NOT NULL PRIMARY KEY DEFAULT 0,")
                .append("orgid integer NOT NULL DEFAULT 0, ")
                .append("top integer NOT NULL DEFAULT 0, ")
                .append("name varchar(64) DEFAULT '', ")
                .append("path varchar(64) DEFAULT '', ")
                .append("pid integer NOT NULL DEFAULT 0, ")
                .append("grplevel integer NOT NULL DEFAULT 0, ")
                .append("name_full_py varchar(64) NOT NULL DEFAULT '', ")
                .append("name_brief_py varchar(64) NOT NULL DEFAULT '', ")
                .append("children_grpid varchar(255) NOT NULL DEFAULT '', ")
                .append("location integer NOT NULL DEFAULT 0, ")
                .append("member_count integer NOT NULL DEFAULT 0, ")
                .append("version int DEFAULT 0);");
        try {

            db.execSQL(builder.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }


    /*****
     * 创建分组成员表
     *****/
    private void createGroupMemberTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // The composite key spans mid, grpid, uid, orgid and inviteid, so the same uid may belong
        // to many groups and organizations.
        builder.append("create table IF NOT EXISTS ").append("xinge_group_member").append("(")
                .append("orgid integer NOT NULL DEFAULT 0,").append("grpid integer NOT NULL DEFAULT 0, ").append("location integer NOT NULL DEFAULT 0, ").append("uid integer NOT NULL DEFAULT 0, ")
                .append("inviteid integer NOT NULL DEFAULT 0, ")
                .append("mid int NOT NULL DEFAULT 0,")
                .append(" CONSTRAINT sqlite_autoindex_group_member_1 PRIMARY KEY (mid, grpid, uid, orgid, inviteid));");
        try {
            db.execSQL(builder.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /*****
     * 创建新机构表
     *****/
    private void createNewOrgTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // date is filled with CURRENT_TIMESTAMP when an insert leaves it out.
        builder.append("create table IF NOT EXISTS ").append("xinge_new_org").append("(")
                .append("grpid integer NOT NULL PRIMARY KEY NOT NULL DEFAULT 0,")
                .append("name varchar(64) NOT NULL DEFAULT '', ")
                .append("py_name varchar(64) NOT NULL DEFAULT '', ")
                .append("pid integer NOT NULL DEFAULT 0, ")
                .append("uid integer NOT NULL DEFAULT 0, ")
                .append("other_name varchar(64) NOT NULL DEFAULT '', ")
                .append("location integer NOT NULL DEFAULT 0, ")
                .append("from_json varchar(64) NOT NULL DEFAULT '', ")
                .append("to_json varchar(64) NOT NULL DEFAULT '', ")
                .append("org_json varchar(64) NOT NULL DEFAULT '', ")
                .append("date timestamp not null default CURRENT_TIMESTAMP, ")
                .append("version integer NOT NULL DEFAULT 0);");
        try {
            db.execSQL(builder.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }


    /*****
     * 创建通讯录表
     *****/
    private void createContactsTable(SQLiteDatabase db) {

        StringBuilder builder = new StringBuilder();
        // record_id has no default, so every insert must supply it or SQLite rejects the row.
        builder.append("create table IF NOT EXISTS ").append("xinge_contacts").append("(")
                .append("_id").append(" integer NOT NULL PRIMARY KEY NOT NULL DEFAULT 0,")
                .append("name varchar(64) NOT NULL DEFAULT '', ")
                .append("name_full_py varchar(64) NOT NULL DEFAULT '', ")
                .append("name_brief_py varchar(64) NOT NULL DEFAULT '', ")
                .append("mobile varchar(255) NOT NULL DEFAULT '', ")
                .append("uid integer DEFAULT 0, ")
                .append("record_id integer NOT NULL );");
        try {

            db.execSQL(builder.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }


    /*****
     * 创建用户表
     *****/
    private void createUserTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // This table already includes picture, which matches the column onUpgrade adds to version
        // 1 databases.
        builder.append("create table IF NOT EXISTS ").append("xinge_user").append("(")
                .append("uid")// 用户uid
                .append(" integer PRIMARY KEY NOT NULL DEFAULT 0,")
                .append("email varchar(128) DEFAULT '', ")// 邮箱
                .append("mobile varchar(16)  DEFAULT '', ")// 手机
                .append("realname varchar(64) DEFAULT '', ")// 真实姓名
                .append("fav varchar(25) DEFAULT '', ")// 喜欢的文字
                .append("sex tinyint DEFAULT 0, ")// 用户的性别
                .append("country varchar(4) DEFAULT 'CN', ")// 国家（简称）
                .append("birthday varchar(32) DEFAULT '', ")// 生日
                .append("telphone varchar(24) DEFAULT '', ")// 座机
                .append("remark VARCHAR(512) NOT NULL DEFAULT (''), ")
                .append("picture VARCHAR(512) NOT NULL DEFAULT (''), ")
                .append("signautre VARCHAR(512) NOT NULL DEFAULT (''), ")
                .append("passwd_chg_count integer DEFAULT 0);");

        try {

            db.execSQL(builder.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /*****
     * 创建用户成员表
     *****/
    private void createMemberTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // Rows are keyed by the pair (mid, inviteid), so one mid can hold several rows with
        // different inviteid values.
        builder.append("create table IF NOT EXISTS ").append("xinge_member").append("(")
                .append("mid").append(" BIGINT NOT NULL DEFAULT 0, ")
                .append("uid").append(" integer NOT NULL DEFAULT 0, ")
                .append("orgid").append(" integer NOT NULL DEFAULT 0, ")
                .append("inviteid").append(" integer NOT NULL DEFAULT 0, ")
                .append("fromuid").append(" integer NOT NULL DEFAULT 0, ")//邀请人uid
                .append("status tinyint DEFAULT 0, ")// 邀请状态，默认值0
                .append("mobile varchar(16) DEFAULT '', ")//手机
                .append("name varchar(64) DEFAULT '', ")//姓名(可为空)
                .append("udata_realname varchar(64) DEFAULT '', ")//成员创建时的原始姓名(可为空)
                .append("realname_full_py varchar(64) DEFAULT '', ")//真实姓名的全拼形式
                .append("realname_brief_py varchar(64) DEFAULT '', ")//真实姓名的简拼形式
                .append("name_full_py varchar(64) DEFAULT '', ")//name的全拼形式
                .append("name_brief_py varchar(64) DEFAULT '', ")//name的简拼形式

                .append("email varchar(128) DEFAULT '', ")
                .append("telephone varchar(16) DEFAULT '', ")
                .append("open_mobile tinyint NOT NULL DEFAULT '', ")
                .append("position varchar(255) DEFAULT '', ")
                .append("udata_sex tinyint DEFAULT 0, ")//用户的性别
                .append("custom_data varchar DEFAULT '',")
                .append(" CONSTRAINT sqlite_autoindex_member_1 PRIMARY KEY (mid, inviteid));");
        try {

            // Writes the full create statement to the organization log before running it.
            Logger.iForOrganization("Z_R createMemberTable=" + builder.toString());
            db.execSQL(builder.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }


    /*****
     * 创建机构表
     *****/
    private void createOrganizationTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table IF NOT EXISTS ").append("xinge_organization").append("(")
                .append("orgid").append(" integer NOT NULL PRIMARY KEY DEFAULT 0,")
                .append("root_grpid integer DEFAULT 0, ")
                .append("limit_view_member integer DEFAULT 0, ")
                .append("name varchar(64) DEFAULT '', ")
                .append("uid integer DEFAULT 0, ")
                .append("open_mobile tinyint DEFAULT 0, ")
                .append("invite_flag tinyint DEFAULT 1, ")
                .append("name_full_py varchar(64) DEFAULT '', ")
                .append("name_brief_py varchar(64) DEFAULT '', ")
                .append("mid integer DEFAULT 0, ")
                .append("type tinyint DEFAULT 0, ")
                .append("member_count integer DEFAULT 0, ")
                .append("top integer DEFAULT 0, ")
                .append("version integer DEFAULT 0);");
        try {

            db.execSQL(builder.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    /*****
     * 创建通行证表
     *****/
    private void createPassportTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // Holds one token and expiry per uid.
        builder.append("create table IF NOT EXISTS ").append("xinge_passport").append("(")
                .append("uid").append(" integer NOT NULL PRIMARY KEY DEFAULT 0,")
                .append("token").append(" CHAR(16) NOT NULL DEFAULT (''),")
                .append("expires").append(" BIGINT NOT NULL DEFAULT 0);");
        try {

            db.execSQL(builder.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }


    /*****
     * 创建用户账号表
     *****/
    private void createUserAccountTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("create table IF NOT EXISTS ").append("xinge_user_account").append("(")
                .append("uid").append(" BIGINT NOT NULL PRIMARY KEY DEFAULT 0,")
                .append(" account").append(" VARCHAR(128) NOT NULL DEFAULT (''),")
                .append(" ").append(" last_login").append(" BIGINT NOT NULL DEFAULT 0,")
                .append("type").append(" TINYINT NOT NULL DEFAULT 0); ");
        try {

            db.execSQL(builder.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }


    /*****
     * 创建资源表
     *****/
    private void createAllocationsTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // This table has no primary key, so duplicate rows are allowed.
        builder.append("create table IF NOT EXISTS ").append("xinge_allocations").append("(")
                .append("resource_type").append(" VARCHAR(255) NOT NULL DEFAULT (''),")
                .append(" host").append(" VARCHAR(50) NOT NULL DEFAULT (''), ")
                .append("  ").append(" port").append(" VARCHAR(10) NOT NULL DEFAULT (''), ")
                .append(" protocal").append(" VARCHAR(50) NOT NULL DEFAULT (''), ")
                .append(" attributes").append(" TEXT NOT NULL DEFAULT ('')");
        builder.append(")");
        try {
            db.execSQL(builder.toString());
            // The index compares resource_type case-insensitively. It sits in the same try block,
            // so if the table creation fails, the index is not attempted.
            db.execSQL("CREATE INDEX  IF NOT EXISTS resource_type_index ON xinge_allocations (resource_type COLLATE NOCASE ASC)");
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }


    /*****
     * 创建管理员表
     *****/
    private void createAdminTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // There is no key, so the same orgid, mid and uid triple can be stored more than once.
        builder.append("create table IF NOT EXISTS xinge_admin(")
                .append("orgid integer NOT NULL DEFAULT 0,")
                .append("mid integer NOT NULL DEFAULT 0,")
                .append("uid integer NOT NULL DEFAULT 0");
        builder.append(");");
        try {
            db.execSQL(builder.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }

    private void createUpgradeTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // upgrade_version is the text primary key. Combined with insert's CONFLICT_IGNORE, this
        // keeps one row per version.
        builder.append("create table IF NOT EXISTS ").append("xinge_upgrade(")
                .append("upgrade_version varchar(32) primary key NOT NULL DEFAULT '' , ")
                .append("ignore_status tinyint DEFAULT 1 );");

        try {
            db.execSQL(builder.toString());
        } catch (SQLException e) {
            Logger.e(e.toString());
        }
    }


    /**
     * 从旧数据库迁移用户和本地联系人数据，完成后删除旧数据库文件
     */
    public void insertUserInfo(Context context) {
        // The old file's path, found without opening it, is used both for the existence check and
        // for deleting the file afterwards.
        String oldPath = context.getDatabasePath("xinge.db").getPath();
        File file = new File(oldPath);
        try {
            // The migration runs only while the old file exists. The file is deleted both on
            // success and in the catch block, so later calls do nothing.
            if (file.exists()) {

                SQLiteDatabase sqLiteDatabase = XingeDatabaseHelper.getInstance(context).getReadableDatabase();
                Cursor cursor = sqLiteDatabase.rawQuery("select * from xinge_user", null);
                List<UserInfo> userInfos;
                try {
                    // The cursor is closed in finally, so it is released even if parsing throws.
                    userInfos = parseUserInfos(cursor);
                } finally {
                    cursor.close();
                }
                // Only the first row read is migrated, through UserDao.
                if (userInfos.size() > 0) {
                    UserInfo userInfo = userInfos.get(0);
                    UserDao.getInstance().insertUser(context, userInfo);
                }
                // Stores a fixed version string with ignore status 0 through UpgradeDao, then sets
                // the organization new-version flag to true.
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                upgradeInfo.setVersion("3.0.303");
                upgradeInfo.setIgnoreStatus(0);
                UpgradeDao.insertUpgrade(context, upgradeInfo.getContentValues());
                UserInfoManger.saveOrgNewVersion(context, true);
                String sql = "select * from xinge_native_contact";
                sqLiteDatabase = XingeDatabaseHelper.getInstance(context).getReadableDatabase();
                cursor = sqLiteDatabase.rawQuery(sql, null);
                PhoneContact contact;
                List<PhoneContact> phoneContacts = new ArrayList<>();
                if (cursor != null) {
                    Logger.iForOrganization("Z_R oldcontact start");
                    Logger.iForOrganization("Z_R count" + cursor.getCount());
                    while (cursor.moveToNext()) {
                        contact = new PhoneContact();
                        contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                        contact.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                        // pinyinName becomes pyname, which is later written to name_full_py.
                        // name_brief_py is left at its empty default.
                        contact.setPyname(cursor.getString(cursor.getColumnIndex("pinyinName")));
                        contact.setRecordid(cursor.getInt(cursor.getColumnIndex("recordId")));
                        contact.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
                        phoneContacts.add(contact);
                        // Logs once for each contact row read.
                        Logger.iForOrganization("Z_R end");
                    }
                    cursor.close();
                }
                List<ContentValues> newNativePhones = new ArrayList<>();
                for (int i = 0; i < phoneContacts.size(); i++) {
                    PhoneContact phoneContact = phoneContacts.get(i);
                    ContentValues values = new ContentValues();
                    values.put("name", phoneContact.getName());
                    values.put("name_full_py", phoneContact.getPyname());
                    values.put("record_id", phoneContact.getRecordid());
                    values.put("mobile", phoneContact.getPhone());
                    values.put("uid", phoneContact.getUid());
                    // Each row uses xinge_contacts column names. recordId from the old table feeds
                    // record_id, which that table requires.
                    Logger.iForOrganization("Z_R newcontact name=" + values.get("name") + values.get("uid"));
                    newNativePhones.add(values);
                }
                ContactDao.getContactCursorMangerInstance().insertNativeContact(context, newNativePhones);
                // Resets the unread organization counter to 0 after contacts are handed to
                // ContactDao.
                AppPreferences.getInstance(context).setUnreadOrgCount(0);
                file.delete();
            }
        } catch (Exception e) {
            // Any exception also removes the old file. Whatever was already written stays in
            // place, and the migration is never retried.
            if (file.exists()) {
                file.delete();
            }
        }
    }



    /**
     * A null cursor yields an empty list. On an empty cursor, moveToFirst fails and isAfterLast is
     * true, so the loop does not run. Each row maps _id to the uid and the signature column to
     * setSignautre.
     */
    private List<UserInfo> parseUserInfos(Cursor cursor) {
        List<UserInfo> list = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserInfo item = new UserInfo();
                item.setuID(cursor.getInt(cursor.getColumnIndex("_id")));
                item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                item.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                item.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                item.setSignautre(cursor.getString(cursor.getColumnIndex("signature")));
                list.add(item);
                cursor.moveToNext();
            }
        }
        return list;
    }
}
