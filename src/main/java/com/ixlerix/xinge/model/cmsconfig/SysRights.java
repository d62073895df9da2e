/*
 * Holds the sys section of the config: a section-level type plus three subtype flags.
 * CmsConfigParser fills them through the setters, with 0 standing for any missing key. Accessor
 * names follow the JSON keys, not the field names.
 */
package com.ixlerix.xinge.model.cmsconfig;

public class SysRights {
        public static String   sysKey = "sys";
        public static String   typeKey = "type";
        public static String   subtypeKey = "subtype";
        public static String   checkAppVersionKey = "check_app_version";
        public static String   commitFeedbackKey = "commit_feedback";
        public static String   inviteInstallKey = "invite_install";
        

	
	/**
	 * type comes from the sys object itself, and the other three come from its nested subtype
	 * object.
	 */
	private int type;
	private int checkAppVersion;
	private int commitFeedback;
	private int inviteInstall;
	
	public int getCheck_app_version() {
		return checkAppVersion;
	}
	public int getCommit_feedback() {
		return commitFeedback;
	}
	public int getInvite_install() {
		return inviteInstall;
	}
	public int getType() {
		return type;
	}
	public void setCheck_app_version(int checkAppVersion) {
		this.checkAppVersion = checkAppVersion;
	}
	public void setCommit_feedback(int commitFeedback) {
		this.commitFeedback = commitFeedback;
	}
	public void setInvite_install(int inviteInstall) {
		this.inviteInstall = inviteInstall;
	}
	public void setType(int type) {
		this.type = type;
	}


	
}
