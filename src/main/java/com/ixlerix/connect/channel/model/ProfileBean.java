/*
 * Mutable profile record that extends Response, so a profile request can return it directly. It
 * only stores values, with no parsing or checking, and each field has a getter and setter pair.
 */
package com.ixlerix.connect.channel.model;

import com.ixlerix.connect.base.netmanager.Response;

/**
 * A user's profile (signature as status, avatar url, names, contact data); also the Response of a profile request.
 */
public class ProfileBean extends Response {

    private String status;
    private String avatar;
    private String hobby;
    private String name;
    private String sex;
    /**
     * A plain int with no constants defined here; it is 0 until set.
     */
    private int subscriptionStatus;
    private String mobile;
    private String email;
    private String birthday;
    private String realname;
    private String jid;
    /**
     * Stays 0 until setLastUpdateTime is called; this class never sets or compares it itself.
     */
    private long lastUpdateTime;

    /**
     * Leaves every String null and both numeric fields 0.
     */
    public ProfileBean() {
    }

    /**
     * Fills nine fields but not realname, jid or lastUpdateTime, which stay null, null and 0 until
     * their setters run.
     */
    public ProfileBean(String status, String avatar, String hobby, String name, String sex, int subscriptionStatus, String mobile, String email, String birthday) {
        this.status = status;
        this.avatar = avatar;
        this.hobby = hobby;
        this.name = name;
        this.sex = sex;
        this.subscriptionStatus = subscriptionStatus;
        this.mobile = mobile;
        this.email = email;
        this.birthday = birthday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(int subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /** Kinds of profile image kept as files (FileManager names the file after it). */
    public enum ProfileImageType {
        AVATAR
    }
}
