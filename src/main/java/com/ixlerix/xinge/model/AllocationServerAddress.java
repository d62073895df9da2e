package com.ixlerix.xinge.model;

/**
 * A server the CMS assigns to the user for one kind of resource (resource_type), read from the
 * login answer's allocations.
 */
public class AllocationServerAddress {

	private String resource_type;
	private String host;
	private String port;

	public String getResource_type() {
		return resource_type;
	}

	public void setResource_type(String resource_type) {
		this.resource_type = resource_type;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
