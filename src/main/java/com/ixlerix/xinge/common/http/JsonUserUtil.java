/*
 * Builds a JSON envelope with protocol version, type and subtype around rawdata, which is inserted
 * unquoted.
 */
package com.ixlerix.xinge.common.http;

public class JsonUserUtil {
	/** 协议信息 */
	private final static String VERSION = "1.0.0";

	public static String buildJson2String(int json_type, int json_subType, String rawdata) {
		String json = "{\"pv\":\"" + VERSION + "\", \"type\":" + json_type
				+ ",\"subtype\":" + json_subType + ",\"rawdata\":" + rawdata
				+ "}";
		return json;
	}

}
