/*
 * Receives each organization task's result code and type code from
 * OrganizationManager2.onResponse.
 */
package com.ixlerix.xinge.organization;

public interface OrgNetListener {
	public void onOrgNetResponse(int resultCode,int type);
}
