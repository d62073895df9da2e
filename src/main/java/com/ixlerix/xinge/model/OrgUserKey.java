package com.ixlerix.xinge.model;

/**
 * Key of organization id and user id.
 */
public class OrgUserKey {

	private int orgid;
	private int uid;
	@Override
	public boolean equals(Object o)
	{		
		// Equal when both keys hold the same organization id and user id.
		if (this == o) return true;
		if (!(o instanceof OrgUserKey)) return false;
		OrgUserKey other = (OrgUserKey) o;
		return orgid == other.orgid && uid == other.uid;
	}
	@Override
	public int hashCode()
	{
		// For example, orgid 3 and uid 7 give 21.
		return orgid * uid; 
	}
	public int getOrgid() {
		return orgid;
	}
	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	
}
