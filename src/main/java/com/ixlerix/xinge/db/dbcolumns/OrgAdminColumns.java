/*
 * Column names linking a member id, a user id and an organization id.
 */
package com.ixlerix.xinge.db.dbcolumns;

public interface OrgAdminColumns {
    public static final String MEMBER_ID = "mid";
    public static final String USER_ID = "uid";
    public static final String ORG_ID = "orgid";
}
