/*
 * Holds one API response as an int code, a message string and the raw JSONObject. Plain accessors
 * read and write each field directly; until set, code is 0 and the other two are null.
 */
package com.ixlerix.xinge.model;

import org.json.JSONObject;

public class ApiResult2 {
    
    private int code;
    
    private String resultMessage;
    
    private JSONObject rawData;

    public int getCode() {
        return code;
    }

    public JSONObject getRawData() {
        return rawData;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
    
    
}
