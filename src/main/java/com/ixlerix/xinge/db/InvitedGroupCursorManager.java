/*
 * Stores and reads the organization invitations kept in the xinge_invited_group table. The
 * per-user queries first take the current user id from the saved passport. When that id is 0 they
 * look the user up by the saved mobile number instead, then fetch that uid's rows with the newest
 * invite_time first. cursor2InvitedGroup turns rows into InvitedGroup objects, and
 * invitedGroup2Values does the reverse mapping for inserts. All database access goes through the
 * shared DataBaseHelper for the given Context.
 */
package com.ixlerix.xinge.db;

import com.ixlerix.xinge.organization.db.DataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.manager.ModelManager;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请我的组织/企业数据库操作类
 * 
 * 
 */
public class InvitedGroupCursorManager extends ModelManager{

	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static InvitedGroupCursorManager mManager;

	private InvitedGroupCursorManager() {

	}

	public static InvitedGroupCursorManager getInstance() {
		if (mManager == null) {
			mManager = new InvitedGroupCursorManager();
		}
		return mManager;
	}

	/**
	 * 查询当前用户收到的组织/企业邀请
	 * 
	 * @return
	 */
	public List<InvitedGroup> queryInvitedGroup(Context context) {
		String whereClause = InvitedGroupColumns.UID + "=?";
		// Placeholder argument. If resolving the uid throws, the exception is logged and the query
		// below still runs with this value.
		String selectionArgs[] = new String[] { "" };
		try {
			int uid = PassportManager.getInstance().getPassportObjFromSp().getUid();
			// A uid of 0 from the passport counts as absent, so the user is looked up by the
			// mobile number saved in preferences.
			if (uid == 0) {
				UserInfo u = UserCursorManager.getInstance().queryUserByMobile(context,
						UserSharedPreferencesHelper.getMobile());
				uid = u.getuID();
			}

			selectionArgs = new String[] { String.valueOf(uid) };
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		Cursor cursor = DataBaseHelper.getInstance(context).query("xinge_invited_group", null, whereClause, selectionArgs, null,
				null, InvitedGroupColumns.INVITE_TIME + " DESC");
		return cursor2InvitedGroup(cursor);
	}

	/**
	 * Uses the same uid resolution and filter as queryInvitedGroup, but returns only the number of
	 * matching rows, or 0 when no cursor comes back.
	 */
	public int queryInvitedGroup2(Context context) {
		String whereClause = InvitedGroupColumns.UID + "=?";
		String selectionArgs[] = new String[] { "" };
		try {
			int uid = PassportManager.getInstance().getPassportObjFromSp().getUid();
			if (uid == 0) {
				UserInfo u = UserCursorManager.getInstance().queryUserByMobile(context,
						UserSharedPreferencesHelper.getMobile());
				uid = u.getuID();
			}

			selectionArgs = new String[] { String.valueOf(uid) };
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		Cursor cursor = DataBaseHelper.getInstance(context).query("xinge_invited_group", null, whereClause, selectionArgs, null,
				null, InvitedGroupColumns.INVITE_TIME + " DESC");
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
	
	
	public List<InvitedGroup> queryInvitedGroupByGid(Context context, int gid) {
		String whereClause = InvitedGroupColumns.UID + "=?";
		// Adds the group id to the uid filter, so the result holds only this user's rows for one
		// group.
		whereClause += " AND "+InvitedGroupColumns.GROUP_ID+"=? ";
		String selectionArgs[] = new String[] { "" };
		try {
			int uid = PassportManager.getInstance().getPassportObjFromSp().getUid();
			if (uid == 0) {
				UserInfo u = UserCursorManager.getInstance().queryUserByMobile(context,
						UserSharedPreferencesHelper.getMobile());
				uid = u.getuID();
			}

			selectionArgs = new String[] { String.valueOf(uid), String.valueOf(gid)};
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		Cursor cursor = DataBaseHelper.getInstance(context).query("xinge_invited_group", null, whereClause, selectionArgs, null,
				null, InvitedGroupColumns.INVITE_TIME + " DESC");
		return cursor2InvitedGroup(cursor);
	}
	
	/**
	 * Counts every row in the table with no uid filter, unlike queryInvitedGroup2. Returns 0 when
	 * the query fails or yields no row.
	 */
	public int queryInviteGroupCount(Context context) {
		int iCount = 0;
        Cursor cursor = null;
        try {
            cursor = DataBaseHelper.getInstance(context).getWritableDatabase()
                    .rawQuery("SELECT COUNT(*) FROM xinge_invited_group ;", null);
            if (cursor != null && cursor.moveToFirst()) {
                iCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iCount;
	}

	/**
	 * 游标转对象
	 * 
	 * @param cursor
	 *            游标
	 * @return
	 */
	public List<InvitedGroup> cursor2InvitedGroup(Cursor cursor) {
		List<InvitedGroup> lists = new ArrayList<InvitedGroup>();
		if (cursor != null) {
			// Column indices are resolved once and then reused for every row.
			int indexid = cursor.getColumnIndex(InvitedGroupColumns.GROUP_ID);
			int indexname = cursor.getColumnIndex(InvitedGroupColumns.NAME);
			int indexpyname = cursor.getColumnIndex(InvitedGroupColumns.PYNAME);
			int indexpid = cursor.getColumnIndex(InvitedGroupColumns.PID);
			int indexuid = cursor.getColumnIndex(InvitedGroupColumns.UID);
			int indexother_name = cursor.getColumnIndex(InvitedGroupColumns.OTHER_NAME);
			int indexversion = cursor.getColumnIndex(InvitedGroupColumns.VERSION);
			int indexlocation = cursor.getColumnIndex(InvitedGroupColumns.LOCATION);

			int indexfrom = cursor.getColumnIndex(InvitedGroupColumns.FROM_JSON);
			int indexto = cursor.getColumnIndex(InvitedGroupColumns.TO_JSON);
			int indexorg = cursor.getColumnIndex(InvitedGroupColumns.ORG_JSON);
			
			int indexInviteTime = cursor.getColumnIndex(InvitedGroupColumns.INVITE_TIME);

			// A null cursor yields an empty list. Otherwise every row is mapped, and the cursor is
			// closed before returning.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				InvitedGroup u = new InvitedGroup();
				u.setGroupid(cursor.getInt(indexid));
				u.setName(cursor.getString(indexname));
				u.setPid(cursor.getInt(indexpid));
				u.setUid(cursor.getInt(indexuid));
				u.setVersion(cursor.getInt(indexversion));
				u.setOtherName(cursor.getString(indexother_name));
				u.setLocation(cursor.getInt(indexlocation));

				u.setFromJson(cursor.getString(indexfrom));
				u.setToJson(cursor.getString(indexto));
				u.setOrgJson(cursor.getString(indexorg));

				u.setPyName(cursor.getString(indexpyname));

				lists.add(u);
				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		return lists;
	}

	/**
	 * 插入一条邀请我的组织/企业的数据
	 * 
	 * @param gro
	 */
	public long insertInvitedGroup(Context context, InvitedGroup gro) {
		return DataBaseHelper.getInstance(context).insert("xinge_invited_group", invitedGroup2Values(gro));
	}

	/**
	 * 删除一条邀请我的组织/企业的数据
	 * 
	 * @param gro
	 */
	public long deleteInvitedGroup(Context context, InvitedGroup gro) {
		// Matches on the group id alone, so rows for that group are removed whatever uid they
		// carry.
		String whereClause = InvitedGroupColumns.GROUP_ID + "=?";
		String whereArgs[] = new String[] { String.valueOf(gro.getGroupid()) };

		return DataBaseHelper.getInstance(context).delete("xinge_invited_group", whereClause, whereArgs);
	}

	public void delete(Context context) {
		// Clearing this table is left to DataBaseHelper's own method.
		DataBaseHelper.getInstance(context).deleteInvitedGroup();
	}

	private ContentValues invitedGroup2Values(InvitedGroup gro) {
		// The uid written here comes from the object itself, not from the current passport, so
		// callers must set it before inserting.
		ContentValues values = new ContentValues();
		values.put(InvitedGroupColumns.GROUP_ID, gro.getGroupid());
		values.put(InvitedGroupColumns.NAME, gro.getName());
		values.put(InvitedGroupColumns.PYNAME, gro.getPyName());
		values.put(InvitedGroupColumns.PID, gro.getPid());
		values.put(InvitedGroupColumns.VERSION, gro.getVersion());
		values.put(InvitedGroupColumns.UID, gro.getUid());
		values.put(InvitedGroupColumns.OTHER_NAME, gro.getOtherName());
		values.put(InvitedGroupColumns.LOCATION, gro.getLocation());

		values.put(InvitedGroupColumns.FROM_JSON, gro.getFromJson());
		values.put(InvitedGroupColumns.TO_JSON, gro.getToJson());
		values.put(InvitedGroupColumns.ORG_JSON, gro.getOrgJson());

		return values;
	}

}
