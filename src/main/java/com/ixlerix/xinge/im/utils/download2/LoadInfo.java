/*
 * Mutable record of one download's size, completed amount and address, with a toString that lists
 * all three.
 */
package com.ixlerix.xinge.im.utils.download2;

/**
 * 文件下载信息
 */
public class LoadInfo {
    /**
     * Public as well as exposed through a getter and setter, so other code may change it directly.
     */
    public int fileSize;
    private int complete;
    private String urlstring;

    public LoadInfo() {
    }

    public LoadInfo(int fileSize, int complete, String urlstring) {
        this.fileSize = fileSize;
        this.complete = complete;
        this.urlstring = urlstring;
    }

    public int getComplete() {
        return complete;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getUrlstring() {
        return urlstring;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setUrlstring(String urlstring) {
        this.urlstring = urlstring;
    }

    @Override
    public String toString() {
        return "LoadInfo [fileSize=" + fileSize + ", complete=" + complete
                + ", urlstring=" + urlstring + "]";
    }

}
