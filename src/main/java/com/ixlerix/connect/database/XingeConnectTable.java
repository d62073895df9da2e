/*
 * Lists the database tables and derives content-provider URIs, MIME types and URI-matcher codes
 * from each constant's name and ordinal. Each table gets two codes: ordinal*2 for the whole table
 * and ordinal*2+1 for a single row. fromCode and isContentDirType reverse that mapping, so
 * reordering or inserting constants changes every later code.
 */
package com.ixlerix.connect.database;

import android.content.ContentUris;
import android.net.Uri;

public enum XingeConnectTable {
	Attribute,
	ChatMessage,
	ChatParticipant,
	ChatRoom,
	XingeUser,
	Setting,
	UserProfile,
	Notify,
	DBDownLoad,
	DBFileDownLoad,
	Collection,
	DBBackupDownLoadFile;

	/**
	 * Halving the code recovers the ordinal, e.g. 7 gives ordinal 3, ChatRoom, and the odd code
	 * marks a single row. Code 24 would give ordinal 12, which is past the 12 constants, so it
	 * throws.
	 */
	public static XingeConnectTable fromCode(int code) {
		int tableInt = code / 2;
		if (code < 0 || tableInt >= values().length) {
			throw new IllegalArgumentException("Unkown code:" + code);
		}
		return values()[tableInt];
	}

	public static boolean isContentDirType(int code) {
		return (code % 2 == 0);
	}

	public int getCode() {
		return this.ordinal() * 2;
	}

	public int getCodeForId() {
		return this.ordinal() * 2 + 1;
	}

	public String getContentItemType() {
		return "vnd.android.cursor.item/" + this.getPath();
	}

	public String getContentType() {
		return "vnd.android.cursor.dir/" + this.getPath() + "s";
	}

	public Uri getContentUri() {
		return Uri.parse("content://com.ixlerix.connect.database.xingecontentprovider/"
				+ this.getTableName());
	}

	public Uri getContentUriForID(long id) {
		return ContentUris.withAppendedId(getContentUri(), id);
	}

	public String getPath() {
		return getTableName();
	}

	public String getPathForId() {
		return getTableName() + "/#";
	}

	/**
	 * The SQL table name is the constant name itself, so renaming a constant renames the table
	 * used in queries and upgrades.
	 */
	public String getTableName() {
		return this.name();
	}

}
