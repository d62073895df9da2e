package com.ixlerix.xinge.common.http;

public class JsonBuilder{
	/** 
	 * 获取json串
	 * 
	 * @param type  顶层协议类型
	 * @param subtype 协议子类型
	 * @param rawdata 协议原始数据
	 * @return 返回一段JSON字符串形式的数据包
	 */
	public static String buildJson2String(int type, int subtype, String rawdata)
	{
		return "{\"pv\":\"1.0.0\", \"type\":" + type + ",\"subtype\":" + subtype + ",\"rawdata\":" + rawdata+"}";
	}
	
	
	
}
