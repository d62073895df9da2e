/*
 * Column names that tie an organization id to an admin's member id and user id.
 */
package com.ixlerix.xinge.organization.db.dbcolumns;

public interface OrgAdminColumns {
	String ORG_ID = "orgid";
	String MEMBER_ID = "mid";
	String USER_ID = "uid";
}
