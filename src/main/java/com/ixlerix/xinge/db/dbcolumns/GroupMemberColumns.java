/*
 * Column names for the xinge_group_member table. GroupCursorManager joins it to groups on GROUP_ID
 * and filters it by ORG_ID together with MEMBER_ID or INVITE_ID.
 */
package com.ixlerix.xinge.db.dbcolumns;

public interface GroupMemberColumns {
    
    public static final String GROUP_ID = "grpid";
    public static final String MEMBER_ID = "mid";
    public static final String INVITE_ID = "inviteid";
    public static final String ORG_ID = "orgid";
    public static final String UID = "uid";
    public static final String MEMBER_LOCATION = "location";
}
