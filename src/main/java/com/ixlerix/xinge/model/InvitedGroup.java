/*
 * Holds a group record made of int ids and counters plus string fields, three of which carry JSON
 * text kept unparsed here. The record is converted to ContentValues for storage. It is
 * Serializable, so every field travels with it.
 */
package com.ixlerix.xinge.model;

import android.content.ContentValues;

import java.io.Serializable;

public class InvitedGroup implements Serializable {
    private int groupid, pid, version, location, uid;
    private String name, pyName, otherName, fromJson, toJson, orgJson;

    /**
     * Sets location to 0 explicitly; the other fields keep Java defaults of 0 and null.
     */
    public InvitedGroup() {
        location = 0;
    }

    public String getFromJson() {
        return fromJson;
    }

    public int getGroupid() {
        return groupid;
    }

    public int getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getOrgJson() {
        return orgJson;
    }

    public String getOtherName() {
        return otherName;
    }

    public int getPid() {
        return pid;
    }

    public String getPyName() {
        return pyName;
    }

    public String getToJson() {
        return toJson;
    }

    public int getUid() {
        return uid;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Puts all eleven fields under column keys. groupid goes to grpid, and the camel-case strings
     * go to snake_case keys such as py_name, other_name and org_json. Null strings are put as null
     * values, so the row gets SQL NULL rather than an empty string. This differs from
     * OrgGroup.group2contentValue, which turns a null childrenGrpid into an empty string.
     */
    public ContentValues invitedGroup2Values() {
        ContentValues values = new ContentValues();

        values.put("grpid", getGroupid());
        values.put("name", getName());
        values.put("py_name", getPyName());
        values.put("pid", getPid());
        values.put("version", getVersion());
        values.put("uid", getUid());
        values.put("other_name", getOtherName());
        values.put("location", getLocation());
        values.put("from_json", getFromJson());
        values.put("to_json", getToJson());
        values.put("org_json", getOrgJson());
        return values;
    }

    public void setFromJson(String fromJson) {
        this.fromJson = fromJson;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgJson(String orgJson) {
        this.orgJson = orgJson;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPyName(String pyName) {
        this.pyName = pyName;
    }

    public void setToJson(String toJson) {
        this.toJson = toJson;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
