package com.ixlerix.connect.channel.packet.datetime;

import com.ixlerix.connect.channel.packet.XingeIQ;

/**
 * Answer of the com.ixlerix.datetime query: the server's clock as XingeIQProvider reads it from
 * the now element.
 */
public class DateTimeResponse extends XingeIQ {
	private String now;

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}
}
