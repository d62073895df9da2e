/*
 * Stores and reads organization administrators in the xinge_admin table as orgid and uid pairs.
 * orgAdmin2Values converts admins to rows for the insert methods, and cursor2Admin turns query
 * results back into objects. Deletes match either one pairing or a whole organization.
 * getOrgAdminStr instead reads admin members through MemberCursorManager and joins their real
 * names.
 */
package com.ixlerix.xinge.organization.db.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.manager.ModelManager;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.OrganizationAdmin;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织管理员的表
 */
public class OrgAdminCursorManager extends ModelManager {

    public OrgAdminCursorManager() {
    }

    /**
     * Reads every remaining row into an admin object, looking up orgid and uid by name, then
     * closes the cursor; a null cursor yields an empty list.
     */
    private static List<OrganizationAdmin> cursor2Admin(Cursor cursor) {
        List<OrganizationAdmin> lists = new ArrayList<OrganizationAdmin>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                OrganizationAdmin organizationAdmin = new OrganizationAdmin();
                organizationAdmin.setOrgid(cursor.getInt(cursor.getColumnIndex("orgid")));
                organizationAdmin.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
                lists.add(organizationAdmin);
            }
        }
        DbUtils.closeCursor(cursor);
        return lists;
    }

    /**
     * 插入一个组织管理员
     */
    public static long insertOrganizationAdmin(Context context, OrganizationAdmin orgAdmin) {
       return (OrganizationDbHelper
                .getInstance(context).insert("xinge_admin", orgAdmin2Values(orgAdmin)));
    }

    /**
     * 插入多个组织管理员
     */
    public static void insertOrganizationAdmin(Context context, List<OrganizationAdmin> orgAdmins) {
        // Converts every admin with orgAdmin2Values and inserts the whole list in one helper call.
        int len = orgAdmins.size();
        List<ContentValues> lists = new ArrayList<ContentValues>();
        for (int i = 0; i < len; i++) {
            lists.add(orgAdmin2Values(orgAdmins.get(i)));
        }
         OrganizationDbHelper
                .getInstance(context).insert("xinge_admin", lists);
    }

    /**
     * 删除一个组织管理员
     */
    public static long deleteOrgAdmin(Context context, OrganizationAdmin orgAdmin) {
        // Matches both orgid and uid, so only this one admin pairing is removed.
        String whereClause = "orgid=? and uid = ? ";
        String[] whereCaluselA = {String.valueOf(orgAdmin.getOrgid()), String.valueOf(orgAdmin.getUid())};

        return (OrganizationDbHelper
                .getInstance(context).delete("xinge_admin", whereClause, whereCaluselA));
    }
    /**
     * 根据组织id删除一个组织管理员
     */
    public static long deleteOrgAdminByOrgid(Context context, int orgid) {
        // Removes all admins of the organization.
        String whereClause = "orgid = ? ";
        String[] whereCaluselA = {String.valueOf(orgid)};

        return (OrganizationDbHelper
                .getInstance(context).delete("xinge_admin", whereClause, whereCaluselA));
    }

    /**
     * 根据用户id和企业id生成BEAN
     */
    public static List<OrganizationAdmin> queryAdminByOrgIdUId(Context context, int orgid, int uid) {
        String selection = "orgid=? and uid = ?";

        String[] selectionArgs = {String.valueOf(orgid), String.valueOf(uid)};
        Cursor cursor = OrganizationDbHelper.getInstance(context).query("xinge_admin", null,
                selection, selectionArgs, null, null, null);
        // cursor2Admin closes the cursor, so it must not be reused after this call.
        return cursor2Admin(cursor);
    }

    private static ContentValues orgAdmin2Values(OrganizationAdmin orgAdmin) {
        ContentValues cv = new ContentValues();
        cv.put("orgid", orgAdmin.getOrgid());
        cv.put("uid", orgAdmin.getUid());
        return cv;
    }

    /**
     * 获取企业管理员的字符串
     */
    public static String getOrgAdminStr(Context context, int orgid) {
        StringBuffer stringBuffer = new StringBuffer();
        List<OrgMember> lists = MemberCursorManager.getInstance().queryAdminByOrgid(context, orgid);

        // Each name is followed by "、". For example, names A and B give "A、B、" before the trim
        // below; a null real name is appended as "null".
        for (int i = 0; i < lists.size(); i++) {
            OrgMember member = lists.get(i);
            String realName = member.getRealName();
            stringBuffer.append(realName + "、");
        }
        // Drops the final separator, so "A、B、" becomes "A、B". With no admins the buffer is empty
        // and the method returns "".
        if (lists.size() > 0) {
            String s = stringBuffer.toString();
            stringBuffer.setLength(0);
            stringBuffer.append(s.substring(0, s.length() - 1));
        }
        return stringBuffer.toString();
    }

    public static int getAdminCountByOrgId(Context context, int orgid) {
        SQLiteDatabase db = OrganizationDbHelper.getInstance(context)
                .getReadableDatabase();
        String table = "xinge_admin";
        String columns = "*";
        String selection = "orgid =? ";
        String[] selectArgs = {String.valueOf(orgid)};
        // Counts the xinge_admin rows for this orgid, one per admin pairing.
        return DbUtils.queryCountBySelection(db, table, columns, selection,
                selectArgs);
    }
}
