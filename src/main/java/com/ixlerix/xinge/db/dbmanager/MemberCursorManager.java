package com.ixlerix.xinge.db.dbmanager;

import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.db.MemberDataProvider;
import com.ixlerix.xinge.organization.db.OrgDataBaseHelper;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; it groups the member-table reads and writes, mostly by handing column names and
 * arguments to MemberDataProvider.
 */
public class MemberCursorManager {
	private static MemberCursorManager mManager;
	private MemberCursorManager(){
	}
	/**
	 * The instance is created lazily on the first call and reused after that.
	 */
	public static MemberCursorManager getInstance(){
		if(mManager == null){
			mManager = new MemberCursorManager();
		}
		return mManager;
	}
	/**
	 * update member data by member id
	 * @param context
	 * @param members
	 * @return
	 */
	public long updateMember(Context context, OrgMember members) {
		// Rows are matched on mid, and every matching row receives every value returned by
		// getContentValues().
		String selection = "mid";
		String[] selectionArgs = { String.valueOf(members.getMid()) };
		long updateRow = MemberDataProvider.updateMemberBySelection(context, selection, selectionArgs,
				members.getContentValues());
		return updateRow;
	}
	/**
	 * update member data by invite member id
	 * @param context
	 * @param members
	 * @return
	 */
	public  long updateInvitedMember(Context context, OrgMember members) {
		// Rows are matched on inviteid rather than mid, so an invited member can be updated before
		// it has a mid.
		String selection = "inviteid";
		String[] selectionArgs = { String.valueOf(members.getInviteId()) };
		long updateRow = MemberDataProvider.updateMemberBySelection(context, selection, selectionArgs,
				members.getContentValues());
		return updateRow;
	}

	/**
	 * update pic url by uid
	 * @param context
	 * @param cv
	 * @return
	 */
	public  long updatePictureByUid(Context context, ContentValues cv){
		final String selection = "uid";
		// The uid to match is read from cv itself, so cv must contain "uid". The same uid is also
		// written back unchanged. A missing key becomes the string "null".
		String[] selectionArgs = {String.valueOf(cv.get("uid"))};
		long row = MemberDataProvider.updateMemberBySelection(context,
				selection, selectionArgs, cv);
		return row;
	}
	
	/**
	 * update avatar by memberlist
	 * @param context
	 * @param cvs
	 */
	public void updatePictureByUidList(Context context, List<ContentValues> cvs){
		// All avatar rows are handed over in one batch call.
		OrgDataBaseHelper.getInstance(context).updatePictureByPicture("xinge_member", cvs);
	}
	
	/**
	 * update member openmobile data.
	 * @param context
	 * @param members
	 * @return
	 */
	public long updateMemberOpenMobile(Context context, OrgMember members) {
		ContentValues cv = new ContentValues();
		// Only open_mobile is written; no other column of the member row changes.
		cv.put("open_mobile", members.getOpen_mobile());
		long updateRow = MemberDataProvider.updateMember(context, members.getMid(), cv);
		return updateRow;
	}
	
	/**
	 * update member customdata data.
	 * @param context
	 * @param members
	 * @return
	 */
	public  long updateMemberCustomData(Context context, OrgMember members) {
		ContentValues cv = new ContentValues();
		cv.put("custom_data", members.getCustom_data());
		long updateRow = MemberDataProvider.updateMember(context, members.getMid(), cv);
		return updateRow;
	}
	/**
	 * update real name by uid
	 * @param context
	 * @param uid
	 * @param realName
	 * @return
	 */
	public long updateRealNameByUid(Context context, int uid, String realName) {
		ContentValues cv = new ContentValues();
		// The full and first-letter pinyin columns are rewritten together with the name. This
		// keeps searches on those columns in step with the new name.
		cv.put("uid", uid);
		cv.put("udata_realname", realName);
		cv.put("realname_full_py", PinyinUtil.cn2Spell(realName));
		cv.put("realname_brief_py", PinyinUtil.cn2FirstSpell(realName));
		String selection = "uid";
		String[] selectionArgs = { String.valueOf(uid) };
		long updateRow = MemberDataProvider.updateMemberBySelection(context, selection, selectionArgs, cv);
		return updateRow;
	}
	/**
	 * query my info in the specified org
	 * @param context
	 * @param orgid
	 * @return
	 */
	public  OrgMember queryOwnFromGroup(Context context, int orgid) {
		// Never returns null. If no row is found, or the passport lookup or query throws, the
		// result is an empty Member.
		OrgMember curMember = new OrgMember();
		try {
			List<OrgMember> ContactInfo = queryMemberByUid(context, orgid, PassportManager.getInstance().getPassportObjFromSp().getUid());
			// If the user has several rows in the org, the first row returned is used.
			if(ContactInfo.size() > 0){
				curMember = ContactInfo.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curMember;
	}


	/**
	 * delete member by one orgid && one uid
	 * @param context
	 * @param orgid
	 * @param uid
	 * @return
	 */
	public static int deleteMemberByUid(Context context, int orgid, int uid){
		// Only rows where both orgid and uid match are deleted; the return value is the number of
		// rows removed.
		final String[] selection = { "orgid",
				"uid"};
		final String[] selectionArgs = {String.valueOf(orgid),String.valueOf(uid)};
		int deleteRow = MemberDataProvider.deleteMemberByTwoSelection(context, selection, selectionArgs);
		return deleteRow;
	}
	/**
	 * delete member by inviteId and orgid
	 * @param context
	 * @param orgid
	 * @param Invitiid
	 * @return
	 */
	public static int deleteMemberByInvitiid(Context context, int orgid, int Invitiid){
		String[] selectionArgs = {String.valueOf(orgid), String.valueOf(Invitiid)};
		int deleteRow = MemberDataProvider.deleteMemberByTwoSelection(context,
				new String[] { "orgid",
						"inviteid" }, selectionArgs);
		return deleteRow;
	}
	/**
	 * delete member data by orgid
	 * @param context
	 * @param orgid
	 * @return
	 */
	public int deleteMemberByOid(Context context, int orgid){
		final String selection = "orgid";
		final String selectionArgs = String.valueOf(orgid);
		int deleteRow = MemberDataProvider.deleteMemberBy1Selection(context, selection, selectionArgs);
		return deleteRow;
	}

	/**
	 * Both orgid and uid must match.
	 */
	public List<OrgMember> queryMemberByUid(Context context, int orgid, int uid) {
		String[] selectionArgs = {String.valueOf(orgid),String.valueOf(uid)};
		return MemberDataProvider.queryByTwoSelectionAnd(
				context,
				new String[] { "orgid",
						"uid" }, selectionArgs);
	}

	public List<OrgMember> queryMemberByOrgidMobile(Context context, int orgId,
			String mobile) {
		String[] selectionArgs = { String.valueOf(orgId), mobile };
		return MemberDataProvider.queryByTwoSelectionAnd(context, new String[] {
				"orgid", "mobile" }, selectionArgs);
	}
	
	/**
	 * query member by telephone.
	 * @param context
	 * @param telephone
	 * @return
	 */
	public List<OrgMember> queryMemberByTele(Context context, String telephone) {
		String selection = "telephone";
		return MemberDataProvider.queryBy1SelectionAnd(context, selection, telephone);
	}

	/**
	 * query member by mobile.
	 * @param context
	 * @param mobile
	 * @return
	 */
	public List<OrgMember> queryMemberByMobile(Context context, String mobile) {
		String selection = "mobile";
		return MemberDataProvider.queryBy1SelectionAnd(context, selection, mobile);
	}

	public  List<OrgMember> queryMemberByGroupIdMobile(
			Context context, int groupId, String mobile) {
		// Passes true where queryMemberFromGroupExceptSelf passes false. There the uid is excluded
		// from the group result instead of matched.
		return MemberDataProvider.queryGroupMemberBySelection(context, "mobile", mobile, groupId, true, "mobile");
	}


	public  List<OrgMember> queryAdminByOrgid(Context context,
			int orgid) {
		return MemberDataProvider.queryAdminOrgid(context, orgid);
	}


	/**
	 * orgid is not used; only groupId selects the members.
	 */
	public  List<OrgMember> queryMemberFromGroup(
			Context context, int orgid, int groupId) {
		return MemberDataProvider.queryGroupMember(context, String.valueOf(groupId));
	}
	/**
	 * 查询群组内的成员列表
	 * @param context
	 * @param groupId
	 * @return
	 */
	public static List<OrgMember> queryAllGroupMember(Context context,String groupId) {
		return MemberDataProvider.queryGroupMember(context, groupId);
	}
	/**
	 * 查詢成員（非未接受邀請）
	 * @param context
	 * @param groupId
	 * @return
	 */
	public static List<OrgMember> queryGMemberNoInvied(Context context,String groupId) {
	    return MemberDataProvider.queryGMemberNoInvited(context, groupId);
	}
	/**
	 * exclude current user in the group.
	 * @param context
	 * @param orgid
	 * @param groupId
	 * @return
	 */

	public List<OrgMember> queryMemberFromGroupExceptSelf(
	        Context context, int orgid, int groupId,String uid) {
		return MemberDataProvider.queryGroupMemberBySelection(context,
		        "uid", uid, groupId, false, "mobile");
	}

	/**
	 * 综合搜索通讯录 按姓名搜索成员
	 * @param context
	 * @param oid
	 * @param searchText
	 * @return
	 */
	public List<OrgMember> queryMemberByOid(Context context, int oid,
	        String searchText) {
		// Same call as queryMemberSearchText.
		return MemberDataProvider.searchOrgMemberByName(context, oid,
		        searchText);
	}

	/**
	 * 综合搜索群组内部 按姓名搜索成员
	 * @param context
	 * @param groupId
	 *            群组ID
	 * @param searchText
	 *            搜索内容
	 * @return 搜索的Member集合
	 */
	public List<OrgMember> queryMemberFromGroupByName(Context context,
	        String groupId, String searchText) {
		return MemberDataProvider.searchGroupMemberByName(context, groupId,
		        searchText);
	}

	/**
	 * 综合搜索群组内部 按手机搜索成员
	 * @param context
	 * @param groupId
	 *            群组ID
	 * @param searchText
	 *            搜索内容
	 * @return 搜索的Member集合
	 */
	public List<OrgMember> queryMemberFromGroupByMobile(Context context,
	        String groupId, String searchText) {
		return MemberDataProvider.searchGroupMemberBySelection(context, groupId,
		        "mobile", searchText);
	}

	/**
	 * 综合搜索群组内部 按电话搜索成员
	 * @param context
	 * @param groupId
	 *            群组ID
	 * @param searchText
	 *            搜索内容
	 * @return 搜索的Member集合
	 */
	public List<OrgMember> queryMemberFromGroupByTele(Context context,
	        String groupId, String searchText) {
		return MemberDataProvider.searchGroupMemberBySelection(context, groupId,
		        "telephone", searchText);
	}

	/**
	 * 综合搜索群组内部 按职务搜索成员
	 * @param context
	 * @param groupId
	 *            群组ID
	 * @param searchText
	 *            搜索内容
	 * @return 搜索的Member集合
	 */
	public List<OrgMember> queryMemberFromGroupByPosition(Context context,
	        String groupId, String searchText) {
		return MemberDataProvider.searchGroupMemberBySelection(context, groupId,
		        "position", searchText);
	}

	/**
	 * 综合搜索群组内部 按email搜索成员
	 * @param context
	 * @param groupId
	 *            群组ID
	 * @param searchText
	 *            搜索内容
	 * @return 搜索的Member集合
	 */
	public List<OrgMember> queryMemberFromGroupByEmail(Context context,
	        String groupId, String searchText) {
		return MemberDataProvider.searchGroupMemberBySelection(context, groupId,
		        "email", searchText);
	}

	/**
	 * 综合搜索通讯录 按姓名搜索成员
	 * @param context
	 * @param orgid
	 *            组织ID
	 * @param searchText
	 *            搜索内容
	 * @return 搜索的Member集合
	 */
	public List<OrgMember> queryMemberSearchText(Context context, int orgid,
	        String searchText) {
		return MemberDataProvider.searchOrgMemberByName(context, orgid,
		        searchText);
	}

	/**
	 * 综合搜索通讯录 按电话搜索成员
	 * @param context
	 * @param orgid
	 *            组织ID
	 * @param searchText
	 *            搜索内容
	 * @return 搜索的Member集合
	 */
	public List<OrgMember> queryMemberSearchTele(Context context, int orgid,
	        String searchText) {
		return MemberDataProvider.searchOrgMemberBySelection(context, orgid,
		        searchText, new String[] { "telephone" });

	}

	/**
	 * 综合搜索通讯录 按手机搜索成员
	 * @param context
	 * @param orgid
	 *            组织ID
	 * @param searchText
	 *            搜索内容
	 * @return 搜索的Member集合
	 */
	public List<OrgMember> queryMemberSearchMobile(Context context, int orgid,
	        String searchText) {
		return MemberDataProvider.searchOrgMemberBySelection(context, orgid,
		        searchText, new String[] { "mobile" });
	}

	/**
	 * 综合搜索通讯录 按email搜索成员
	 * @param context
	 * @param orgid
	 *            组织ID
	 * @param searchText
	 *            搜索内容
	 * @return 搜索的Member集合
	 */
	public List<OrgMember> queryMemberSearchEmail(Context context, int orgid,
	        String searchText) {
		return MemberDataProvider.searchOrgMemberBySelection(context, orgid,
		        searchText, new String[] { "email" });
	}

	/**
	 * 综合搜索通讯录 按职务搜索成员
	 * @param context
	 * @param orgid
	 *            组织ID
	 * @param searchText
	 *            搜索内容
	 * @return 搜索的Member集合
	 */
	public List<OrgMember> queryMemberSearchPositon(Context context, int orgid,
	        String searchText) {
		return MemberDataProvider.searchOrgMemberBySelection(context, orgid,
		        searchText, new String[] { "position" });
	}

	/**
	 * @param context
	 * @param cMobile
	 * @return
	 */
	public List<OrgMember> queryByMobileAndTele(Context context, String cMobile) {
		// The same number is matched against mobile or telephone, so a member is found by either
		// column.
		String[] selectionArgs = new String[] { cMobile, cMobile };
		return MemberDataProvider.queryByTwoSelectionOr(context, new String[] {
				"mobile", "telephone" }, selectionArgs);
	}


	/**
	 * 综合搜索通讯录 按电话或手机搜索成员
	 * @param context
	 * @param orgid
	 *            组织ID
	 * @param searchText
	 *            搜索内容
	 * @return 搜索的Member集合
	 */
	public List<OrgMember> queryMemberByOidSearchMobile(Context context,
	        int orgid, String searchText) {
		// searchText is looked up in both the telephone and mobile columns.
		return MemberDataProvider.searchOrgMemberBySelection(context, orgid,
		        searchText, new String[] { "telephone",
		                "mobile" });
	}

	/**
	 * @param context
	 * @param memberId
	 * @return
	 */
	public String getMemberRealName(Context context, String memberId) {
		// Matches on uid only, with no org filter, so the row may come from any org the user
		// belongs to.
		OrgMember member = MemberDataProvider.querySingleBy1SelectionAnd(context,
				"uid", memberId);
		return member.getRealName();
	}

	/**
	 * get single user avatar
	 * @param context
	 * @param memId
	 * @return
	 */
	public String getMemberAvatar(Context context, String memId) {
		return "";
	}

	/**
	 * A null cursor is ignored.
	 */
	private static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public List<ChatMember> queryAvatarByUidList(Context context, String memList) {
		List<ChatMember> chatList = new ArrayList<ChatMember>();
		return chatList;
	}

	/**
	 * query all member in org
	 * 
	 * @param context
	 * @param orgid
	 * @return
	 */
	public List<OrgMember> queryMemberByOrgId(Context context, int orgid) {
		return MemberDataProvider.queryBy1SelectionAnd(context,
				"orgid", String.valueOf(orgid));
	}

	/**
	 * query all orgid by uid
	 * 
	 * @param uid
	 * @param context
	 * 
	 */
	public  List<Integer> queryOrgIdsByUid(Context context, int uid){
		// Returns one entry per member row for the uid, ordered by name_full_py. Any query error
		// is printed and yields the ids collected so far, possibly none.
		List<Integer> orgIds = new ArrayList<Integer>();
		String[] selectionArgs = {String.valueOf(uid)};
		StringBuilder sb = new StringBuilder();
		sb.append("select ");
		sb.append("orgid");
		sb.append(" from ");
		sb.append("xinge_member");
		sb.append("  where " + "uid" + "=? ");
		sb.append("order by " + "name_full_py" + " asc; ");
		Cursor cursor = null;
		try {
			cursor = OrgDataBaseHelper
					.getInstance(context).getWritableDatabase()
					.rawQuery(sb.toString(), selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					orgIds.add(cursor.getInt(0));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			// The cursor is closed even when the query or a read throws.
			closeCursor(cursor);
		}
		return orgIds;
	}
	/**
	 * 根据 memberId 删除 成员
	 * @param context
	 * @param mId
	 * @return
	 */
	public long deleteMemberByMid(Context context,int mId){
		String selection = "mid";
		String selectionArgs = String.valueOf(mId);
		return MemberDataProvider.deleteMemberBy1Selection(context, selection, selectionArgs);
	}
	/**
	 * 更改自己所在组织的组织 groupId 信息
	 */
	public int updateOwnedGroup(Context context,int groupId, int oldGroupId,int memId){
		// Only the member's row in oldGroupId is moved to groupId. The result is the number of
		// rows changed, 0 if the member had no row in oldGroupId.
		String[] selectionArgs = { String.valueOf(memId),String.valueOf(oldGroupId) };
		final String selection = "mid" + "=? and " + "grpid" + " = ?";
		ContentValues cv = new ContentValues();
		cv.put("grpid", groupId);
		return OrgDataBaseHelper.getInstance(context)
				.update("xinge_group_member", cv, selection,selectionArgs);
	}
	/**
	 * 存入多行member
	 * @param context
	 * @param members
	 */
	public void insertMember(Context context, List<OrgMember> members){
		List<ContentValues> cvs = new ArrayList<ContentValues>();
		for(int i = 0; i < members.size();i++){
			// Each row is built with its mid, so inserted rows keep the member's own id.
			cvs.add(getContentValuesWithId(members.get(i)));
		}
		// All rows go to the helper in one insert call.
		OrgDataBaseHelper.getInstance(context).insert("xinge_member", cvs);
	}
	/**
	 * 存入带有该id的contentvalues
	 */
	private  ContentValues getContentValuesWithId(OrgMember members){
		ContentValues cv = members.getContentValues();
		// Overwrites any mid already in the values with the member's own mid.
		cv.put("mid", members.getMid());
		return cv;
	}
	/**
	 * 根据Orgid,grpId,查询已邀请成员数
	 */
	public int getGroupInviteMemberCount(Context context,int orgid,int grpid){
		// Counts group rows with a non-zero inviteid, scoped to both orgid and grpid.
		StringBuilder sb = new StringBuilder();
		int countNum=0;
		sb.append(" select count(*) from ")
		.append("xinge_group_member")
		.append( " where ")
		.append("inviteid")
		.append(" !=0")
		.append(" and ")
		.append("orgid")
		.append(" =? ")
		.append(" and ")
		.append("grpid")
		.append(" =? ")
		.append(";");
		Cursor cs = OrgDataBaseHelper.getInstance(context)
		.getReadableDatabase().rawQuery(sb.toString(), new String[]{String.valueOf(orgid),String.valueOf(grpid)});
		// With no result row the count stays 0.
		if(cs!=null&&cs.moveToNext()){
			countNum=cs.getInt(0);
		}
		closeCursor(cs);
		return countNum;
		
	}
	/**
	 * 查询该Org的邀请成员数
	 */
	public int getOrgInviteMemberCount(Context context,int orgid){
		// Same count as getGroupInviteMemberCount, but over the whole org in xinge_member.
		StringBuilder sb = new StringBuilder();
		int countNum =0;
		sb.append(" select count(*) from ")
		.append("xinge_member")
		.append( " where ")
		.append("inviteid")
		.append(" !=0")
		.append(" and ")
		.append("orgid")
		.append(" =? ")
		.append(";");
		Cursor cs = OrgDataBaseHelper.getInstance(context)
		.getReadableDatabase().rawQuery(sb.toString(), new String[]{String.valueOf(orgid)});
		if(cs!=null&&cs.moveToNext()){
			countNum = cs.getInt(0);
		}
		closeCursor(cs);
		return countNum;
	}
	
	/**
	 * Same query as queryMemberByUid, except that uid arrives as text and is passed through
	 * unchanged.
	 */
	public List<OrgMember> queryCardMember(Context context,int orgid,String uid){
		String[] selectionArgs = {String.valueOf(orgid),uid};
		return MemberDataProvider.queryByTwoSelectionAnd(
				context,
				new String[] { "orgid",
						"uid" },selectionArgs);
	}
}
