package com.ixlerix.xinge.db.dbcolumns;

/**
 * Holds key name constants. IGNORE_STATUS sits beside UPGRADE_VERSION.
 */
public class UpgradeColumns {
    
    public static final String IGNORE_STATUS = "ignore_status";
    
    /**
     * the key for storing upgrade version
     */
    public static final String UPGRADE_VERSION = "upgrade_version";
}
