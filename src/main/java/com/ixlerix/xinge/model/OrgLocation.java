package com.ixlerix.xinge.model;

/**
 * Where an organization stands in the user's own order of organizations (a row of the
 * organization location table).
 */
public class OrgLocation {

	private int orgid;
	private int orgLocation;

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public int getOrgLocation() {
		return orgLocation;
	}

	public void setOrgLocation(int orgLocation) {
		this.orgLocation = orgLocation;
	}
}
