/*
 * Turns the organization database into lists and values for the contact screens, through one
 * lazily created shared instance. Most methods pass their work to the cursor managers and
 * MemberDataProvider, then shape the results. Member and group rows become OrgListItem entries
 * tagged with a type and, for searches, a numeric search key. Group rows become department path
 * strings built by walking parent ids. When an organization limits who can see its members,
 * several paths keep only admins and the current user, whose uid comes from PassportManager. The
 * list builders and the keyword search are synchronized on the shared instance, so they never run
 * at the same time as each other.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.manager.PassportManager;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.IndexValue;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.OrganizationAdmin;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.db.MemberDataProvider;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dbmanager.GroupCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.GroupMemberCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.OrgAdminCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.OrganizationCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.UserCursorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgDaoManager {
	/**
	 * The shared instance, created on the first getInstance call and reused by every later call.
	 */
	private static OrgDaoManager mManager;
	private OrgDaoManager(){}
	public static OrgDaoManager getInstance(){
		if(mManager == null){
			mManager = new OrgDaoManager();
		}
		return mManager;
	}
	/**
	 * Lists the direct child groups of groupId, then its members, in the order the member query
	 * returns them.
	 */
	public synchronized List<OrgListItem> getChildGroupAndMember(Context context, int orgid, int groupId){
		return getChildGroupAndMemberOrderByRow(context,orgid,groupId,false,false);
	}
	/**
	 * Same layout as getChildGroupAndMember, but members come from queryAllGmeberOrderByTop,
	 * looked up by groupId alone.
	 */
	public synchronized List<OrgListItem> getChildGroupAndMemberOrderByTop(Context context, int orgid, int groupId){
		return getChildGroupAndMemberOrderByRow(context,orgid,groupId,true,false);
	}
	/**
	 * Hint mode skips groups and ignores groupId: the items are only the organization's admins
	 * plus the current user.
	 */
	public synchronized List<OrgListItem> getHintGroupMember(Context context, int orgid, int groupId){
		return getChildGroupAndMemberOrderByRow(context,orgid,groupId,false,true);
	}
	
	/**
	 * Builds the screen list in two passes: group items first, then member items. The two flags
	 * are never both true from the callers, so three modes exist: by row, by top, and hint.
	 */
	private List<OrgListItem> getChildGroupAndMemberOrderByRow(Context context, int orgid, int groupId, boolean isOrderByTop, boolean isGetHintMember){
		List<OrgListItem> listData = new ArrayList<OrgListItem>();
		long starttime = System.currentTimeMillis();
		
		if(!isGetHintMember){
			Logger.iForOrganization("org step1" + starttime);
			// Only groups whose parent is groupId inside orgid are listed here; deeper groups
			// appear when their parent is opened.
			List<OrgGroup> groups = GroupCursorManager.getInstance().queryGroupsByPid(context, orgid, groupId);
			Logger.iForOrganization("org step2" + (System.currentTimeMillis() - starttime));
			for(int i=0; i < groups.size(); i++){
				OrgListItem model = new OrgListItem();
				
				// Counts members across the group's children id string, so a department's count
				// includes its sub-groups, not just its direct members.
				int memberCount = GroupMemberCursorManager.getGMemberCount(context, groups.get(i).getChildrenGrpid());
				groups.get(i).setMemberCount(memberCount);
				model.setGroup(groups.get(i));
				model.setType(IndexValue.GROUP.initIndex);
				listData.add(model);
			}
			Logger.iForOrganization("org step3" + (System.currentTimeMillis() - starttime));
		}
		
		List<OrgMember> members = null;
		if(isGetHintMember){
			 members = getHintOrgMember(context, orgid);
		}else{
		Logger.iForOrganization("org step4" + (System.currentTimeMillis() - starttime));
			if(isOrderByTop){
				members = MemberCursorManager.getInstance().queryAllGmeberOrderByTop(context, String.valueOf(groupId));
			}else{
				members = MemberCursorManager.getInstance().queryMemberFromGroup(context, orgid, groupId);
			}
		Logger.iForOrganization("org step5" + (System.currentTimeMillis() - starttime));
		}
		// Every member leaves this loop with a jid: a stored one is kept, otherwise one is derived
		// from the uid and written back onto the member object.
		for(int i = 0; i < members.size(); i++){
			OrgMember mem = members.get(i);
			String jid = null;
			if(mem.getJid()!=null){
				jid = mem.getJid();
			}else{
				jid = ImUtils.uid2jid(mem.getUid());
			}
			mem.setJid(jid);
			
			OrgListItem model = new OrgListItem();
			model.setMember(members.get(i));
			// An inviteId of 0 marks a regular member; any other value marks an invited entry, so
			// the row gets the invited type.
			model.setType(members.get(i).getInviteId()==0?IndexValue.MEMBER.initIndex:IndexValue.INVITEDMEMBER.initIndex);
			listData.add(model);
		}
		Logger.iForOrganization("org step6" + (System.currentTimeMillis() - starttime));
		return listData;
	}
	/**
	 * Reads the members of exactly this group within its organization, not its sub-groups.
	 */
	public List<OrgMember> getGroupOrOrgMember(Context context, OrgGroup group){
		return MemberCursorManager.getInstance().queryMemberFromGroup(context, group.getOrgId(), group.getId());
	}
	/**
	 * Concatenates six organization-wide searches (text, mobile, position, email, telephone,
	 * custom data) without removing duplicates. A member matching in two fields appears twice.
	 * Only the group's org id is used.
	 */
	public List<OrgMember> seachOrgMember(Context context, OrgGroup group, String seachKey){
		List<OrgMember> members = new ArrayList<OrgMember>();
		members.addAll(MemberCursorManager.getInstance().queryMemberSearchText(context, group.getOrgId(), seachKey));
		members.addAll(MemberCursorManager.getInstance().queryMemberSearchMobile(context, group.getOrgId(), seachKey));
		members.addAll(MemberCursorManager.getInstance().queryMemberSearchPositon(context, group.getOrgId(), seachKey));
		members.addAll(MemberCursorManager.getInstance().queryMemberSearchEmail(context, group.getOrgId(), seachKey));
		members.addAll(MemberCursorManager.getInstance().queryMemberSearchTele(context, group.getOrgId(), seachKey));
		members.addAll(MemberCursorManager.getInstance().queryMemberCustomData(context, group.getOrgId(), seachKey));
		return members;
	}
	/**
	 * Takes every member under the group and its children, then keeps only admins and the current
	 * user, as for a viewer without admin rights.
	 */
	public List<OrgMember> getHintMemberByGroupId(Context context ,OrgGroup mGroup){
		List<OrgMember> Gmember = getGMemberWithSele(context, mGroup, true);
		return getPublicMember(context, mGroup.getOrgId(), Gmember);
	}
	public List<OrgMember> getMemberByGroupId(Context context,OrgGroup mGroup){
		return getGMemberWithSele(context, mGroup, true);
	}
	
	public List<OrgMember> getGMemberNoInvited(Context context,OrgGroup mGroup){
		return getGMemberWithSele(context, mGroup, false);
	}
	
	/**
	 * isAll picks between all group members, invited included, and the query without invited
	 * entries. Both read the children id string, so sub-groups are covered.
	 */
	private List<OrgMember> getGMemberWithSele(Context context, OrgGroup mGroup, boolean isAll){
		// An empty children id string falls back to the group's own id. It is stored on the passed
		// group, so the caller's object changes and later calls reuse it.
		if(Common.isNullOrEmpty(mGroup.getChildrenGrpid())){
			mGroup.setChildrenGrpid(String.valueOf(mGroup.getId()));
		}
		List<OrgMember> members = new ArrayList<OrgMember>();
		if(isAll){
			members.addAll(MemberCursorManager.getInstance().queryAllGroupMember(context, mGroup.getChildrenGrpid()));
		}else{
			members.addAll(MemberCursorManager.getInstance().queryGMemberNoInvied(context, mGroup.getChildrenGrpid()));
		}
		return members;
	}
	
	/**
	 * Result order is fixed: members by name, mobile, position, email, telephone and custom data,
	 * then matching organizations (only when mGroup is null), then groups. The first organization
	 * and first group carry flags, so the list can start a section there. A member found by
	 * several fields appears once per field.
	 */
	public synchronized List<OrgListItem> searchByKeyWord(Context mContext , OrgGroup mGroup ,String key) {
		List<OrgGroup> mSearchGroups = new ArrayList<OrgGroup>();
		List<OrgMember> memberByName = new ArrayList<OrgMember>();
		List<OrgMember> memberByMobile = new ArrayList<OrgMember>();
		List<OrgMember> memberByPosition = new ArrayList<OrgMember>();
		List<OrgMember> memberByEmail = new ArrayList<OrgMember>();
		List<OrgMember> memberByTele = new ArrayList<OrgMember>();
		List<OrgMember> memberByCustom = new ArrayList<OrgMember>();
		
		List<OrgListItem> mOrgGroupMembers = new ArrayList<OrgListItem>();
		// A null group means a search across everything; a root group (parentId 0) means a search
		// of the whole organization. Both use the org-level member queries. Any other group is
		// searched only inside its children id string.
		if(mGroup ==null||mGroup.getParentId()==0){
			// Stays -1 when mGroup is null, and that value is what reaches the six member queries
			// below.
			int orgid=-1;
			if(mGroup==null){
				mSearchGroups = GroupCursorManager.getInstance().searchGroupsWithoutRoot(mContext, key);
			}else{
				orgid = mGroup.getOrgId();
				mSearchGroups = GroupCursorManager.getInstance().searchALlChildGroups(mContext, mGroup.getChildrenGrpid(), key);
				
			}
			memberByName = MemberCursorManager.getInstance().queryMemberSearchText(mContext, orgid, key);
			memberByMobile = MemberCursorManager.getInstance().queryMemberSearchMobile(mContext, orgid, key);
			memberByPosition = MemberCursorManager.getInstance().queryMemberSearchPositon(mContext, orgid, key);
			memberByEmail = MemberCursorManager.getInstance().queryMemberSearchEmail(mContext, orgid, key);
			memberByTele = MemberCursorManager.getInstance().queryMemberSearchTele(mContext, orgid, key);
			memberByCustom = MemberCursorManager.getInstance().queryMemberCustomData(mContext, orgid, key);
		}else{
			
			memberByName = MemberCursorManager.getInstance().queryMemberFromGroupByName(mContext, mGroup.getChildrenGrpid(), key);
			memberByMobile = MemberCursorManager.getInstance().queryMemberFromGroupByMobile(mContext, mGroup.getChildrenGrpid(), key);
			memberByPosition = MemberCursorManager.getInstance().queryMemberFromGroupByPosition(mContext, mGroup.getChildrenGrpid(), key);
			memberByEmail = MemberCursorManager.getInstance().queryMemberFromGroupByEmail(mContext, mGroup.getChildrenGrpid(), key);
			memberByTele = MemberCursorManager.getInstance().queryMemberFromGroupByTele(mContext, mGroup.getChildrenGrpid(), key);
			memberByCustom = MemberCursorManager.getInstance().queryMemberFromGroupByCustom(mContext, mGroup.getChildrenGrpid(), key);
			mSearchGroups = GroupCursorManager.getInstance().searchALlChildGroups(mContext, mGroup.getChildrenGrpid(), key);
		}
		// The numbers 0 to 4 record which field matched, in the order name, mobile, position,
		// email, telephone. The custom data pass uses 5.
		mOrgGroupMembers.addAll(setSeachTypeAndKey(memberByName, 0));
		mOrgGroupMembers.addAll(setSeachTypeAndKey(memberByMobile, 1));
		mOrgGroupMembers.addAll(setSeachTypeAndKey(memberByPosition, 2));
		mOrgGroupMembers.addAll(setSeachTypeAndKey(memberByEmail, 3));
		mOrgGroupMembers.addAll(setSeachTypeAndKey(memberByTele, 4));
		mOrgGroupMembers.addAll(setCustomSeachTypeAndKey(memberByCustom, key));

		if(mGroup==null){
			List<Organization> orgs = OrganizationCursorManager.searchOrganizations(mContext, key);
			for(int i=0;i<orgs.size();i++){
				Organization org = orgs.get(i);
				OrgListItem model = new OrgListItem();
				if(i==0){
					model.setIsFirstOrg(true);
				}
				model.setOrganization(org);
				model.setType(IndexValue.ORG.initIndex);
				mOrgGroupMembers.add(model);
			}
		}
		for(int i=0;i<mSearchGroups.size();i++){
			OrgGroup group = mSearchGroups.get(i);
			OrgListItem model = new OrgListItem();
			if(i==0){
				model.setIsFirstGroup(true);
			}
			model.setGroup(group);
			model.setType(IndexValue.GROUP.initIndex);
			mOrgGroupMembers.add(model);
		}
		return mOrgGroupMembers;
	}
	
	/**
	 * Keeps a member only if one of its parsed custom values contains the key, case-sensitively.
	 * The break stops at the first hit, so each member yields at most one item.
	 */
	private List<OrgListItem> setCustomSeachTypeAndKey(List<OrgMember> members,String seachKey){
		List<OrgListItem> mOrgGroupMembers = new ArrayList<OrgListItem>();
		for(int i=0;i<members.size();i++){
			OrgMember member = members.get(i);
			HashMap<String, String> data = member.parseCustomDataToMap();
			for(Map.Entry<String, String> entry:data.entrySet()){
				if(entry.getValue().contains(seachKey)){
					OrgListItem model = new OrgListItem();
					model.setMember(member);
					model.setSearchKey(5);
					model.setType(member.getInviteId()==0?IndexValue.MEMBER.initIndex:IndexValue.INVITEDMEMBER.initIndex);
					mOrgGroupMembers.add(model);
					break;
				}
			}
		}
		return mOrgGroupMembers;
	}
	/**
	 * Wraps each member in an item carrying the given field code and the regular or invited type.
	 * An empty input gives an empty list.
	 */
	private List<OrgListItem> setSeachTypeAndKey(List<OrgMember> members,int seachKey){
		List<OrgListItem> mOrgGroupMembers = new ArrayList<OrgListItem>();
		for(int i=0;i<members.size();i++){
			OrgMember member = members.get(i);
			OrgListItem model = new OrgListItem();
			model.setMember(member);
			model.setSearchKey(seachKey);
			model.setType(member.getInviteId()==0?IndexValue.MEMBER.initIndex:IndexValue.INVITEDMEMBER.initIndex);
			mOrgGroupMembers.add(model);
		}
		return mOrgGroupMembers;
	}
	/**
	 * Every group of this mobile in the organization, formatted with gravity 1 by
	 * MemberManager.getDepartmentString.
	 */
	public List<String> getDepartment2Right(Context mContext,int orgId,String mobile){
		return getDepartment(mContext,orgId,mobile,0,1);
	}
	
	/**
	 * Same as getDepartment2Right, but formatted with gravity 2.
	 */
	public List<String> getDepartment2Left(Context mContext,int orgId,String mobile){
		return getDepartment(mContext,orgId,mobile,0,2);
	}
	
	/**
	 * getDepartment always returns at least one string, the organization name or an empty string
	 * as a fallback, so get(0) finds an entry even when no group matches groudid.
	 */
	public String getSingleDepartment2Left(Context mContext,int orgId,String mobile,int groudid){
		return getDepartment(mContext,orgId,mobile,groudid,2).get(0);
	}
	
	public String getSingleDepartment2Right(Context mContext,int orgId,String mobile,int groudid){
		return getDepartment(mContext,orgId,mobile,groudid,1).get(0);
	}
	
	/**
	 * A groupid of 0 means every group the mobile belongs to; any other value keeps only that
	 * group. Level 1 yields the bare group name. Level 2 prefixes the organization name. Deeper
	 * levels build the full parent chain. Levels 2 and deeper pass the parts as an array to
	 * getDepartmentString with the gravity.
	 */
	private List<String> getDepartment(Context mContext,int orgId,String mobile,int groupid,int gravity){
		Logger.iForOrganization("groupid = "+groupid);
		// Read before the try block, so a failure of this lookup reaches the caller instead of the
		// empty-string fallback.
		String orgName = OrganizationCursorManager.querySingleOrgById(mContext, orgId).getName();
		List<String> names = new ArrayList<String>();
		try {
			List<OrgGroup> groups = GroupCursorManager.queryAllGroupByMobileOrgId(mContext, orgId, mobile);
			// Every group of the organization is loaded once and searched in memory for each
			// parent step, rather than querying per step.
			List<OrgGroup> allchildgroup = GroupCursorManager.getInstance().queryGroupsByOrgid(mContext, orgId);
			for(OrgGroup group:groups){
				if (groupid!=0&&group.getId()!=groupid) {
					continue;
				}
				StringBuilder builder = new StringBuilder();
				if(group.getLevel()==1){
					names.add(group.getName());
				}else if(group.getLevel()==2){
					// Example: organization "Acme" and group "Sales" give "Acme,Sales", split into
					// {"Acme", "Sales"}.
					builder.append(orgName).append(",").append(group.getName());
					String[] name = builder.toString().split(",");
					names.add(MemberManager.getInstance().getDepartmentString(name, gravity));
				}else{
					builder.append(group.getName());
					// Deeper groups walk up through allchildgroup, prepending each parent's name,
					// until a group with parentId 0 is reached, or one whose parent is not stored.
					// For example, C under B under A gives "A,B,C" before the split.
					while (group.getParentId()!=0) {
						OrgGroup previous = group;
						for(OrgGroup tempG:allchildgroup){
							if(tempG.getId()==group.getParentId()){
								group = tempG;
								builder.insert(0, tempG.getName()+",");
								break;
							}
						}
						// No stored group had the wanted parent id, so the chain ends here rather
						// than looping forever.
						if (group == previous) {
							break;
						}
						Logger.iForOrganization("z_r parentid="+group.getParentId());
					}
					String[] name = builder.toString().split(",");
					names.add(MemberManager.getInstance().getDepartmentString(name, gravity));
				}
			}
			
			// A mobile with no matching group still gets the organization name as its department.
			if (names.size()==0) {
				names.add(orgName);
			}
		} catch (Exception e) {
			Logger.iForOrganization("getDepartment Exception orgId= "+ orgId);
			// On any failure the list gains an empty string, so callers that take get(0) still
			// receive a value.
			names.add("");
		}
		return names;
	}
	
	
	public List<OrgMember> getOrgMember(Context context , int orgId){
		List<OrgMember> members = MemberCursorManager.getInstance().queryMemberByOrgId(context, orgId);
		return members ;
	}
	
	/**
	 * Same rows as getOrgMember, reduced to admins and the current user.
	 */
	public List<OrgMember> getHintOrgMember(Context context, int orgId){
		List<OrgMember> members = MemberCursorManager.getInstance().queryMemberByOrgId(context, orgId);
		return getPublicMember(context, orgId, members);
	}
	
	/**
	 * Keeps the input order and drops everyone who is neither an admin of the organization nor the
	 * logged-in user. Admin matching relies on OrgMember equality through List.contains.
	 */
	private List<OrgMember> getPublicMember(Context context, int orgid, List<OrgMember> allMember){
		List<OrgMember> adminds = MemberCursorManager.getInstance().queryAdminByOrgid(context, orgid);
		int currentUid = PassportManager.getInstance().getPassportObjFromSp().getUid();
		List<OrgMember> result = new ArrayList<OrgMember>();
		for(OrgMember gm:allMember){
			if(adminds.contains(gm)||gm.getUid()==currentUid){
				result.add(gm);
			}
		}
		return result;
	}
	/**
	 * Two lookups join here: the group id comes from the group-member table and the member row
	 * from the inviteid column, then the group id is attached to the member.
	 */
	public OrgMember queryInvitedMemberByInvitedId(Context context, int invitedid){
		int groupid = queryGroupIdByInvitedid(context, invitedid);
		OrgMember member = MemberDataProvider.querySingleBy1SelectionAnd(context, "inviteid", String.valueOf(invitedid));
		member.setGroupid(groupid);
		return member;
	}
	
	public int queryGroupIdByInvitedid(Context context, int invitedid){
		GroupMember gm  = GroupMemberCursorManager.getInstance().queryByInvitedId(context, invitedid);
		return gm.getGroupid();
	}
	/**
	 * The uid comes from the passport stored in shared preferences, so this depends on a logged-in
	 * passport being present.
	 */
	public OrgMember queryCurrentUserByUid(Context context , int orgId){
		int uid = PassportManager.getInstance().getPassportObjFromSp().getUid();
		return queryMemberByUid(context, orgId, uid);
	}
	
	/**
	 * Returns null when the uid has no row in the organization; with several rows, the first one
	 * returned by the query wins.
	 */
	public OrgMember queryMemberByUid(Context context , int orgId,int uid){
		List<OrgMember> members = MemberCursorManager.getInstance().queryMemberByUid(context, orgId, uid);
		return members.size()>0?members.get(0):null;
	}
	
	/**
	 * A uid can have several rows. A row with inviteId 0 (a regular member) is preferred;
	 * otherwise the first row is returned, and null is returned when there are none.
	 */
	public OrgMember queryFullMemberByUid(Context context , int orgId,int uid){
		List<OrgMember> members = MemberCursorManager.getInstance().queryMemberByUid(context, orgId, uid);
		if(members.size()>0){
			for (OrgMember member : members) {
				if (member.getInviteId()==0) {
					return member;
				}
			}
			return members.get(0);
		}else{
			return null;
		}
	}
	
	
	/**
	 * The final true and null are handed to queryGroupMemberBySelection as they are.
	 */
	public List<OrgMember> queryInvitedByGroupIdMobile(Context context, int groupId, String mobile){
		return MemberDataProvider.queryGroupMemberBySelection(context, "mobile", mobile, groupId, true, null);
	}
	
	public int deleteMemberByInviteId(Context context, int inviteId){
		return MemberCursorManager.getInstance().deleteMemberByInviteId(context, inviteId);
	}
	
	public int deleteMemberByUid(Context context, int orgId, int uid){
		return MemberCursorManager.getInstance().deleteMemberByUid(context, orgId, uid);
	}
	
	public int deleteMemberByInvitiid(Context context, int orgId, int Invitiid){
		return MemberCursorManager.getInstance().deleteMemberByInvitiid(context, orgId, Invitiid);
	}
	
	public int deleteMemberByOid(Context context, int orgId){
		return MemberCursorManager.getInstance().deleteMemberByOid(context, orgId);
	}
	public long insertMember(Context context, OrgMember member){
		return MemberDataProvider.insertSingleMember(context, member);
	}
	
	/**
	 * Returns the new row id, or 0 when the insert throws, since every Throwable is caught here.
	 */
	public long insertMemeberWithId(Context context, OrgMember member){
		long rowId = 0;
		try{
			rowId = MemberDataProvider.insertSingleMember(context, member);
		}catch(Throwable e){
			
		}
		return rowId;
	}
	/**
	 * Returns -1 only when the query throws. The aggregate yields one row, so the loop reads a
	 * single value.
	 */
	public int queryMaxInvitedId(Context context,int orgId){
		String sql = "select max(inviteid) from xinge_member  where orgid = ?;";
		int result = -1;
		Cursor localCursor = null;
		try {
			SQLiteDatabase mSQLiteDatabase = OrganizationDbHelper.getInstance(context).getWritableDatabase();
			localCursor = mSQLiteDatabase.rawQuery(sql, new String[] { String.valueOf(orgId) });
			for (localCursor.moveToFirst(); !localCursor.isAfterLast(); localCursor.moveToNext()) {
				result = localCursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(localCursor != null){
				localCursor.close();
			}
		}

		return result;
	}
	
	/**
	 * Invited entries (non-zero inviteId) go through updateInvitedMember; regular members go
	 * through updateMember.
	 */
	public long updateMember(Context context, OrgMember member){
		return member.getInviteId()!=0?MemberCursorManager.getInstance().updateInvitedMember(context, member):MemberCursorManager.getInstance().updateMember(context, member);
	}
	
	/**
	 * For each member, rows matching both its inviteid and mid are removed from the member table
	 * and the group-member table, using the same argument pair.
	 */
	public void doDelete(Context context, OrgGroup group, List<OrgMember> list){
		String[] memberSelec = new String[]{"inviteid", "mid"};
		String[] contextgroupMemberSelec = new String[]{"inviteid", "mid"};
		for(OrgMember member:list){
			String[] selectionArgs = new String[]{String.valueOf(member.getInviteId()),String.valueOf(member.getMid())};
			MemberDataProvider.deleteMemberByTwoSelection(context, memberSelec, selectionArgs);
			GroupMemberCursorManager.deleteGMemberByTwoSelection(context, contextgroupMemberSelec, selectionArgs);
		}
	}
	public int getInviteMemberCount(Context context, OrgGroup group){
		int count = 0;
		// A root group (parentId 0) counts invited members across the whole organization; any
		// other group counts only its own.
		if(group.getParentId()==0){
			count = MemberCursorManager.getInstance().getOrgInviteMemberCount(context, group.getOrgId());
		}else{
			count  = MemberCursorManager.getInstance().getGroupInviteMemberCount(context, group.getOrgId(), group.getId());
		}
		return count;
	}
	
	/**
	 * Regular members map to the organization's top group via queryParentGroup with parent 0.
	 * Invited members map to the first group holding their invite. The blank OrgGroup is returned
	 * when that search finds nothing.
	 */
	public OrgGroup getGroupByMemberInfo(Context context, OrgMember member){
		OrgGroup group = new OrgGroup();
		if(member.getInviteId()==0){
			group = GroupCursorManager.getInstance().queryParentGroup(context, member.getOrgid(), 0);
		}else{
			List<OrgGroup> groups = GroupCursorManager.getInstance().queryByInvitedId(context, member.getInviteId(), member.getOrgid());
			if(groups.size()>0){
				group = groups.get(0);
			}
		}
		return group;
	}
	
	public List<OrgMember> queryMemberByMobileOrTele(Context context, String mobile){
		return MemberCursorManager.getInstance().queryByMobileAndTele(context, mobile);
	}
	public long doSaveOrganizationOnDB(Context mContext, Organization org) {
		OrganizationCursorManager manager = new  OrganizationCursorManager();
		long row = manager.insertOrganization(mContext, org.getContentValues());
		return row;
	}
	
	/**
	 * True when the organization's limit_view_member flag equals 1; every other value means
	 * members are visible.
	 */
	public boolean isHitOrgMember(Context context, int orgid){
		new OrganizationCursorManager();
		Organization org  = OrganizationCursorManager.querySingleOrgById(context, orgid);
		return org.getLimit_view_member()==1;
	}
	public boolean isAdmin(Context context, int orgid, int uid){
		List<OrganizationAdmin> admins = OrgAdminCursorManager.queryAdminByOrgIdUId(context, orgid, uid);
		return admins.size()>0;
	}
	/**
	 * Builds department paths like getDepartment, but joins parts with a single backslash and does
	 * no gravity formatting. Only the first path is returned, or the organization name when the
	 * mobile has no group. Example: D under C gives "C\D", prefixed with the higher parents as the
	 * walk continues.
	 */
	public String getCardDepartment(Context mContext,int orgId,String mobile){
		String orgName = OrganizationCursorManager.querySingleOrgById(mContext, orgId).getName();
		List<String> names = new ArrayList<String>();
		
		Logger.iForOrganization("HW_DB orgId = "+orgId+" mobile = "+mobile);
		List<OrgGroup> groups = GroupCursorManager.queryAllGroupByMobileOrgId(mContext, orgId, mobile);
		List<OrgGroup> allchildgroup = GroupCursorManager.getInstance().queryGroupsByOrgid(mContext, orgId);
		
		for(OrgGroup group:groups){
			StringBuilder builder = new StringBuilder();
			if(group.getLevel()==1){
				names.add(group.getName());
			}else if(group.getLevel()==2){
				builder.append(orgName).append("\\").append(group.getName());
				names.add(builder.toString());
			}else{
				builder.append(group.getName());
				while (group.getParentId()!=0) {
					OrgGroup previous = group;
					for(OrgGroup tempG:allchildgroup){
						if(tempG.getId()==group.getParentId()){
							group = tempG;
							builder.insert(0, tempG.getName()+"\\");
							break;
						}
					}
					if (group == previous) {
						break;
					}
				}
				names.add(builder.toString());
			}
		}
		
		if (names.size()==0) {
			names.add(orgName);
		}
		return names.get(0);
	}
	
	/**
	 * Builds the current user's member from the user row found by the stored mobile, then sets the
	 * uid from the passport.
	 */
	public OrgMember getCurrentUserMember(Context context){
		UserInfo user = UserCursorManager.getInstance().queryUserByMobile(context, UserSharedPreferencesHelper.getMobile());
		OrgMember member = new OrgMember(user);
		member.setUid(PassportManager.getInstance().getPassportObjFromSp().getUid());
		return member;
	}
	
	/**
	 * A blank OrgGroup stands in for a missing id, so callers never get null from this method.
	 */
	public OrgGroup getGroupByGid(Context context,int groupId){
		List<OrgGroup> groups = GroupCursorManager.getInstance().queryGroupById(context, groupId);
		return groups.size()>0?groups.get(0):new OrgGroup();
	}
	
	/**
	 * With viewing limited and the current user not an admin, the count is the hint list size
	 * (admins plus self). Otherwise it is the full member count under the group and its children.
	 * Example: 40 members of whom 2 are admins gives 3 for a non-admin member, or 2 if the user is
	 * one of those admins.
	 */
	public int getOrgMemberCount(Context context, OrgGroup group){
		boolean isHintMember = getInstance().isHitOrgMember(context, group.getOrgId());
		boolean isAdmin = getInstance().isAdmin(context, group.getOrgId(), PassportManager.getInstance().getPassportObjFromSp().getUid());
		return isHintMember&&!isAdmin?getInstance().getHintMemberByGroupId(context, group).size():getInstance().getMemberByGroupId(context, group).size();
	}
	
	/**
	 * Counts through the children id string, so sub-group members are included. The string is used
	 * as stored, with no fallback to the group's own id.
	 */
	public int getGroupAllMemberCount(Context context, OrgGroup group){
		return MemberCursorManager.getInstance().getGroupMemberCount(context, group.getChildrenGrpid());
	}
}
