/*
 * Acknowledgement of one offline conversation: its type, id, time span and echo count.
 */
package com.ixlerix.connect.channel.offline;

public class OfflineAckData {
	public String type;
	public String conversation;
	public String startTime;
	public String endTime;
	/**
	 * echocount是其中回显(echo)消息的个数
	 */
	public String echocount;

}
