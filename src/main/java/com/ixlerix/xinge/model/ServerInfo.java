/*
 * Serializable description of one server endpoint: host, port, resource type, expiration,
 * attributes and protocol, all kept as strings behind plain accessors.
 */
package com.ixlerix.xinge.model;

import java.io.Serializable;

/**
 * 服务器信息的实体类
 */
public class ServerInfo implements Serializable {
	private String host;
	/**
	 * Kept as text, so callers must parse it before using it as a number.
	 */
	private String port;
	private String resourceType;
	private String expiration;
	private String attributes;
	private String protocal;

	public String getAttributes() {
		return attributes;
	}

	public String getExpiration() {
		return expiration;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getProtocal() {
		return protocal;
	}

	/**
	 * This getter and the matching setter use underscore names but read and write the resourceType
	 * field.
	 */
	public String getResource_type() {
		return resourceType;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setProtocal(String protocal) {
		this.protocal = protocal;
	}

	public void setResource_type(String resource_type) {
		this.resourceType = resource_type;
	}
}
