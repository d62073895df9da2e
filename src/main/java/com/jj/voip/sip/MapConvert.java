/*
 * Copies string pairs between a Java Map and a native map_string_string. The Java-to-native
 * direction copies every entry. The native-to-Java direction copies only a fixed list of known
 * keys under the same names, so any other key in the native map is dropped.
 */
package com.jj.voip.sip;

import com.jj.voip.jni.map_string_string;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * 数据转换封装
 * JAVA Map与C++ map之间的转换
 *
 * */
public class MapConvert {

	/**
	 * java HashMap转C++ map参数
	 * @param map 通用的JAVA map
	 * @return map_string_string C++ map
	 * */
    public static  map_string_string convertMap2StringMap(Map<String,String> map)
    {
    	map_string_string stringMap = new map_string_string();
    	// A null map throws NullPointerException here, before anything is copied.
    	Set<Map.Entry<String, String>> entrys =  map.entrySet();
    	for(Iterator<Map.Entry<String, String>> its = entrys.iterator();its.hasNext();)
    	{
    		Map.Entry<String, String> entry = its.next();
    		// Entries are set in the Java map's iteration order, one set call per key.
    		stringMap.set(entry.getKey(), entry.getValue());
    	}

    	return stringMap;
    }

    /**
     * C++ map转java HashMap参数
	 * @param stringMap C++ map
	 * @return Map 通用的JAVA map
     *
     * */
    public static  HashMap<String,String> convertStringMap2Map(map_string_string stringMap)
    {
    	// Built fresh on each call and returned to the caller.
    	HashMap<String, String> result = new HashMap<String, String>();
    	// Each key is tested with has_key before get, so a key missing from the native map is left
    	// out of the result rather than looked up; for example, a native map holding only
    	// JCSIP_STR_KEY_USER_NAME and an unlisted key yields a one-entry HashMap.
    	if (stringMap.has_key("JCSIP_STR_KEY_LOG_ROOT_PATH")) {
    		result.put("JCSIP_STR_KEY_LOG_ROOT_PATH", stringMap.get("JCSIP_STR_KEY_LOG_ROOT_PATH"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_NET_TRANSPORT_TYPE")) {
    		result.put("JCSIP_STR_KEY_NET_TRANSPORT_TYPE", stringMap.get("JCSIP_STR_KEY_NET_TRANSPORT_TYPE"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_SIP_SERVER")) {
    		result.put("JCSIP_STR_KEY_SIP_SERVER", stringMap.get("JCSIP_STR_KEY_SIP_SERVER"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_OUTBOUND_PROXY")) {
    		result.put("JCSIP_STR_KEY_OUTBOUND_PROXY", stringMap.get("JCSIP_STR_KEY_OUTBOUND_PROXY"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_STUN_SERVER")) {
    		result.put("JCSIP_STR_KEY_STUN_SERVER", stringMap.get("JCSIP_STR_KEY_STUN_SERVER"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_USER_NAME")) {
    		result.put("JCSIP_STR_KEY_USER_NAME", stringMap.get("JCSIP_STR_KEY_USER_NAME"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_USER_PASSWORD")) {
    		result.put("JCSIP_STR_KEY_USER_PASSWORD", stringMap.get("JCSIP_STR_KEY_USER_PASSWORD"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_CONTACT_NAME")) {
    		result.put("JCSIP_STR_KEY_CONTACT_NAME", stringMap.get("JCSIP_STR_KEY_CONTACT_NAME"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_AUTH_NAME")) {
    		result.put("JCSIP_STR_KEY_AUTH_NAME", stringMap.get("JCSIP_STR_KEY_AUTH_NAME"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_CALLTONAME")) {
    		result.put("JCSIP_STR_KEY_CALLTONAME", stringMap.get("JCSIP_STR_KEY_CALLTONAME"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_STACKHANDLE")) {
    		result.put("JCSIP_STR_KEY_STACKHANDLE", stringMap.get("JCSIP_STR_KEY_STACKHANDLE"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_CALL_ID")) {
    		result.put("JCSIP_STR_KEY_CALL_ID", stringMap.get("JCSIP_STR_KEY_CALL_ID"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_REMOTE_ACCOUNT")) {
    		result.put("JCSIP_STR_KEY_REMOTE_ACCOUNT", stringMap.get("JCSIP_STR_KEY_REMOTE_ACCOUNT"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_LOCAL_ACCOUNT")) {
    		result.put("JCSIP_STR_KEY_LOCAL_ACCOUNT", stringMap.get("JCSIP_STR_KEY_LOCAL_ACCOUNT"));
		}
    	// Flag and size values arrive as strings; callers parse them.
    	if (stringMap.has_key("JCSIP_STR_KEY_BSPEAKER")) {
    		result.put("JCSIP_STR_KEY_BSPEAKER", stringMap.get("JCSIP_STR_KEY_BSPEAKER"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_BMUTE")) {
    		result.put("JCSIP_STR_KEY_BMUTE", stringMap.get("JCSIP_STR_KEY_BMUTE"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_DOMAIN")) {
    		result.put("JCSIP_STR_KEY_DOMAIN", stringMap.get("JCSIP_STR_KEY_DOMAIN"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_CODE")) {
    		result.put("JCSIP_STR_KEY_CODE", stringMap.get("JCSIP_STR_KEY_CODE"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_DESCRIPTION")) {
    		result.put("JCSIP_STR_KEY_DESCRIPTION", stringMap.get("JCSIP_STR_KEY_DESCRIPTION"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_PUSHID")) {
    		result.put("JCSIP_STR_KEY_PUSHID", stringMap.get("JCSIP_STR_KEY_PUSHID"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_USERINFO")) {
    		result.put("JCSIP_STR_KEY_USERINFO", stringMap.get("JCSIP_STR_KEY_USERINFO"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_BELOCAL_HOLD")) {
    		result.put("JCSIP_STR_KEY_BELOCAL_HOLD", stringMap.get("JCSIP_STR_KEY_BELOCAL_HOLD"));
		}
    	// A new native key reaches Java only if a block like these is added for it.
    	if (stringMap.has_key("JCSIP_STR_KEY_MEDIA_SEND_SIZE")) {
    		result.put("JCSIP_STR_KEY_MEDIA_SEND_SIZE", stringMap.get("JCSIP_STR_KEY_MEDIA_SEND_SIZE"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_MEDIA_RECV_SIZE")) {
    		result.put("JCSIP_STR_KEY_MEDIA_RECV_SIZE", stringMap.get("JCSIP_STR_KEY_MEDIA_RECV_SIZE"));
		}
    	if (stringMap.has_key("JCSIP_STR_KEY_MEDIA_RECV_INCREMENT_SIZE")) {
    		result.put("JCSIP_STR_KEY_MEDIA_RECV_INCREMENT_SIZE", stringMap.get("JCSIP_STR_KEY_MEDIA_RECV_INCREMENT_SIZE"));
		}

    	// Holds at most 25 entries, one per checked key.
    	return result;
    }

}
