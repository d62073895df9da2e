/*
 * Holds an organization's fields, copies them to and from a Parcel in one fixed order, and maps
 * fourteen of them to database columns through getContentValues. The three toggle methods first
 * change the field on this object and then pass the new value on. changeTopMode passes it to
 * OrganizationDao.updateTop, and the two flag switches hand the whole object to
 * OrganizationManager2. Callers therefore see the new value here whatever the store or server then
 * does.
 */
package com.ixlerix.xinge.model;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;
import com.ixlerix.xinge.organization.db.dbcolumns.OrganizationColumns;

import java.io.Serializable;

/**
 * An organization of the user: a row of xinge_organization (getContentValues gives its columns),
 * passed between screens as a Parcelable. temp 101 marks a temporary organization, top the time
 * it was pinned (0: not pinned), newOrg the list's "new organization" entry.
 */
public class Organization implements Parcelable, Serializable {

    public static final Parcelable.Creator<Organization> CREATOR = new OrganizationCreator();

    private int orgid;
    private int grpid;
    private String name;
    private String py_name;
    private String firstPyName;
    private int userid;
    /**
     * creator_uid and createrId are separate fields. Only createrId is written to a column
     * (CREATOR_ID); creator_uid travels only through the Parcel and has no getter.
     */
    private int creator_uid;
    private int createrId;
    private int open_mobile;
    private int invite_flag;
    private int limit_view_member;
    private int temp;
    private int member_count;
    private int top;
    private int version;
    /**
     * location_local and newOrg are parcelled but left out of getContentValues, so that method
     * never writes them to the table.
     */
    private int location_local;
    private boolean newOrg;

    public Organization() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added or moved in
     * one must be matched in the other, or every later value lands in the wrong field.
     */
    Organization(Parcel in) {
        orgid = in.readInt();
        grpid = in.readInt();
        name = in.readString();
        py_name = in.readString();
        firstPyName = in.readString();
        userid = in.readInt();
        creator_uid = in.readInt();
        createrId = in.readInt();
        open_mobile = in.readInt();
        invite_flag = in.readInt();
        limit_view_member = in.readInt();
        temp = in.readInt();
        member_count = in.readInt();
        top = in.readInt();
        version = in.readInt();
        location_local = in.readInt();
        // The boolean goes through the Parcel as an int, and any non-zero value reads back as
        // true.
        newOrg = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(orgid);
        out.writeInt(grpid);
        out.writeString(name);
        out.writeString(py_name);
        out.writeString(firstPyName);
        out.writeInt(userid);
        out.writeInt(creator_uid);
        out.writeInt(createrId);
        out.writeInt(open_mobile);
        out.writeInt(invite_flag);
        out.writeInt(limit_view_member);
        out.writeInt(temp);
        out.writeInt(member_count);
        out.writeInt(top);
        out.writeInt(version);
        out.writeInt(location_local);
        out.writeInt(newOrg ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The columns of xinge_organization. */
    public ContentValues getContentValues() {
        // The column keys differ from the field names: firstPyName is stored under NAME_BRIEF_PY
        // and open_mobile under OPEN_MOBIEL.
        ContentValues values = new ContentValues();
        values.put(OrganizationColumns.ORG_ID, orgid);
        values.put(OrganizationColumns.GRP_ID, grpid);
        values.put(OrganizationColumns.NAME, name);
        values.put(OrganizationColumns.PY_NAME, py_name);
        values.put(OrganizationColumns.NAME_BRIEF_PY, firstPyName);
        values.put(OrganizationColumns.USER_ID, userid);
        values.put(OrganizationColumns.CREATOR_ID, createrId);
        values.put(OrganizationColumns.OPEN_MOBIEL, open_mobile);
        values.put(OrganizationColumns.INVITE, invite_flag);
        values.put(OrganizationColumns.LIMIT_VIEW_MEMBER, limit_view_member);
        values.put(OrganizationColumns.TEMP, temp);
        values.put(OrganizationColumns.MEMBER_COUNT, member_count);
        values.put(OrganizationColumns.TOP, top);
        values.put(OrganizationColumns.VERSION, version);
        return values;
    }

    /**
     * Pins the organization (top = now, in seconds) or, when pinned, unpins it (0), and stores
     * that; returns what the update returns (-1 when it failed).
     */
    public int changeTopMode(Context context) {
        // Current time in whole seconds, cast to int; for example, 12,345 ms gives 12.
        int newTop = (int) (System.currentTimeMillis() / 1000);
        // Decides on the current value: any non-zero top (pinned) becomes 0, while 0 takes the
        // current seconds.
        if (getTop() != 0) {
            newTop = 0;
        }
        // The field changes before the DAO call, so it stays changed even when the update reports
        // failure.
        setTop(newTop);
        return OrganizationDao.updateTop(context, orgid, newTop);
    }

    /** Switches invite_flag between 1 and 0 and sends the organization to the server. */
    public void changInviteFlag(Context context) {
        // Only exactly 1 becomes 0; every other value, such as 0 or 2, becomes 1.
        setInvite_flag(invite_flag == 1 ? 0 : 1);
        // The manager receives this object with the flag already switched.
        OrganizationManager2.getInstance().changeOrgInviteFlag(context, this);
    }

    /** Switches limit_view_member between 1 and 0 and sends the organization to the server. */
    public void changHitMemberFlag(Context context) {
        // Same rule as the invite flag: 1 becomes 0 and anything else becomes 1, before the object
        // goes to the manager.
        setLimit_view_member(limit_view_member == 1 ? 0 : 1);
        OrganizationManager2.getInstance().changeOrgHitMemberFlag(context, this);
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public int getGrpid() {
        return grpid;
    }

    public void setGrpid(int grpid) {
        this.grpid = grpid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPy_name() {
        return py_name;
    }

    public void setPy_name(String py_name) {
        this.py_name = py_name;
    }

    /**
     * firstPyName, creator_uid and createrId have setters but no getters in this class.
     */
    public void setFirstPyName(String firstPyName) {
        this.firstPyName = firstPyName;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setCreator_uid(int creator_uid) {
        this.creator_uid = creator_uid;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public int getOpen_mobile() {
        return open_mobile;
    }

    public void setOpen_mobile(int open_mobile) {
        this.open_mobile = open_mobile;
    }

    public int getInvite_flag() {
        return invite_flag;
    }

    public void setInvite_flag(int invite_flag) {
        this.invite_flag = invite_flag;
    }

    public int getLimit_view_member() {
        return limit_view_member;
    }

    public void setLimit_view_member(int limit_view_member) {
        this.limit_view_member = limit_view_member;
    }

    /**
     * A second name for setLimit_view_member; both write the same field.
     */
    public void setLimitViewMember(int limitViewMember) {
        setLimit_view_member(limitViewMember);
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getLocation_local() {
        return location_local;
    }

    public void setLocation_local(int location_local) {
        this.location_local = location_local;
    }

    public boolean isNewOrg() {
        return newOrg;
    }

    public void setNewOrg(boolean newOrg) {
        this.newOrg = newOrg;
    }
}
