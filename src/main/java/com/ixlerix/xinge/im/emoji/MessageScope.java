/*
 * Declares three message scopes as plain constants with no data or behaviour.
 */
package com.ixlerix.xinge.im.emoji;

public enum MessageScope {
	NORMAL,
	OTHER,
	ALL
}
