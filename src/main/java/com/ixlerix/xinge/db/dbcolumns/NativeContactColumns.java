/*
 * Column names for the local xinge_contacts table used by ContactCursorManager. PHONE maps to the
 * column mobile, and rows are deleted by RECORDID rather than _ID.
 */
package com.ixlerix.xinge.db.dbcolumns;

public interface NativeContactColumns {
    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String PHONE = "mobile";
    public static final String NAME_FULL_PY = "name_full_py";
    public static final String NAME_BRIEF_PY = "name_brief_py";
    public static final String VERSION = "version";
    public static final String UID = "uid";
    public static final String RECORDID = "record_id";
}
