package com.ixlerix.connect.channel.chat;

/**
 * Holds the data for one delayed resend: id, message, message id, task and time.
 */
public class XingeDelayNode {
	public int xingeDelayNodeId;
	public XingeMessage message;
	public String messageId;
	public Runnable task;
	public int time;
}
