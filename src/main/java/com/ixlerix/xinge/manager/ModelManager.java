/*
 * Base class for the manager singletons. It holds the CMS result codes and static helpers that
 * read the response envelope, in which rawdata.result carries code and msg. It also provides
 * fastjson helpers that serialize objects and arrays and parse member or organization JSON into
 * models. getResultCode and getJsonModel catch parse failures and fall back to an error code.
 * getResultMessage, getRawData and getLocation parse without catching.
 */
package com.ixlerix.xinge.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cynovel.android.utils.AppUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelManager {
	// Return code
	/**
	 * operation success
	 */
	public static int ERR_SOK = 0;
	/**
	 * no data change
	 */
	public static int ERR_DATA_NOCHG = 1;
	/**
	 * part operation success
	 */
	public static int ERR_PART_OK = 2;
	/**
	 * unknown error
	 */
	public static int ERR_UNKNOWN = -1;
	/**
	 * packet is not ok
	 */
	public static int ERR_PACKET_NOT_OK = -2;
	/**
	 * undefined action
	 */
	public static int ERR_UNDEFINED_ACTION = -3;
	/**
	 * params error
	 */
	public static int ERR_PARAMS_ERROR = -4;
	/**
	 * passport is not ok
	 */
	public static int ERR_PASSPORT_NOT_OK = -5;
	/**
	 * server database error
	 */
	public static int ERR_SERVER_DB_ERROR = -6;
	/**
	 * service is forbidden
	 */
	public static int ERR_OPERATE_FORBIDDEN = -7;
	/**
	 * check privilege is denied
	 */
	public static int ERR_CHECK_PRIV_DENIED = -8;
	/**
	 * update failed
	 */
	public static int ERR_UPDATE_FAILED = -9;

	/**
	 * Null, empty or unparseable input, or a body with no rawdata.result object, leaves code at
	 * -1. For example, {"rawdata":{"result":{"code":0,"msg":"ok"}}} returns 0.
	 */
	public static int getResultCode(String result) {

		int code = -1;
		if ("".equals(result) || null == result) {
			return code;
		}
		try {
			com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
			com.alibaba.fastjson.JSONObject resultObject = obj.getJSONObject("rawdata")
					.getJSONObject("result");
			code = resultObject.getIntValue("code");
		} catch (Exception e) {

		}
		return code;
	}

	/**
	 * Empty input gives a model whose raw data is an empty object. Other inputs are parsed with
	 * org.json first. A body that is not JSON or lacks rawdata/result gives code ERR_UNKNOWN.
	 */
	public static ApiResult2 getJsonModel(String result) {
		ApiResult2 commonModel;
		if (null == result || "".equals(result)) {
			commonModel = new ApiResult2();
			commonModel.setRawData(new JSONObject());
		} else {
			commonModel = new ApiResult2();
			try {
				// Tries the strict org.json parser first, which throws when msg or code is
				// missing. The fastjson fallback then accepts such bodies, giving a null msg or a
				// code of 0. It also copies rawdata back into an org.json object, so callers
				// always receive the same raw-data type.
				JSONObject objobject = new JSONObject(result);
				JSONObject rawobject = objobject.getJSONObject("rawdata");
				JSONObject resultobJsonObject = rawobject.getJSONObject("result");
				String msg = resultobJsonObject.getString("msg");
				int errcode = resultobJsonObject.getInt("code");
				commonModel.setCode(errcode);
				commonModel.setResultMessage(msg);
				commonModel.setRawData(rawobject);
			} catch (Exception e) {
				try {
					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
					com.alibaba.fastjson.JSONObject rawData = obj.getJSONObject("rawdata");
					com.alibaba.fastjson.JSONObject resultObject = rawData.getJSONObject("result");
					String msg = resultObject.getString("msg");
					int errcode = resultObject.getIntValue("code");
					commonModel.setCode(errcode);
					commonModel.setResultMessage(msg);
					JSONObject rawobject;
					try {
						rawobject = new JSONObject(rawData.toJSONString());
						commonModel.setRawData(rawobject);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					// Reached only when fastjson also fails, for example on a body that is not
					// JSON or has no rawdata.result. The message and raw data stay unset.
					commonModel.setCode(ERR_UNKNOWN);
				}
			}
		}
		return commonModel;
	}

	public static String getResultMessage(String result) {
		String msg;
		// Returns an empty string for null or empty input. Any other input must contain
		// rawdata.result, or the chained lookups throw.
		if ("".equals(result) || result == null) {
			msg = "";
		} else {

			com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
			com.alibaba.fastjson.JSONObject rawData = obj.getJSONObject("rawdata");
			com.alibaba.fastjson.JSONObject resultObject = rawData.getJSONObject("result");
			msg = resultObject.getString("msg");
		}
		return msg;
	}

	public static com.alibaba.fastjson.JSONObject getRawData(String result) {

		com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
		return obj.getJSONObject("rawdata");
	}

	/**
	 * Subclasses embed this output directly as a JSON value inside their hand-built payload
	 * strings.
	 */
	public String packageObject2Json(Context context, Object obj) {
		return JSON.toJSONString(obj);
	}

	/**
	 * Reads rawdata.location as an int. fastjson's getIntValue gives 0 when the key is absent.
	 */
	public static int getLocation(String result) {
		com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
		com.alibaba.fastjson.JSONObject rawData = obj.getJSONObject("rawdata");
		return rawData.getIntValue("location");
	}

	/**
	 * change arrays to string exam: int[]={1,2,3} to "[1,2,3]"
	 */
	public static String buildArray2String(int[] ids) {
		String resultString = "[]";
		if (null == ids || ids.length == 0) {
			return resultString;
		}
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < ids.length; i++) {
			jsonArray.add(ids[i]);
		}
		return jsonArray.toString();
	}

	/**
	 * Only null returns early. An empty array still gives "[]" through toString, and null elements
	 * are written as JSON null.
	 */
	public String buildArray2String(String[] ids) {
		String resultString = "[]";
		if (null == ids) {
			return resultString;
		}
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < ids.length; i++) {
			jsonArray.add(ids[i]);
		}
		return jsonArray.toString();
	}

	/**
	 * Missing numeric keys become 0 through getIntValue, and missing string keys become null.
	 */
	public OrgMember parserMember(String memberJson) {
		OrgMember member = new OrgMember();
		com.alibaba.fastjson.JSONObject memberODJsonObject = JSON.parseObject(memberJson);
		member.setUid(memberODJsonObject.getIntValue("uid"));
		member.setPosition(memberODJsonObject.getString("position"));
		member.setOpen_mobile(memberODJsonObject.getIntValue("open_mobile"));
		member.setSex(memberODJsonObject.getIntValue("sex"));
		member.setOrgid(memberODJsonObject.getIntValue("orgid"));
		member.setEmail(memberODJsonObject.getString("email"));
		member.setName(memberODJsonObject.getString("name"));
		member.setMid(memberODJsonObject.getIntValue("mid"));
		member.setTelphone(memberODJsonObject.getString("telphone"));
		member.setMobile(memberODJsonObject.getString("mobile"));
		return member;
	}
	
	/**
	 * Reads only these six keys into the Organization. Missing ints become 0 and a missing name
	 * becomes null.
	 */
	public Organization parserOrg(String orgJson) {
		Organization Org = new Organization();
		com.alibaba.fastjson.JSONObject memberODJsonObject = JSON.parseObject(orgJson);
		Org.setCreator_uid(memberODJsonObject.getIntValue("creator_uid"));
		Org.setOrgid(memberODJsonObject.getIntValue("orgid"));
		Org.setInvite_flag(memberODJsonObject.getIntValue("invite_flag"));
		Org.setGrpid(memberODJsonObject.getIntValue("grpid"));
		Org.setVersion(memberODJsonObject.getIntValue("version"));
		Org.setName(memberODJsonObject.getString("name"));
		return Org;
	}
	
	/**
	 * Builds a fresh fastjson object holding the hardware identifier, OS identifier and device id.
	 */
	public static com.alibaba.fastjson.JSONObject getDeviceInfo(Context context) {
		com.alibaba.fastjson.JSONObject deviceInfoObject = new com.alibaba.fastjson.JSONObject();
		deviceInfoObject.put("hardware", AppUtil.getHardwareIndentifier());
		deviceInfoObject.put("osidentifier", AppUtil.getOSIdentifier());
		deviceInfoObject.put("deviceid", XingeStringUtils.getDeviceId(context));
		return deviceInfoObject;
	}

}
