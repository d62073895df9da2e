/*
 * Models a group inside an organization: its tree position (parent id, level, children id string,
 * path), its names, member count and pin state. It converts the group to ContentValues for a
 * database row. A group is built either from an Organization as a level-1 root or as a child
 * template via getChildGroup. Only changeTopMode calls GroupDao.
 */
package com.ixlerix.xinge.model;

import android.content.ContentValues;
import android.content.Context;

import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

import java.io.Serializable;

public class OrgGroup implements Serializable {
    private int id, parentId;// 组id ，父组id
    private int orgId;// 组所属单位id
    private String name, pyName, firstPyName, childrenGrpid, path;// 组名,全拼,简拼,
                                                                  // 下级组id ,路径
    private int version, level, memberCount;// 该组版本号，组等级，成员数量

    /**
     * changeTopMode sets this either to 0 or to the current time in epoch seconds.
     */
    private int top;
    
    /**
     * Written to the location column by group2contentValue; locationLacal is a separate field and
     * is not written there.
     */
    private int location;

    /** The user's own pin position of the group (xinge_group_location); 0: not pinned. */
    private int locationLacal;

    public OrgGroup() {

    }

    /**
     * Makes a root group: id from the organization's getGrpid, parent 0, level 1, pyName from
     * PinyinUtil.cn2Spell of the name, and top 0. version, memberCount, firstPyName and path stay
     * unset.
     */
    public OrgGroup(Organization org) {
        setId(org.getGrpid());
        setParentId(0);
        setOrgId(org.getOrgid());
        setLevel(1);
        setName(org.getName());

        setPyName(PinyinUtil.cn2Spell(org.getName()));
        setTop(0);
    }

    /**
     * Toggles pinning. A group with top 0 gets the current time in seconds and a pinned one gets
     * 0, so two calls leave it unpinned. The field is updated before GroupDao.updateGroupTop runs,
     * so the object holds the new value whatever that call returns; the call's int result is
     * passed back unchanged.
     */
    public int changeTopMode(Context context) {
        int top = (int) (System.currentTimeMillis() / 1000);
        if (getTop() != 0) {
            top = 0;
        }
        setTop(top);
        return GroupDao.getInstance().updateGroupTop(context, id, top);

    }

    /**
     * Returns a blank child: parentId is this id, orgId is shared and level is one deeper. For
     * example, a level-1 group with id 5 yields a child with parent 5 and level 2. id, name and
     * the other fields stay at their defaults for the caller to fill.
     */
    public OrgGroup getChildGroup() {
        OrgGroup group = new OrgGroup();
        group.setParentId(getId());
        group.setOrgId(getOrgId());
        group.setLevel(getLevel() + 1);
        return group;
    }

    public String getChildrenGrpid() {
        return childrenGrpid;
    }

    public String getFirstPyName() {
        return firstPyName;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getLocation() {
        return location;
    }

    public int getLocationLacal() {
        return locationLacal;
    }

    public void setLocationLacal(int locationLacal) {
        this.locationLacal = locationLacal;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPath() {
        return path;
    }

    public String getPyName() {
        return pyName;
    }

    public int getTop() {
        return top;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Writes eleven columns. pyName goes to name_full_py, and a null childrenGrpid becomes an
     * empty string. firstPyName, path and locationLacal are not written.
     */
    public ContentValues group2contentValue() {
        ContentValues values = new ContentValues();
        values.put("grpid", getId());
        values.put("orgid", getOrgId());
        values.put("name", getName());
        values.put("pid", getParentId());
        values.put("name_full_py", this.getPyName());
        values.put("version", getVersion());
        values.put("grplevel", getLevel());
        values.put("location", getLocation());
        values.put("member_count", getMemberCount());
        values.put("children_grpid", getChildrenGrpid() == null ? "" : getChildrenGrpid());
        values.put("top", getTop());
        return values;
    }

    public void setChildrenGrpid(String childrenGrpid) {
        this.childrenGrpid = childrenGrpid;
    }

    public void setFirstPyName(String firstPyName) {
        this.firstPyName = firstPyName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setMemberCount(int memberNumber) {
        this.memberCount = memberNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setParentId(int parent_id) {
        this.parentId = parent_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPyName(String pyName) {
        this.pyName = pyName;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
