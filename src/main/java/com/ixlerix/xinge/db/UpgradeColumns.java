/*
 * Column names of the xinge_upgrade table, used by UpgradeCursorManager for version lookups.
 */
package com.ixlerix.xinge.db;

public class UpgradeColumns {
	public static final String UPGRADE_VERSION = "upgrade_version";
	public static final String IGNORE_STATUS = "ignore_status";
}
