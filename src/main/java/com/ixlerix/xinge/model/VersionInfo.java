/*
 * Describes a released version by its major, minor and patch numbers, plus a critical flag, an
 * update URL and feature notes. It also formats the three numbers as a version string.
 */
package com.ixlerix.xinge.model;

import java.io.Serializable;

/**
 * 新版本信息
 * 
 * 
 */
public class VersionInfo implements Serializable {
	private int major;

	private int minor;

	private int critical;

	private int patch;

	private String updateUrl;

	private String newFeature;

	public int getCritical() {
		return critical;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public String getNew_feature() {
		return newFeature;
	}

	public int getPatch() {
		return patch;
	}

	public String getUpdate_url() {
		return updateUrl;
	}

	/**
	 * Joins the three numbers with dots and leaves out critical; major 2, minor 1 and patch 5 give
	 * "2.1.5".
	 */
	public String getVersion() {
		return getMajor() + "." + getMinor() + "." + getPatch();
	}

	public void setCritical(int critical) {
		this.critical = critical;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public void setNew_feature(String newFeature) {
		this.newFeature = newFeature;
	}

	public void setPatch(int patch) {
		this.patch = patch;
	}

	public void setUpdate_url(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
