/*
 * Holds the config's protocol version string, which is read with getString and so is null when its
 * key is absent.
 */
package com.ixlerix.xinge.model.cmsconfig;

public class ProtocolInfo {
	  public static String   protocolVersionKey ="protocal_version";
	private String protocolVersion;

	public String getProtocal_version() {
		return protocolVersion;
	}

	public void setProtocal_version( String str) {
		this.protocolVersion = str;
	}

	
}
