/*
 * Plain holder pairing a group id with a local location integer; it has only getters and setters.
 */
package com.ixlerix.xinge.model;

public class GroupLocation {
	
	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public int getLocationLocal() {
		return locationLocal;
	}

	public void setLocationLocal(int locationLocal) {
		this.locationLocal = locationLocal;
	}

	private int groupid;

	private int locationLocal;

}
