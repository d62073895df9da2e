/*
 * Stores one member's placement in an organization group as six int ids and turns it into
 * ContentValues for a database row. An instance is either built empty, with every id 0, or copied
 * from an OrgMember.
 */
package com.ixlerix.xinge.model;

import android.content.ContentValues;

public class GroupMember {
    private int orgid, groupid, memberid, memberlocation, inviteid, uid;

    public GroupMember() {
    }

    /**
     * Copies the ids from the OrgMember, taking memberid from getMid and inviteid from
     * getInviteId. memberlocation is set to 0 rather than read from the member.
     */
    public GroupMember(OrgMember member) {
        setOrgid(member.getOrgid());
        setGroupid(member.getGroupid());
        setMemberid(member.getMid());
        setMemberlocation(0);
        setUid(member.getUid());
        setInviteid(member.getInviteId());
    }

    /**
     * Writes all six fields. Three column keys differ from the field names: groupid goes to grpid,
     * memberid to mid and memberlocation to location, so renaming a field does not change the
     * stored column.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("orgid", orgid);
        values.put("grpid", groupid);
        values.put("mid", memberid);
        values.put("location", memberlocation);
        values.put("inviteid", inviteid);
        values.put("uid", uid);
        return values;
    }

    public int getGroupid() {
        return groupid;
    }

    public int getInviteid() {
        return inviteid;
    }

    public int getMemberid() {
        return memberid;
    }

    public int getMemberlocation() {
        return memberlocation;
    }

    public int getOrgid() {
        return orgid;
    }

    public int getUid() {
        return uid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setInviteid(int inviteid) {
        this.inviteid = inviteid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public void setMemberlocation(int memberlocation) {
        this.memberlocation = memberlocation;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
