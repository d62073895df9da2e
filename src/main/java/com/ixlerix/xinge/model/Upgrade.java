/*
 * Holds an upgrade's version string and int ignore status; UpgradeManager.getContentValues copies
 * both into ContentValues.
 */
package com.ixlerix.xinge.model;

public class Upgrade {

    private String version;
    private int    ignoreStatus;

    public int getIgnoreStatus() {
        return ignoreStatus;
    }

    public void setIgnoreStatus(int ignoreStatus) {
        this.ignoreStatus = ignoreStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
