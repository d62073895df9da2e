package com.ixlerix.connect.channel.packet.pubsub;

import com.ixlerix.connect.channel.packet.XingeIQ;

/**
 * Answer to PubsubQueryRequest: the pubsub domain and node that XingeIQProvider reads from the
 * answer's item.
 */
public class PubsubQueryResponse extends XingeIQ {
	private String domain;
	private String node;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}
}
