/*
 * Reads and writes organization and group member rows in the "xinge_member" table through the
 * OrgDataBaseHelper singleton. It builds SQL selection strings from column names and binds the
 * values as ? arguments. The single-field helpers wrap the two-field ones by packing one-element
 * arrays. Every query passes its Cursor to getMembers, which maps rows to OrgMember objects,
 * closes the cursor, and then fills each member's picture with one batch lookup by jid in the user
 * profile table. getCurrentUserMember instead builds a member from the signed-in user's stored
 * data and never reads the member table.
 */
package com.ixlerix.xinge.db;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Strings;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.db.dbmanager.UserCursorManager;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员数据提供类  (organization, group member)
 */
public class MemberDataProvider {

	/**
	 * These choose whether queryByTwoSelec joins its two column conditions with AND or with OR;
	 * any value other than TPYE_AND yields OR.
	 */
	private static final int TPYE_AND = 1;
	private static final int TPYE_OR = 2;

	/**
	 * 插入成员
	 * @param context
	 * @param members
	 */
	public static void insertMembers(Context context, List<OrgMember> members) {
		// Builds one ContentValues per member in list order, so the helper receives all rows in a
		// single insert call.
		List<ContentValues> list = new ArrayList<ContentValues>();
		for(int i=0;i<members.size(); i++) {		
			list.add(members.get(i).getContentValues());
		}
		OrgDataBaseHelper.getInstance(context).insert("xinge_member", list);
	}

	/**
	 * 插入一个成员
	 * @param context
	 * @param member
	 * @return
	 */
	public static long insertSingleMember(Context context, OrgMember member) {
		// Returns whatever the helper's single-row insert reports, typed as long.
		return OrgDataBaseHelper.getInstance(context).insert("xinge_member", member.getContentValues());
	}

	/**
	 * 根据成员id修改信息
	 * @param context
	 * @param mid 成员id
	 * @param values
	 * @return
	 */
	public static long updateMember(Context context, int mid, ContentValues values) {
		// The member id is bound as text through the ? placeholder rather than spliced into the
		// SQL.
		String[] args = {String.valueOf(mid)};
		return updateMemberBySelection(context, "mid", args, values);
	}

	/**
	 * 根据条件修改成员信息
	 * @param context
	 * @param selectionRow 字段名
	 * @param selectionArgs 字段值
	 * @param values
	 * @return
	 */
	public static long updateMemberBySelection(Context context, String selectionRow, String[] selectionArgs, ContentValues values) {
		// Only the value is bound; the column name goes into the SQL as given, so selectionArgs
		// must hold exactly one element. For example, "mobile" gives "mobile = ? ".
		String selection = selectionRow+" = ? ";
		return OrgDataBaseHelper.getInstance(context).update("xinge_member", values, selection, selectionArgs);
	}

	/**
	 * 删除成员根据两个字段
	 * @param context
	 * @param selectionRow 字段名
	 * @param selectionArgs 字段值
	 * @return
	 */
	public static int deleteMemberByTwoSelection(Context context, String selectionRow[], String[] selectionArgs) {
		StringBuilder selection = new StringBuilder();	
		// Only the first one or two column names are used, and selectionArgs must supply one value
		// per placeholder produced. For example, {"orgid","mid"} gives "orgid=?  AND mid=? ".
		selection.append(selectionRow[0]).append("=? ");
		if(selectionRow.length>1)
			selection.append(" AND ").append(selectionRow[1]).append("=? ");
		return OrgDataBaseHelper.getInstance(context).delete("xinge_member", selection.toString(), selectionArgs);
	}

	/**
	 * 删除成员根据一个字段
	 * @param context
	 * @param selectionRow 字段名
	 * @param selectionArgs 字段值
	 * @return
	 */
	public static int deleteMemberBy1Selection(Context context, String selectionRow, String selectionArgs) {
		return deleteMemberByTwoSelection(context, new String[]{selectionRow},new String[]{selectionArgs});
	}

	/**
	 * 查找一个根据一个字段并的查询
	 * @param context
	 * @param selectionRow
	 * @param selectionArgs
	 * @return
	 */
	public static OrgMember querySingleBy1SelectionAnd(Context context, String selectionRow, String selectionArgs) {
		List<OrgMember> members = queryByTwoSelectionAnd(context, new String[]{selectionRow},new String[]{selectionArgs});
		// When nothing matches, a freshly constructed OrgMember comes back instead of null, so
		// callers must inspect its fields to detect absence.
		return members.size()>0 ? members.get(0):new OrgMember();
	}

	/**
	 * 查找一个根据一个字段并的查询
	 * @param context
	 * @param selectionRow
	 * @param selectionArgs
	 * @return
	 */
	public static List<OrgMember> queryBy1SelectionAnd(Context context, String selectionRow, String selectionArgs) {
		return queryByTwoSelectionAnd(context, new String[]{selectionRow},new String[]{selectionArgs});
	}

	/**
	 * 根据条件查找成员
	 * @param context
	 * @param selectionRow
	 * @param selectionArgs
	 * @return
	 */
	public static List<OrgMember> queryByTwoSelectionAnd(Context context, String[] selectionRow, String[] selectionArgs) {
		return queryByTwoSelec(context,selectionRow,selectionArgs,TPYE_AND);
	}

	/**
	 * 根据条件查找成员
	 * @param context
	 * @param selectionRow
	 * @param selectionArgs
	 * @return
	 */
	public static List<OrgMember> queryByTwoSelectionOr(Context context, String[] selectionRow, String[] selectionArgs) {
		return queryByTwoSelec(context,selectionRow,selectionArgs,TPYE_OR);
	}

	/**
	 * Placeholder rules match deleteMemberByTwoSelection: at most two columns are used, and
	 * selectionArgs must match their count.
	 */
	private static List<OrgMember> queryByTwoSelec(Context context, String[] selectionRow, String[] selectionArgs, int type) {
		String relation = null;
		if(type == TPYE_AND)
			relation = " AND ";
		else 
			relation = " OR ";
		StringBuilder selection = new StringBuilder();	
		selection.append(selectionRow[0]).append("=? ");
		if(selectionRow.length>1)
			selection.append(relation).append(selectionRow[1]).append("=? ");
		// Passing null columns selects every column, which getMembers needs for its index lookups;
		// rows come back sorted by full-name pinyin.
		Cursor cursor  = OrgDataBaseHelper.getInstance(context).query("xinge_member", null, selection.toString(), selectionArgs, null, null, "name_full_py asc ");
		return getMembers(cursor);
	}

	/**
	 * 查找群组中的成员
	 * @param context
	 * @param condition 条件
	 * @param conVal 条件匹配值
	 * @param type 判断 条件相等还是不等 (true相等   false不等)
	 * @param group 分组条件
	 * @return
	 */
	public static List<OrgMember> queryGroupMemberBySelection(Context context, String condition, String conVal, int grouId, boolean type, String group) {
		List<OrgMember> members = new ArrayList<OrgMember>();
		// An empty condition column skips the query entirely and returns an empty list.
		if(Strings.isNullOrEmpty(condition)) {
			Logger.w("mobile should not be NULL !");
		} else {
			String[] agrs = new String[]{conVal};
			SQLiteDatabase db = OrgDataBaseHelper.getInstance(context).getWritableDatabase();
			// The group id is spliced into the IN list, while conVal is bound to the single
			// placeholder that the condition adds; group names the column to group by.
			Cursor localCursor = db.rawQuery(getAllGroupMember(condition,type,group,String.valueOf(grouId)),agrs);
			members = getMembers(localCursor);
		}
		return members;
	}

	/**
	 * 查找群组中的成员
	 * @param context
	 * @param groupid
	 * @return
	 */
	public static List<OrgMember> queryGroupMember(Context context, String groupid) {
		SQLiteDatabase db = OrgDataBaseHelper.getInstance(context).getWritableDatabase();
		// No condition is passed, so the SQL has no placeholder and the arguments are null;
		// grouping by mobile collapses rows that share a phone number into one.
		Cursor localCursor = db.rawQuery(getAllGroupMember(null,false,"mobile",String.valueOf(groupid)),null);
		return getMembers(localCursor);
	}

	/**
	 * 获取群成员除开未加入的。
	 * @param context
	 * @param groupid
	 * @return
	 */
	public static List<OrgMember> queryGMemberNoInvited(Context context, String groupid) {
		SQLiteDatabase db = OrgDataBaseHelper.getInstance(context).getWritableDatabase();
		// Same as queryGroupMember, but limited to members whose inviteid is 0.
		Cursor localCursor = db.rawQuery(getGMemberNoInvited(null,false,"mobile",String.valueOf(groupid)),null);
		return getMembers(localCursor);
	}

	/**
	 * 获取成员信息语句
	 * @param condition 条件
	 * @param equal true:= false:!=
	 * @param groupRow 分组字段名
	 * @param groupids 群组id
	 * @param isAll true 所有 false 除开未加入的成员
	 * @return
	 */
	private static String getAllOrNotGroupMemberSql(String condition, boolean equal, String groupRow, String groupids, boolean isAll) {
		String group_inviteid = "";
		// When isAll is false, the filter m.inviteid=0 is added, leaving out members still tied to
		// an invitation.
		if(!isAll) group_inviteid = " and m.inviteid=0";
		String relation = null;
		if(equal)
			relation = "=?";
		else 
			relation = "!=?";
		StringBuilder sql = new StringBuilder();
		// An empty groupRow or condition drops the group-by clause or the extra filter entirely.
		String grouprow = Strings.isNullOrEmpty(groupRow) ? "" : " group by m."+groupRow;
		String con = Strings.isNullOrEmpty(condition) ? "" : " and m."+condition+relation;
		// Joins member and group-member rows on mid, orgid and inviteid together, and exposes
		// gm.location as "location" so getMembers can read it into top. For example, condition
		// "mobile", equal false, groupRow "mobile", groupids "5" and isAll true give "... and
		// m.mobile!=? and gm.grpid in(5) group by m.mobile order by gm.location desc,
		// m.name_full_py asc;".
		sql.append("select m.*,gm.location as location from ")
		.append("xinge_member").append(" m, ").append("xinge_group_member").append(" gm ").append(" where ")
		.append("m.mid").append("=").append("gm.mid").append(" and ")
		.append("m.orgid").append("=").append("gm.orgid").append(" and ")
		.append("m.inviteid").append("=").append("gm.inviteid")
		.append(group_inviteid)
		.append(con)
		.append(" and ").append("gm.grpid").append(" in("+groupids+")")
		.append(grouprow)
		.append(" order by ").append(" gm.location").append(" desc,")
		.append(" m.name_full_py").append(" asc;");
		return sql.toString();
	}

	private static String getGMemberNoInvited(String condition, boolean equal,
			String groupRow, String groupids) {
		return getAllOrNotGroupMemberSql(condition,equal,groupRow,groupids,false);
	}

	private static String getAllGroupMember(String condition, boolean equal,
			String groupRow, String groupids) {
		return getAllOrNotGroupMemberSql(condition,equal,groupRow,groupids,true);
	}

	/**
	 * 搜索组织
	 * @param context
	 * @param searchText
	 * @return
	 */
	public static List<OrgMember> searchOrgMemberByName(Context context, int orgId, String searchText) {
		// A negative orgId searches every organization; otherwise the orgid is bound as the first
		// argument, ahead of the patterns.
		String selc = orgId < 0 ? "" : "o.orgid= ? AND";
		// the search text is bound once for each name column below
		String like = "%"+searchText+"%";
		List<String> args = new ArrayList<String>();
		if(orgId>=0)
			args.add(String.valueOf(orgId));
		// The six entries fill the six LIKE placeholders in order, so the loop count must change
		// whenever a name column is added or removed.
		for(int i=0; i<6; i++)
			args.add(like);
		String[] selectionArgs = args.toArray(new String[args.size()]);
		String selection = selc+
				" m.orgid=o.orgid"+
				" AND ("+
				"m.name_full_py LIKE ?"+
				" OR "+"m.udata_realname LIKE ?"+
				" OR "+"m.name_brief_py LIKE ?"+
				" OR "+"m.realname_full_py LIKE ?"+
				" OR "+"m.realname_brief_py LIKE ?"+
				" OR "+"m.name LIKE ?"+
				" ) ";
		StringBuilder sql = new StringBuilder();
		// Joining xinge_organization exposes its name as orgname, which getMembers reads into each
		// member.
		sql.append("select m.*, o.name as orgname")
		.append(" from ")
		.append(" xinge_member m, xinge_organization o where ")
		.append(selection)
		.append(" order by ")
		.append("m.name_full_py asc; ");
		SQLiteDatabase db = OrgDataBaseHelper.getInstance(context).getWritableDatabase();
		Cursor localCursor = db.rawQuery(sql.toString(),selectionArgs);
		return getMembers(localCursor);
	}

	/**
	 * 搜索组织
	 * @param context
	 * @param searchText
	 * @return
	 */
	public static List<OrgMember> searchOrgMemberBySelection(Context context, int orgId, String searchText, String[] selections) {
		// Every entry in selections is a column name that gets its own LIKE test, and selections
		// must hold at least one entry.
		String tempSelc = orgId < 0 ? "" : "orgid= ? AND";
		// offset moves the search patterns past the orgid argument when there is one.
		int offset = orgId<0 ? 0 : 1;
		String[] selectionArgs = new String[selections.length+offset];			
		// Slot 0 always receives orgId first. When orgId is negative, offset is 0 and the loop
		// then overwrites that slot with the first pattern. For example, orgId -1 with two columns
		// gives {"%t%","%t%"}, and orgId 3 gives {"3","%t%","%t%"}.
		selectionArgs[0] = String.valueOf(orgId);
		StringBuilder tempSelection = new StringBuilder();
		tempSelection.append(selections[0]+" LIKE ?  ");
		for(int i=0; i<selections.length; i++) {
			selectionArgs[i+offset] = "%"+searchText+"%";
			if(i>0) tempSelection.append(" OR "+selections[i]+" LIKE ?  ");
		}
		String selection = tempSelc+
				" ( "+tempSelection.toString()+" )";
		StringBuilder sql = new StringBuilder();
		// Grouping by uid keeps one row per user, even when that user belongs to several
		// organizations.
		sql.append("select * from ")
		.append(" xinge_member where ")
		.append(selection)
		.append(" group by uid")
		.append(" order by ")
		.append("name_full_py asc; ");
		Logger.i("Z_R seachsql="+sql.toString());
		SQLiteDatabase db = OrgDataBaseHelper.getInstance(context).getWritableDatabase();
		Cursor localCursor = db.rawQuery(sql.toString(),selectionArgs);
		return getMembers(localCursor);
	}

	/**
	 * 搜索群成员
	 * @param context
	 * @param searchText
	 * @return
	 */
	public static List<OrgMember> searchGroupMemberByName(Context context, String groupId, String searchText) {
		String like = "%"+searchText+"%";
		String[] selectionArgs = {like, like, like, like, like, like};
		// groupId goes into the IN list as written, so it can carry several comma-separated ids.
		// The six patterns match the six LIKE placeholders in order.
		String selection = "gm.grpid in("+groupId+") AND gm.mid=m.mid AND gm.inviteid=m.inviteid AND ("+
				"m.name_full_py LIKE ?"+
				" OR "+"m.udata_realname LIKE ?"+
				" OR "+"m.name_brief_py LIKE ?"+
				" OR "+"m.realname_full_py LIKE ?"+
				" OR "+"m.realname_brief_py LIKE ?"+
				" OR "+"m.name LIKE ?"+
				" ) ";
		return searchGroupMember(context ,selectionArgs, selection);
	}

	/**
	 * 搜索群成员
	 * @param context
	 * @param searchText
	 * @return
	 */
	public static List<OrgMember> searchGroupMemberBySelection(Context context, String groupId, String selectionRow, String searchText) {
		String[] selectionArgs = {"%"+searchText+"%"};
		// selectionRow must be a column of xinge_member; it is prefixed with "m." and tested with
		// one bound LIKE pattern.
		String selection = "gm.grpid in( "+groupId+") AND gm.mid="+"m.mid"+" AND "+"gm.inviteid="+"m.inviteid"+" AND "+
				"("+"m."+selectionRow+" LIKE ?"+" "+" )";
		return searchGroupMember(context, selectionArgs, selection);
	}

	private static List<OrgMember> searchGroupMember(Context context, String[] selectionArgs, String selection) {
		StringBuilder sql = new StringBuilder();
		// Grouping by mid and inviteid keeps one row per member, even when the member appears in
		// several of the listed groups.
		sql.append("select m.* from ")
		.append(" xinge_member m, xinge_group_member gm where ")
		.append(selection)
		.append(" group by "+"m.mid, m.inviteid")
		.append(" order by ")
		.append("m.name_full_py asc; ");
		Logger.i("Z_R seach member sql="+sql.toString());
		SQLiteDatabase db = OrgDataBaseHelper.getInstance(context).getWritableDatabase();
		Cursor localCursor = db.rawQuery(sql.toString(),selectionArgs);
		return getMembers(localCursor);
	}

	private static void closeCursor(Cursor cursor) {
		if (cursor!= null) 
			cursor.close();
	}

	/**
	 * 查找成员用该方法返回
	 * @param cursor
	 * @return
	 */
	public static List<OrgMember> getMembers(Cursor cursor) {
		// A null cursor yields an empty list.
		List<OrgMember> members = new ArrayList<OrgMember>();
		if (cursor != null) {
			// Column indices are looked up once per cursor by name; a column that is missing from
			// the query gives -1.
			int fromIdIndex = cursor.getColumnIndex("fromuid");
			int invitedIdIndex = cursor.getColumnIndex("inviteid");
			int mobileIndex = cursor.getColumnIndex("mobile");
			int nameIndex = cursor.getColumnIndex("name");
			int pinyinIndex = cursor.getColumnIndex("name_full_py");
			int orgidIndex = cursor.getColumnIndex("orgid");

			int toidIndex = cursor.getColumnIndex("uid");

			int emailIndex = cursor.getColumnIndex("email");
			int openMobileIndex = cursor
					.getColumnIndex("open_mobile");
			int positionIndex = cursor.getColumnIndex("position");
			int sexIndex = cursor.getColumnIndex("udata_sex");
			int telephoneIndex = cursor.getColumnIndex("telephone");
			int customdataIndex = cursor
					.getColumnIndex("custom_data");
			int midIndex = cursor.getColumnIndex("mid");

			int statusIndex = cursor.getColumnIndex("status");
			int firstNameIndex = cursor.getColumnIndex("name_brief_py");

			int realNameIndex = cursor.getColumnIndex("udata_realname");
			int realNamePyIndex = cursor.getColumnIndex("realname_full_py");
			int realNameFirstPyIndex = cursor.getColumnIndex("realname_brief_py");

			int orgNameIndex = cursor.getColumnIndex("orgname");
			int topIndex = cursor.getColumnIndex("location");
			while (cursor.moveToNext()) {
				OrgMember member = new OrgMember();
				// orgname and location exist only in some queries, such as the organization name
				// search and the group member queries, so they are read only when their index is
				// positive.
				if(orgNameIndex>0) member.setOrgname(cursor.getString(orgNameIndex));
				if(topIndex>0) member.setTop(cursor.getInt(topIndex));

				member.setFromUid(cursor.getInt(fromIdIndex));
				member.setInviteId(cursor.getInt(invitedIdIndex));
				member.setMobile(cursor.getString(mobileIndex));
				member.setName(cursor.getString(nameIndex));
				member.setPyName(cursor.getString(pinyinIndex));
				member.setOrgid(cursor.getInt(orgidIndex));
				member.setUid(cursor.getInt(toidIndex));

				member.setEmail(cursor.getString(emailIndex));
				member.setOpen_mobile(cursor.getInt(openMobileIndex));
				member.setPosition(cursor.getString(positionIndex));
				member.setSex(cursor.getInt(sexIndex));
				member.setTelphone(cursor.getString(telephoneIndex));
				member.setCustom_data(cursor.getString(customdataIndex));
				member.setMid(cursor.getInt(midIndex));
				// The jid is derived from the uid through ImUtils rather than read from a column.
				member.setJid(ImUtils.uid2jid(member.getUid()));
				member.setStatus(cursor.getInt(statusIndex));
				member.setFirstPyName(cursor.getString(firstNameIndex));

				member.setFirstPyName(cursor.getString(firstNameIndex));

				member.setRealName(cursor.getString(realNameIndex));

				member.setRealNameFirstPyName(cursor.getString(realNameFirstPyIndex));
				member.setRealNamePyName(cursor.getString(realNamePyIndex));
				members.add(member);
			}
			// The cursor is closed here, so callers must not use it after this call.
			closeCursor(cursor);
			// Builds a quoted, comma-separated list for the SQL IN clause. For example, jids j1
			// and j2 give "'j1','j2'" once the trailing comma is removed.
			StringBuilder jids = new StringBuilder();
			for(OrgMember temp:members) {
				jids.append("'").append(temp.getJid()).append("',");
			}
			// With no members, the builder stays empty and no comma is removed.
			if(jids.length()>0)
				jids.deleteCharAt(jids.lastIndexOf(","));
			// One query fetches all the avatars; a member whose jid has no profile row gets a null
			// picture.
			Map<String,String> urls = queryAvatarByJidList(jids.toString());
			for(OrgMember mem:members) {
				mem.setPicture(urls.get(mem.getJid()));
			}
		}
		return members;
	}

	/**
	 * jidListString must already be a quoted, comma-separated list, because it is inserted
	 * directly into the IN clause. Any exception is logged, the map built so far is returned, and
	 * the cursor is closed in finally.
	 */
	public static Map<String, String> queryAvatarByJidList(String jidListString) {
		Logger.d("jidListString = " + jidListString);
		Cursor localCursor = null;
		Map<String, String> jidPicMap = new HashMap<String, String>();
		try {
			// This reads the XingeConnectDb database, not the organization database that holds the
			// member rows.
			localCursor = XingeConnectDb.getReadableDB().rawQuery(
					"select distinct jid, photoUrl from "
							+ XingeConnectTable.UserProfile + " where jid in("
							+ jidListString + ");", null);
			if (null == localCursor) {
				return jidPicMap;
			}
			while (localCursor.moveToNext()) {
				String jid = localCursor.getString(0);
				String pic = localCursor.getString(1);
				// If a jid appears with several distinct photo URLs, the last row read wins.
				jidPicMap.put(jid, pic);
			}
		} catch (Exception ex) {
			Logger.d(ex.toString());
		} finally {
			if (localCursor != null) {
				localCursor.close();
			}
		}
		return jidPicMap;
	}

	/**
	 * 通过orgid，查询出组织中的管理员
	 * @param orgId
	 */
	public static List<OrgMember> queryAdminOrgid(Context context, int orgId) {
		SQLiteDatabase db = OrgDataBaseHelper.getInstance(context).getWritableDatabase();
		String[] selectionArgs = {String.valueOf(orgId)};
		StringBuilder sql = new StringBuilder();
		// Returns only members whose orgid and uid both match a row in xinge_admin for the given
		// organization, sorted by name pinyin.
		sql.append("select m.* from ")
		.append("xinge_member m, xinge_admin a where ")
		.append("a.orgid =? and a.orgid=m.orgid and a.uid=m.uid order by m.name_full_py asc;");
		Cursor localCursor = db.rawQuery(sql.toString(),selectionArgs);
		return getMembers(localCursor);
	}

	/**
	 * 获取当前用户member对象
	 * @param context
	 * @return
	 */
	public static OrgMember getCurrentUserMember(Context context) {
		OrgMember member = new OrgMember();
		// The uid comes from the passport stored in shared preferences, while the profile fields
		// come from the user row found by the saved mobile number.
		member.setUid(PassportManager.getInstance().getPassportObjFromSp().getUid());
		UserInfo user = UserCursorManager.getInstance().queryUserByMobile(context, UserSharedPreferencesHelper.getMobile());
		member.setName(user.getName());
		member.setEmail(user.getEmail());
		member.setMobile(UserManager.getInstance().getCurrentMobile());
		member.setSex(user.getSex());
		// open_mobile is fixed at 1 for the current user, and the real name is copied from the
		// display name.
		member.setOpen_mobile(1);
		member.setBirthday(user.getBirthday());
		member.setPosition(user.getPosition());
		member.setRealName(user.getName());
		// If pinyin conversion throws, pyName becomes "#", and any pinyin fields not set before
		// the failure stay unset.
		try {
			member.setPyName(PinyinUtil.cn2Spell(user.getName()));
			member.setFirstPyName(PinyinUtil.cn2FirstSpell(user.getName()));
			member.setRealNamePyName(PinyinUtil.cn2Spell(user.getName()));
			member.setRealNameFirstPyName(PinyinUtil.cn2FirstSpell(user.getName()));
		} catch (Exception e) {
			member.setPyName("#"); 
		}
		return member;
	}
}
