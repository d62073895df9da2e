/*
 * Column-name constants held in a plain class rather than an interface. INVITE_TIME maps to the
 * column date and PYNAME to py_name, so queries must use these values, not the constant names.
 */
package com.ixlerix.xinge.db.dbcolumns;

public class NewGroupColumns {
    
    public static final String GROUP_ID = "grpid";
    public static final String PID = "pid";
    public static final String NAME = "name";
    public static final String OTHER_NAME = "other_name";
    public static final String ORG_JSON = "org_json";
    public static final String FROM_JSON = "from_json";
    public static final String TO_JSON = "to_json";
    public static final String UID = "uid";
    public static final String VERSION = "version";
    public static final String INVITE_TIME = "date";
    public static final String LOCATION = "location";
    public static final String PYNAME = "py_name";
    
}
