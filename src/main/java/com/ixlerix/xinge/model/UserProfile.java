/*
 * Carries a member's profile details as a Serializable bean: email, telphone, birthday, position
 * and custom_data strings, plus int sex and open_mobile. It is filled either by setters or by
 * copying from an OrgMember. It has no logic beyond its accessors.
 */
package com.ixlerix.xinge.model;

import java.io.Serializable;

public class UserProfile implements Serializable{
    private String email, telphone,birthday, position, custom_data;
    private int sex,open_mobile;
    public UserProfile() {
    }
    
    /**
     * Copies all seven profile fields from the OrgMember through the setters. The profile keeps
     * the values the member held at construction, and later changes to the member are not seen
     * here.
     */
    public UserProfile(OrgMember member) {
        setEmail(member.getEmail());
        setTelphone(member.getTelphone());
        setSex(member.getSex());
        setBirthday(member.getBirthday());
        setPosition(member.getPosition());
        setOpen_mobile(member.getOpen_mobile());
        setCustom_data(member.getCustom_data());
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCustom_data() {
        return custom_data;
    }

    public String getEmail() {
        return email;
    }

    public int getOpen_mobile() {
        return open_mobile;
    }

    public String getPosition() {
        return position;
    }

    public int getSex() {
        return sex;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCustom_data(String custom_data) {
        this.custom_data = custom_data;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOpen_mobile(int open_mobile) {
        this.open_mobile = open_mobile;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

}
