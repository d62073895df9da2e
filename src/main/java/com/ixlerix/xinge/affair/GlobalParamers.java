/*
 * Process-wide state kept in static fields: a pending attachment and reply, a start and end
 * calendar, a resend id, the signed-in user's details, and reminders.
 */
package com.ixlerix.xinge.affair;

import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairReply2;

import java.util.Calendar;
import java.util.TreeMap;

public class GlobalParamers {

	public static AffairAttachment attch;
	
	public static AffairReply2 reply = null;
	
	public static Calendar startCal = null;
	public static Calendar endCal = null;

	public static Calendar Calendar;
	
	public static int resendRid = 0;
	
	public static int userId = 0;
	public static String Token = null;
	public static String username = null;
	public static int Sex;
	public static int expired = 0;
	
	/**
	 * The TreeMap keeps reminders ordered by their long key; it stays null until assigned.
	 */
	public static TreeMap<Long, Affair> reminders = null;

}
