/*
 * Managed database object that also exposes the participant's jid string.
 */
package com.ixlerix.connect.database.dbBase;

public interface IChatParticipant extends ManagedObject {
	String getJid();
}
