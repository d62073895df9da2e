/*
 * Wraps one row of an organization list, holding either a group or a member along with its
 * selection state and flags. getMaxNumber gives the member limit for the account settings.
 * getIsOverMax uses that limit with OrganizationManager counts and the shared
 * XingeApplication.selectedMembers to tell whether checking this row would exceed it. compare
 * orders items by the members' pinyin names.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.OrganizationManager;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class OrgListItem implements Serializable, Comparator {
	/**
	 * Compared against OperationType values by OrganizationAdapter to pick the group, member or
	 * invited-member row layout.
	 */
	private int type;
	private Organization organization;
	private OrgGroup group;
	private OrgMember member;
	private int searchKey;
	/**
	 * The Boolean fields start false; passing null to setChecked makes isChecked throw when it
	 * unboxes the value.
	 */
	private Boolean alreadyExist = false;
	private Boolean checked = false;
	private int parentId = 0;
	private Boolean isFirstOrg = false;
	private Boolean isFirstGroup = false;

	/**
	 * 最大人数的逻辑
     */
	public static int getMaxNumber(
			int subscribe, int orgE, boolean isAdmin) {

		// 普通人
		int normal = 100;

		int premium = 1000;

		int result = normal;

		// The limit is 100 unless subscribe is non-zero. Then it is 1000, except when orgE is 202
		// and the caller is not an admin. For example, subscribe 1, orgE 202 and isAdmin false
		// give 100.
		if (subscribe != 0) {
			if (orgE == 200) {
				result = premium;
			} else if (orgE == 202) {
				// 管理员可建1000人群，其他人只能建100人群
				if (isAdmin) {
					result = premium;
				}
			} else{
				result = premium;
			}
		}
		return result;
	}
	@Override
	public int compare(Object lhs, Object rhs) {
		// Items without a member, or with a null pinyin name, compare as an empty string and so
		// come before any named member.
		OrgListItem item1 = (OrgListItem) lhs;
		OrgListItem item2 = (OrgListItem) rhs;
		String name1 = "";
		String name2 = "";

		if (item1.getMember() != null) {
			name1 = item1.getMember().getPyName();
		}
		if (name1 == null) {
			name1 = "";
		}
		if (item2.getMember() != null) {
			name2 = item2.getMember().getPyName();
		}
		if (name2 == null) {
			name2 = "";
		}
		return name1.compareTo(name2);
	}

	public OrgGroup getGroup() {
		return group;
	}

	public int getGroupId() {
		// Falls back to the member when no group is set, so an item with neither throws.
		if (group == null) {
			return member.getGroupid();
		} else {
			return group.getId();
		}
	}

	public Boolean getIsFirstGroup() {
		return isFirstGroup;
	}

	public Boolean getIsFirstOrg() {
		return isFirstOrg;
	}

	public boolean getIsOverMax(
			Context context, int isSubscribe, int orgFlag, boolean isAdmin) {
		boolean isOverMax = true;

		int selectedNum = 0;

		int maxMembers = getMaxNumber(isSubscribe, orgFlag, isAdmin);

		if (getGroup() != null) {
			OrgGroup group = getGroup();
			int count = 0;
			// Level 1 groups use the organization's member count; other levels use
			// getGroupAllMemberCount.
			if (group.getLevel() == 1) {
				count = OrganizationManager.getInstance().getOrgMemberCount(
						context, group);
			} else {
				count = OrganizationManager.getInstance()
						.getGroupAllMemberCount(context, group);
			}
			if (count > 1000) {
				// 群的人数超过1000，直接视为超出上限
				isOverMax = true;
			} else {
				// 获取群成员
				List<OrgMember> members = OrganizationManager.getInstance()
						.getMemberByGroupId(context, group);
				// Counts how many of the group's members are already selected, testing each with a
				// SelectedMember that holds only that member's jid.
				for (OrgMember member : members) {
					SelectedMember selectedMember = new SelectedMember();
					selectedMember.setmJid(member.getJid());
					boolean contains = XingeApplication.selectedMembers
							.contains(selectedMember);
					if (contains) {
						selectedNum++;
					}
				}
				// The new total is the group size plus the current selection, minus the overlap. A
				// group of 30 with 80 selected, 10 of them shared, gives 100, which is not over a
				// limit of 100.
				int payNum = members.size() + XingeApplication.selectedMembers.size() - selectedNum;
				if (payNum > maxMembers) {
					isOverMax = true;
				} else {
					isOverMax = false;
				}
			}
		} else {
			// A single member adds one to the current selection.
			if ( XingeApplication.selectedMembers.size() + 1 > maxMembers) {
				isOverMax = true;
			} else {
				isOverMax = false;
			}
		}
		return isOverMax;
	}

	public OrgMember getMember() {
		return member;
	}

	/** The older screens list invited members; the card screens take them as an OrgMember with its invite id. */
	public OrgMember getInvitedMember() {
		return member;
	}

	public void setInvitedMember(com.ixlerix.xinge.model.InvitedMember invited) {
		// Replaces any existing member with a new OrgMember built from the invitation's id, name,
		// mobile, organization id and group id.
		member = new OrgMember();
		member.setInviteId(invited.getInviteid());
		member.setName(invited.getName());
		member.setMobile(invited.getMobile());
		member.setOrgid(invited.getOrgid());
		member.setGid(invited.getGrpid());
	}

	public int getOrgId() {
		if (group == null) {
			return member.getOrgid();
		} else {
			return group.getOrgId();
		}
	}

	public Organization getOrganization() {
		return organization;
	}

	public int getParentId() {
		return parentId;
	}

	public int getSearchKey() {
		return searchKey;
	}

	public int getType() {
		return type;
	}

	public boolean isAlreadyExist() {
		return alreadyExist;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setAlreadyExist(boolean alreadyExist) {
		this.alreadyExist = alreadyExist;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public void setGroup(OrgGroup group) {
		this.group = group;
	}

	public void setIsFirstGroup(Boolean isFirstGroup) {
		this.isFirstGroup = isFirstGroup;
	}

	public void setIsFirstOrg(Boolean isFirstOrg) {
		this.isFirstOrg = isFirstOrg;
	}

	public void setMember(OrgMember member) {
		this.member = member;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setSearchKey(int searchKey) {
		this.searchKey = searchKey;
	}

	public void setType(int type) {
		this.type = type;
	}
}
