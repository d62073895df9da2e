/*
 * Holds one organization member's identity, group placement and display data as plain private
 * fields with a getter and setter for each. Several accessors use underscore names that differ
 * from the fields they read and write, e.g. getOrg_id returns orgId and setUser_realname writes
 * userRealname, so rename fields and accessors separately and check callers that use the accessor
 * names.
 */
package com.ixlerix.xinge.receiver;

public class OrgMemberInfo {

    /**
     * userid is a string while orgId, groupid and parentId are ints; unset ints read as 0 and
     * unset strings as null.
     */
    private String userid;

    private int orgId;

    private int groupid;

    private int parentId;

    private int level;

    private String userName;

    private String mobile;

    private String groupname;

    private String userRealname;

    private String userPicture;

    public int getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public int getLevel() {
        return level;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * The underscore name is the one callers see; the orgId field name is never exposed.
     */
    public int getOrg_id() {
        return orgId;
    }

    public int getParent_id() {
        return parentId;
    }

    public String getUser_name() {
        return userName;
    }

    public String getUser_picture() {
        return userPicture;
    }

    public String getUser_realname() {
        return userRealname;
    }

    public String getUserid() {
        return userid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrg_id(int orgId) {
        this.orgId = orgId;
    }

    public void setParent_id(int parentId) {
        this.parentId = parentId;
    }

    public void setUser_name(String userName) {
        this.userName = userName;
    }

    public void setUser_picture(String userPicture) {
        this.userPicture = userPicture;
    }

    public void setUser_realname(String userRealname) {
        this.userRealname = userRealname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
