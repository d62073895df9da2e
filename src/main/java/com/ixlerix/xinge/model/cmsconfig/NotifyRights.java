/*
 * Holds the notify section of the config: seven int flags from its subtype object plus the
 * section-level type. CmsConfigParser fills each one through the setters, and a flag is 0 when its
 * key is missing.
 */
package com.ixlerix.xinge.model.cmsconfig;

public class NotifyRights {

    public static String   notifyKey = "notify";
    public static String   typeKey = "type";
    public static String   subtypeKey = "subtype";

    /**
     * invite2group and set_admin also exist as keys in the user and org sections. Here they are
     * read only from notify's subtype, so the values are independent.
     */
    public static String   invite2groupKey = "invite2group";
    public static String   invite2groupV2Key = "invite2group_v2";
    public static String   setAdminKey = "set_admin";

    public static String   agreeInviteKey = "agree_invite";
    public static String   denyInviteKey = "deny_invite";
    public static String   transferOrgKey = "transfer_org";
    public static String   structGroupChangedKey = "struct_group_changed";

	/**
	 * Fields left unset because parsing stopped partway through this section read 0.
	 */
	private int type;
	private int invite2group;
	private int agreeInvite;
	private int denyInvite;
	private int  transferOrg;
	private int structGroupChanged;

	/**
	 * invite2groupV2 is a separate value from invite2group, and neither getter consults the other.
	 */
	private int invite2groupV2;
	private int setAdmin;



	public int getAgree_invite() {
		return agreeInvite;
	}
	public int getDeny_invite() {
		return denyInvite;
	}

	public int getInvite2group() {
		return invite2group;
	}

	public int getInvite2group_v2(){
		return invite2groupV2;
	}

	public int getSet_admin(){
		return setAdmin;
	}


	public int getStruct_group_changed() {
		return structGroupChanged;
	}
	public int getTransfer_org() {
		return transferOrg;
	}
	public int getType() {
		return type;
	}
	public void setAgree_invite(int agreeInvite) {
		this.agreeInvite = agreeInvite;
	}
	public void setDeny_invite(int denyInvite) {
		this.denyInvite = denyInvite;
	}
	public void setInvite2group(int invite2group) {
		this.invite2group = invite2group;
	}

	public void setInvite2group_v2(int invite2groupV2){
		this.invite2groupV2 = invite2groupV2;
	}

	public void setSet_admin(int setAdmin){
		this.setAdmin = setAdmin;
	}


	public void setStruct_group_changed(int structGroupChanged) {
		this.structGroupChanged = structGroupChanged;
	}
	public void setTransfer_org(int transferOrg) {
		this.transferOrg = transferOrg;
	}
	public void setType(int type) {
		this.type = type;
	}


}
