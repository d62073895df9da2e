/*
 * Listener contract with two hooks, one for an incoming message and one for clearing all affairs.
 */
package com.ixlerix.xinge.affair;

public interface IncomingAffairMessageListener {
	 public void IncomingMessageListener();
	 public void clearAllAffairs();
}
