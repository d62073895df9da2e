/*
 * Holds the top-level "protocal_version" string; unlike the other sections it is a string, null
 * when the key is absent.
 */
package com.ixlerix.xinge.model.cmsjsonmodel;

public class Protocal {
	public static String PROTOCAL_VERSION ="protocal_version";
	private String protocal_version;

	public String getProtocal_version() {
		return protocal_version;
	}

	public void setProtocal_version(String protocal_version) {
		this.protocal_version = protocal_version;
	}
}
