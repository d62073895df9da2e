/*
 * Maps a Smack IQ.Type to the constant named by its upper-cased string, e.g. get to GET; unmatched
 * names give NONE, null throws.
 */
package com.ixlerix.connect.channel.oldProtocal;

import com.google.common.base.Preconditions;

import org.jivesoftware.smack.packet.IQ;

public enum XingePacketType {
	NONE, GET, SET, RESULT, ERROR;

	public static XingePacketType fromType(IQ.Type type) {
		Preconditions.checkNotNull(type);

		XingePacketType ret = null;
		try {
			ret = valueOf(type.toString().toUpperCase());
		} catch (Exception e) {
			ret = NONE;
		}
		return ret;
	}
}
