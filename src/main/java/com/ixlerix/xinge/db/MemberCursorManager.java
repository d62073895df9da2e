/*
 * Reads and writes organization member rows in the local SQLite table xinge_member, plus a few
 * joins with the group-member, admin, organization and invited-member tables. Every method obtains
 * the database through DataBaseHelper.getInstance(context), runs a parameterized query, update,
 * insert or delete, and returns either a row count, a list or a single value. Result rows are
 * turned into OrgMember objects by getMemberFromCursor, or by getMemberAndInvitedFromCursor for
 * the union query, and cursors are released through closeCursor. Only the singleton reference is
 * shared between calls; the class keeps no cached data.
 */
package com.ixlerix.xinge.db;

import com.ixlerix.xinge.organization.db.DataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.common.base.Strings;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stateless data-access singleton for member rows; callers get it through getInstance and pass a
 * Context on each call so DataBaseHelper can be resolved.
 */
public class MemberCursorManager {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static MemberCursorManager mManager = null;

    private MemberCursorManager() {
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static MemberCursorManager getInstance() {
        if (mManager == null) {
            mManager = new MemberCursorManager();
        }
        return mManager;
    }

    /**
     * Returns the members of organization oid whose picture column is NULL; an empty list means
     * every member of that organization has a picture value or the organization has no rows.
     */
    public List<OrgMember> queryMemberWithoutAvatarByOid(Context context, int oid) {
        List<OrgMember> lists = new ArrayList<OrgMember>();
        String[] selectionArgs = { String.valueOf(oid) };
        Cursor localCursor = DataBaseHelper.getInstance(context).getWritableDatabase()
                .rawQuery("select " + " * " + " from xinge_member where " + "org_id"
                        + " = ? " + " and " + "picture" + " is null"
                        , selectionArgs);
        // The count check keeps moveToFirst off an empty cursor; the do-while then converts the
        // first row before moveToNext advances, and stops when moveToNext returns false after the
        // last row.
        if (localCursor != null && localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            do {
                lists.add(getMemberFromCursor(localCursor));
            } while (localCursor.moveToNext());
        }
        // The cursor is closed only after all rows are copied into OrgMember objects, so the
        // returned list does not depend on the cursor.
        closeCursor(localCursor);
        return lists;
    }

    /**
     * 通过uid和oid修改成员资料
     * */
    public long updateMember(Context context, ContentValues values) {
        // values must carry org_id and user_id, because they form the WHERE clause; a missing key
        // turns into the text "null" through String.valueOf, which matches no numeric id. The key
        // columns are also written back with the same values they were matched on.
        String[] selectionArgs = { String.valueOf(values.get("org_id")),
                String.valueOf(values.get("user_id")) };
        String selection = "org_id" + " = ? and " + "user_id" + " = ? ";
        // Returns the number of rows DataBaseHelper.update reports as changed, so 0 means no row
        // had this org_id and user_id pair.
        return DataBaseHelper.getInstance(context).update("xinge_member", values, selection,
                selectionArgs);
    }

    /**
     * 通过uid修改用户头像
     * */
    public long updatePictureByUid(Context context, ContentValues values) {
        // The arguments are listed user_id first, then org_id, to line up with the two
        // placeholders in the selection below; swapping one without the other would match the
        // wrong row.
        String[] selectionArgs = { String.valueOf(values.get("user_id")),
                String.valueOf(values.get("org_id")) };
        String selection = "user_id" + " = ? and " + "org_id" + " = ?";
        return DataBaseHelper.getInstance(context).update("xinge_member", values, selection,
                selectionArgs);
    }
    
    
    /**
     * 通过uid修改用户头像
     * */
    public long updatePictureByUidAfterModifyHeadFace(Context context, ContentValues values) {
        // Matches on user_id alone, so the new values are written into this user's row in every
        // organization, not just one.
        String[] selectionArgs = { String.valueOf(values.get("user_id"))};
        String selection = "user_id" + " =? ";
        return DataBaseHelper.getInstance(context).update("xinge_member", values, selection,
                selectionArgs);
    }

    /**
     * 批量修改用户头像
     * */
    public void updatePictureByUidList(Context context, List<ContentValues> member) {
        // The batch update itself happens inside DataBaseHelper.updatePictureByPicture; this
        // method only supplies the table name and the list of ContentValues.
        DataBaseHelper.getInstance(context).updatePictureByPicture("xinge_member", member);
    }

    /*
     * 更新群成员电话权限
     */
    public long updateMemberOpenMobile(Context context, OrgMember member) {
        // Targets a single row by its primary key, so the member's getMid value must already be
        // set from the database.
        String[] selectionArgs = { String.valueOf(member.getMid()) };
        String selection = "_id" + " = ? ";
        ContentValues values = new ContentValues();
        // Only open_mobile is placed in values, so no other column of the row is touched.
        values.put("open_mobile", member.getOpen_mobile());
        return DataBaseHelper.getInstance(context).update("xinge_member", values, selection,
                selectionArgs);
    }

    /*
     * 更新成员自定义信息data
     */
    public long updateMemberCustomData(Context context, OrgMember member) {
        String[] selectionArgs = { String.valueOf(member.getMid()) };
        String selection = "_id" + " = ? ";
        ContentValues values = new ContentValues();
        // Writes only custom_data, for the row whose _id equals member.getMid().
        values.put("custom_data", member.getCustom_data());
        return DataBaseHelper.getInstance(context).update("xinge_member", values, selection,
                selectionArgs);

    }

    /**
     * 更新真实姓名
     * 
     * @param context
     * @param values
     * @return
     */
    public long updateRealNameByUid(Context context, ContentValues values) {
        // Like updatePictureByUidAfterModifyHeadFace, the selection uses user_id only, so every
        // organization row for that user receives the new values.
        String[] selectionArgs = { String.valueOf(values.get("user_id")) };
        String selection = "user_id" + " = ? ";
        return DataBaseHelper.getInstance(context).update("xinge_member", values, selection,
                selectionArgs);
    }

    /**
     * 插入成员
     * */
    public long insertMember(Context context, ContentValues values) {
        return DataBaseHelper.getInstance(context).insert("xinge_member", values);
    }

    /**
     * 获取我自己的在当前组织的信息
     * 
     * @param context
     * @param oid
     * @return
     */
    public OrgMember queryOwnFromGroup(Context context, int oid) {
        // A blank OrgMember is returned when no row matches or the lookup throws, so callers get a
        // non-null object and must check its fields to tell a miss from a hit.
        OrgMember member1 = new OrgMember();
        try {
            // The current user's uid is read from the passport stored by PassportManager; a
            // failure there is caught below like a query failure.
            String[] selectionArgs = { String.valueOf(oid),
                    String.valueOf(PassportManager.getInstance().getPassportObjFromSp().getUid()) };
            Cursor localCursor = DataBaseHelper
                    .getInstance(context)
                    .getWritableDatabase()
                    .rawQuery(
                            "select " + " m.* " + " from xinge_member m " + "where "
                                    + " m.org_id=? " + " and " + " m.user_id=? " + " ;",
                            selectionArgs);
            if (localCursor != null && localCursor.getCount() > 0) {
                localCursor.moveToFirst();
                // Only the first matching row is converted; further rows for the same org_id and
                // user_id are ignored.
                member1 = getMemberFromCursor(localCursor);
            }
            closeCursor(localCursor);
        } catch (Exception e) {
            e.printStackTrace();
            return member1;
        }
        return member1;
    }
    /**
     * 获取指定用户在组织中的信息
     * 
     * @param context
     * @param oid
     * @param uid
     * @return
     */
    public OrgMember queryGroup(Context context, int oid,int uid) {
        // Same lookup as queryOwnFromGroup, but the uid comes from the caller instead of the
        // stored passport.
        OrgMember member1 = new OrgMember();
        try {
            String[] selectionArgs = { String.valueOf(oid),
                    String.valueOf(uid) };
            Cursor localCursor = DataBaseHelper
                    .getInstance(context)
                    .getWritableDatabase()
                    .rawQuery(
                            "select " + " m.* " + " from xinge_member m " + "where "
                                    + " m.org_id=? " + " and " + " m.user_id=? " + " ;",
                            selectionArgs);
            if (localCursor != null && localCursor.getCount() > 0) {
                localCursor.moveToFirst();
                member1 = getMemberFromCursor(localCursor);
            }
            closeCursor(localCursor);
        } catch (Exception e) {
            e.printStackTrace();
            return member1;
        }
        return member1;
    }

    /**
     * 查询成员表最大主键id
     * 
     * @param context
     * @return
     */
    public int queryMaxid(Context context) {
        // Stays 0 if the query throws, so callers cannot tell a failed query from a result of 0.
        int id = 0;
        Cursor localCursor = null;
        try {
            localCursor = DataBaseHelper.getInstance(context).getWritableDatabase()
                    .rawQuery("select max(m._id) from xinge_member m ;", null);
            // An aggregate such as max() yields one row even on an empty table, so this check only
            // guards a null cursor; the finally block closes the cursor on both paths.
            if (localCursor != null && localCursor.getCount() > 0) {
                localCursor.moveToFirst();
                id = localCursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(localCursor);
        }
        return id;
    }

    /**
     * 删除组织中的指定成员
     * 
     * @param oid
     * @param uid
     * @return
     */
    public int deleteMemberByUid(Context context, int oid, int uid) {
        // Removes one organization membership; the return value is the number of deleted rows.
        String[] selectionArgs = { String.valueOf(oid), String.valueOf(uid) };
        String selection = "org_id" + "=? and " + "user_id" + "=? ";
        return DataBaseHelper.getInstance(context).delete("xinge_member", selection, selectionArgs);
    }

    /**
     * 删除组织成员
     * 
     * @param oid
     * @return
     */
    public int deleteMemberByOid(Context context, int oid) {
        String[] selectionArgs = { String.valueOf(oid) };
        String selection = "org_id" + "=? ";
        // Removes every member row belonging to organization oid.
        return DataBaseHelper.getInstance(context).delete("xinge_member", selection, selectionArgs);
    }

    /**
     * 查询
     * 
     * @param context
     * @param uid
     * @return
     */
    public List<OrgMember> queryMemberByUid(Context context, int oid, int uid) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        String[] selectionArgs = { String.valueOf(oid), String.valueOf(uid) };
        String selection = "org_id" + "=? and " + "user_id" + "=? ";
        // A null column list selects all columns, which getMemberFromCursor needs since it reads
        // every member field.
        Cursor localCursor = DataBaseHelper.getInstance(context).query("xinge_member", null, selection,
                selectionArgs, null, null, null);
        if (localCursor != null && localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(localCursor));
            } while (localCursor.moveToNext());
        }

        // The cursor is closed and set to null here, so the closeCursor call below receives null
        // and does nothing.
        if (localCursor != null) {
            localCursor.close();
            localCursor = null;
        }

        closeCursor(localCursor);
        return memberList;
    }

    public List<String> queryUid(Context context) {
        List<String> list = new ArrayList<String>();
        // Reads the user_id column of every row in the table, with no filter.
        Cursor localCursor = DataBaseHelper.getInstance(context).query("xinge_member",
                new String[] { "user_id" }, null, null, null, null, null);
        if (localCursor != null && localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            do {
                // Each id is returned as a decimal string; a user who belongs to several
                // organizations appears once per membership row.
                list.add(localCursor.getInt(0) + "");
            } while (localCursor.moveToNext());
        }

        // The isClosed check avoids closing twice; the reference is then cleared so the following
        // closeCursor is a no-op.
        if (localCursor != null && !localCursor.isClosed()) {
            localCursor.close();
            localCursor = null;
        }

        closeCursor(localCursor);
        return list;
    }

    /**
     * 查数据
     * 
     * @param context
     * @param oid
     * @param mobile
     * @return
     */
    public List<OrgMember> queryMemberByOrgidMobile(Context context, int oid, String mobile) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        // The mobile number must match the stored value exactly; no LIKE pattern is used here.
        String[] selectionArgs = { String.valueOf(oid), mobile };
        String selection = "org_id" + "=? and " + "mobile" + "=? ";
        Cursor localCursor = DataBaseHelper.getInstance(context).query("xinge_member", null, selection,
                selectionArgs, null, null, null);
        if (localCursor != null && localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(localCursor));
            } while (localCursor.moveToNext());
        }

        if (localCursor != null && !localCursor.isClosed()) {
            localCursor.close();
            localCursor = null;
        }

        closeCursor(localCursor);
        return memberList;
    }

    /**
     * 查群成员数据
     * 
     * @param context
     * @param gid
     * @return
     */
    public List<OrgMember> queryMemberByGroupIdUid(Context context, int gid, String uid) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        // uid comes first because the query below places m.user_id = ? before gm.group_id = ?.
        String[] selectionArgs = { uid, String.valueOf(gid) };
        Cursor localCursor = null;
        try {
            localCursor = DataBaseHelper
                    .getInstance(context)
                    .getWritableDatabase()
                    .rawQuery(
                            "select " + " m.* " + " from xinge_member as m, xinge_group_member as gm " + "where "
                                    + " gm._id = m.org_id " + " and " + " gm.member_id = m._id " + " and "
                                    + " m.user_id = ? " + " and " + " gm.group_id = ?;",
                            selectionArgs);
            if (localCursor != null && localCursor.getCount() > 0) {
                localCursor.moveToFirst();
                do {
                    memberList.add(getMemberFromCursor(localCursor));
                } while (localCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(localCursor);
        }
        return memberList;
    }

    /**
     * 查群成员数据
     * 
     * @param context
     * @param gid
     *            群id
     * @param mobile
     *            电话号码
     * @return
     */
    public List<OrgMember> queryMemberByGroupIdMobile(Context context, int gid, String mobile) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        // A null or empty mobile is logged as a warning and yields an empty list without querying.
        if (Strings.isNullOrEmpty(mobile)) {
            Logger.w("mobile should not be NULL !");
        } else {
            String[] selectionArgs = { mobile, String.valueOf(gid) };
            Cursor localCursor = DataBaseHelper
                    .getInstance(context)
                    .getWritableDatabase()
                    .rawQuery(
                            "select " + " m.* " + " from xinge_member as m, xinge_group_member as gm " + "where "
                                    + " gm._id = m.org_id " + " and " + " gm.member_id = m._id " + " and "
                                    + " m.mobile = ? " + " and " + " gm.group_id = ?;", selectionArgs);
            if (localCursor != null && localCursor.getCount() > 0) {
                localCursor.moveToFirst();
                do {
                    memberList.add(getMemberFromCursor(localCursor));
                } while (localCursor.moveToNext());
            }
            closeCursor(localCursor);
        }
        return memberList;
    }

    /**
     * 查询组织管理员
     * 
     * @param context
     * @param oid
     * @return
     */
    public List<OrgMember> queryAdminByOrgid(Context context, int oid) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        String[] selectionArgs = { String.valueOf(oid) };
        Cursor localCursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select " + " m.* " + " from xinge_member m, xinge_admin a " + "where "
                                + " a.org_id =? " + " and " + " a.org_id=m.org_id " + " and " + " a.user_id=m.user_id "
                                + " order by m.py_name asc;", selectionArgs);
        if (localCursor != null && localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(localCursor));
            } while (localCursor.moveToNext());
        }
        closeCursor(localCursor);

        return memberList;
    }

    /**
     * 查看后台数据（群成员数据）
     * 
     * @param context
     * @param gid
     * @return
     */
    public List<OrgMember> queryMemberFromGroup(Context context, int oid, int gid) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        String[] selectionArgs = { String.valueOf(oid), String.valueOf(gid) };
        Cursor localCursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select " + " m.* " + " from xinge_member m, xinge_group_member gm " + "where "
                                + " gm._id =? " + " and " + " gm.group_id=? " + " and " + " m._id=gm.member_id "
                                + " group by m._id "
                                + " order by gm.member_location desc, m.py_name asc;", selectionArgs);
        if (localCursor != null && localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(localCursor));
            } while (localCursor.moveToNext());
        }
        closeCursor(localCursor);

        return memberList;
    }

    /**
     * 查群成员数据（不包含自己的信息）
     * 
     * @param context
     * @param gid
     * @return
     */
    public List<OrgMember> queryMemberFromGroupExceptSelf(Context context, int oid, int gid, String uid) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        String[] selectionArgs = { String.valueOf(oid), String.valueOf(gid), uid };
        Cursor localCursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select " + " m.* " + " from xinge_member m, xinge_group_member gm " + "where "
                                + " gm._id =? " + " and " + " gm.group_id=? " + " and " + " m._id=gm.member_id "
                                + " and " + " m.user_id != ? " + " group by m._id "
                                + " order by gm.member_location desc, m.py_name asc;", selectionArgs);
        if (localCursor != null && localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(localCursor));
            } while (localCursor.moveToNext());
        }
        closeCursor(localCursor);

        return memberList;
    }

    /**
     * 查群成员id
     * 
     * @param context
     * @param gid
     * @return
     */
    public List<OrgMember> queryMemberIdFromGroup(Context context, int oid, int gid) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        String[] selectionArgs = { String.valueOf(oid), String.valueOf(gid) };
        // Selects only the member primary key, keeping the same filter and order as
        // queryMemberFromGroup.
        Cursor cursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select " + " m._id " + " from xinge_member m, xinge_group_member gm " + "where "
                                + " gm._id =? " + " and " + " gm.group_id=? " + " and " + " m._id=gm.member_id "
                                + " group by m._id "
                                + " order by gm.member_location desc, m.py_name asc;", selectionArgs);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                OrgMember member = new OrgMember();
                // Only mid is filled in; every other field keeps OrgMember's default, so these
                // objects are id holders, not full members.
                member.setMid(cursor.getInt(0));
                memberList.add(member);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return memberList;
    }

    /**
     * 按组织id和用户id查询成员
     * 
     * @param context
     * @param uid
     * @return
     */
    public List<OrgMember> queryMemberByOidUid(Context context, int oid, int uid) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        String[] selectionArgs = { String.valueOf(oid), String.valueOf(uid) };
        // Same filter as queryMemberByUid; both return every row matching org_id and user_id.
        String selection = " org_id= ? AND user_id = ?";
        Cursor cursor = DataBaseHelper.getInstance(context).query("xinge_member", null, selection,
                selectionArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return memberList;
    }

    /**
     * 查组织数据（查新数据）
     * 
     * @param context
     * @param oid
     * @param str
     * @return
     */
    public List<OrgMember> queryMemberByOid(Context context, int oid, String str) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        // The first argument binds org_id and the six wrapped copies of str bind the six LIKE
        // tests; with str "wang" each becomes "%wang%", so a member whose py_name is "xiaowang"
        // matches.
        String[] selectionArgs = { String.valueOf(oid), "%" + str + "%", "%" + str + "%", "%" + str + "%",
                "%" + str + "%", "%" + str + "%", "%" + str + "%" };
        String s = " org_id= ? AND " + "(" + "py_name" + " LIKE ?  OR "
                + "real_name" + " LIKE ? OR " + "first_py_name"
                + " LIKE ? OR " + "realname_py_name" + " LIKE ? OR "
                + "realname_first_py_name" + " LIKE ? OR " + "name"
                + " LIKE ? " + ") ";

        // Results are ordered by py_name ascending.
        Cursor cursor = DataBaseHelper.getInstance(context).query("xinge_member", null, s,
                selectionArgs, null, null, "py_name" + " ASC ");

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        closeCursor(cursor);
        return memberList;
    }

    /**
     * 获取群成员
     * 
     * @param context
     * @param oid
     * @param gid
     * @param name
     * @return
     */
    public List<OrgMember> queryMemberByOidSearchText(Context context, int oid, int gid, String name) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        // Eight arguments line up with the placeholders in order: oid for o._id, oid again for
        // gm._id, gid for gm.group_id, then five copies of the name pattern for the five LIKE
        // tests.
        String[] selectionArgs = { String.valueOf(oid), String.valueOf(oid), String.valueOf(gid), "%" + name + "%",
                "%" + name + "%", "%" + name + "%", "%" + name + "%", "%" + name + "%" };
        // The column list must include every column getMemberFromCursor reads; only orgname is
        // optional there, so dropping a column from this list would break the conversion.
        String selector = "m._id, m.user_id,m.org_id, m.status,m.mobile, m.py_name,m.name, m.email,"
                + "m.telephone, m.open_mobile,m.position, m.sex,m.birthday, m.province,m.real_name, m.picture,"
                + "m.city, m.area,m.custom_data";
        Cursor cursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select " + selector + ", o.name" + " as orgname "
                                + " from " + " xinge_member m, xinge_organization o, xinge_group_member gm " + "where "
                                + "o._id = ? " + " and " + " gm._id =? " + " and " + " gm.group_id=? " + " and "
                                + " m._id=gm.member_id " + " and " + "(" + " m.real_name like ? " + " or "
                                + " m.realname_py_name like ? " + " or " + " m.name like ? " + " or "
                                + " m.py_name like ? " + " or " + " m.realname_first_py_name like ?" + ") "
                                + "order by m.py_name" + " asc; ", selectionArgs);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        closeCursor(cursor);
        return memberList;
    }

    /**
     * 按姓名搜索群成员
     * 
     * @param context
     * @param oid
     * @param name
     * @return
     */
    public List<OrgMember> queryMemberFromGroupByName(Context context, int oid, String name) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        // Seven arguments: oid twice for the first two placeholders, then five copies of the name
        // pattern for the LIKE tests.
        String[] selectionArgs = { String.valueOf(oid), String.valueOf(oid), "%" + name + "%", "%" + name + "%",
                "%" + name + "%", "%" + name + "%", "%" + name + "%" };
        String selector = "m._id, m.user_id,m.org_id, m.status,m.mobile, m.py_name,m.name, m.email,"
                + "m.telephone, m.open_mobile,m.position, m.sex,m.birthday, m.province,m.real_name, m.picture,"
                + "m.city, m.area,m.custom_data";
        Cursor cursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select " + selector + ", o.name" + " as orgname "
                                + " from " + " xinge_member m, " + "xinge_group g, xinge_organization o, xinge_group_member gm " + "where "
                                + " o._id = m.org_id " + " and "+ " gm.group_id = ? " + " and " + " g._id = ? " + " and " 
                                + " m._id = gm.member_id " + " and " + "(" + " m.real_name like ? " + " or "
                                + " m.realname_py_name like ? " + " or " + " m.name like ? " + " or "
                                + " m.py_name like ? " + " or " + " m.realname_first_py_name like ?" + ") "
                                + "order by m.py_name" + " asc; ", selectionArgs);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return memberList;
    }
    
    /**
     * 按电话号码搜索群成员
     * 
     * @param context
     * @param oid
     * @param number
     * @return
     */
    public List<OrgMember> queryMemberFromGroupByMobile(Context context, int oid, String number) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        // Three arguments: oid for gm.group_id, then the number pattern twice, once for telephone
        // and once for mobile.
        String[] selectionArgs = {String.valueOf(oid),"%" + number + "%","%" + number + "%"};
        Cursor cursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select " + "m.* " + " from " + " xinge_member m, " + "xinge_group_member gm " 
                                + "where "
                                + " gm.group_id = ? " +" and "
                                + "(" + "m.telephone like ? " + " or "+ " m.mobile like ? "+ ") "
                                + " and " + " m._id = gm.member_id "
                                + " group by m._id "
                                + "order by m.py_name" + " asc; ", selectionArgs);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return memberList;
    }


    /**
     * 按姓名搜索所有组织的成员
     * 
     * @param context
     * @param name
     * @return
     */
    public List<OrgMember> queryMemberSearchText(Context context, String name) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        // Five copies of the pattern, one for each LIKE test below, with no organization filter.
        String[] selectionArgs = { "%" + name + "%", "%" + name + "%", "%" + name + "%", "%" + name + "%",
                "%" + name + "%" };
        String selector = "m._id, m.user_id,m.org_id, m.status,m.mobile, m.py_name,m.name, m.email,"
                + "m.telephone, m.open_mobile,m.position, m.sex,m.birthday, m.province,m.real_name, m.picture,"
                + "m.city, m.area,m.custom_data";
        Cursor cursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select " + selector + ", o.name" + " as orgname " +
                                "from " + "xinge_member m, xinge_organization o " + "where " + " o._id = m.org_id "
                                + " and " + "(" + " m.py_name like ? " + " or " + " m.name like ? " + " or "
                                + " m.real_name like ? " + " or " + " m.realname_py_name like ? " + " or "
                                + " m.realname_first_py_name like ?" + ") " + "order by m.py_name"
                                + " asc; ", selectionArgs);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return memberList;
    }

    /**
     * 按电话号码搜索所有成员
     * 
     * @param context
     * @param phone
     * @return
     */
    public List<OrgMember> queryMemberSearchMobile(Context context, String phone) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        // One pattern for mobile and one for telephone, in that order.
        String[] selectionArgs = { "%" + phone + "%", "%" + phone + "%" };
        Cursor cursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select " + "* " + "from " + "xinge_member m " + "where " + "(" + " m.mobile like ? "
                                + " or " + " m.telephone like ? " + ") " + "group by m.user_id" + " "
                                + "order by m.py_name" + " asc; ", selectionArgs);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return memberList;
    }

    public List<OrgMember> queryMemberByOidSearchMobile(Context context, int oid, String phone) {
        List<OrgMember> memberList = new ArrayList<OrgMember>();
        // oid binds m.org_id, followed by the mobile and telephone patterns.
        String[] selectionArgs = { String.valueOf(oid), "%" + phone + "%", "%" + phone + "%" };
        Cursor cursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select " + "* " + "from " + "xinge_member m " + "where " + "m.org_id = ? " + " and " + "("
                                + " m.mobile like ? " + " or " + " m.telephone like ? " + ") " + "group by m."
                                + "user_id" + " " + "order by m.py_name" + " asc; ",
                        selectionArgs);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                memberList.add(getMemberFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return memberList;
    }

    /**
     * 通过用户id获取用户的真实姓名
     * 
     * @param context
     * @param uid
     * @return
     */
    public String getMemberRealName(Context context, String uid) {
        // Returns an empty string when no row matches or the query throws; the value from a
        // matched row is returned as stored.
        String realName = "";
        String[] selectionArgs = { uid };
        String selection = "user_id" + "= ?";
        Cursor cursor = null;
        try {
            cursor = DataBaseHelper.getInstance(context).query("xinge_member", null, selection,
                    selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first row for this uid is used, so with several organizations the name
                // comes from whichever row the query returns first.
                OrgMember member = getMemberFromCursor(cursor);
                if (member != null) {
                    realName = member.getRealName();
                }
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            closeCursor(cursor);
        }
        return realName;
    }

    /**
     * 通过用户id获取用户的头像
     * 
     * @param context
     * @param uid
     * @return
     */
    public String getMemberAvatar(Context context, String uid) {
        // Returns an empty string when no row matches or on an exception.
        String pic = "";
        String[] selectionArgs = { uid };
        String selection = "user_id" + "= ?";
        Cursor cursor = null;
        try {
            cursor = DataBaseHelper.getInstance(context).query("xinge_member", null, selection,
                    selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Reads the raw column, so a NULL picture comes back as null here, unlike
                // getMemberFromCursor, which turns NULL into an empty string.
                pic = cursor.getString(cursor.getColumnIndex("picture"));
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            closeCursor(cursor);
        }
        return pic;
    }

    /**
     * Accepts null so callers can pass a cursor whose query returned nothing or was never
     * assigned.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns a ChatMember per distinct user_id and picture pair. The jid comes from
     * ImUtils.uid2jid and the image URL is the raw picture column, which may be null. jids is
     * the callers' list of quoted ids, such as "'12','34'"; each id is bound to its own placeholder.
     */
    public List<ChatMember> queryAvatarByUidList(Context context, String jids) {
        List<ChatMember> lists = new ArrayList<ChatMember>();
        // Quotes are stripped and the rest split on commas, so "'12','34'" becomes the two
        // arguments "12" and "34".
        String[] selectionArgs = jids.replace("'", "").split(",");
        Cursor localCursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery(
                        "select " + "distinct " + "user_id" + "," + "picture"
                                + " from " + "xinge_member" + " where " + "user_id" + " in("
                                + TextUtils.join(",", Collections.nCopies(selectionArgs.length, "?")) + "); ",
                        selectionArgs);
        if (localCursor != null && localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            do {
                ChatMember member = new ChatMember();
                // The jid is derived from the integer user_id through ImUtils.uid2jid, the same
                // conversion getMemberFromCursor uses.
                member.setmJid(ImUtils.uid2jid(localCursor.getInt(localCursor.getColumnIndex("user_id"))));
                member.setmImageUrl(localCursor.getString(localCursor.getColumnIndex("picture")));
                lists.add(member);
            } while (localCursor.moveToNext());
        }
        closeCursor(localCursor);
        return lists;
    }

    public List<OrgMember> queryMemberByOrgId(Context context, int oid) {
        List<OrgMember> lists = new ArrayList<OrgMember>();
        String[] selectionArgs = { String.valueOf(oid) };
        // Returns every member of the organization with all columns, sorted by pinyin name.
        Cursor localCursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery("select " + "* " + "from " + "xinge_member" + " m " + "where "
                        + "m.org_id" + "=? " + "order by m.py_name" + " asc; ",
                        selectionArgs);
        if (localCursor != null && localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            do {
                lists.add(getMemberFromCursor(localCursor));
            } while (localCursor.moveToNext());
        }
        closeCursor(localCursor);
        return lists;
    }

    /**
     * @param context
     * @param oid
     * @return 根据组织ID查询
     */
    public List<OrgMember> queryMemberAndInvitedByOrgId(Context context, int oid) {
        List<OrgMember> lists = new ArrayList<OrgMember>();
        // oid is passed twice, once for the member part and once for the invited part of the
        // union.
        String[] selectionArgs = { String.valueOf(oid), String.valueOf(oid) };
        Cursor localCursor = DataBaseHelper
                .getInstance(context)
                .getWritableDatabase()
                .rawQuery("select " + "m._id" + " as mid, " 
                        +"m.user_id" + " as uid, " 
                        +"m.picture" + " as url, " 
                        +"m.name" + " as name, " 
                        +"m.real_name" + " as realname, " 
                        +"m.py_name" + " as pyname "
                        + "from " + "xinge_member" + " as m "
                        + "where " + "m.org_id" + "=? "
                + "UNION ALL " + "select " + "i.grpid" + " as mid, " 
                        + "i._id" + " as uid, " 
                        + "i.sex" + " as url, "
                        + "i.name" + " as name, "
                        +"i.name" + " as realname, "
                        +"i.py_name" + " as pyname "
                        + "from " + "xinge_invited_member" + " as i " 
                        + "where " + "i.orgid" + "=? "
                + "order by pyname;", selectionArgs);
        if (localCursor != null && localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            do {
                lists.add(getMemberAndInvitedFromCursor(localCursor));
            } while (localCursor.moveToNext());
        }
        closeCursor(localCursor);
        return lists;
    }

    /**
     * count(*) yields exactly one row, 0 for an organization with no members.
     */
    public int queryMemberCountByOrgId(Context context, int oid) {
        int count = 0;
        String[] selectionArgs = { String.valueOf(oid) };
        Cursor localCursor = DataBaseHelper.getInstance(context).getWritableDatabase()
                .rawQuery("select " + "count(*) " + "from " + "xinge_member" + " m " + "where "
                                + "m.org_id" + "=?; "
                        , selectionArgs);
        if (localCursor != null && localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            count = localCursor.getInt(0);
        }
        closeCursor(localCursor);
        return count;
    }
    
    /**
     * 根据用户id获取他所在的组织的id
     * @param context
     * @param uid
     * @return   组织id集合
     */
    public List<Integer> queryOrgIdsByUid(Context context, int uid) {
        List<Integer> list = new ArrayList<Integer>();
        String[] selectionArgs = { String.valueOf(uid) };
        Cursor localCursor = null;
        try {
            localCursor = DataBaseHelper
                    .getInstance(context)
                    .getWritableDatabase()
                    .rawQuery(
                            "select " + "m.org_id" + " " + "from " + "xinge_member"
                                    + " m " + "where " + "m.user_id" + "=? "
                                    + "order by m.py_name" + " asc; ", selectionArgs);
            if (localCursor != null && localCursor.getCount() > 0) {
                localCursor.moveToFirst();
                do {
                    list.add(localCursor.getInt(0));
                } while (localCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(localCursor);
        }
        return list;
    }

    /**
     * 根据成员主键id删除数据
     * @param context
     * @param mid
     * @return
     */
    public long deleteMemberByMid(Context context, int mid) {
        // Deletes by primary key, so at most one row is removed.
        String selection = "_id" + " = ? ";
        String[] selectionArgs = { String.valueOf(mid) };
        return DataBaseHelper.getInstance(context).delete("xinge_member", selection, selectionArgs);
    }

    /**
     * 更新群成员表
     * @param context
     * @param groupId 新群id
     * @param oldGroupId  原始群它的群id
     * @param memberId  成员主键id
     * @return
     */
    public int updateOwnedGroup(Context context, int groupId, int oldGroupId, int memberId) {
        // The old group id selects which link rows of this member to move; rows of the member in
        // other groups are untouched.
        String[] selectionArgs = { String.valueOf(memberId), String.valueOf(oldGroupId)};
        String selection = "member_id=? and group_id = ?";
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        return DataBaseHelper.getInstance(context).update("xinge_group_member", values, selection,
                selectionArgs);
    }
    
    /**
     * Converts every OrgMember to ContentValues with getContentValues and passes the whole list to
     * DataBaseHelper in one call.
     */
    public void insertMember(Context context, List<OrgMember> members) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (int i =0 ; i < members.size(); i++) {
            values.add(members.get(i).getContentValues());
        }
        DataBaseHelper.getInstance(context).insert("xinge_member", values);
    }
    
    /**
     * Reads the aliased columns produced by queryMemberAndInvitedByOrgId; only mid is checked for
     * presence, the other five aliases must exist in the cursor.
     */
    private OrgMember getMemberAndInvitedFromCursor(Cursor localCursor) {
        OrgMember member = new OrgMember();
        int uidIndex = localCursor.getColumnIndex("uid");
        member.setUid(localCursor.getInt(uidIndex));
        int urlIndex = localCursor.getColumnIndex("url");
        member.setPicture(localCursor.getString(urlIndex));
        int nameIndex = localCursor.getColumnIndex("name");
        member.setName(localCursor.getString(nameIndex));
        int realnameIndex = localCursor.getColumnIndex("realname");
        member.setRealName(localCursor.getString(realnameIndex));
        int pynameIndex = localCursor.getColumnIndex("pyname");
        member.setPyName(localCursor.getString(pynameIndex));
        int mIndex = localCursor.getColumnIndex("mid");
        // getColumnIndex returns -1 when the column is absent, in which case mid keeps its
        // default.
        if (mIndex > -1) {
            member.setMid(localCursor.getInt(mIndex));
        }
        return member;
    }
    
    /**
     * Converts the current cursor row into an OrgMember by column name, so column order in the
     * query does not matter but the names do.
     */
    private OrgMember getMemberFromCursor(Cursor localCursor) {
        OrgMember member = new OrgMember();
        int idIndex = localCursor.getColumnIndex("_id");
        int uidIndex = localCursor.getColumnIndex("user_id");
        int orgidIndex = localCursor.getColumnIndex("org_id");
        int statusIndex = localCursor.getColumnIndex("status");
        int mobileIndex = localCursor.getColumnIndex("mobile");
        int nameIndex = localCursor.getColumnIndex("name");
        int pyNameIndex = localCursor.getColumnIndex("py_name");
        int emailIndex = localCursor.getColumnIndex("email");
        int telephoneIndex = localCursor.getColumnIndex("telephone");
        int openMobileIndex = localCursor.getColumnIndex("open_mobile");
        int positionIndex = localCursor.getColumnIndex("position");
        int sexIndex = localCursor.getColumnIndex("sex");
        int birthdayIndex = localCursor.getColumnIndex("birthday");
        int provinceIndex = localCursor.getColumnIndex("province");
        int cityIndex = localCursor.getColumnIndex("city");
        int areaIndex = localCursor.getColumnIndex("area");
        int realnameIndex = localCursor.getColumnIndex("real_name");
        int pictureIndex = localCursor.getColumnIndex("picture");
        int orgnameIndex = localCursor.getColumnIndex("orgname");
        // Every index except orgname is used without a -1 check, so queries passed here must
        // select all of these columns.
        int custom_data = localCursor.getColumnIndex("custom_data");

        member.setMid(localCursor.getInt(idIndex));
        member.setUid(localCursor.getInt(uidIndex));
        // The jid is computed from the same user_id value instead of being stored in the table.
        member.setJid(ImUtils.uid2jid(localCursor.getInt(uidIndex)));
        member.setOrgid(localCursor.getInt(orgidIndex));
        member.setStatus(localCursor.getInt(statusIndex));
        member.setMobile(localCursor.getString(mobileIndex));
        member.setName(localCursor.getString(nameIndex));
        member.setPyName(localCursor.getString(pyNameIndex));
        member.setEmail(localCursor.getString(emailIndex));
        member.setTelphone(localCursor.getString(telephoneIndex));
        member.setOpen_mobile(localCursor.getInt(openMobileIndex));
        member.setPosition(localCursor.getString(positionIndex));
        member.setSex(localCursor.getInt(sexIndex));
        member.setBirthday(localCursor.getString(birthdayIndex));
        member.setProvince(localCursor.getString(provinceIndex));
        member.setCity(localCursor.getString(cityIndex));
        member.setArea(localCursor.getString(areaIndex));
        member.setRealName(localCursor.getString(realnameIndex));

        // A NULL picture is stored as an empty string so callers of the member list receive a
        // non-null picture.
        if (localCursor.getString(pictureIndex) != null) {
            member.setPicture(localCursor.getString(pictureIndex));
        } else {
            member.setPicture("");
        }

        // orgname exists only in the joined search queries that select o.name as orgname; for
        // other queries the field keeps its default.
        if (orgnameIndex != -1) {
            member.setOrgname(localCursor.getString(orgnameIndex));
        }
        member.setCustom_data(localCursor.getString(custom_data));

        return member;
    }
    
    
}
