/*
 * A singleton front for organization member data in the xinge_member and xinge_group_member
 * tables. Most methods only turn ids into strings and pick column names, then hand off to static
 * MemberDataProvider queries. The count methods and queryOrgIdsByUid run raw SQL through
 * OrganizationDbHelper instead. The instance holds no fields, so the lazily made object only
 * routes calls. Batch inserts go through toValues, which adds mid to the member's own
 * ContentValues.
 */
package com.ixlerix.xinge.organization.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.MemberDataProvider;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;

import java.util.ArrayList;
import java.util.List;

public class MemberDao {
	private static MemberDao instance;

	public static MemberDao getInstance() {
		if (instance == null) {
			instance = new MemberDao();
		}
		return instance;
	}

	private MemberDao() {
	}


	/**
	 * Matches on inviteid alone, so rows with that invite id are deleted in every organization.
	 */
	public int deleteMemberByInviteId(Context context, int inviteId) {
		return MemberDataProvider.deleteMemberBy1Selection(context, "inviteid", String.valueOf(inviteId));
	}

	/**
	 * Same as deleteMemberByInviteId but limited to one organization; keys and args are paired by
	 * position.
	 */
	public int deleteMemberByInvitiid(Context context, int orgId, int inviteId) {
		String[] selectArgs = {String.valueOf(orgId), String.valueOf(inviteId)};
		String[] selectKeys = {"orgid", "inviteid"};
		return MemberDataProvider.deleteMemberByTwoSelection(context, selectKeys, selectArgs);
	}

	public long deleteMemberByMid(Context context, int mid) {
		return MemberDataProvider.deleteMemberBy1Selection(context, "mid", String.valueOf(mid));
	}

	public int deleteMemberByOid(Context context, int orgId) {
		return MemberDataProvider.deleteMemberBy1Selection(context, "orgid", String.valueOf(orgId));
	}

	/**
	 * Removes one user's membership row in the given organization only.
	 */
	public int deleteMemberByUid(Context context, int orgId, int uid) {
		String[] selectArgs = {String.valueOf(orgId), String.valueOf(uid)};
		String[] selectKeys = {"orgid", "uid"};
		return MemberDataProvider.deleteMemberByTwoSelection(context, selectKeys, selectArgs);
	}

	/**
	 * Counts group-member rows whose inviteid is not 0, so a zero inviteid is treated as not
	 * invited; the result stays 0 when the cursor is null or empty.
	 */
	public int getGroupInviteMemberCount(Context context, int orgId, int groupId) {
		int count = 0;
		StringBuilder sb = new StringBuilder();

		sb.append(" select count(*) from ")
				.append("xinge_group_member")
				.append(" where ")
				.append("inviteid !=0")
				.append(" and ")
				.append("orgid =? ")
				.append(" and ")
				.append("grpid =? ;");
		// Bound arguments follow the placeholder order: orgid first, then grpid.
		Cursor cursor = OrganizationDbHelper.getInstance(context).getReadableDatabase().rawQuery(sb.toString(), new String[]{String.valueOf(orgId), String.valueOf(groupId)});
		if (cursor != null && cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		DbUtils.closeCursor(cursor);
		return count;
	}

	// groupIds is a comma-separated id list placed into an IN clause
	public int getGroupMemberCount(Context context, String groupIds) {
		return DbUtils.queryCountBySelection(OrganizationDbHelper.getInstance(context).getReadableDatabase(),
				"xinge_group_member", "*", "grpid in( " + groupIds + " )", null);
	}

	/**
	 * Same counting rule as the group version, but across the whole organization in xinge_member.
	 */
	public int getOrgInviteMemberCount(Context context, int orgId) {
		int count = 0;
		StringBuilder sb = new StringBuilder();
		sb.append(" select count(*) from ")
				.append("xinge_member")
				.append(" where ")
				.append("inviteid !=0")
				.append(" and ")
				.append("orgid =? ;");
		Cursor cursor = OrganizationDbHelper.getInstance(context).getReadableDatabase().rawQuery(sb.toString(), new String[]{String.valueOf(orgId)});
		if (cursor != null && cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		DbUtils.closeCursor(cursor);
		return count;
	}


	/**
	 * Every row is built through toValues so mid is included, then all rows are inserted in one
	 * helper call.
	 */
	public void insertMember(Context context, List<OrgMember> list) {
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (int i = 0; i < list.size(); i++) {
			values.add(toValues(list.get(i)));
		}
		OrganizationDbHelper.getInstance(context).insert(
				"xinge_member", values);
	}

	public List<OrgMember> queryAdminByOrgid(Context context, int orgId) {
		return MemberDataProvider.queryAdminOrgid(context, orgId);
	}

	/**
	 * The same key is bound twice and the two columns are joined by OR, so a match on either
	 * mobile or telephone returns the member.
	 */
	public List<OrgMember> queryByMobileAndTele(Context context, String key) {
		String[] selectArgs = {key, key};
		String[] selectKeys = {"mobile",
				"telephone"};
		return MemberDataProvider.queryByTwoSelectionOr(context, selectKeys, selectArgs);
	}

	/**
	 * The cardNo value is matched against the uid column within the organization.
	 */
	public List<OrgMember> queryCardMember(Context context, int orgid,
										   String cardNo) {
		String[] selectArgs = {String.valueOf(orgid), cardNo};
		String[] selectKeys = {"orgid",
				"uid"};
		return MemberDataProvider.queryByTwoSelectionAnd(context, selectKeys, selectArgs);
	}

	public List<OrgMember> queryMemberByGroupIdMobile(Context context,
													  int groupId, String mobile) {
		return MemberDataProvider.queryGroupMemberBySelection(context, "mobile", mobile, groupId, true, "mobile");
	}

	public List<OrgMember> queryMemberByOrgId(Context context, int orgid) {
		return MemberDataProvider.queryBy1SelectionAnd(context, "orgid", String.valueOf(orgid));
	}

	/**
	 * Here cardNo is matched against the mobile column within the organization, joined by AND.
	 */
	public List<OrgMember> queryMemberByOrgidMobile(Context context,
													int orgid, String cardNo) {
		String[] selectArgs = {String.valueOf(orgid), cardNo};
		String[] selectKeys = {"orgid",
				"mobile"};
		return MemberDataProvider.queryByTwoSelectionAnd(context, selectKeys, selectArgs);
	}

	public List<OrgMember> queryMemberByUid(Context context, int orgid,
											int uid) {
		String[] selectArgs = {String.valueOf(orgid), String.valueOf(uid)};
		String[] selectKeys = {"orgid",
				"uid"};
		return MemberDataProvider.queryByTwoSelectionAnd(context, selectKeys, selectArgs);
	}

	/**
	 * Searches only the custom_data column of the organization's members.
	 */
	public List<OrgMember> queryMemberCustomData(Context context, int orgid,
												 String customData) {
		String[] keys = {"custom_data"};
		return MemberDataProvider.searchOrgMemberBySelection(context, orgid, customData, keys);
	}

	/**
	 * The group id is turned into text and used as the whole lookup key.
	 */
	public List<OrgMember> queryMemberFromGroup(Context context, int orgid,
												int groupId) {
		return MemberDataProvider.queryGroupMember(context, String.valueOf(groupId));
	}

	/**
	 * The group search methods differ only in the column name passed with the value, so a new
	 * searchable column needs only another one-line method.
	 */
	public List<OrgMember> queryMemberFromGroupByCustom(Context context,
														String groupId, String customData) {
		return MemberDataProvider.searchGroupMemberBySelection(context, groupId, "custom_data", customData);
	}

	public List<OrgMember> queryMemberFromGroupByEmail(Context context,
													   String groupId, String email) {
		return MemberDataProvider.searchGroupMemberBySelection(context, groupId, "email", email);
	}

	public List<OrgMember> queryMemberFromGroupByMobile(Context context,
														String groupId, String mobile) {
		return MemberDataProvider.searchGroupMemberBySelection(context, groupId, "mobile", mobile);
	}

	public List<OrgMember> queryMemberFromGroupByName(Context context,
													  String groupId, String name) {
		// Name search uses its own provider method instead of a single-column selection.
		return MemberDataProvider.searchGroupMemberByName(context, groupId, name);
	}

	public List<OrgMember> queryMemberFromGroupByPosition(Context context,
														  String groupId, String position) {
		return MemberDataProvider.searchGroupMemberBySelection(context, groupId, "position", position);
	}

	public List<OrgMember> queryMemberFromGroupByTele(Context context,
													  String groupId, String tele) {
		return MemberDataProvider.searchGroupMemberBySelection(context, groupId, "telephone", tele);
	}

	/**
	 * Passes uid as the column and contentTmp as its value with the flag false, where the mobile
	 * lookup passes true.
	 */
	public List<OrgMember> queryMemberFromGroupExceptSelf(Context context,
														  int orgId, int grpId, String contentTmp) {
		return MemberDataProvider.queryGroupMemberBySelection(context, "uid", contentTmp, grpId, false, "mobile");
	}

	/**
	 * Each organization search wraps one column name in a one-element key array for the shared
	 * provider search.
	 */
	public List<OrgMember> queryMemberSearchEmail(Context context, int orgid,
												  String keyword) {
		String[] keys = {"email"};
		return MemberDataProvider.searchOrgMemberBySelection(context, orgid, keyword, keys);
	}


	public List<OrgMember> queryMemberSearchMobile(Context context, int orgid,
												   String keyword) {
		String[] keys = {"mobile"};
		return MemberDataProvider.searchOrgMemberBySelection(context, orgid, keyword, keys);
	}

	public List<OrgMember> queryMemberSearchPositon(Context context, int orgid,
													String keyword) {
		String[] keys = {"position"};
		return MemberDataProvider.searchOrgMemberBySelection(context, orgid, keyword, keys);
	}

	public List<OrgMember> queryMemberSearchTele(Context context, int orgid,
												 String keyword) {
		String[] keys = {"telephone"};
		return MemberDataProvider.searchOrgMemberBySelection(context, orgid, keyword, keys);
	}

	/**
	 * Name text goes to the provider's own name search rather than the column-array form.
	 */
	public List<OrgMember> queryMemberSearchText(Context context, int orgid,
												 String keyword) {
		return MemberDataProvider.searchOrgMemberByName(context, orgid, keyword);
	}


	/**
	 * Gathers the orgid of each membership row of the user, ordered by name_full_py ascending. On
	 * any exception the ids read so far are returned, and the cursor is closed in finally either
	 * way.
	 */
	public List<Integer> queryOrgIdsByUid(Context context, int uid){
		SQLiteDatabase db;
		Cursor cursor = null;
		List<Integer> orgIds = new ArrayList<Integer>();
		try {
			db = OrganizationDbHelper.getInstance(context)
					.getWritableDatabase();
			String sql = "select orgid from xinge_member  where uid=? order by name_full_py asc; ";
			String[] selectArgs = {String.valueOf(uid)};
			cursor = db.rawQuery(sql, selectArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int orgId = cursor.getInt(0);
					orgIds.add(orgId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeCursor(cursor);
		}
		return orgIds;
	}

	/**
	 * Writes all of the member's values to the rows matched by its invite id.
	 */
	public long updateInvitedMember(Context context, OrgMember member) {
		return MemberDataProvider.updateMemberBySelection(context, "inviteid", new String[]{String.valueOf(member.getInviteId())}, member.getContentValues());
	}

	/**
	 * The member's mid picks the rows to update; all its ContentValues are written.
	 */
	public long updateMember(Context context, OrgMember member) {
		return MemberDataProvider.updateMemberBySelection(context, "mid",
				new String[]{String.valueOf(member.getMid())}, member
						.getContentValues());
	}

	public void updatePictureByUidList(Context context,
			List<ContentValues> datas) {
		OrganizationDbHelper.getInstance(context).updatePictureByPicture("xinge_member", datas);
	}

	/**
	 * Writes the real name together with both pinyin forms so spelling-based searches keep up with
	 * the new name. Every row with this uid is updated, in each organization it belongs to.
	 */
	public long updateRealNameByUid(Context context, int uid, String realName) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("udata_realname", realName);
		values.put("realname_full_py", PinyinUtil.cn2Spell(realName));
		values.put("realname_brief_py", PinyinUtil.cn2FirstSpell(realName));
		return MemberDataProvider.updateMemberBySelection(context, "uid", new String[]{String.valueOf(uid)}, values);
	}

	/**
	 * Adds mid on top of the member's values before insert.
	 */
	private ContentValues toValues(OrgMember member) {
		ContentValues values = member.getContentValues();
		values.put("mid", member.getMid());
		return values;
	}
	
	/**
	 * selection is passed through unchanged to MemberDataProvider.
	 */
	public static List<OrgMember> queryAllGmeberOrderByTop(Context context, String selection){
		return MemberDataProvider.queryGMemberOrderByTop(context, selection);
	}
	
	/**
	 * The selection is handed on unchanged.
	 */
	public static List<OrgMember> queryGMemberNoInvied(Context context, String selection){
		return MemberDataProvider.queryGMemberNoInvited(context, selection);
	}
	
	public static List<OrgMember> queryAllGroupMember(Context context, String selection){
		return MemberDataProvider.queryGroupMember(context, selection);
	}

    /**
     * Looks up a single member by uid given as text and returns that member's real name.
     */
    public String getMemberRealName(Context context, String uid) {
        OrgMember member =   MemberDataProvider.querySingleBy1SelectionAnd(context, "uid", uid);
        return member.getRealName();
    }

    public String getMemberAvatar(Context context, String uid) {
        return "";
    }
}
