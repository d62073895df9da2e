/*
 * Chat participant: a database-managed object identified by its jid.
 */
package com.ixlerix.connect.database;

public interface IChatParticipant extends ManagedObject {

	public String getJid();
}
