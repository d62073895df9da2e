/*
 * Shared base for the CMS service singletons, holding the helpers they use around each request.
 * Some helpers build request fragments: JSON arrays, a fastjson dump of any object, and a
 * device-info object. Others read the response envelope, where the result code and message sit
 * under rawdata.result. The rest map raw JSON into OrgMember and Organization models. The status
 * constants are public, static and not final, so any code can reassign them.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.android.util.PackageInfoUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;

import org.json.JSONException;

public class JsonApiBase {

    /**
     * 返回1
     */
    public static int STATUS_ONE = 1;
    /**
     * 返回2
     */
    public static int STATUS_TWO = 2;
    /**
     * 返回0
     */
    public static int STATUS_ZERO = 0;
    /**
     * 返回-1
     */
    public static int STATUS_MINUS_ONE = -1;

    /**
     * 返回-2
     */
    public static int STATUS_MINUS_TWO = -2;

    /**
     * 返回-3
     */
    public static int STATUS_MINUS_THREE = -3;

    /**
     * 返回-4
     */
    public static int STATUS_MINUS_FOUR = -4;


    /**
     * 返回-5
     */
    public static int STATUS_MINUS_FIVE = -5;
    /**
     * 返回-6
     */
    public static int STATUS_MINUS_SIX = -6;
    /**
     * 返回-7
     */
    public static int STATUS_MINUS_SEVEN = -7;
    /**
     * 返回-8
     */
    public static int STATUS_MINUS_EIGHT = -8;
    /**
     * 返回-9
     */
    public static int STATUS_MINUS_NINE = -9;


    /**
     * Null and empty arrays both give "[]"; otherwise each int is added in order, so {1, 2}
     * becomes "[1,2]".
     */
    public static String buildArray2String(int[] array) {
        String reqStr = "[]";
        if (array == null || array.length == 0) {

        } else {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < array.length; i++) {
                jsonArray.add(array[i]);
            }
            reqStr = jsonArray.toString();
        }
        return reqStr;
    }

    /**
     * Only null is special-cased here. An empty array still goes through JSONArray and also yields
     * "[]", and null elements are kept in the array as entries.
     */
    public String buildArray2String(String[] array) {
        String reqStr = "[]";
        if (array == null) {

        } else {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < array.length; i++) {
                jsonArray.add(array[i]);
            }
            reqStr = jsonArray.toString();
        }
        return reqStr;
    }

    /**
     * The context argument is not used; the object is serialized directly with fastjson.
     */
    public String packageObject2Json(Context context, Object object) {
        String json = JSON.toJSONString(object);
        return json;

    }

    /**
     * Builds an object with the keys hardware, osidentifier and deviceid, filled from
     * PackageInfoUtil and XingeStringUtils.
     */
    public static JSONObject getDeviceInfo(Context context) {
        JSONObject deviceinfo = new JSONObject();
        deviceinfo.put("hardware", PackageInfoUtil.getHardwareIndentifier());
        deviceinfo.put("osidentifier", PackageInfoUtil.getOSIdentifier());
        deviceinfo.put("deviceid", XingeStringUtils.getDeviceId(context));

        return deviceinfo;
    }


    /**
     * Reads rawdata.result.code. Null or empty input and any exception, such as a missing rawdata
     * or result object, give -1. A present result without a code gives 0, because fastjson
     * getIntValue defaults to 0.
     */
    public static int getResultCode(String json) {

        try {
            if (!"".equals(json) && json != null) {
                JSONObject jo = JSON.parseObject(json);
                JSONObject rawData = jo.getJSONObject("rawdata");
                JSONObject result = rawData.getJSONObject("result");
                int i = result.getIntValue("code");
                return i;
            } else {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        }


    }

    /**
     * No exception handling here. Malformed input or a missing rawdata object throws to the
     * caller, and a missing location key gives 0.
     */
    public static int getLocation(String json) {
        JSONObject jo = JSON.parseObject(json);
        JSONObject rawData = jo.getJSONObject("rawdata");
        int i = rawData.getIntValue("location");
        return i;

    }

    /**
     * Null or empty input gives an empty string. Otherwise a missing rawdata or result object
     * throws, and a missing msg returns null.
     */
    public static String getResultMessage(String json) {
        String msg = "";
        if (!"".equals(json) && json != null) {
            JSONObject jo = JSON.parseObject(json);
            JSONObject rawData = jo.getJSONObject("rawdata");
            JSONObject result = rawData.getJSONObject("result");

            msg = result.getString("msg");
        }
        return msg;
    }

    /**
     * Returns the rawdata object itself, or null when the key is absent; null input or malformed
     * JSON throws from the parser.
     */
    public static JSONObject getRawData(String json) {
        JSONObject jo = JSON.parseObject(json);
        JSONObject rawData = jo.getJSONObject("rawdata");

        return rawData;
    }


    /**
     * Never returns null. org.json is tried first. If that fails, the content is parsed again with
     * fastjson and rawdata is copied into an org.json object; a failure there gives code -1. Null or
     * empty input gives a model with an empty rawData and the code left at its default.
     */
    public static ApiResult2 getJsonModel(String content) {
        ApiResult2 model = null;
        if (content != null && !"".equals(content)) {
            try {

                model = new ApiResult2();
                // org.json is strict here. A missing code or msg throws JSONException, which sends
                // control to the fastjson fallback below.
                org.json.JSONObject rawData = new org.json.JSONObject(content).getJSONObject("rawdata");
                org.json.JSONObject result = rawData.getJSONObject("result");
                model.setCode(result.getInt("code"));
                model.setResultMessage(result.getString("msg"));
                model.setRawData(rawData);
            } catch (Exception e) {
                try {
                    // fastjson is lenient where org.json is not. For example, a result with code 3
                    // and no msg gives code 3 and a null message here, instead of failing.
                    JSONObject jo = JSON.parseObject(content);
                    JSONObject rawData = jo.getJSONObject("rawdata");
                    JSONObject result = rawData.getJSONObject("result");
                    String msg = result.getString("msg");
                    int i = result.getIntValue("code");
                    model.setCode(i);
                    model.setResultMessage(msg);
                    try {
                        // rawdata is round-tripped through its JSON text so the model always holds
                        // an org.json object. If that conversion fails, rawData stays unset while
                        // the code and message are kept.
                        model.setRawData(new org.json.JSONObject(rawData.toJSONString()));

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // Reached when the fallback parse itself fails, for instance when rawdata or
                    // result is missing. The model is still returned, with only the code set.
                    model.setCode(STATUS_MINUS_ONE);
                }
            }

        } else {
            model = new ApiResult2();
            model.setRawData(new org.json.JSONObject());
        }
        return model;

    }


    /**
     * Copies ten fields from a member JSON object. Missing int fields become 0 and missing string
     * fields become null; malformed input throws from JSON.parseObject.
     */
    public OrgMember parserMember(String args) {
        OrgMember teacher = new OrgMember();

        JSONObject jsonObject = JSON.parseObject(args);
        teacher.setUid(jsonObject.getIntValue("uid"));
        teacher.setPosition(jsonObject.getString("position"));
        teacher.setOpen_mobile(jsonObject.getIntValue("open_mobile"));
        teacher.setSex(jsonObject.getIntValue("sex"));
        teacher.setOrgid(jsonObject.getIntValue("orgid"));
        teacher.setEmail(jsonObject.getString("email"));
        teacher.setName(jsonObject.getString("name"));
        teacher.setMid(jsonObject.getIntValue("mid"));
        teacher.setTelphone(jsonObject.getString("telphone"));
        teacher.setMobile(jsonObject.getString("mobile"));


        return teacher;
    }

    /**
     * Same pattern for an organization: absent numeric keys give 0 and an absent name gives null.
     */
    public Organization parserOrg(String args) {
        Organization org = new Organization();

        JSONObject jsonObject = JSON.parseObject(args);
        org.setCreator_uid(jsonObject.getIntValue("creator_uid"));
        org.setOrgid(jsonObject.getIntValue("orgid"));
        org.setInvite_flag(jsonObject.getIntValue("invite_flag"));
        org.setGrpid(jsonObject.getIntValue("grpid"));
        org.setVersion(jsonObject.getIntValue("version"));
        org.setName(jsonObject.getString("name"));

        return org;
    }


}
