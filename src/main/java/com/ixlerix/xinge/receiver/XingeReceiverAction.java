/*
 * Holds one action string constant naming a native contact update.
 */
package com.ixlerix.xinge.receiver;

public class XingeReceiverAction {
	public static final String NATIVECONTACT_ACTION = "com.ixlerix.xinge.nativecontact.update";
}
