/*
 * Holds an invited group's id with its invitee lists; equality and hashing use only the group id,
 * so sets treat same-id entries as duplicates.
 */
package com.ixlerix.xinge.cms;

import java.util.List;

public class InviteGroupInfo {
    int grpid;

    private List<String> invited;

    private List<Integer> uids;

    final ActionConstants owner; 

    public InviteGroupInfo(ActionConstants owner) {
        this.owner = owner;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof InviteGroupInfo) {
            InviteGroupInfo group = (InviteGroupInfo) o;
            return this.grpid == group.getGrpid();
        }
        // Any other object, including null, is never equal here, since Object identity cannot
        // match.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Returns the id itself, matching equals, which compares only grpid.
        return grpid;
    }

    public int getGrpid() {
        return grpid;
    }

    public List<String> getInvited() {
        return invited;
    }

    public List<Integer> getUids() {
        return uids;
    }


    public void setGrpid(int grpid) {
        this.grpid = grpid;
    }


    public void setInvited(List<String> invited) {
        this.invited = invited;
    }


    public void setUids(List<Integer> uids) {
        this.uids = uids;
    }
}
