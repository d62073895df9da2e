/*
 * Holds string constants that name setting keys and table columns, plus content URIs taken from
 * the DBXingeUser, DBChatMessage, DBChatRoom and DBChatParticipant table descriptors. Nested
 * classes group the constants by area (settings, contacts, chat messages, rooms and participants),
 * so queries can refer to columns and URIs by constant instead of by literal.
 */
package com.ixlerix.connect.database;

import android.net.Uri;

public class XingeDatabaseContract {
	/**
	 * The constructor is package-private, so code outside the package can only use the class as a
	 * holder of static constants.
	 */
	XingeDatabaseContract() {
	}
	
	public static class Setting {
		public static final String KEY_USER_STATUS = "User:Status";
	}
	
	public static class Contact {
		public static class Xinge {
			/** Column names */
			public static final String JID = "jid";
			public static final String VERSION = "version";
			public static final String PHONE = "phone";
			public static final String CONTACT_ID = "contactId";
			public static final String CARRIER = "carrier";
			public static final String STATUS = "status";
			
			/** Content URI */
			public static final Uri CONTENT_URI = DBXingeUser.TABLE.getContentUri();
		}
	}
	
	public static class Chat {
		/**
		 * Column names for chat message rows. CONTENT_URI is read from DBChatMessage.TABLE when
		 * this class is first initialised, so that table descriptor must be loadable at that
		 * point.
		 */
		public static class Message {
			/** Column names */
			public static final String ROOM_ID = "roomId";
			public static final String PARTICIPANT = "participant";
			public static final String SEQUENCE = "sequence";
			public static final String DIRECTION = "direction";
			public static final String SECTION_DATE = "sectionDate";
			public static final String DATE = "date";
			public static final String TYPE = "type";
			public static final String CONTENT = "content";
			public static final String MESSAGE_ID = "messageId";
			public static final String ATTRIBUTE1 = "attribute1";
			public static final String ATTRIBUTE2 = "attribute2";
			public static final String ATTRIBUTE3 = "attribute3";
			public static final String STATUS= "status";

			/** Content URI */
			public static final Uri CONTENT_URI = DBChatMessage.TABLE.getContentUri();
		}

		public static class Room {
			/** Content URI */
			public static final Uri CONTENT_URI = DBChatRoom.TABLE.getContentUri();
		}
		
		public static class Participant {
			/** Content URI */
			public static final Uri CONTENT_URI = DBChatParticipant.TABLE.getContentUri();
		}
	}
}
