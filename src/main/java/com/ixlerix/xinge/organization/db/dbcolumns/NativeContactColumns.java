/*
 * Column names of the local xinge_contacts table, which ContactCursorManager inserts into,
 * updates, deletes from and maps to NativeContact.
 */
package com.ixlerix.xinge.organization.db.dbcolumns;

public interface NativeContactColumns {
	String _ID = "_id";

	String RECORDID = "record_id";

	String NAME = "name";

	String NAME_FULL_PY = "name_full_py";

	String NAME_BRIEF_PY = "name_brief_py";

	String PHONE = "mobile";

	String UID = "uid";

	String VERSION = "version";
}
