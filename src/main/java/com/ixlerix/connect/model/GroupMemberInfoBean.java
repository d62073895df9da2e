/*
 * Carries one room member's registration details as plain strings, each read and written through
 * its own getter and setter with no checks or conversion.
 */
package com.ixlerix.connect.model;

/**
 * A room member's registration data as the room info answer lists it.
 */
public class GroupMemberInfoBean {

    private String displayName;
    /**
     * The join time is kept as the text received; nothing here parses or validates it.
     */
    private String joinOn;
    private String comment;
    private String email;
    private String mobile;
    private String sex;

    /**
     * Every field starts null until its setter runs.
     */
    public GroupMemberInfoBean() {
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Setters here store the value as given, null or empty included.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getJoinOn() {
        return joinOn;
    }

    public void setJoinOn(String joinOn) {
        this.joinOn = joinOn;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
