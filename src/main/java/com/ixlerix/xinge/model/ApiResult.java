/*
 * Holds a result code and its message text, set and read through plain accessors.
 */
package com.ixlerix.xinge.model;

public class ApiResult {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
