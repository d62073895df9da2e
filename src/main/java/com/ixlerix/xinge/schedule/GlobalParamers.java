/*
 * Process-wide mutable state for the signed-in user, selected date ranges and the attachment or
 * reply being sent, read and written directly through static fields.
 */
package com.ixlerix.xinge.schedule;

import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairReply2;

import java.util.Calendar;

public class GlobalParamers {
	public static String username = "";
	public static int userId;
	public static int Sex = 0;
	public static String Token;
	/**
	 * Three separate calendars are declared here, and the last one is named Calendar, the same as
	 * its type.
	 */
	public static Calendar startCal,endCal,Calendar;
	public static AffairAttachment attch;
	public static AffairReply2 reply;
	
	public static long tReplyId;// 要发送的回复ID
	public static int expired;
	public static int resendRid;
}
