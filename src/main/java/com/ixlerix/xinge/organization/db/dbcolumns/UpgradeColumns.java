/*
 * Column keys for a stored upgrade version and its ignore status.
 */
package com.ixlerix.xinge.organization.db.dbcolumns;

public class UpgradeColumns {
	public static final String UPGRADE_VERSION = "upgrade_version";
	/**
	 * 忽略状态
	 */
	public static final String IGNORE_STATUS = "ignore_status";
}
