package com.ixlerix.connect.base.netmanager;

/**
 * Result of a Request: an error code (NetErrorCode, 0 for success) and its message. Requests
 * return subclasses that carry their data.
 */
public class Response {

    private int errorCode;

    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
