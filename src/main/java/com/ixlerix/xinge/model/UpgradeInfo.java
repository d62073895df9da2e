/*
 * Records a version and whether the user chose to ignore upgrading to it, and turns both into
 * ContentValues for a database row.
 */
package com.ixlerix.xinge.model;

import android.content.ContentValues;

/**
 * 升级信息
 * 
 * 
 */
public class UpgradeInfo {
	/**
	 * 版本号
	 */
	private String version;
	/**
	 * 是否忽略升级
	 */
	private int ignoreStatus;

	/**
	 * Maps version to the upgrade_version column and ignoreStatus to the ignore_status column.
	 */
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("upgrade_version", this.getVersion());
		contentValues.put("ignore_status", this.getIgnoreStatus());
		return contentValues;
	}

	public int getIgnoreStatus() {
		return ignoreStatus;
	}

	public String getVersion() {
		return version;
	}

	public void setIgnoreStatus(int ignoreStatus) {
		this.ignoreStatus = ignoreStatus;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
