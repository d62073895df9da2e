/*
 * Lists the kinds of message-list loading and change events as plain enum constants.
 */
package com.ixlerix.xinge.im.utils;

public enum MessageLoadType {
	FIRSTLOAD, LOADMORE, OUTGOING, INCOMINGMSG, INCOMINGMSG_STATUS, REMOVEMSG
}
