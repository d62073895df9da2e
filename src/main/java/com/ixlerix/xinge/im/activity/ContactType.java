/*
 * Three contact kinds whose id is the ordinal; formId maps 0, 1 or 2 back and rejects other ids.
 */
package com.ixlerix.xinge.im.activity;

public enum ContactType {
	org,

	friend,

	SendCardType;

	public int getId() {
		return ordinal();
	}

	public static ContactType formId(int id) {
		if ((id < 0) || (id >= values().length))
			throw new IllegalArgumentException("Unkown id:" + id);

		return values()[id];
	}
}
