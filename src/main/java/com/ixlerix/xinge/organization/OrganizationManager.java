/*
 * Reads and writes a locally stored organization directory of organizations, nested groups,
 * members, invited members and admins, mostly by forwarding to DAO singletons and
 * MemberDataProvider. Screens get flat lists of OrgListItem: browsing puts a group's child groups
 * ahead of its members, and search puts matched members by field first, then organizations, then
 * groups. Department labels for a person are built by walking each group's parent ids up through
 * the org's full group list. In orgs that hide members, non-admin viewers only see admins and
 * themselves, with the viewer taken from the uid in the stored passport. The list builders are
 * synchronized on the one shared instance, so only one runs at a time.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;
import android.database.Cursor;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.db.MemberDataProvider;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dao.AdminDao;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrganizationManager {
    /**
     * Created on the first getInstance call; every later call returns the same object, and the
     * synchronized list builders lock on it.
     */
    private static OrganizationManager instance = null;

    private OrganizationManager() {
    }

    public static OrganizationManager getInstance() {
        if (instance == null) {
            instance = new OrganizationManager();
        }
        return instance;
    }


    /**
     * The four delete methods below forward to MemberDao and return its int result unchanged; they
     * differ only in which keys pick the rows: invite id, invite id plus id, org id, or org id
     * plus uid.
     */
    public int deleteMemberByInviteId(Context context, int invitetId) {
        return MemberDao.getInstance().deleteMemberByInviteId(context, invitetId);
    }

    public int deleteMemberByInvitiid(Context context, int invitetId, int id) {
        return MemberDao.getInstance().deleteMemberByInvitiid(context, invitetId, id);
    }

    public int deleteMemberByOid(Context context, int orgid) {
        return MemberDao.getInstance().deleteMemberByOid(context, orgid);
    }

    public int deleteMemberByUid(Context context, int orgid, int uid) {
        return MemberDao.getInstance().deleteMemberByUid(context, orgid, uid);
    }

    /**
     * Each member loses two records: its member row, matched on both the inviteid and mid columns,
     * and its group-member link for the same pair. An empty list deletes nothing.
     */
    public void doDelete(Context context, OrgGroup group, List<OrgMember> memberList) {
        String[] selection = {"inviteid", "mid"};
        // Both deletes use the same invite id and mid, so a member row and its group link are
        // removed together, one member at a time.
        for (OrgMember member : memberList) {
            MemberDataProvider.deleteMemberByTwoSelection(context, selection,
                    new String[]{String.valueOf(member.getInviteId()), String.valueOf(member.getMid())});
            GroupMemberDao.getInstance().deleteByMidAndInviteId(context, member.getInviteId(), member.getMid());
        }
    }
    /**
     * Uses a new OrganizationDao for each call and returns its insert result as given.
     */
    public long doSaveOrganizationOnDB(Context context, Organization org) {
        OrganizationDao dao = new OrganizationDao();
        long result = dao.insertOrganization(context, org.getContentValues());
        return result;
    }
    /**
     * Builds a department label, with levels joined by a backslash, for the person with this
     * mobile in one org. Each group holding the mobile becomes one path, but only the first path
     * is returned; when the mobile is in no group, the org name is returned.
     */
    public String getCardDepartment(Context context, int orgId, String mobile) {
        String orgName = OrganizationDao.querySingleOrgById(context, orgId).getName();
        List<String> results = new ArrayList<String>();
        Logger.iForOrganization("HW_DB orgId = " + orgId + " mobile = " + mobile);
        List<OrgGroup> groups4Mobile = GroupDao.getInstance().queryAllGroupByMobileOrgId(context, orgId, mobile);
        // All groups of the org are loaded once, so the parent walk below can look up ancestors in
        // memory instead of querying again.
        List<OrgGroup> allGroup = GroupDao.getInstance().queryGroupsByOrgid(context, orgId);

        for (OrgGroup group : groups4Mobile) {
            StringBuilder sb = new StringBuilder();
            // Level 1 gives the bare group name, and level 2 gives the org name plus the group
            // name. Deeper levels take their prefix from their ancestors instead of the org name.
            if (group.getLevel() == 1) {
                results.add(group.getName());
                continue;
            } else if (group.getLevel() == 2) {
                sb.append(orgName);
                sb.append("\\");
                sb.append(group.getName());
                results.add(sb.toString());
                continue;
            } else {
                sb.append(group.getName());
                OrgGroup orgGroup1 = group;
                // Climbs until a group with parent id 0 is reached. Example: Sales has parent id
                // 5, group 5 is Region with parent id 2, and group 2 is HQ with parent id 0; the
                // result is HQ\Region\Sales.
                while (orgGroup1.getParentId() != 0) {
                    OrgGroup previous = orgGroup1;
                    // Linear scan for the current group's parent; on a match the parent's name is
                    // prepended and the walk moves up one level.
                    for (OrgGroup orgGroup : allGroup) {
                        if (orgGroup.getId() == orgGroup1.getParentId()) {
                            sb.insert(0, orgGroup.getName() + "\\");
                            orgGroup1 = orgGroup;
                            break;
                        }
                    }
                    // When no group in the org has the wanted parent id, the walk stops here
                    // rather than looping forever, and the path keeps only the ancestors found so
                    // far.
                    if (orgGroup1 == previous) {
                        break;
                    }
                }
                results.add(sb.toString());
            }
        }
        // Guarantees get(0) below has an element.
        if (results.size() == 0) {
            results.add(orgName);
        }
        return results.get(0);
    }

    /**
     * 获取某组织某个部门中的直属一级下属
     */
    public synchronized List<OrgListItem> getChildGroupAndMember(Context context, int orgid, int groupId) {
        return buildGroupAndMemberList(context, orgid, groupId, false, false);
    }

    /**
     * Same as getChildGroupAndMember except that members come from the top-ordered query, keyed
     * only by the group id.
     */
    public synchronized List<OrgListItem> getChildGroupAndMemberOrderByTop(Context context, int orgid, int groupId) {
        return buildGroupAndMemberList(context, orgid, groupId, true, false);
    }

    /**
     * Ignores groupId for members: it lists no groups and returns only the members of the whole
     * org that pass the hidden-member filter.
     */
    public synchronized List<OrgListItem> getHintGroupMember(Context context, int orgid, int groupId) {
        return buildGroupAndMemberList(context, orgid, groupId, false, true);
    }

    /**
     * Combines two stored sources: profile fields from the user row for the logged-in mobile, and
     * the uid from the saved passport, which overrides whatever uid the wrapper took from the user
     * row.
     */
    public OrgMember getCurrentUserMember(Context context) {
        UserInfo userInfo = UserDao.getInstance().queryUserByMobile(context,
            LoginManager.getInstance().getCurrentMobile(context));
        OrgMember member = new OrgMember(userInfo);
        int uid = PassportCmsService.getInstance().getPassportObjFromSp(context).getUid();
        member.setUid(uid);
        return member;
    }

    /**
     * The left and right variants differ only in the flag handed to getDepartmentString (2 or 1).
     * Passing groupid 0 returns a label for every group holding manId.
     */
    public List<String> getDepartment2Left(Context context, int manOrgId, String manId) {
        return buildDepartmentPaths(context, manOrgId, manId, 0, 2);
    }

    public List<String> getDepartment2Right(Context context, int manOrgId, String manId) {
        return buildDepartmentPaths(context, manOrgId, manId, 0, 1);
    }

    /**
     * 获取group以及子group中未被邀请的成员
     */
    public List<OrgMember> getGMemberNoInvited(Context context, OrgGroup group) {
        return queryGroupMembers(context, group, false);
    }

    /**
     * Counts over the group's childrenGrpid string as stored on the object; unlike
     * queryGroupMembers, this does not fill it in when empty.
     */
    public int getGroupAllMemberCount(Context context, OrgGroup group) {
        return MemberDao.getInstance().getGroupMemberCount(context, group.getChildrenGrpid());
    }

    /**
     * A member with invite id 0 maps to the org's root group; an invited member maps to the first
     * group found for its invite. If none is found, an empty OrgGroup is returned, never null.
     */
    public OrgGroup getGroupByMemberInfo(Context context, OrgMember member) {
        OrgGroup group = new OrgGroup();
        if (member.getInviteId() == 0) {
            group = GroupDao.getInstance().queryRootGroupIdByOrgId(context, member.getOrgid());
        } else {
            List<OrgGroup> groups = GroupDao.getInstance().queryByInvitedId(context, member.getInviteId(), member.getOrgid());
            if (groups.size() > 0) {
                group = groups.get(0);
            }
        }
        return group;
    }

    public List<OrgMember> getGroupOrOrgMember(Context context, OrgGroup group) {
        // Matches on the group's org id and its own id only, so members of its child groups are
        // not included.
        return MemberDao.getInstance().queryMemberFromGroup(context, group.getOrgId(), group.getId());
    }

    /**
     * Unlike getMemberByGroupId, keeps only admins and the current user.
     */
    public List<OrgMember> getHintMemberByGroupId(Context context, OrgGroup group) {
        List<OrgMember> groupMember = queryGroupMembers(context, group, true);
        List<OrgMember> memberList = filterVisibleMembers(context, group.getOrgId(), groupMember);
        return memberList;
    }

    /**
     * 获取组织中，配置隐藏组织成员获取的组可见的成员
     */
    public List<OrgMember> getHintOrgMember(Context context, int orgid) {
        List<OrgMember> list = MemberDao.getInstance()
                .queryMemberByOrgId(context, orgid);
        return filterVisibleMembers(context, orgid, list);
    }

    /**
     * A group with parent id 0 is treated as the org root and counted org-wide; any other group is
     * counted by its own id within the org.
     */
    public int getInviteMemberCount(Context context, OrgGroup group) {
        int count = 0;
        if (group.getParentId() == 0) {
            count = MemberDao.getInstance().getOrgInviteMemberCount(context, group.getOrgId());
        } else {
            count = MemberDao.getInstance().getGroupInviteMemberCount(context, group.getOrgId(), group.getId());
        }
        return count;
    }

    /**
     * 获取group以及所有直接子group成员，包括邀请的以及不可见的
     */
    public List<OrgMember> getMemberByGroupId(Context context, OrgGroup group) {
        return queryGroupMembers(context, group, true);
    }

    /**
     * 获取某个组织下的所有成员
     */
    public List<OrgMember> getOrgMember(Context context, int orgid) {
        return MemberDao.getInstance()
                .queryMemberByOrgId(context, orgid);
    }

    /**
     * 获取以本group为根的成员数；隐藏成员的组织中非管理员只计可见的成员
     */
    public int getOrgMemberCount(Context context, OrgGroup group) {
        // The full list is fetched only to take its size; in a hidden-member org a non-admin gets
        // the filtered count, and everyone else gets the count including invited members.
        boolean hintMember = getInstance().isHitOrgMember(context, group.getOrgId());
        int uid = PassportCmsService.getInstance().getPassportObjFromSp(context).getUid();
        boolean isAdmin = getInstance().isAdmin(context, group.getOrgId(), uid);
        if (hintMember && !isAdmin) {
            return getHintMemberByGroupId(context, group).size();
        } else {
            return getMemberByGroupId(context, group).size();
        }
    }

    /**
     * get(0) cannot fail here once the org lookup succeeds: buildDepartmentPaths adds the org name
     * when groupid matches no group, and an empty string on an exception inside its try.
     */
    public String getSingleDepartment2Left(Context context, int manOrgId, String manId,
                                           int groupid) {
        return buildDepartmentPaths(context, manOrgId, manId, groupid, 2).get(0);
    }

    public String getSingleDepartment2Right(Context context, int manOrgId, String manId,
                                            int groupid) {
        return buildDepartmentPaths(context, manOrgId, manId, groupid, 1).get(0);
    }

    public Long insertGroup(Context context, OrgGroup group) {
        GroupDao groupDao = GroupDao.getInstance();
        return groupDao.insertGroup(context, group.group2contentValue());
    }

    public long insertMember(Context context, OrgMember member) {
        return MemberDataProvider.insertSingleMember(context, member);
    }

    /**
     * Same insert as insertMember, but any Throwable is swallowed and 0 is returned, so callers
     * cannot tell a zero result from a failure.
     */
    public long insertMemeberWithId(Context context, OrgMember member) {
        long result = 0;
        try {
            result = MemberDataProvider.insertSingleMember(context, member);
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * query user is or is not an admin by uid and orgid
     */
    public boolean isAdmin(Context context, int orgid, int uid) {
        // True when the org-and-uid query returns at least one admin row.
        List<?> admins = AdminDao.queryAdminByOrgIdUId(context, orgid, uid);
        return admins.size() > 0 ? true : false;
    }


    /**
     * 判断某组织是否隐藏成员
     */
    public boolean isHitOrgMember(Context context, int orgid) {
        OrganizationDao organizationDao = new OrganizationDao();
        // Only a limit_view_member value of exactly 1 counts as hiding members; any other value
        // means members are visible.
        Organization organization = organizationDao.querySingleOrgById(context, orgid);
        return (organization.getLimit_view_member() == 1);
    }

    public OrgMember queryCurrentUserByUid(Context context, int orgid) {
        int uid = PassportCmsService.getInstance().getPassportObjFromSp(context).getUid();
        return queryMemberByUid(context, orgid, uid);
    }

    /**
     * A uid can have several rows in one org. The non-invited row (invite id 0) is preferred, then
     * the first row, and null is returned when there are none.
     */
    public OrgMember queryFullMemberByUid(Context context, int orgid, int uid) {
        List<OrgMember> list = MemberDao.getInstance().queryMemberByUid(context, orgid, uid);
        if (list.size() > 0) {
            for (OrgMember member : list) {
                if (member.getInviteId() == 0) {
                    return member;
                }
            }
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * The argument is passed straight to the invite-id lookup, and the group id of the link found
     * is returned.
     */
    public int queryGroupIdByInvitedid(Context context, int groupId) {
        GroupMemberDao groupMemberDao = GroupMemberDao.getInstance();
        return groupMemberDao.queryByInvitedId(context, groupId).getGroupid();
    }

    public List<OrgMember> queryInvitedByGroupIdMobile(Context context, int groupId, String mobile) {
        return MemberDataProvider.queryGroupMemberBySelection(context, "mobile",
                mobile, groupId, true, null);
    }

    /**
     * Merges two lookups: the member row by inviteid, plus the group id from the group-member
     * link, written onto the member before it is returned.
     */
    public OrgMember queryInvitedMemberByInvitedId(Context context, int inviteId) {
        int groupId = queryGroupIdByInvitedid(context, inviteId);
        OrgMember member = MemberDataProvider.querySingleBy1SelectionAnd(context, "inviteid", String.valueOf(inviteId));
        member.setGroupid(groupId);
        return member;
    }

    /**
     * Returns the largest invite id stored for the org, or -1 when the query throws. The aggregate
     * yields one row, so the loop reads a single value.
     */
    public int queryMaxInvitedId(Context context, int orgid) {
        Cursor c = null;
        String sql = "select max(inviteid) from xinge_member  where orgid = ?;";
        int maxID = -1;
        try {
            c = OrganizationDbHelper.getInstance(context).getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(orgid)});
            c.moveToFirst();
            while (!c.isAfterLast()) {
                maxID = c.getInt(0);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor on both the normal and the exception path.
            if (c != null) {
                c.close();
            }
        }
        return maxID;
    }

    public List<OrgMember> queryMemberByMobileOrTele(Context context, String orAndMobile) {
        return MemberDao.getInstance().queryByMobileAndTele(context, orAndMobile);
    }

    /**
     * Unlike queryFullMemberByUid, takes the first row whatever its invite id.
     */
    public OrgMember queryMemberByUid(Context context, int orgid, int uid) {
        List<OrgMember> list = MemberDao.getInstance().queryMemberByUid(context, orgid, uid);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 在组织中进行搜索
     */
    public List<OrgMember> seachOrgMember(Context context, OrgGroup group, String seachText) {
        // Appends six separate searches in field order without removing duplicates, so a member
        // matching on, say, both name and email appears twice.
        List<OrgMember> list = new ArrayList<OrgMember>();
        list.addAll(MemberDao.getInstance().queryMemberSearchText(context, group.getOrgId(), seachText));
        list.addAll(MemberDao.getInstance().queryMemberSearchMobile(context, group.getOrgId(), seachText));
        list.addAll(MemberDao.getInstance().queryMemberSearchPositon(context, group.getOrgId(), seachText));
        list.addAll(MemberDao.getInstance().queryMemberSearchEmail(context, group.getOrgId(), seachText));
        list.addAll(MemberDao.getInstance().queryMemberSearchTele(context, group.getOrgId(), seachText));
        list.addAll(MemberDao.getInstance().queryMemberCustomData(context, group.getOrgId(), seachText));
        return list;
    }

    /**
     * 按照keyword从所有下属组和成员中进行搜索
     * 输出顺序: 成员(全称,手机,职位,邮箱,电话,自定义字段), 组织(仅在未指定group时), 组
     */
    public synchronized List<OrgListItem> searchByKeyWord(Context context, OrgGroup group, String keyword) {
        List<OrgMember> memberlist1 = new ArrayList<OrgMember>();
        List<OrgMember> memberlist2 = new ArrayList<OrgMember>();
        List<OrgMember> memberlist3 = new ArrayList<OrgMember>();
        List<OrgMember> memberlist4 = new ArrayList<OrgMember>();
        List<OrgMember> memberlist5 = new ArrayList<OrgMember>();
        List<OrgMember> memberlist6 = new ArrayList<OrgMember>();
        List<OrgGroup> grouplist = new ArrayList<OrgGroup>();
        List<Organization> organizationList = new ArrayList<Organization>();
        List<OrgListItem> list = new ArrayList<OrgListItem>();
        // A non-root group limits both members and groups to the ids in its childrenGrpid. A root
        // group or a null group searches members org-wide; with a null group the org id passed is
        // -1.
        if ((group != null) && (group.getParentId() != 0)) {
            //在group内搜索全部
            memberlist1 = MemberDao.getInstance().queryMemberFromGroupByName(context, group.getChildrenGrpid(), keyword);
            memberlist2 = MemberDao.getInstance().queryMemberFromGroupByMobile(context, group.getChildrenGrpid(), keyword);
            memberlist3 = MemberDao.getInstance().queryMemberFromGroupByPosition(context, group.getChildrenGrpid(), keyword);
            memberlist4 = MemberDao.getInstance().queryMemberFromGroupByEmail(context, group.getChildrenGrpid(), keyword);
            memberlist5 = MemberDao.getInstance().queryMemberFromGroupByTele(context, group.getChildrenGrpid(), keyword);
            memberlist6 = MemberDao.getInstance().queryMemberFromGroupByCustom(context, group.getChildrenGrpid(), keyword);
            grouplist = GroupDao.getInstance().searchALlChildGroups(context, group.getChildrenGrpid(),
                    keyword);
        } else {
            //在group外搜索全部
            int orgid = -1;
            if (group != null) {
                //在顶级group内搜索
                orgid = group.getOrgId();
                // Inside a root group, groups are still limited to its childrenGrpid even though
                // members are searched across the whole org.
                grouplist = GroupDao.getInstance().searchALlChildGroups(context, group.getChildrenGrpid(),
                        keyword);
            } else {
                //在所有
                grouplist = GroupDao.getInstance().searchGroupsWithoutRoot(context, keyword);
            }

            memberlist1 = MemberDao.getInstance().queryMemberSearchText(context,
                    orgid, keyword);
            memberlist2 = MemberDao.getInstance().queryMemberSearchMobile(context,
                    orgid, keyword);
            memberlist3 = MemberDao.getInstance()
                    .queryMemberSearchPositon(context, orgid, keyword);
            memberlist4 = MemberDao.getInstance().queryMemberSearchEmail(context,
                    orgid, keyword);
            memberlist5 = MemberDao.getInstance().queryMemberSearchTele(context,
                    orgid, keyword);
            memberlist6 = MemberDao.getInstance().queryMemberCustomData(context
                    , orgid, keyword);
        }
        // search keys: 0 name, 1 mobile, 2 position, 3 email, 4 telephone, 5 custom data
        list.addAll(buildMemberItems(memberlist1, 0));
        list.addAll(buildMemberItems(memberlist2, 1));
        list.addAll(buildMemberItems(memberlist3, 2));
        list.addAll(buildMemberItems(memberlist4, 3));
        list.addAll(buildMemberItems(memberlist5, 4));
        // Custom-field hits go through a check of their own, so key 5 is set there, and a member
        // is kept only when a parsed value really contains the keyword.
        list.addAll(buildCustomDataItems(memberlist6, keyword));
        // Organizations are searched only when no group is given; the first one is flagged,
        // presumably for a section header.
        if (group == null) {
            organizationList = OrganizationDao.searchOrganizations(context, keyword);
            for (int i = 0; i < organizationList.size(); i++) {
                Organization organization = organizationList.get(i);
                OrgListItem item = new OrgListItem();
                if (i == 0) {
                    item.setIsFirstOrg(true);
                }
                item.setOrganization(organization);
                item.setType(OperationType.ORG.value);
                list.add(item);
            }
        }
        // The first group item is flagged in the same way, so each section can be told apart in
        // the flat list.
        for (int i = 0; i < grouplist.size(); i++) {
            OrgGroup searchGroup = grouplist.get(i);
            OrgListItem item = new OrgListItem();
            if (i == 0) {
                item.setIsFirstGroup(true);
            }
            item.setGroup(searchGroup);
            item.setType(OperationType.GROUP.value);
            list.add(item);
        }
        return list;
    }

    public long updateMember(Context context, OrgMember member) {
        // An invited member (invite id not 0) is updated through the invited-member path; every
        // other member through the plain update.
        if (member.getInviteId() != 0) {
            return MemberDao.getInstance().updateInvitedMember(context, member);
        }
        return MemberDao.getInstance().updateMember(context, member);
    }

    /**
     * 将群和该群中的成员放在同一个list中
     */
    private List<OrgListItem> buildGroupAndMemberList(Context context, int orgid, int groupId, boolean isTops, boolean isHasDoHint) {
        List<OrgListItem> allItems = new ArrayList<OrgListItem>();
        List<OrgGroup> groups;
        List<OrgMember> orgMember;
        long startTime = System.currentTimeMillis();
        if (!isHasDoHint) {
            Logger.iForOrganization("org step1" + startTime);
            groups = GroupDao.getInstance().queryGroupsByPid(context, orgid, groupId);
            Logger.iForOrganization("org step2" + (System.currentTimeMillis() - startTime));
            for (int i = 0; i < groups.size(); i++) {
                OrgListItem item = new OrgListItem();
                int groupCount = GroupMemberDao.getInstance().getGMemberCount(context, groups.get(i).getChildrenGrpid());
                groups.get(i).setMemberCount(groupCount);
                item.setGroup(groups.get(i));
                item.setType(OperationType.GROUP.value);
                allItems.add(item);
            }
            Logger.iForOrganization("org step3" + (System.currentTimeMillis() - startTime));
        }

        if (isHasDoHint) {
            // In hint mode the member source is the whole org's visible set, so orgid matters and
            // groupId is not used.
            orgMember = getHintOrgMember(context, orgid); // 获取整个组织中可见的成员
        } else {
            Logger.iForOrganization("org step4" + (System.currentTimeMillis() - startTime));
            if (isTops) {
                orgMember = MemberDao.getInstance().queryAllGmeberOrderByTop(context, String.valueOf(groupId));
            } else {
                orgMember = MemberDao.getInstance().queryMemberFromGroup(context, orgid, groupId);
            }
            Logger.iForOrganization("org step5" + (System.currentTimeMillis() - startTime));
        }

        for (int i = 0; i < orgMember.size(); i++) {
            OrgMember member = orgMember.get(i);
            // A member with no jid gets one derived from its uid, which changes the member object
            // itself, not a copy.
            member.setJid(member.getJid() != null ? member.getJid() : ImUtils.uid2jid(member.getUid()));
            OrgListItem item = new OrgListItem();
            item.setMember(orgMember.get(i));
            // Invite id 0 marks a joined member; any other value marks an invited one, and the
            // item type follows.
            item.setType(orgMember.get(i).getInviteId() == 0 ? OperationType.MEMBER.value : OperationType.INVITEDMEMBER.value);
            allItems.add(item);
        }
        Logger.iForOrganization("org step6" + (System.currentTimeMillis() - startTime));

        return allItems;
    }

    /**
     * Works like getCardDepartment but joins levels with commas, then splits the path into levels
     * and hands them to getDepartmentString with flag. A non-zero groupid keeps only the group
     * with that id. Level-1 groups still yield their bare name.
     */
    private List<String> buildDepartmentPaths(Context context, int manOrgId, String manId,
                                              int groupid, int flag) {
        Logger.iForOrganization("groupid = " + groupid);
        String orgName = OrganizationDao.querySingleOrgById(context, manOrgId).getName();
        List<String> results = new ArrayList<String>();
        try {
            List<OrgGroup> groups4Mobile =
                    GroupDao.getInstance().queryAllGroupByMobileOrgId(context, manOrgId, manId);
            List<OrgGroup> allGroup =
                    GroupDao.getInstance().queryGroupsByOrgid(context, manOrgId);

            for (OrgGroup group : groups4Mobile) {
                // With groupid 0 every group holding manId produces a label; otherwise the rest
                // are skipped.
                if (groupid != 0) {
                    if (group.getId() != groupid) {
                        continue;
                    }
                }
                StringBuilder sb = new StringBuilder();
                if (group.getLevel() == 1) {
                    results.add(group.getName());
                    continue;
                } else if (group.getLevel() == 2) {
                    sb.append(orgName);
                    sb.append(",");
                    sb.append(group.getName());
                    // Example: org Acme with level-2 group Sales gives "Acme,Sales", split into
                    // two levels before formatting.
                    String[] departmentArray = sb.toString().split(",");
                    results.add(OrgMemberCmsService.getInstance().getDepartmentString(departmentArray, flag));
                    continue;
                } else {
                    sb.append(group.getName());
                    OrgGroup orgGroup1 = group;
                    // Same ancestor walk as getCardDepartment, stopping at parent id 0 or at a
                    // parent id with no matching group.
                    while (orgGroup1.getParentId() != 0) {
                        OrgGroup previous = orgGroup1;
                        for (OrgGroup orgGroup : allGroup) {
                            if (orgGroup.getId() == orgGroup1.getParentId()) {
                                sb.insert(0, orgGroup.getName() + ",");
                                orgGroup1 = orgGroup;
                                break;
                            }
                        }
                        if (orgGroup1 == previous) {
                            break;
                        }
                        Logger.iForOrganization("z_r parentid=" + orgGroup1.getParentId());
                    }
                    String[] departmentArray = sb.toString().split(",");
                    results.add(OrgMemberCmsService.getInstance().getDepartmentString(departmentArray, flag));
                }
            }
            // Reached only when no group matched, so the caller still gets a single label: the org
            // name.
            if (results.size() == 0) {
                results.add(orgName);
            }
        } catch (Exception e) {
            // Any failure after the org lookup adds an empty string, so the list is never empty on
            // this path; results already added are kept.
            Logger.iForOrganization("getDepartment Exception orgId= " + manOrgId);
            results.add("");
        }
        return results;
    }

    /**
     * 只保留管理员以及当前用户
     */
    private List<OrgMember> filterVisibleMembers(Context context, int orgid, List<OrgMember> members) {
        List<OrgMember> adminList = MemberDao.getInstance().queryAdminByOrgid(context, orgid);

        int currentUid = PassportCmsService.getInstance().getPassportObjFromSp(context).getUid();
        List<OrgMember> retMembers = new ArrayList<OrgMember>();
        for (OrgMember orgMember : members) {
            if (adminList.contains(orgMember) || orgMember.getUid() == currentUid) {
                retMembers.add(orgMember);
            }
        }
        return retMembers;
    }

    /**
     * A group with no childrenGrpid gets its own id written into that field, so the query covers
     * just this group; this changes the caller's OrgGroup, and the value stays for later calls.
     */
    private List<OrgMember> queryGroupMembers(Context context, OrgGroup group, boolean includeInvited) {
        if (StringUtils.isNullOrEmpty(group.getChildrenGrpid())) {
            group.setChildrenGrpid(String.valueOf(group.getId()));
        }
        List<OrgMember> groupMember = new ArrayList<OrgMember>();
        if (includeInvited) {
            groupMember.addAll(MemberDao.getInstance().queryAllGroupMember(context, group.getChildrenGrpid()));
        } else {
            groupMember.addAll(MemberDao.getInstance().queryGMemberNoInvied(context, group.getChildrenGrpid()));
        }
        return groupMember;
    }

    /**
     * Wraps each member with the field index it matched on, 0 to 4 as listed in searchByKeyWord,
     * and with the joined or invited type.
     */
    private List<OrgListItem> buildMemberItems(List<OrgMember> members, int searchKey) {
        List<OrgListItem> items = new ArrayList<OrgListItem>();
        for (int i = 0; i < members.size(); i++) {
            OrgMember member = members.get(i);
            OrgListItem item = new OrgListItem();
            item.setMember(member);
            item.setSearchKey(searchKey);
            if (member.getInviteId() == 0) {
                item.setType(OperationType.MEMBER.value);
            } else {
                item.setType(OperationType.INVITEDMEMBER.value);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * 自定义字段中包含keyword的成员，每个成员只加入一次
     */
    private List<OrgListItem> buildCustomDataItems(List<OrgMember> members, String keyword) {
        List<OrgListItem> items = new ArrayList<OrgListItem>();
        for (int i = 0; i < members.size(); i++) {
            OrgMember member = members.get(i);
            Map<String, String> mapCustom = member.parseCustomDataToMap();
            // Contains is case-sensitive. The break stops at the first matching value, so a member
            // whose several custom fields match is listed once.
            for (Map.Entry<String, String> entry : mapCustom.entrySet()) {
                if (entry.getValue().contains(keyword)) {
                    OrgListItem item = new OrgListItem();
                    item.setMember(member);
                    item.setSearchKey(5);
                    if (member.getInviteId() == 0) {
                        item.setType(OperationType.MEMBER.value);
                    } else {
                        item.setType(OperationType.INVITEDMEMBER.value);
                    }
                    items.add(item);
                    break;
                }
            }
        }
        return items;
    }
}
