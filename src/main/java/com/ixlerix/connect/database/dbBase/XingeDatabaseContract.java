/*
 * Holds the content URIs of the chat message, room, participant and contact tables, plus the
 * column-name strings used to query messages and contacts. The URIs come from each table class's
 * TABLE object and are fixed when each nested class is initialized. Constants are grouped by
 * domain (chat, contact, setting) through nested static classes.
 */
package com.ixlerix.connect.database.dbBase;

import android.net.Uri;

import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBXingeUser;

public class XingeDatabaseContract {
	/**
	 * The constructor is package-private, so code outside this package cannot create instances;
	 * the class is meant only as a holder of constants.
	 */
	XingeDatabaseContract() {
	}

	public static class Chat {

		/**
		 * Each string below is a column name in the chat message table, meant for projections and
		 * selections run against CONTENT_URI.
		 */
		public static class Message {

			public static final Uri CONTENT_URI = DBChatMessage.TABLE.getContentUri();

			public static final String MESSAGE_ID = "messageId";
			public static final String ROOM_ID = "roomId";
			public static final String SEQUENCE = "sequence";
			public static final String PARTICIPANT = "participant";
			public static final String CONTENT = "content";
			public static final String TYPE = "type";
			public static final String DATE = "date";
			public static final String STATUS = "status";
			public static final String ATTRIBUTE1 = "attribute1";
			public static final String ATTRIBUTE2 = "attribute2";
			public static final String ATTRIBUTE3 = "attribute3";
			public static final String DIRECTION = "direction";
			public static final String SECTION_DATE = "sectionDate";
		}

		public static class Room {
			public static final Uri CONTENT_URI = DBChatRoom.TABLE.getContentUri();
		}

		public static class Participant {
			public static final Uri CONTENT_URI = DBChatParticipant.TABLE.getContentUri();
		}
	}

	public static class Contact {
		public static class Xinge {
			public static final Uri CONTENT_URI = DBXingeUser.TABLE.getContentUri();

			/**
			 * Column names for the contact table behind the Xinge CONTENT_URI.
			 */
			public static final String JID = "jid";
			public static final String PHONE = "phone";
			public static final String CONTACT_ID = "contactId";
			public static final String STATUS = "status";
			public static final String CARRIER = "carrier";
			public static final String VERSION = "version";
		}
	}

	public static class Setting {
		/**
		 * The key under which the user's status is kept in settings storage.
		 */
		public static final String KEY_USER_STATUS = "User:Status";
	}
}
