/*
 * Sends group and organization requests to the server and stores the organization structure it
 * returns in the local database. Every request method follows the same steps: it builds a rawdata
 * JSON string that starts with the stored passport, wraps it with a type and subtype from
 * CMSJsonParser through JsonUserUtil, POSTs it with a new HttpConnect, and returns the reply body
 * through getStringResult. getGroupStructFromCms or getGroupStructByGroupIdFromCms fetches an
 * ApiResult2. parserOrgStruct then walks that result, fills the instance buffer lists through the
 * recursive parserGroups, writes them in batches, removes stale organizations and broadcasts the
 * updated list. deleteOrg and parserGroups share mGroupTops, which carries each group's top value
 * across a delete and re-insert. The remaining helpers build a department path from local rows and
 * group selected members by source group for the V3 move request.
 */
package com.ixlerix.xinge.manager;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.http.HttpConnect;
import com.ixlerix.xinge.common.http.JsonUserUtil;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.InviteMemberJsonModel;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.MemberInfoEXJsonModel;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.OrganizationAdmin;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.model.cmsjsonmodel.CMSJsonParser;
import com.ixlerix.xinge.organization.OrgDaoManager;
import com.ixlerix.xinge.organization.db.dbmanager.GroupCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.GroupMemberCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.OrgAdminCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.OrganizationCursorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * 部门获取数据JSON解析
 */
public class GroupManager extends ModelManager {

    /**
     * The one shared instance, created on the first getInstance call. Every caller therefore
     * shares the parse buffers declared below.
     */
    private static GroupManager mManager;

    /**
     * Maps a group id to the top value it had locally. deleteOrg fills it just before the groups
     * are deleted, and parserGroups reads it so that re-inserted groups keep their top setting. It
     * is replaced on every deleteOrg call and set to null at the end of parserOrgStruct.
     */
    private HashMap<Integer, Integer> mGroupTops;
    /**
     * Buffers for one parserOrgStruct call. That method creates them at its start, parserGroups
     * and the organization loop append to them, they are inserted in batches, and they are then
     * cleared and set to null. parserGroups therefore only works while parserOrgStruct is running.
     */
    private ArrayList<OrganizationAdmin> mOrgAdmins;
    private ArrayList<Organization> mOrgs;
    private ArrayList<OrgGroup> mGroups;
    private ArrayList<GroupMember> mGroupMembers;
    private ArrayList<OrgMember> mMembers;
    /**
     * Holds the uid, as text, of each registered member read by parserGroups. It is recreated at
     * the start of parserOrgStruct.
     */
    private ArrayList<String> mUids;

    /**
     * Action of the broadcast that parserOrgStruct sends after each parse that does not return -1.
     */
    public static  String Action_Group_Struct_Update = "Action_Group_Struct_Update";

    /**
     * Extra key under which the broadcast carries the ArrayList of parsed Organization objects.
     */
    public static  String GROUP_STRUCT_UPDATE = "groupUpdate";

    private GroupManager() {

    }

    public static GroupManager getInstance() {
        // Lazy creation. The instance is only built when it is first requested.
        if (mManager == null) {
            mManager = new GroupManager();
        }
        return mManager;
    }

    /**
     * 新建部门
     * @param context
     * @param name
     * @param pid
     * @return
     * @throws NetworkException
     */
    public String insertGroup2Cms(Context context, String name, int pid) throws NetworkException {
        // The stored passport JSON is spliced in verbatim. The name goes through JSON.toJSONString
        // so that it is quoted and escaped, and pid is appended as a bare number. For name Sales
        // and pid 0 the result is {"passport":..., "name":"Sales", "pid":0}.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"name\":" + JSON.toJSONString(name) +
                ", \"pid\":" + pid +"}";
        // The type and the create subtype come from the group section of the parsed configuration.
        // JsonUserUtil combines them with rawdata into the request body.
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getGroup().getType(),
                CMSJsonParser.getInstance(context).getGroup().getCreate(),
                rawdata);
        Logger.iForOrganization(content);

        // Posts the body. getStringResult returns the raw reply text without checking the server's
        // result code, so the caller parses it, for example with parserSaveGroupOnCMSResult.
        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 用户退出部门
     * @param context
     * @param grpid
     * @param uid
     * @return
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    public String doQuitGroupOnCMS(Context context, int grpid, int uid) throws NetworkException {
        // The group id and user id are sent as bare numbers, and the group section's quit subtype
        // selects the operation.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"grpid\":" + grpid +
                ", \"uid\":" + uid + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getGroup().getType(),
                CMSJsonParser.getInstance(context).getGroup().getQuit(),
                rawdata);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 删除部门onCMS
     *
     * @param context
     * @param grpid
     * @param gracefully
     * @param sync
     * @return
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    public String doDeleteGroupOnCMS(Context context, int grpid,
                                     boolean gracefully, boolean sync) throws NetworkException {
        // Both booleans are sent as 1 or 0. For example, gracefully=true and sync=false produce
        // "gracefully":1, "sync":0.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"grpid\":" + grpid +
                ", \"gracefully\":" + (gracefully ? 1 : 0) +
                ", \"sync\":" + (sync ? 1 : 0) + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getGroup().getType(),
                CMSJsonParser.getInstance(context).getGroup().getDelete(),
                rawdata);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 用户退出部门V2
     * @param context
     * @param orgid
     * @param datas
     * @param invited
     * @return
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    public static String doQuitGroupV2OnCMS(Context context, int orgid,
                                            HashMap<Integer, int[]> datas, int[] invited) throws NetworkException {
        // data comes from buildMap2String as an array of {grpid, uids} objects, and invited is
        // serialized by the inherited buildArray2String. The request uses the quit_v2 subtype.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"orgid\":" + orgid +
                ", \"data\":" + buildMap2String(datas) +
                ", \"invited\":" + buildArray2String(invited) + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getGroup().getType(),
                CMSJsonParser.getInstance(context).getGroup().getQuit_v2(),
                rawdata);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 构造Map集合参数
     * @param datas
     * @return
     */
    private static String buildMap2String(HashMap<Integer, int[]> datas){
        String rawdata;
        // A null or empty map still yields "[]", so the data key always holds a JSON array.
        if (datas == null || datas.size() == 0) {
            rawdata = "[]";
        } else {
            // Each map entry becomes one object. For example, {3:[7,8]} gives
            // [{"grpid":3,"uids":[7,8]}]. The order follows HashMap iteration, not insertion.
            JSONArray datasArray = new JSONArray();
            JSONObject obj;
            Set<Integer> keySet = datas.keySet();
            Iterator<Integer> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                // The key is unboxed here and boxed again for the datas.get lookup on the next
                // lines.
                int grpid = iterator.next();
                obj = new JSONObject();
                obj.put("grpid", grpid);
                obj.put("uids", datas.get(grpid));
                datasArray.add(obj);
            }
            rawdata = datasArray.toString();
        }

        return rawdata;
    }

    /**
     * 插入新建部门到本地
     * @param context
     * @param group
     */
    public static Long insertGroup2DB(Context context, OrgGroup group) {
        //本地插入
       return GroupCursorManager.insertGroup(context, group.group2contentValue());
    }

    /**
     * 服务器解析新建部门返回的JSON结果
     * @param resultData
     * @return
     */
    public OrgGroup parserSaveGroupOnCMSResult(String resultData) {
        // Only grpid and version are read from the reply's rawdata object. fastjson's getIntValue
        // gives 0 when a key is absent, and all other OrgGroup fields keep their defaults.
        OrgGroup group = new OrgGroup();
        JSONObject object = JSON.parseObject(resultData);
        JSONObject rawObject = object.getJSONObject("rawdata");
        group.setId(rawObject.getIntValue("grpid"));
        group.setVersion(rawObject.getIntValue("version"));
        return group;
    }

    /**
     * 邀请好友加入到群
     * @param context
     * @param phones
     * @param name
     * @param grpid
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    public String inviteJoinGroup2Cms(Context context, String phones,
                                          String name, int grpid) throws NetworkException {
        //完成组建JSON文件
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"mobile\":" + JSON.toJSONString(phones) +
                ", \"name\":" + JSON.toJSONString(name) +
                ", \"grpid\":" + grpid +
                ", \"context\":{\"open_mobile\":1}}";
        // Uses the user section's invite2group subtype. rawdata carries the phones string escaped
        // as a single JSON string, the name, the target grpid and a context with open_mobile fixed
        // at 1.
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getUser().getType(),
                CMSJsonParser.getInstance(context).getUser().getInvite2group(),
                rawdata);

        Logger.iForOrganization(content);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 邀请好友加入到群
     *
     * @param context
     * @param name
     * @param uid
     * @param grpid
     * @return
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    public String inviteJoinGroup2CmsByUid(Context context,
                                          String name, int uid, int grpid) throws NetworkException {
        //完成组建JSON文件
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"name\":" + JSON.toJSONString(name) +
                ", \"uid\":" + uid +
                ", \"grpid\":" + grpid +
                ", \"context\":{\"open_mobile\":1}}";
        // Same subtype and context as inviteJoinGroup2Cms, but the invitee is identified by uid
        // instead of by a mobile string.
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getUser().getType(),
                CMSJsonParser.getInstance(context).getUser().getInvite2group(),
                rawdata);

        Logger.iForOrganization(content);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 邀请好友加入到群
     * @param context
     * @param orgid
     * @param grpid
     * @param users
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    public String invite2Group_v2(Context context, int orgid,
                                      int grpid, List<UserInfo> users) throws NetworkException {

        // Builds one object per user with uid, mobile, name and the target grpid. Profile fields
        // go in a nested context object, where open_mobile is always 1. An empty list still sends
        // "data":[].
        JSONArray data = new JSONArray();
        JSONObject userObj;
        JSONObject contextObj;
        for (UserInfo user : users) {
            userObj = new JSONObject();
            userObj.put("uid", user.getuID());
            userObj.put("mobile", user.getMobile());
            userObj.put("name", user.getName());
            userObj.put("grpid", grpid);

            contextObj = new JSONObject();
            contextObj.put("email", user.getEmail());
            contextObj.put("telphone", user.getTelephone());
            contextObj.put("birthday", user.getBirthday());
            contextObj.put("position", user.getPosition());
            contextObj.put("open_mobile", 1);

            userObj.put("context", contextObj);

            data.add(userObj);
        }
        //完成组建JSON文件
        JSONObject rawdata = new JSONObject();
        // This method builds rawdata as a JSONObject rather than by concatenation. It therefore
        // takes the passport as an object from getPassportObjFromSp, and the whole rawdata is
        // serialized once by toJSONString.
        rawdata.put("passport", PassportManager.getInstance().getPassportObjFromSp());
        rawdata.put("orgid", orgid);
        rawdata.put("data", data);
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getUser().getType(),
                CMSJsonParser.getInstance(context).getUser().getInvite2group_v2(),
                rawdata.toJSONString());

        Logger.iForOrganization(content);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 设置部门成员
     * @param context
     * @param grpid
     * @param add_uids
     * @param del_uids
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    public String updateGroupMembewr2Cms(Context context, int grpid,
                                             int[] add_uids, int[] del_uids) throws NetworkException {
        // Additions and removals travel in the same set_members request, so one call can both add
        // and remove members of grpid.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"grpid\":" + grpid +
                ", \"add_uids\":" + buildArray2String(add_uids) +
                ", \"del_uids\":" + buildArray2String(del_uids) + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getGroup().getType(),
                CMSJsonParser.getInstance(context).getGroup().getSet_members(),
                rawdata);

        Logger.iForOrganization(content);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 从响应结果获取String结果
     * @param context
     * @param connect
     * @return
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    private static String getStringResult(Context context, HttpConnect connect) throws NetworkException {
        // Only HTTP 200 counts as success, and its body is returned without being parsed. Every
        // other status code throws a NetworkException carrying the connect-timeout string
        // resource.
        if (connect.getResponseCode() == 200) {
            // 获取数据
            final String jsonResult = connect.getResponseBody();
            return jsonResult;
        } else {
            throw new NetworkException(context.getString(R.string.CONNECT_SERVER_TIMEOUT));
        }
    }

    /**
     * 部门成员移动
     * @param context
     * @param uids
     * @param fromgrpid
     * @param togrpid
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    public String moveGroupMembewr2Cms(Context context, int[] uids,
                                           int fromgrpid, int togrpid) throws NetworkException {
        // Version 1 move: every uid in the array moves from fromgrpid to togrpid.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"uids\":" + buildArray2String(uids) +
                ", \"fromgrpid\":" + fromgrpid +
                ", \"togrpid\":" + togrpid + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getGroup().getType(),
                CMSJsonParser.getInstance(context).getGroup().getMove_member(),
                rawdata);

        Logger.iForOrganization(content);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 部门成员移动V2
     * @param context
     * @param uids
     * @param invited
     * @param fromgrpid
     * @param togrpid
     * @param iscut
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    public String moveGroupMembewr2Cms_V2(Context context, int[] uids, String[] invited,
                                          int fromgrpid, int togrpid, int iscut) throws NetworkException {
        // Adds the invited identifiers from the String[] to the uids and passes iscut through
        // unchanged as an int. The request uses the move_member_v2 subtype.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"uids\":" + buildArray2String(uids) +
                ", \"invited\":" + buildArray2String(invited) +
                ", \"fromgrpid\":" + fromgrpid +
                ", \"togrpid\":" + togrpid +
                ", \"iscut\":" + iscut + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getGroup().getType(),
                CMSJsonParser.getInstance(context).getGroup().getMove_member_v2(),
                rawdata);

        Logger.iForOrganization(content);
        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 部门成员移动V3
     */
    public String moveGroupMember2CMS_V3(Context context, List<MoveGroupDataModelV3> datas, int togrpid, int iscut) throws NetworkException {
        // Builds one object per source-group entry, holding its uids, invited and grpid. Such
        // lists are produced by parserMemberComplex2List. data.grpid is read directly because
        // MoveGroupDataModelV3 is an inner class of this one.
        JSONArray dataArray = new JSONArray();
        JSONObject obj;
        for (MoveGroupDataModelV3 data : datas) {
            obj = new JSONObject();
            obj.put( "uids", data.getUids());
            obj.put( "invited", data.getInvited());
            obj.put( "grpid", data.grpid);

            dataArray.add(obj);
        }

        // togrpid and iscut are single values that apply to every entry in data.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"data\":" + dataArray.toJSONString() +
                ", \"togrpid\":" + togrpid +
                ", \"iscut\":" + iscut + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getGroup().getType(),
                CMSJsonParser.getInstance(context).getGroup().getMove_member_v3(),
                rawdata);

        Logger.iForOrganization(content);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 获取组织架构
     *
     */
    public synchronized ApiResult2 getGroupStructFromCms(Context context) throws NetworkException {
        // If building the request throws, the error is logged and raised as a NetworkException.
        String content = "";
        try {
            // orgs lists each locally stored root group with its stored version, as built by
            // getRootGroupVersion.
            String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                    ", \"orgs\": " + getRootGroupVersion(context) + "}";
            int type = CMSJsonParser.getInstance(context).getGroup().getType();
            int subType = CMSJsonParser.getInstance(context).getGroup().getGet_struct_groups();
            content = JsonUserUtil.buildJson2String(type, subType, rawdata);
        } catch (Exception e) {
            Logger.e(e.toString());
            e.printStackTrace();
            throw new NetworkException(e.toString());
        }
        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");
        // Success requires two checks: HTTP 200 first, and then result code 0 in the model that
        // getJsonModel parses. A non-zero code throws with the server's result message.
        if (connect.getResponseCode() == 200) {
            // 获取数据
            final String jsonResult = connect.getResponseBody();
            ApiResult2 model = getJsonModel(jsonResult);
            if (model.getCode() == 0) {
                return model;
            } else {
                throw new NetworkException(model.getResultMessage());
            }
        } else {
            throw new NetworkException(context.getString(R.string.CONNECT_SERVER_TIMEOUT));
        }
    }

    /**
     * 根据部门Id及版本好获取该部门成员
     *
     * @param groupId
     * @param version
     * @return
     */
    public ApiResult2 getGroupStructByGroupIdFromCms(Context context, int groupId, int version) throws NetworkException {
        // part_update is 1, and orgs names only the given group and version, unlike the full fetch
        // that lists every local root group.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"part_update\": 1" +
                ", \"orgs\": " + getGroupVersion(groupId, version) + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getGroup().getType(),
                CMSJsonParser.getInstance(context).getGroup().getGet_struct_groups(),
                rawdata);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        // Applies the same two checks as getGroupStructFromCms: HTTP 200, then result code 0.
        if (connect.getResponseCode() == 200) {
            // 获取数据
            final String jsonResult = connect.getResponseBody();
            ApiResult2 model = getJsonModel(jsonResult);
            if (model.getCode() == 0) {
                return model;
            } else {
                throw new NetworkException(model.getResultMessage());
            }
        } else {
            throw new NetworkException(context.getString(R.string.CONNECT_SERVER_TIMEOUT));
        }
    }

    /**
     * Returns a one-element array. For example, grpid 12 and version 4 give
     * [{"grpid":12,"version":4}].
     */
    public String getGroupVersion(int grpid, int version) {
        JSONArray orgsArray = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("grpid", grpid);
        obj.put("version", version);
        orgsArray.add(obj);
        return orgsArray.toString();
    }

    public String getRootGroupVersion(Context context) {
        // Reads the root groups from the local database. If none are stored, the method returns
        // "[]".
        List<OrgGroup> groups = GroupCursorManager.getInstance().queryRootGroup(context);
        JSONArray orgsArray = new JSONArray();
        for (int i = 0; i < groups.size(); i++) {
            OrgGroup group = groups.get(i);
            JSONObject obj = new JSONObject();
            obj.put("grpid", group.getId());
            obj.put("version", group.getVersion());
            orgsArray.add(obj);
        }
        return orgsArray.toString();
    }

    /**
     * 更改部门名称
     * @param context
     * @param name
     * @param grpid
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    public String updateGroup2Cms(Context context, String name, int grpid) throws NetworkException {
        // The name is escaped through JSON.toJSONString, and the update subtype selects the
        // rename.
        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"name\": " + JSON.toJSONString(name) + " , \"grpid\": " + grpid + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getGroup().getType(),
                CMSJsonParser.getInstance(context).getGroup().getUpdate(),
                rawdata);

        Logger.iForOrganization(content);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 解析并本地存储架构信息
     *
     * @param model
     * @param isDelOther, if true, delete other organization
     */
    public synchronized int parserOrgStruct(Context context,
                                            ApiResult2 model, boolean isDelOther, boolean isTemp) {
        // Fresh buffers are created for each call. Both this method and getGroupStructFromCms are
        // synchronized on the instance, so two parses do not interleave on these shared lists.
        mOrgAdmins = new ArrayList<OrganizationAdmin>();
        mOrgs = new ArrayList<Organization>();
        mGroups = new ArrayList<OrgGroup>();
        mMembers = new ArrayList<OrgMember>();
        mUids = new ArrayList<String>();
        mGroupMembers = new ArrayList<GroupMember>();
        org.json.JSONObject rawObj = model.getRawData();
        // A non-zero model code skips parsing entirely. Execution goes straight to cleanup,
        // broadcasts an empty list and returns 0.
        if(model.getCode() == 0) {
            // Starts from an empty array, so a missing "orgs" key, which is logged, leads to the
            // -1 return below.
            org.json.JSONArray array = new org.json.JSONArray();
            try {
                array = rawObj.getJSONArray("orgs");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(array != null && array.length() != 0) {
                // orgIds follows array positions. A slot stays 0 if its org object throws before
                // its id is read.
                int[] orgIds = new int[array.length()];
                for(int i = 0, orgSize = array.length(); i < orgSize; i++) {
                    try {
                        org.json.JSONObject obj = (org.json.JSONObject) array.get(i);
                        //机构编号获取
                        int orgid = obj.getInt("orgid");
                        orgIds[i] = orgid;
                        //机构名称获取
                        String name = obj.optString("name");
                        // optString returns "" for a missing name. Such an org only records its id
                        // in orgIds. Its local copy is neither deleted nor re-inserted, and
                        // isDelOther keeps it.
                        if(name != null && !"".equals(name)) {
                            // getInt throws a JSONException when a key is missing. The catch below
                            // then abandons this org, but its id is already stored in orgIds.
                            int creatorUid = obj.getInt("creator_uid");
                            int inviteFlag = obj.getInt("invite_flag");
                            int isPublic = obj.getInt("open_mobile");
                            int orgType = obj.getInt("type");
                            int limitViewMember = obj.getInt("limit_view_member");
                            //管理员JSON数据获取
                            org.json.JSONArray adminArrays = obj.getJSONArray("admins");
                            //置顶设定是否
                            int top = 0;
                            // For an org that is already stored locally, its top value is kept
                            // first. deleteOrg then removes the org, its admins, groups, group
                            // members and members, and fills mGroupTops. This must happen before
                            // parserGroups so that the groups can restore their tops and the new
                            // rows do not collide with the old ones.
                            if (OrganizationCursorManager.queryByOrgId(context, orgid).size() > 0) {
                                top = OrganizationCursorManager.queryByOrgId(context, orgid).get(0).getTop();
                                deleteOrg(context, orgid);
                            }
                            //管理员结果集合
                            if(adminArrays != null) {
                                for(int a = 0; a < adminArrays.length(); a++) {
                                    OrganizationAdmin admin = new OrganizationAdmin();
                                    admin.setOrgid(orgid);
                                    // The admins array holds plain uids. Each one becomes an
                                    // OrganizationAdmin row for this org.
                                    admin.setUid(adminArrays.getInt(a));
                                    mOrgAdmins.add(admin);
                                }
                            }
                            // "#" is the pinyin name used when cn2Spell throws.
                            String pyName = "#";
                            try {
                                pyName = PinyinUtil.cn2Spell(name);
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                            int version = obj.getInt("version");
                            Organization org = new Organization();
                            org.setOrgid(orgid);
                            org.setName(name);
                            org.setUserid(creatorUid);
                            org.setCreator_uid(creatorUid);
                            org.setInvite_flag(inviteFlag);
                            org.setPy_name(pyName);
                            org.setVersion(version);
                            org.setOpen_mobile(isPublic);
                            org.setTop(top);
                            org.setLimit_view_member(limitViewMember);
                            // The chat room whose id is the org id as text is renamed to the org's
                            // current name.
                            String roomid = String.valueOf(orgid);
                            ManagedObjectFactory.ChatRoom.updateRoomName(roomid, name);
                            // temp is 101 when isTemp is set or the org type is 1, and 0
                            // otherwise. For example, isTemp=false with type 1 gives 101.
                            org.setTemp(isTemp ? 101 : 0);
                            if (orgType == 1) {
                                org.setTemp(101);
                            }
                            mOrgs.add(org);
                            //获取部门相关数据，递归获取
                            org.json.JSONObject groupsObject = obj.getJSONObject("groups");
                            parserGroups(groupsObject, orgid, 1);
                        }
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Inserts run only after every org has been parsed, in this order: admins, orgs,
                // groups, members, group members.
                OrgAdminCursorManager.insertOrganizationAdmin(context, mOrgAdmins);
                OrganizationCursorManager.insertOrganization(context, mOrgs);
                GroupCursorManager.getInstance().insertGroup(context, mGroups);
                MemberCursorManager.getInstance().insertMember(context, mMembers);
                GroupMemberCursorManager.getInstance().insertMember(context, mGroupMembers);

                // Deletes each local org whose id is not in the response. For example, local orgs
                // {1,2,5} and a response of [1,5] delete org 2.
                if(isDelOther) { // 是否删除本地机构
                    List<Organization> orgs = OrganizationCursorManager.queryOrganizations(context);
                    for(int i = 0; i < orgs.size(); i++) {
                        boolean delete = true;
                        for(int j = 0; j < orgIds.length; j++) {
                            if(orgs.get(i).getOrgid() == orgIds[j]) {
                                delete = false;
                                break;
                            }
                        }
                        if(delete) {
                            deleteOrg(context, orgs.get(i).getOrgid());
                        }
                    }
                }
            } else {
                // This return exits before the cleanup and broadcast, so the buffers stay
                // allocated until the next call.
                return -1;// 没有返回数据
            }
        }
        // The copy is taken before mOrgs is cleared, and that copy is what the broadcast carries.
        ArrayList<Organization> updatedOrgs = new ArrayList<Organization>(mOrgs);
        // help GC
        mOrgAdmins.clear(); mOrgAdmins = null;
        mOrgs.clear(); mOrgs = null;
        mGroups.clear(); mGroups = null;
        mMembers.clear(); mMembers = null;
        mGroupMembers.clear();
        // mGroupTops is null when no parsed org existed locally, because deleteOrg never ran.
        if(mGroupTops != null) {
            mGroupTops.clear();
        }
        mGroupMembers = null;
        mGroupTops = null;
        // Drops the raw JSON from the model, so the caller cannot parse the same result again.
        model.setRawData(null);
        System.gc();
        //发送广播更新机构信息
        Intent intent = new Intent(Action_Group_Struct_Update);
        intent.putParcelableArrayListExtra(GROUP_STRUCT_UPDATE, updatedOrgs);
        // The broadcast is also sent when the model code was non-zero, and then it carries an
        // empty list.
        context.sendBroadcast(intent);
        return 0;
    }

    /**
     * Path segments gathered by loopDepartment, ordered from child to root. getDepartment resets
     * the list.
     */
    ArrayList<String> departments = null;

    public String getDepartment(Context context, int grpId){
        String allDepartment = "";
        // The list must be reset before the walk, because loopDepartment only appends to it.
        departments = new ArrayList<>();
        String temp = loopDepartment(context, grpId);
        // Strips the trailing "/". For example, "Tech/Dev/" becomes "Tech/Dev", and an empty walk
        // returns "".
        if (temp.length() > 0) {
            allDepartment = temp.substring(0, temp.length() - 1);
        }
        return allDepartment;
    }

    public String loopDepartment(Context context, int grpId){
        // Climbs through parentId, adding "name/" at each step, until it reaches a group whose
        // parentId is 0. If an id is not found locally, it returns "" and drops the segments
        // collected so far.
        List<OrgGroup> groups = GroupCursorManager.getInstance().queryGroupById(context, grpId);
        if(groups.size() > 0){
            OrgGroup group = groups.get(0);
            if(group.getParentId() != 0){
                departments.add(group.getName() + "/");
                return loopDepartment(context, group.getParentId());
            }else{
                departments.add(group.getName() + "/");
                StringBuilder sb = new StringBuilder();
                // Reverses the segments so the root comes first. For example, Dev (parent Tech)
                // and Tech (parent 0) give "Tech/Dev/".
                for (int i = departments.size() - 1; i >= 0; i--) {
                    sb.append(departments.get(i));
                }

                return sb.toString();
            }
        }
        return "";
    }

    public void deleteOrg(Context context, int orgId) {
        // The top values are captured before the groups are deleted. The map is replaced rather
        // than merged, so it holds only this org's groups.
        List<OrgGroup> groups = GroupCursorManager.getInstance().queryGroupsByOrgid(context, orgId);
        mGroupTops = new HashMap<Integer, Integer>();
        for(OrgGroup g : groups) {
            mGroupTops.put(g.getId(), g.getTop());
        }
        // Removes every local row for the org: the org itself, its admins, groups, group-member
        // links and members.
        OrganizationCursorManager.deleteOrgById(context, orgId);
        OrgAdminCursorManager.deleteOrgAdminByOrgid(context, orgId);
        GroupCursorManager.getInstance().deleteGroupByOrgId(context, orgId);
        GroupMemberCursorManager.getInstance().deleteGroupMemberByOrgId(context, orgId);
        OrgDaoManager.getInstance().deleteMemberByOid(context, orgId);
    }

    /**
     * 用户操作置顶或取消置顶onCMS
     * @param context
     * @param group
     * @return
     * @throws com.ixlerix.connect.base.exception.NetworkException
     */
    public static String doSetFirstOnCMS(Context context, OrgGroup group) throws NetworkException {
        // A positive location sends opetype 0, and any other value sends 1. For example, location
        // 2 gives 0 and location 0 gives 1.
        int opType = 0;
        if (group.getLocation() > 0) {
            opType = 0;
        } else {
            opType = 1;
        }

        String rawdata = "{\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp() +
                ", \"grpid\":" + group.getId() +
                ", \"opetype\":" + opType + "}";
        String content = JsonUserUtil.buildJson2String(
                CMSJsonParser.getInstance(context).getGroup().getType(),
                CMSJsonParser.getInstance(context).getGroup().getOrder_group(),
                rawdata);

        HttpConnect connect = new HttpConnect();
        connect.openHttp("", content, "POST");

        return getStringResult(context, connect);
    }

    /**
     * 递归从Json中获取部门相关信息
     *
     * @param groupsObject
     * @param orgid
     * @param level
     * @throws JSONException
     */
    private void parserGroups(org.json.JSONObject groupsObject, int
            orgid, int level) throws JSONException {
        // A null object adds nothing. Otherwise, the group, its invited members, its registered
        // members and every descendant are appended to the buffers.
        if(groupsObject != null) {
            //部门编号
            int grpId = groupsObject.getInt("grpid");
            //获取邀请JSON数据参数
            org.json.JSONArray inviteds = groupsObject.getJSONArray("invited");
            // Each invited entry becomes an OrgMember with its inviteId set and its uid taken from
            // touid, plus a matching GroupMember link. These entries also count toward
            // memberCount.
            int inviteSize = inviteds.length();
            for(int j = 0; j < inviteSize; j++) {
                org.json.JSONObject invited = inviteds.getJSONObject(j);
                InviteMemberJsonModel memberModel = com.alibaba.fastjson.JSON.parseObject(invited.toString(), InviteMemberJsonModel.class);
                OrgMember member = new OrgMember();
                // Pinyin is only set when a name exists. If conversion throws, py_name becomes "#"
                // and firstPyName stays unset.
                if(memberModel.getName() != null) {
                    try {
                        memberModel.setPy_name(PinyinUtil.cn2Spell(memberModel.getName()));
                        member.setFirstPyName(PinyinUtil.cn2FirstSpell(memberModel.getName()));
                    } catch (Exception e) {
                        memberModel.setPy_name("#");
                    }
                }
                member.setFromUid(memberModel.getFromuid());
                member.setGroupid(memberModel.getGrpid());
                member.setInviteId(memberModel.getInviteid());
                member.setMobile(memberModel.getMobile());
                member.setName(memberModel.getName());
                member.setOrgid(memberModel.getOrgid());
                member.setPyName(memberModel.getPy_name());
                member.setUid(memberModel.getTouid());
                mMembers.add(member);
                GroupMember mem = new GroupMember(member);
                mGroupMembers.add(mem);
            }
            //部门名称
            String grpName = groupsObject.getString("name");
            //排序编号
            int location = groupsObject.getInt("location");
            //部门名称获取简拼
            String groupName = "#";
            // Keeps "#" as the group's pinyin when conversion throws.
            try {
                groupName = PinyinUtil.cn2Spell(grpName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //获取其父部门编号
            int pid = groupsObject.getInt("pid");
            //获取版本号
            int version = groupsObject.getInt("version");
            //获取部门人数
            org.json.JSONArray memberArray = groupsObject.getJSONArray("member");
            // The member count includes invitees. For example, 5 members and 2 invited gives 7.
            int memberCount = memberArray.length();
            OrgGroup group = new OrgGroup();
            // Restores the top value that deleteOrg captured for this group id. Groups not present
            // before keep the default.
            if(mGroupTops != null && mGroupTops.containsKey(grpId)) {
                group.setTop(mGroupTops.get(grpId));
            }
            //部门编号
            group.setId(grpId);
            //设置机构编号
            group.setOrgId(orgid);
            //设置部门名称
            group.setName(grpName);
            //设置部门简拼
            group.setPyName(groupName);
            //设置父部门编号
            group.setParentId(pid);
            //设置版本号
            group.setVersion(version);
            //设置映射的级别
            group.setLevel(level);
            //设置排序编号
            group.setLocation(location);
            //设置成员数量
            group.setMemberCount(memberCount + inviteSize);
            // For registered members, initPyName derives the pinyin and groupid comes from this
            // group. The link row also records the member's location from the JSON.
            for(int j = 0; j < memberArray.length(); j++) {
                org.json.JSONObject member = memberArray.getJSONObject(j);
                MemberInfoEXJsonModel memberModel = com.alibaba.fastjson.JSON.parseObject(member.toString(), MemberInfoEXJsonModel.class);
                OrgMember mem = new OrgMember();
                mem.setEmail(memberModel.getEmail());
                mem.setMid(memberModel.getMid());
                mem.setMobile(memberModel.getMobile());
                mem.setName(memberModel.getName());
                mem.setOrgid(memberModel.getOrgid());
                mem.setPosition(memberModel.getPosition());
                mem.setSex(memberModel.getUdata_sex());
                mem.setTelphone(memberModel.getTelphone());
                mem.setUid(memberModel.getUid());
                mem.setOpen_mobile(memberModel.getOpen_mobile());
                mem.setRealName(memberModel.getUdata_realname());
                // 设置拼音
                mem.initPyName();
                mem.setGroupid(group.getId());
                mem.setCustom_data(memberModel.getCustom_data());
                mMembers.add(mem);
                mUids.add(mem.getUid() + "");
                GroupMember mBeanTempsev = new GroupMember(mem);
                mBeanTempsev.setMemberlocation(memberModel.getLocation());
                mGroupMembers.add(mBeanTempsev);
            }
            //获取该部门下子部门数组结构
            org.json.JSONArray children = groupsObject.getJSONArray("children");
            int childrenLength = children.length();
            // childid is a shared field that is reset for each group. It receives this group's id,
            // then every descendant id in depth-first order, and the final comma is removed. For
            // example, group 1 with child 2 (which has child 4) and child 3 gives "1,2,4,3".
            childid = new StringBuilder();
            childid.append(grpId + ",");
            getChildGroupid(groupsObject);
            childid.deleteCharAt(childid.lastIndexOf(","));
            group.setChildrenGrpid(childid.toString());
            // Recursive calls reset childid, so the string must be stored before this loop. Each
            // group is added after its children, so mGroups lists children before their parents.
            for(int i = 0; i < childrenLength; i++) {
                org.json.JSONObject child = children.getJSONObject(i);
                parserGroups(child, orgid, level + 1);
            }
            mGroups.add(group);
        }
    }

    /**
     * Scratch builder that is only valid between its reset in parserGroups and the
     * setChildrenGrpid call.
     */
    private StringBuilder childid;

    /**
     * Appends "id," for every descendant, depth first. A JSONException, such as a missing
     * "children" key, is logged and ends that branch.
     */
    private void getChildGroupid(org.json.JSONObject groupsObject){
        try {
            org.json.JSONArray children = groupsObject.getJSONArray("children");
            int childrenLength = children.length();
            for(int i = 0; i < childrenLength; i++) {
                org.json.JSONObject child = children.getJSONObject(i);
                childid.append(child.getInt("grpid") + ",");
                getChildGroupid(child);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义成员信息转移体
     */
    public class MoveGroupDataModelV3{
        /**
         * Per source group: the registered uids and the invited mobiles to move, which are sent as
         * one entry of the V3 move request.
         */
        private List<Integer> uids;
        private List<String> invited;
        private int grpid;

        public List<Integer> getUids() {
            return uids;
        }

        public void setUids(List<Integer> uids) {
            this.uids = uids;
        }

        public List<String> getInvited() {
            return invited;
        }

        public void setInvited(List<String> invited) {
            this.invited = invited;
        }

        public int getGrpid() {
            return grpid;
        }

        public void setGrpid(int grpid) {
            this.grpid = grpid;
        }

        /**
         * Equality uses grpid only, which lets contains and indexOf in parserMemberComplex2List
         * find a group's existing entry. Objects of other types fall back to identity equality.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof MoveGroupDataModelV3) {
                MoveGroupDataModelV3 data = (MoveGroupDataModelV3) o;
                return this.grpid == data.getGrpid();
            }
            return super.equals(o);
        }
    }

    public List<MoveGroupDataModelV3> parserMemberComplex2List(List<OrgMember> members, int togrpid) {
        // Groups the members by their current groupid into one entry each. For example, uids 7 and
        // 8 in group 3, an invitee in group 4, uid 9 in group 5, and togrpid 5 give [{3:[7,8]},
        // {4:[mobile]}].
        List<MoveGroupDataModelV3> datas = new ArrayList<>();
        for (OrgMember member : members) {
            MoveGroupDataModelV3 dataModelV3 = new MoveGroupDataModelV3();
            // An inviteId of 0 marks a registered member, who is listed by uid. Anyone else is an
            // invitee and is listed by mobile.
            if (member.getInviteId() == 0) {
                dataModelV3.setGrpid(member.getGroupid());
                if (datas.contains(dataModelV3)) {
                    int index = datas.indexOf(dataModelV3);
                    dataModelV3 = datas.get(index);
                    List<Integer> uids = dataModelV3.getUids();
                    if (uids == null) {
                        uids = new ArrayList<>();
                    }
                    uids.add(member.getUid());
                    dataModelV3.setUids(uids);
                    datas.set(index, dataModelV3);
                } else {
                    // No entry is ever created for togrpid, so members already in the target group
                    // are left out.
                    if (togrpid != dataModelV3.getGrpid()) {
                        List<Integer> uids = new ArrayList<>();
                        uids.add(member.getUid());
                        dataModelV3.setUids(uids);
                        datas.add(dataModelV3);
                    }
                }
            } else {
                dataModelV3.setGrpid(member.getGroupid());
                if (datas.contains(dataModelV3)) {
                    int index = datas.indexOf(dataModelV3);
                    dataModelV3 = datas.get(index);
                    List<String> invited = dataModelV3.getInvited();
                    if (invited == null) {
                        invited = new ArrayList<>();
                    }
                    invited.add(member.getMobile());
                    dataModelV3.setInvited(invited);
                    datas.set(index, dataModelV3);
                } else {
                    if (togrpid != dataModelV3.getGrpid()) {
                        List<String> invited = new ArrayList<>();
                        invited.add(member.getMobile());
                        dataModelV3.setInvited(invited);
                        datas.add(dataModelV3);
                    }
                }
            }
        }
        // The entries keep the order in which each source group was first seen, and the list is
        // passed to moveGroupMember2CMS_V3.
        return datas;
    }
}
