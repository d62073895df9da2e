/*
 * Manages the current user's pending group invitations in the xinge_new_org table. Queries first
 * take the user id from the passport object kept in shared preferences; when that id is 0, they
 * fall back to the stored user row that matches the saved mobile number. Rows are then filtered by
 * uid, and optionally by grpid, with the newest date first. cursor2InvitedGroup maps each row to
 * an InvitedGroup and closes the cursor, while inserts, per-group deletes and the no-argument
 * delete go through OrganizationDbHelper.
 */
package com.ixlerix.xinge.organization.db.dbmanager;

import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.manager.ModelManager;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method here is static, so no instance is needed for this database work.
 */
public class InvitedGroupCursorManager extends ModelManager {

    /**
     * Returns only the number of the user's invitation rows: it counts the cursor's rows and
     * closes it. If the uid lookup throws, the exception is logged and the query still runs with
     * the initial argument array.
     */
    public static int queryInvitedGroup2(Context context) {
        String selection = "uid=?";
        String[] selectionArgs = {""};
        String sortOrde = "date DESC";
        try {
            int uid = PassportManager.getInstance().getPassportObjFromSp().getUid();
            // When the passport gives 0, the uid comes instead from the user row matching the
            // mobile number kept in preferences; a failure there goes to the catch below.
            if (uid == 0) {
                UserInfo user = UserCursorManager.getInstance().queryUserByMobile(context, UserSharedPreferencesHelper.getMobile());
                uid = user.getuID();
            }
            selectionArgs = new String[]{String.valueOf(uid)};
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        Cursor cursor = helper.query("xinge_new_org", null, selection, selectionArgs, null, null, sortOrde);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public static List<InvitedGroup> queryInvitedGroupByGid(Context context, int gid) {
        return queryInvitedGroup(context, gid);
    }

    /**
     * Passes -1 so the private query drops the grpid filter; any negative gid has the same effect.
     */
    public static List<InvitedGroup> queryInvitedGroup(Context context) {
        return queryInvitedGroup(context, -1);
    }

    /**
     * The selection text and the argument array are chosen by the same gid < 0 test, so
     * placeholders and values line up: one for uid alone, or two for uid then grpid. Example: gid
     * 12 for uid 500 gives "uid=? AND grpid=? " with {"500","12"}.
     */
    private static List<InvitedGroup> queryInvitedGroup(Context context, int gid) {
        String[] selectionArgs = {""};
        String selection;
        if (gid < 0) {
            selection = "uid=?";
        } else {
            selection = "uid=? AND grpid=? ";
        }
        String sortOrde = "date DESC";
        try {
            int uid = PassportManager.getInstance().getPassportObjFromSp().getUid();
            if (uid == 0) {
                UserInfo user = UserCursorManager.getInstance().queryUserByMobile(context, UserSharedPreferencesHelper.getMobile());
                uid = user.getuID();
            }
            if (gid < 0)
                selectionArgs = new String[]{String.valueOf(uid)};
            else
                selectionArgs = new String[]{String.valueOf(uid), String.valueOf(gid)};
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        Cursor cursor = helper.query("xinge_new_org", null, selection, selectionArgs, null, null, sortOrde);
        return cursor2InvitedGroup(cursor);
    }

    /**
     * Resolves each column index once before the loop, then copies every row into a new
     * InvitedGroup. A null cursor yields an empty list, and the cursor is handed to
     * DbUtils.closeCursor before returning.
     */
    public static List<InvitedGroup> cursor2InvitedGroup(Cursor cursor) {
        List<InvitedGroup> lists = new ArrayList<InvitedGroup>();
        if (cursor != null) {
            int grpidIndex = cursor.getColumnIndex("grpid");
            int nameIndex = cursor.getColumnIndex("name");
            int pynameIndex = cursor.getColumnIndex("py_name");
            int pidIndex = cursor.getColumnIndex("pid");
            int uidIndex = cursor.getColumnIndex("uid");
            int otherNameIndex = cursor.getColumnIndex("other_name");
            int versionIndex = cursor.getColumnIndex("version");
            int locationIndex = cursor.getColumnIndex("location");
            int fromJsonIndex = cursor.getColumnIndex("from_json");
            int toJsonIndex = cursor.getColumnIndex("to_json");
            int orgJsonIndex = cursor.getColumnIndex("org_json");

            cursor.getColumnIndex("date");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                InvitedGroup invited = new InvitedGroup();
                invited.setGroupid(cursor.getInt(grpidIndex));
                invited.setName(cursor.getString(nameIndex));
                invited.setPid(cursor.getInt(pidIndex));
                invited.setUid(cursor.getInt(uidIndex));
                invited.setVersion(cursor.getInt(versionIndex));
                invited.setOtherName(cursor.getString(otherNameIndex));
                invited.setLocation(cursor.getInt(locationIndex));
                invited.setFromJson(cursor.getString(fromJsonIndex));
                invited.setToJson(cursor.getString(toJsonIndex));
                invited.setOrgJson(cursor.getString(orgJsonIndex));
                invited.setPyName(cursor.getString(pynameIndex));
                lists.add(invited);
                cursor.moveToNext();
            }
        }
        DbUtils.closeCursor(cursor);
        return lists;
    }

    /**
     * Stores the values built by invitedGroup2Values and returns the helper's insert result.
     */
    public static long insertInvitedGroup(Context context, InvitedGroup group) {
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        return helper.insert("xinge_new_org", group.invitedGroup2Values());
    }

    /**
     * Deletes by grpid alone, so every row for that group is removed whatever its uid; only the
     * group id of the passed object is read.
     */
    public static long deleteInvitedGroup(Context context, InvitedGroup group) {
        String where = "grpid=?";
        String[] selectionArgs = {String.valueOf(group.getGroupid())};
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);
        return helper.delete("xinge_new_org", where, selectionArgs);
    }

    public static void delete(Context context) {
        OrganizationDbHelper helper = OrganizationDbHelper.getInstance(context);

        helper.deleteInvitedGroup();
    }
}
