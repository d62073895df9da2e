package com.ixlerix.xinge.model.cmsjsonmodel;

/**
 * Integer values from the "sys" section: its type and the "subtype" numbers of the system
 * actions. A missing key leaves 0 in its field.
 */
public class Sys {

	public static String SYS = "sys";
	public static String TYPE = "type";
	public static String SUBTYPE = "subtype";
	public static String CHECK_APP_VERSION = "check_app_version";
	public static String COMMIT_FEEDBACK = "commit_feedback";
	public static String INVITE_INSTALL = "invite_install";
	private int type;
	private int check_app_version;
	private int commit_feedback;
	private int invite_install;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCheck_app_version() {
		return check_app_version;
	}
	public void setCheck_app_version(int check_app_version) {
		this.check_app_version = check_app_version;
	}
	public int getCommit_feedback() {
		return commit_feedback;
	}
	public void setCommit_feedback(int commit_feedback) {
		this.commit_feedback = commit_feedback;
	}
	public int getInvite_install() {
		return invite_install;
	}
	public void setInvite_install(int invite_install) {
		this.invite_install = invite_install;
	}
}
