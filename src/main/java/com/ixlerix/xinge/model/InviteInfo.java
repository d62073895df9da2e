/*
 * Plain holder for one invitation: organization and group ids, the fromuid and touid ids, an
 * invite id, and mobile, name, pyName and context strings. It has no logic. Every getter returns
 * its field as last set; ints read 0 and strings null until then.
 */
package com.ixlerix.xinge.model;

public class InviteInfo {
    private int orgid, grpid, touid,fromuid,inviteid;
    private String mobile, name,pyName,context;

    public String getContext() {
        return context;
    }

    public int getFromuid() {
        return fromuid;
    }

    public int getGrpid() {
        return grpid;
    }

    public int getInviteid() {
        return inviteid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getOrgid() {
        return orgid;
    }

    /**
     * getPy_name and setPy_name use underscore naming while the field is pyName; both read and
     * write that same field.
     */
    public String getPy_name() {
        return pyName;
    }

    public int getTouid() {
        return touid;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setFromuid(int fromuid) {
        this.fromuid = fromuid;
    }

    public void setGrpid(int grpid) {
        this.grpid = grpid;
    }

    public void setInviteid(int inviteid) {
        this.inviteid = inviteid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public void setPy_name(String pyName) {
        this.pyName = pyName;
    }

    public void setTouid(int touid) {
        this.touid = touid;
    }
}
