/*
 * Wraps one list row that refers to an organization, a group or a member, with selection flags,
 * and orders rows by the member's getPyName through compare. getGroupId and getOrgId read the
 * group when one is set and otherwise the member. getIsOverMax decides whether selecting this row
 * would push the shared XingeApplication.selectedMembers past the limit from getMaxNumber,
 * counting a group's members through OrgDaoManager and counting once those already selected.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.organization.OrgDaoManager;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * 列表适配器model
 *
 */
public class GroupMemberAdapterModel implements Serializable,Comparator {

    private static final long serialVersionUID = -7591288366337936360L;
    /**
     * Codes for searchKey; this class stores them but never reads them itself.
     */
    public static final int SEARCH_KEY_NAME=0;
    public static final int SEARCH_KEY_MOBILE=1;
    public static final int SEARCH_KEY_POSITON=2;
    public static final int SEARCH_KEY_EMAIL=3;
    public static final int SEARCH_KEY_TELEPHONE=4;
    public static final int SEARCH_KEY_CUSTOM=5;
    private Organization organization;
    private OrgGroup group;
    private OrgMember member;
    private int type;
    private int searchKey;
    /**
     * isAlreadyExist and isChecked unbox these fields, so setChecked(null) makes a later isChecked
     * throw NullPointerException.
     */
    private Boolean alreadyExist = false;
    private Boolean checked = false;
    private int parentId = 0;
    private Boolean isFirstOrg=false;
    private Boolean isFirstGroup=false;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(int searchKey) {
        this.searchKey = searchKey;
    }

    public OrgGroup getGroup() {
        return group;
    }

    public void setGroup(OrgGroup group) {
        this.group = group;
    }

    public OrgMember getMember() {
        return member;
    }

    public void setMember(OrgMember member) {
        this.member = member;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public boolean isAlreadyExist() {
        return alreadyExist;
    }

    public void setAlreadyExist(boolean alreadyExist) {
        this.alreadyExist = alreadyExist;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Casts without a check, so any other element type throws ClassCastException. A row
        // without a member, or whose getPyName is null, compares as the empty string and sorts
        // before every non-empty name; e.g. a group row against a member named li sorts first.
        GroupMemberAdapterModel model1 = (GroupMemberAdapterModel)o1;
        GroupMemberAdapterModel model2 = (GroupMemberAdapterModel)o2;
        String name1 = "";
        String name2 = "";
        if(model1.getMember()!=null){
            name1 = model1.getMember().getPyName();
        }
        if(name1==null){
            name1 = "";
        }
        if(model2.getMember()!=null){
            name2 = model2.getMember().getPyName();
        }
        if(name2==null){
            name2 = "";
        }
        return name1.compareTo(name2);
    }

    public Boolean getIsFirstOrg() {
        return isFirstOrg;
    }

    public void setIsFirstOrg(Boolean isFirstOrg) {
        this.isFirstOrg = isFirstOrg;
    }

    public Boolean getIsFirstGroup() {
        return isFirstGroup;
    }

    public void setIsFirstGroup(Boolean isFirstGroup) {
        this.isFirstGroup = isFirstGroup;
    }

    public int getGroupId(){
        // With both group and member null this throws NullPointerException; getOrgId below has the
        // same rule.
        return group==null?member.getGroupid():group.getId();
    }

    public int getOrgId(){
        return group==null?member.getOrgid():group.getOrgId();
    }

    // type 0 is capped at 100; otherwise the cap depends on infotype and admin rights
    public static int getMaxNumber(int type, int infotype, boolean isAdmin){
        // For example, type 1 with infotype 202 gives 100 when isAdmin is false and 1000 when
        // true; any infotype other than 200 or 202 keeps the starting 1000.
        int maxNum = 1000;
        if(type == 0){
            maxNum = 100;
        }else{
            if(infotype == 200){
                maxNum = 1000;
            }else if(infotype == 202){
                if(isAdmin){
                    maxNum = 1000;
                }else{
                    maxNum = 100;
                }
            }
        }
        return maxNum;
    }

    public boolean getIsOverMax(Context context,int type,int infotype,boolean isAdmin){
        boolean isOverMax = false;
        int maxNumber = getMaxNumber(type, infotype, isAdmin);
        int alreadSelectCount = 0;
        if(this.getGroup()!=null){
            OrgGroup tempGroup = this.getGroup();
            int membersize = 0;
            // Level-1 groups are counted with getOrgMemberCount and others with
            // getGroupAllMemberCount; above a fixed 1000 the row is over the limit whatever
            // maxNumber is, and the member list is not fetched.
            if(tempGroup.getLevel()==1){
                membersize = OrgDaoManager.getInstance().getOrgMemberCount(context,tempGroup);
            }else{
                membersize = OrgDaoManager.getInstance().getGroupAllMemberCount(context,tempGroup);
            }
            if(membersize>1000){
                isOverMax = true;
            }else{
                List<OrgMember> members = OrgDaoManager.getInstance().getMemberByGroupId(context,tempGroup);
                for(OrgMember member:members){
                    SelectedMember tempSele = new SelectedMember();
                    tempSele.setmJid(member.getJid());
                    // Membership depends on how SelectedMember compares, and only the jid is set
                    // on this probe.
                    if(XingeApplication.selectedMembers.contains(tempSele)){
                        alreadSelectCount++;
                    }
                }
                // Members already selected are subtracted so they count once; e.g. 80 group
                // members plus 30 selected, 10 of them in the group, gives 100, not over a limit
                // of 100.
                isOverMax = members.size()+XingeApplication.selectedMembers.size()-alreadSelectCount > maxNumber;
            }
        }else{
            // A member row always adds one, even if that member is already in the selection.
            isOverMax = XingeApplication.selectedMembers.size()+1 > maxNumber;
        }
        return isOverMax;
    }
}
