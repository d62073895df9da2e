/*
 * Pairs a name with a checked flag; the only constructor sets both, and getChkState and
 * setChkState read and change the flag.
 */
package com.ixlerix.xinge.model;

public class FileFilterInfo {
    private String name;
    private boolean isChk = false;

    public FileFilterInfo(String name, boolean isChk) {
        this.name = name;
        this.isChk = isChk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getChkState() {
        return isChk;
    }

    public void setChkState(boolean isChk) {
        this.isChk = isChk;
    }
}
