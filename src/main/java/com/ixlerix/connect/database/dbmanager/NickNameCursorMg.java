/*
 * Stores a nickname for a user as an attribute row of type "nickname", keyed by the user's bare
 * address. saveNickname looks up an existing row through queryNickname, inserts one if none
 * exists, sets the value and saves the context.
 */
package com.ixlerix.connect.database.dbmanager;

import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectContext;
import com.ixlerix.connect.database.dbTable.DBAttribute;

import java.util.List;

public class NickNameCursorMg {
	public void saveNickname(String xUid, String mobile) {
		ManagedObjectContext context = new ManagedObjectContext();
		DBAttribute user = queryNickname(context, xUid);
		// If no row matched, a new attribute row is created. When the bare address is null,
		// queryNickname never finds a row, so each call takes this branch and names the row with
		// the raw xUid.
		if (user == null) {
			user = (DBAttribute) context.insertObject(XingeConnectTable.Attribute);
			user.setType("nickname");
			String bareJid = XingeStringUtils.parseBareAddress(xUid);
			user.setName(bareJid != null ? bareJid : xUid);
		}
		// The value is overwritten whether the row is new or existing.
		user.setValue(mobile);

		context.saveContext();
	}

	private DBAttribute queryNickname(ManagedObjectContext context, String xUid) {
		DBAttribute user = null;

		String barJid = XingeStringUtils.parseBareAddress(xUid);

		if (barJid != null) {
			String selection = "type=? AND name=?";
			String[] selectionArgs = new String[] { "nickname", barJid };
			List<DBAttribute> list = context.objectsWithSelection(XingeConnectTable.Attribute, selection,
					selectionArgs);
			// If several rows match, only the first one returned is updated.
			if (list != null && !list.isEmpty()) {
				user = list.get(0);
			}
		}

		return user;
	}
}
