/*
 * Holds a message type string and notification text, currently without accessors.
 */
package com.ixlerix.xinge.affair.model;

public class AffairMessage {
	private String type;
	private String notify;
}
