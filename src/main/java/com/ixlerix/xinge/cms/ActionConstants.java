/*
 * Syncs organization and group data with a CMS server and mirrors the downloaded structure into
 * the local database, through one lazily created shared instance. Every remote call follows the
 * same path: build a JSON payload that embeds the stored passport, hand it to JsonBuilder with a
 * type and method name from CmsConfigParser, POST it through CmsRequest, and return the body or
 * throw NetworkException. getGroupStructFromCms fetches the structure, and parserOrgStruct turns
 * that result into database rows. For each organization it wipes the old rows, parses the group
 * tree recursively into instance lists, bulk-inserts them, and broadcasts
 * ACTION_GROUP_STRUCT_UPDATE. The accumulator lists exist only while parserOrgStruct runs, so
 * parseGroup and collectChildIds work only when called from inside it.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.http.CmsRequest;
import com.ixlerix.xinge.common.http.JsonBuilder;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.InviteInfo;
import com.ixlerix.xinge.model.MemberRecord;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.OrgUserKey;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.model.cmsconfig.CmsConfigParser;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.AdminDao;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class ActionConstants extends JsonApiBase {

    /**
     * Created on first use by getInstance; the check there is not synchronized.
     */
    private static ActionConstants instance;
    /**
     * The collection fields from here down to groupMemberList are created at the start of
     * parserOrgStruct and cleared and set to null at its end. parseGroup writes into them without
     * null checks, so it must only run inside that call.
     */
    private ArrayList<Organization> organizationList;
    private ArrayList<OrgUserKey> adminList;
    private ArrayList<OrgGroup> groupList;
    private ArrayList<OrgMember> memberList;
    private ArrayList<GroupMember> groupMemberList;
    /**
     * Collects the uids of joined members as strings during a parse; it is reset at the start of
     * parserOrgStruct but not cleared at the end.
     */
    private ArrayList<String> memberIdList;
    /**
     * Scratch buffer that parseGroup recreates for each group and collectChildIds appends
     * descendant ids to.
     */
    private StringBuilder childGroupIds;
    /**
     * Maps group id to the top value saved by deleteOrg before the rows are wiped, so parseGroup
     * can restore it on the freshly parsed groups. It is replaced on every deleteOrg call and set
     * to null at the end of parserOrgStruct.
     */
    private HashMap<Integer, Integer> topByGroupId;
    /**
     * Holds group names plus a trailing "/" in leaf-to-root order while loopDepartment recurses;
     * getDepartment resets it before each lookup.
     */
    ArrayList<String> departmentNames = null;

    /**
     * Action of the broadcast that parserOrgStruct sends; GROUP_UPDATE_EXTRA keys the parcelable
     * list of parsed organizations inside it.
     */
    public static String ACTION_GROUP_STRUCT_UPDATE = "Action_Group_Struct_Update";
    public static String GROUP_UPDATE_EXTRA = "groupUpdate";

    private ActionConstants() {
    }

    /**
     * Only HTTP status 200 yields the body, and any other status throws NetworkException with the
     * localized network error text. The body's own result code is not inspected here, so callers
     * must parse it themselves.
     */
    private static String readResponseBody(Context context, CmsRequest request) throws NetworkException {
        if (200 == request.getResponseCode()) {
            return request.getResponseBody();
        } else {
            throw new NetworkException(context.getString(R.string.network_error));
        }
    }

    /**
     * Turns each map entry into {"grpid": key, "uids": array}; a null or empty map gives "[]".
     * Example: {5:[1,2]} becomes [{"grpid":5,"uids":[1,2]}]. Entries come out in HashMap iteration
     * order.
     */
    private static String buildGroupsJson(HashMap<Integer, int[]> groups) {
        String result = "[]";
        if (groups != null && groups.size() != 0) {
            JSONArray jArr = new JSONArray();
            for (Iterator<Integer> it = groups.keySet().iterator(); it.hasNext(); ) {
                int key = it.next();
                JSONObject group = new JSONObject();
                group.put("grpid", key);
                group.put("uids", groups.get(key));
                jArr.add(group);
            }
            result = jArr.toString();
        }

        return result;
    }

    /**
     * Static, so it can be called without the shared instance. The passport JSON, the group list
     * and the invited array are concatenated into the payload as raw JSON text.
     */
    public static String doQuitGroupV2OnCMS(Context context, int oid, HashMap<Integer, int[]> groups, int[] uids)
            throws NetworkException {
        String jsonObject = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"orgid\":" + oid + ", \"data\":" + buildGroupsJson(groups) +
                ", \"invited\":" + buildArray2String(uids) +
                "}";

        String url = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getGroup().getType(),
                CmsConfigParser.getInstance(context).getGroup().getQuit_v2(), jsonObject);

        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");

        return readResponseBody(context, httpPost);
    }

    /**
     * Walks the "children" arrays depth first and appends each descendant's grpid plus a comma to
     * childGroupIds. Example: node 1 with child 2 (which has child 3) and child 4 appends
     * "2,3,4,". A JSONException is swallowed, which stops descent at that node.
     */
    private void collectChildIds(org.json.JSONObject parent) {
        try {
            org.json.JSONArray juArr = parent.getJSONArray("children");
            int childCount = juArr.length();

            for (int i = 0; i < childCount; ++i) {
                org.json.JSONObject childNode = juArr.getJSONObject(i);
                childGroupIds.append(childNode.getInt("grpid") + ",");
                collectChildIds(childNode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts one group node into an OrgGroup and OrgMember and GroupMember rows, then recurses
     * into children with level plus one. The group is added to groupList only after its children,
     * so the list ends up in post-order with children before parents.
     */
    private void parseGroup(org.json.JSONObject jsonObject, int orgId, int level) throws JSONException {
        if (jsonObject != null) {

            int id = jsonObject.getInt("grpid");

            // Invited but not yet joined entries become members that carry inviteId and take their
            // uid from touid. They are not added to memberIdList.
            org.json.JSONArray jArr = jsonObject.getJSONArray("invited");
            int invitedCount = jArr.length();
            for (int i = 0; i < invitedCount; i++) {
                String s = jArr.getJSONObject(i).toString();
                InviteInfo invitedInfo = JSON.parseObject(s, InviteInfo.class);

                OrgMember member = new OrgMember();

                // If either pinyin conversion throws, the full spelling falls back to "#". When
                // cn2Spell itself fails, the first-letter spelling is left unset.
                if (invitedInfo.getName() != null) {
                    try {
                        invitedInfo.setPy_name(PinyinUtil.cn2Spell(invitedInfo.getName()));
                        member.setFirstPyName(PinyinUtil.cn2FirstSpell(invitedInfo.getName()));
                    } catch (Exception e) {
                        invitedInfo.setPy_name("#");
                    }
                }

                member.setFromUid(invitedInfo.getFromuid());
                member.setGroupid(invitedInfo.getGrpid());
                member.setInviteId(invitedInfo.getInviteid());
                member.setMobile(invitedInfo.getMobile());
                member.setName(invitedInfo.getName());
                member.setOrgid(invitedInfo.getOrgid());
                member.setPyName(invitedInfo.getPy_name());
                member.setUid(invitedInfo.getTouid());


                memberList.add(member);

                GroupMember gMember = new GroupMember(member);
                groupMemberList.add(gMember);
            }

            String name = jsonObject.getString("name");
            // The server's "location" value is stored as the group location; doSetFirstOnCMS reads
            // it later to choose its operation type.
            int main_administrator = jsonObject.getInt("location");
            String pyName = "";
            try {
                pyName = PinyinUtil.cn2Spell(name);
            } catch (Exception e) {
                pyName = "#";
                e.printStackTrace();
            }
            int parentID = jsonObject.getInt("pid");
            int version = jsonObject.getInt("version");

            org.json.JSONArray memberArray = jsonObject.getJSONArray("member");
            int memberCount = memberArray.length();

            OrgGroup group = new OrgGroup();

            //设置群的一些状态
            if (topByGroupId != null && topByGroupId.containsKey(id)) {
                group.setTop(topByGroupId.get(id));
            }

            group.setId(id);
            group.setOrgId(orgId);
            group.setName(name);
            group.setPyName(pyName);
            group.setParentId(parentID);
            group.setVersion(version);
            group.setLevel(level);
            group.setLocation(main_administrator);
            // The count includes invited entries: 3 joined plus 2 invited gives 5.
            group.setMemberCount(memberCount + invitedCount);

            for (int i = 0; i < memberCount; ++i) {

                MemberRecord memberRecode = JSON.parseObject(memberArray.getJSONObject(i).toString(),
                        MemberRecord.class);

                OrgMember member = new OrgMember();
                member.setEmail(memberRecode.getEmail());
                member.setMid(memberRecode.getMid());
                member.setMobile(memberRecode.getMobile());
                member.setName(memberRecode.getName());
                member.setOrgid(memberRecode.getOrgid());
                member.setPosition(memberRecode.getPosition());
                member.setSex(memberRecode.getUdata_sex());
                member.setTelphone(memberRecode.getTelphone());
                member.setUid(memberRecode.getUid());
                member.setOpen_mobile(memberRecode.getOpen_mobile());
                member.setRealName(memberRecode.getUdata_realname());
                // Joined members derive their pinyin through initPyName, while invited ones are
                // converted above with PinyinUtil.
                member.initPyName();
                member.setGroupid(group.getId());
                member.setCustom_data(memberRecode.getCustom_data());

                memberList.add(member);
                memberIdList.add(member.getUid() + "");

                GroupMember gMember = new GroupMember(member);
                // The per-group position of a member is kept on the GroupMember link rather than
                // on the shared OrgMember.
                gMember.setMemberlocation(memberRecode.getLocation());
                groupMemberList.add(gMember);

            }

            org.json.JSONArray children = jsonObject.getJSONArray("children");
            int childrenCount = children.length();

            // The group's own id goes in first, so there is always a comma for deleteCharAt to
            // remove; lastIndexOf can never return -1 here.
            childGroupIds = new StringBuilder();
            childGroupIds.append(id + ",");
            collectChildIds(jsonObject);
            // Example: group 1 with children 2 and 3 gives "1,2,3". This is set before recursing
            // into the children, because each child rebuilds the shared childGroupIds buffer.
            childGroupIds.deleteCharAt(childGroupIds.lastIndexOf(","));
            group.setChildrenGrpid(childGroupIds.toString());

            for (int i = 0; i < childrenCount; ++i) {
                org.json.JSONObject childGroup = children.getJSONObject(i);
                // Children are parsed at level + 1; the root group from parserOrgStruct starts at
                // level 1.
                parseGroup(childGroup, orgId, level + 1);
            }

            groupList.add(group);
        }
    }

    /**
     * @return
     * @Title: getInstance
     * @Description: 获取本类单例
     */
    public static ActionConstants getInstance() {
        if (instance == null) {
            instance = new ActionConstants();
        }
        return instance;
    }

    /**
     * Saves every local group's top value of this organization into a fresh topByGroupId map, then
     * deletes the organization, admin, group and group-member rows and the organization's members.
     * parserOrgStruct calls it just before re-parsing the same organization, so the saved tops are
     * still there when parseGroup runs.
     */
    public void deleteOrg(Context context, int orgId) {
        List<OrgGroup> groupList = GroupDao.getInstance().queryGroupsByOrgid(context, orgId);

        topByGroupId = new HashMap<>();
        for (OrgGroup group : groupList) {
            topByGroupId.put(group.getId(), group.getTop());
        }
        OrganizationDao.deleteOrgById(context, orgId);
        AdminDao.deleteOrgAdminByOrgid(context, orgId);
        GroupDao.getInstance().deleteGroupByOrgId(context, orgId);
        GroupMemberDao.getInstance().deleteGroupMemberByOrgId(context, orgId);
        OrganizationManager.getInstance().deleteMemberByOid(context, orgId);
    }

    /**
     * Both booleans are sent as 1 or 0: deleted becomes "gracefully" and needupdate becomes
     * "sync".
     */
    public String doDeleteGroupOnCMS(Context context, int grpid, boolean deleted, boolean needupdate)
            throws NetworkException {
        String jsonObject = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"grpid\":" + grpid + ", \"gracefully\":" + (deleted ? 1 : 0) + ", \"sync\":" + (needupdate ? 1 : 0)
                + "}";
        String url = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getGroup().getType(),
                CmsConfigParser.getInstance(context).getGroup().getDelete(), jsonObject);

        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");
        return readResponseBody(context, httpPost);

    }

    public String doQuitGroupOnCMS(Context context, int grpid, int uid) throws NetworkException {
        String jsonObject = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"grpid\":" + grpid + ", \"uid\":" + uid
                + "}";
        String url = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getGroup().getType(),
                CmsConfigParser.getInstance(context).getGroup().getQuit(), jsonObject);

        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");
        return readResponseBody(context, httpPost);
    }

    /**
     * Resets the name list, lets loopDepartment build the root-first path, and strips the final
     * "/". Example: group 7 "Dev" under 3 "Tech" under 0 gives "Tech/Dev". If the group or any
     * ancestor is missing locally, the result is "".
     */
    public String getDepartment(Context context, int groupId) {
        departmentNames = new ArrayList<String>();
        String departmentName = loopDepartment(context, groupId);
        if (departmentName.length() > 0) {
            departmentName = departmentName.substring(0, departmentName.length() - 1);
        }
        return departmentName;
    }

    /**
     * Requests a partial update (part_update 1) for a single group and version. The body is parsed
     * with getJsonModel, and a non-zero result code is thrown as NetworkException carrying the
     * server message.
     */
    public ApiResult2 getGroupStructByGroupIdFromCms(Context context, int grpid, int version)
            throws NetworkException {

        String retJson = null;

        String jsonObject = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context) + ", \"part_update\": 1, \"orgs\": " + getGroupVersion(grpid, version) + "}";

        String url = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getGroup().getType(),
                CmsConfigParser.getInstance(context).getGroup().getGet_struct_groups(), jsonObject);

        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");
        if (200 == httpPost.getResponseCode()) {
            retJson = httpPost.getResponseBody();
        } else {
            throw new NetworkException(context.getString(R.string.network_error));
        }
        ApiResult2 result;
        result = getJsonModel(retJson);
        if (result.getCode() != 0) {
            throw new NetworkException(result.getResultMessage());
        }
        return result;
    }

    /**
     * @throws NetworkException
     * @Title: getGroupStructFromCms
     * @Description: 从CMS获取组织架构信息，包括组织基本信息和其中群组成员信息(含邀请未加入的成员)
     */
    public synchronized ApiResult2 getGroupStructFromCms(Context context) throws NetworkException {

        String retJson = null;

        String url = "";
        try {
            String jsonObject = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                    + ", \"orgs\": " + getRootGroupVersion(context)
                    + "}";
            url = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getGroup().getType(),
                    CmsConfigParser.getInstance(context).getGroup().getGet_struct_groups(), jsonObject);
        } catch (Exception e) {
            Logger.e(e.toString());
            e.printStackTrace();
            throw new NetworkException(e.toString());
        }

        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");
        if (200 == httpPost.getResponseCode()) {
            retJson = httpPost.getResponseBody();
        } else {
            throw new NetworkException(context.getString(R.string.network_error));
        }
        ApiResult2 result;
        result = getJsonModel(retJson);
        if (result.getCode() != 0) {
            throw new NetworkException(result.getResultMessage());
        }
        return result;
    }

    /**
     * Example: (12, 4) gives [{"grpid":12,"version":4}].
     */
    public String getGroupVersion(int grpid, int version) {
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("grpid", grpid);
        jsonObject.put("version", version);

        array.add(jsonObject);
        return array.toString();
    }

    /**
     * Builds the same grpid/version array as getGroupVersion, but for every root group stored
     * locally.
     */
    public String getRootGroupVersion(Context context) {
        List<OrgGroup> list = GroupDao.getInstance().queryRootGroup(context);
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            OrgGroup entity = list.get(i);
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("grpid", entity.getId());
            jsonObject.put("version", entity.getVersion());

            jArray.add(jsonObject);
        }
        return jArray.toString();
    }

    /**
     * @return String
     * @throws NetworkException
     * @Title: insertGroup2Cms
     * @Description: 向指定父群组中插入子群组
     */
    public String insertGroup2Cms(Context context, String groupName, int parentId) throws NetworkException {
        // The name goes through JSON.toJSONString, so quotes or backslashes in it are escaped and
        // cannot break the payload.
        String jsonObject = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"name\":" + JSON.toJSONString(groupName) + ", \"pid\":" + parentId
                + "}";
        String url = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getGroup().getType(),
                CmsConfigParser.getInstance(context).getGroup().getCreate(), jsonObject);
        Logger.iForOrganization(url);
        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");
        return readResponseBody(context, httpPost);
    }

    /**
     * @param oid
     * @param gid
     * @param list
     * @return String
     * @throws NetworkException
     * @Title: invite2Group_v2
     * @Description: 邀请用户加入群组
     */
    public String invite2Group_v2(Context context, int oid, int gid, List<UserInfo> list) throws NetworkException {
        // Each user becomes one entry with uid, mobile, name, the target grpid and a nested
        // context whose open_mobile is always 1. An empty list sends "data": [].
        JSONArray array = new JSONArray();
        for (UserInfo entity : list) {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("uid", entity.getuID());

            jsonObject.put("mobile", entity.getMobile());
            jsonObject.put("name", entity.getName());
            jsonObject.put("grpid", gid);

            JSONObject context1 = new JSONObject();
            context1.put("email", entity.getEmail());
            context1.put("telphone", entity.getTelephone());
            context1.put("birthday", entity.getBirthday());
            context1.put("position", entity.getPosition());
            context1.put("open_mobile", 1);
            jsonObject.put("context", context1);

            array.add(jsonObject);
        }
        // Unlike the string-built payloads, this one embeds the passport as an object and
        // serializes the whole request with fastjson.
        JSONObject passport = new JSONObject();
        passport.put("passport", PassportCmsService.getInstance().getPassportObjFromSp(context));
        passport.put("orgid", oid);
        passport.put("data", array);
        String url = JsonBuilder.buildJson2String(
                CmsConfigParser.getInstance(context).getUser().getType(),
                CmsConfigParser.getInstance(context).getUser().getInvite2group_v2(),
                passport.toJSONString());
        Logger.iForOrganization(url);
        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");
        return readResponseBody(context, httpPost);
    }

    /**
     * @param context
     * @param mobile
     * @param name
     * @param grpid
     * @return String
     * @throws NetworkException
     * @Title: inviteJoinGroup2Cms
     * @Description: 按手机号邀请用户加入群组
     */
    public String inviteJoinGroup2Cms(Context context, String mobile, String name, int grpid) throws NetworkException {
        // Mobile and name are escaped through JSON.toJSONString; the context always carries
        // open_mobile 1.
        String jsonObject = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"mobile\":" + JSON.toJSONString(mobile) + ", \"name\":" + JSON.toJSONString(name)
                + ", \"grpid\":" + grpid + ", \"context\":{\"open_mobile\":1"
                + "}}";
        String url = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getUser().getType(),
                CmsConfigParser.getInstance(context).getUser().getInvite2group(), jsonObject);
        Logger.iForOrganization(url);
        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");
        return readResponseBody(context, httpPost);
    }

    /**
     * Looks up the group locally, pushes its name onto the field list and recurses on the parent
     * until parentId is 0. At the root it joins the list in reverse, giving a root-first path with
     * a trailing "/". Called directly without getDepartment, it appends to names left from an
     * earlier lookup.
     */
    public String loopDepartment(Context context, int groupId) {
        String departmentNames = "";
        List<OrgGroup> groupList = GroupDao.getInstance().queryGroupById(context, groupId);
        if (groupList.size() > 0) {
            OrgGroup og = groupList.get(0);
            if (og.getParentId() != 0) {
                this.departmentNames.add(og.getName() + "/");
                // A missing group along the chain returns "", and that empty string propagates
                // back as the final result.
                departmentNames = loopDepartment(context, og.getParentId());
            } else {
                this.departmentNames.add(og.getName() + "/");
                StringBuilder sb = new StringBuilder();
                for (int i = (this.departmentNames.size() - 1); i >= 0; i--) {
                    sb.append(this.departmentNames.get(i));
                }
                departmentNames = sb.toString();
            }
        }
        return departmentNames;
    }

    /**
     * @return String
     * @throws NetworkException
     * @Title: moveGroupMember2CMS_V3
     * @Description: 移动群成员，包括已加入的和已邀请的
     */
    public String moveGroupMember2CMS_V3(Context context, List<InviteGroupInfo> list, int togrpid, int iscut)
            throws NetworkException {

        // Each InviteGroupInfo becomes {uids, invited, grpid}; togrpid is the destination and
        // iscut is passed through unchanged.
        JSONArray data = new JSONArray();

        for (InviteGroupInfo item : list) {
            JSONObject jObject = new JSONObject();

            jObject.put("uids", item.getUids());
            jObject.put("invited", item.getInvited());
            jObject.put("grpid", item.grpid);
            data.add(jObject);
        }

        String jsonObject = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"data\":" + data.toJSONString() + ", \"togrpid\":" + togrpid
                + ", \"iscut\":" + iscut + "}";

        String url = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getGroup().getType(),
                CmsConfigParser.getInstance(context).getGroup().getMove_member_v3(), jsonObject);

        Logger.iForOrganization(url);

        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");
        return readResponseBody(context, httpPost);
    }

    /**
     * Groups the selected members by their current group id: joined members (inviteId 0) add their
     * uid and invited ones add their mobile. Merging relies on contains and indexOf, and therefore
     * on InviteGroupInfo's equality.
     */
    public List<InviteGroupInfo> parserMemberComplex2List(List<OrgMember> list, int oldGroupId) {

        List<InviteGroupInfo> tempList = new ArrayList<InviteGroupInfo>();

        for (OrgMember item : list) {
            InviteGroupInfo iGroupInfo = new InviteGroupInfo(this);

            //已加入的成员
            if (item.getInviteId() == 0) {
                iGroupInfo.setGrpid(item.getGroupid());
                if (tempList.contains(iGroupInfo)) {
                    int index = tempList.indexOf(iGroupInfo);
                    iGroupInfo = tempList.get(index);
                    List<Integer> uids = iGroupInfo.getUids();
                    if (uids == null) {
                        uids = new ArrayList<Integer>();
                    }
                    uids.add(item.getUid());
                    iGroupInfo.setUids(uids);
                    //注意，每次get出来后把iGroup重新set回去
                    tempList.set(index, iGroupInfo);
                } else {
                    //将要移动到的群组与原群组相同时忽略
                    if (oldGroupId != iGroupInfo.getGrpid()) {
                        List<Integer> uids = new ArrayList<Integer>();
                        uids.add(item.getUid());
                        iGroupInfo.setUids(uids);

                        tempList.add(iGroupInfo);
                    }
                }
            }
            //已邀请但未加入的
            else {
                iGroupInfo.setGrpid(item.getGroupid());
                if (tempList.contains(iGroupInfo)) {
                    int index = tempList.indexOf(iGroupInfo);
                    iGroupInfo = tempList.get(index);
                    List<String> mobiles = iGroupInfo.getInvited();
                    if (mobiles == null) {
                        mobiles = new ArrayList<String>();
                    }
                    mobiles.add(item.getMobile());
                    iGroupInfo.setInvited(mobiles);
                    //注意，每次get出来后把iGroup重新set回去
                    tempList.set(index, iGroupInfo);
                } else {
                    //将要移动到的群组与原群组相同时忽略
                    if (oldGroupId != iGroupInfo.getGrpid()) {
                        List<String> mobiles = new ArrayList<String>();
                        mobiles.add(item.getMobile());
                        iGroupInfo.setInvited(mobiles);

                        tempList.add(iGroupInfo);
                    }
                }
            }
        }
        return tempList;
    }

    /**
     * Resets the accumulators, then for each organization in "orgs" wipes its local rows, parses
     * it and its group tree, bulk-inserts everything and broadcasts the parsed organizations. It
     * returns -1, without cleanup or broadcast, when "orgs" is missing or empty. Otherwise it
     * returns 0, including when the result code is non-zero, in which case nothing is written and
     * an empty list is broadcast.
     */
    public synchronized int parserOrgStruct(Context context, ApiResult2 result, boolean needDelete, boolean isTemp) {
        adminList = new ArrayList<OrgUserKey>();
        organizationList = new ArrayList<Organization>();
        groupList = new ArrayList<OrgGroup>();
        memberList = new ArrayList<OrgMember>();
        memberIdList = new ArrayList<String>();
        groupMemberList = new ArrayList<GroupMember>();

        org.json.JSONObject jsonObject = result.getRawData();
        if (result.getCode() == 0) {

            org.json.JSONArray jsonArray = new org.json.JSONArray();
            try {
                jsonArray = jsonObject
                        .getJSONArray("orgs");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (jsonArray == null || jsonArray.length() == 0) {
                return -1;
            }
            // Every id in the response is recorded, including those skipped below for an empty
            // name, so needDelete never removes them.
            int[] orgIds = new int[jsonArray.length()];
            int length = jsonArray.length();
            for (int j = 0; j < length; j++) {

                try {
                    org.json.JSONObject jObject = (org.json.JSONObject) jsonArray.get(j);
                    int oid = jObject.getInt("orgid");
                    orgIds[j] = oid;
                    String oname = jObject.optString("name");
                    // A nameless organization is skipped entirely: its local rows are neither
                    // deleted nor rewritten.
                    if (oname == null || "".equals(oname)) {
                        continue;
                    }
                    int creator_uid = jObject.getInt("creator_uid");

                    int invite_flag = jObject.getInt("invite_flag");
                    int open_mobile = jObject.getInt("open_mobile");
                    int orgType = jObject.getInt("type");
                    int limit_view_member = jObject.getInt("limit_view_member");
                    org.json.JSONArray admins = jObject.getJSONArray("admins");
                    int organizationTopIndex = 0;
                    // For an organization already stored, its top value is kept, and deleteOrg
                    // both wipes the rows and fills topByGroupId for the parseGroup call below.
                    if (OrganizationDao.queryByOrgId(context, oid).size() > 0) { //数据库已有该组织时，先取出它的top值
                        organizationTopIndex = OrganizationDao.queryByOrgId(context, oid).get(0).getTop();
                        //去删除该组织中的数据，包括organization表,organizationAdmin,group表，orgGroupMember, orgMember
                        deleteOrg(context, oid);
                    }

                    //get organization_admin table data. When been parsered to save into database.
                    String au;
                    // Each admin uid becomes an organization and uid pair for the admin table.
                    for (int i = 0; admins != null && i < admins.length(); i++) {
                        OrgUserKey adminEntity = new OrgUserKey();
                        adminEntity.setOrgid(oid);
                        au = admins.getInt(i) + "";
                        adminEntity.setUid(Integer.parseInt(au));
                        adminList.add(adminEntity);
                    }

                    String py_name = "#";
                    try {
                        py_name = PinyinUtil.cn2Spell(oname);
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                    int version = jObject.getInt("version");

                    Organization organization = new Organization();
                    organization.setOrgid(oid);
                    organization.setName(oname);
                    organization.setUserid(creator_uid);
                    organization.setCreator_uid(creator_uid);
                    organization.setInvite_flag(invite_flag);
                    organization.setPy_name(py_name);
                    organization.setVersion(version);
                    organization.setOpen_mobile(open_mobile);
                    organization.setTop(organizationTopIndex);
                    organization.setLimit_view_member(limit_view_member);
                    // Keeps the chat room named after this organization's id in step with the
                    // organization name.
                    ImDbFacade.updateRoomName(String.valueOf(oid), oname);

                    // The temp flag is 101 when isTemp is set or the type is 1, and 0 otherwise.
                    if (isTemp) {
                        organization.setTemp(101);
                    } else {
                        organization.setTemp(0);
                    }

                    if (orgType == 1) {
                        organization.setTemp(101);
                    }


                    organizationList.add(organization);
                    //get Group table data. When been parsered to save into database.
                    org.json.JSONObject groups = jObject
                            .getJSONObject("groups");
                    // The root "groups" object is parsed at level 1 and pulls in the whole
                    // subtree.
                    parseGroup(groups, oid, 1);
                } catch (com.alibaba.fastjson.JSONException e){
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // All collected rows are inserted only after every organization has been parsed.
            AdminDao.insertOrganizationAdmin(context, adminList);
            OrganizationDao.insertOrganization(context, organizationList);
            GroupDao.getInstance().insertGroup(context, groupList);
            MemberDao.getInstance().insertMember(context, memberList);
            GroupMemberDao.getInstance().insertMember(context, groupMemberList);
            // Any local organization whose id is not in the response is removed through deleteOrg.
            if (needDelete) { //是否从数据库中删除服务端不再需要的群的isno
                List<Organization> organizationsList = OrganizationDao.queryOrganizations(context);
                for (int i = 0; i < organizationsList.size(); i++) {
                    boolean isNo = true;
                    for (int j = 0; j < orgIds.length; j++) {
                        if (organizationsList.get(i).getOrgid() == orgIds[j]) {
                            isNo = false;
                            break;
                        }
                    }
                    if (isNo) {
                        //在获取数据库后删除不再属于自己的org
                        deleteOrg(context, organizationsList.get(i).getOrgid());
                    }
                }
            }
        }
        adminList.clear();
        adminList = null;
        // The organizations are copied before the list is cleared, because the copy is what the
        // broadcast carries.
        ArrayList<Organization> updatedOrgs = new ArrayList<Organization>(organizationList);
        organizationList.clear();
        organizationList = null;
        groupList.clear();
        groupList = null;
        memberList.clear();
        memberList = null;
        groupMemberList.clear();
        if (topByGroupId != null)
            topByGroupId.clear();
        groupMemberList = null;
        topByGroupId = null;

        // Drops the parsed JSON from the result once its contents are in the database.
        result.setRawData(null);
        System.gc();
        Intent intent = new Intent(ACTION_GROUP_STRUCT_UPDATE);
        intent.putParcelableArrayListExtra(GROUP_UPDATE_EXTRA,
                updatedOrgs);
        context.sendBroadcast(intent);
        return 0;
    }

    /**
     * Reads grpid and version from the "rawdata" object of a create response. fastjson's
     * getIntValue returns 0 for a missing key.
     */
    public OrgGroup parserSaveGroupOnCMSResult(String jsonStr) {
        OrgGroup group = new OrgGroup();
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        jsonObject = jsonObject.getJSONObject("rawdata");
        group.setId(jsonObject.getIntValue("grpid"));
        group.setVersion(jsonObject.getIntValue("version"));
        return group;
    }

    /**
     * @return String
     * @throws NetworkException
     * @Title: updateGroup2Cms
     * @Description: 修改群组
     */
    public String updateGroup2Cms(Context context, String groupName, int grpid) throws NetworkException {
        // The group name is escaped with JSON.toJSONString; grpid identifies the group being
        // renamed.
        String jsonObject = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"name\": " + JSON.toJSONString(groupName) + " , \"grpid\": "
                + grpid + "}";
        String url = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getGroup().getType(),
                CmsConfigParser.getInstance(context).getGroup().getUpdate(), jsonObject);
        Logger.iForOrganization(url);
        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");
        return readResponseBody(context, httpPost);
    }

    /**
     * @return String
     * @throws NetworkException
     * @Title: updateGroupMembewr2Cms
     * @Description: 修改群成员
     */
    public String updateGroupMembewr2Cms(Context context, int grpid, int[] add_uids, int[] del_uids)
            throws NetworkException {
        String jsonObject = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"grpid\":" + grpid + ", \"add_uids\":" + buildArray2String(add_uids)
                + ", \"del_uids\":" + buildArray2String(del_uids) + "}";
        String url = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getGroup().getType(),
                CmsConfigParser.getInstance(context).getGroup().getSet_members(), jsonObject);
        Logger.iForOrganization(url);

        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");
        return readResponseBody(context, httpPost);
    }

    // 置顶群
    public static String doSetFirstOnCMS(Context context, OrgGroup jGroup) throws NetworkException {
        // Example: location 2 sends opetype 0, and location 0 sends opetype 1.
        int type = jGroup.getLocation() > 0 ? 0 : 1; // 目前使用location来标记置顶
        String jsonObject = "{\"passport\":" + PassportCmsService.getInstance().getPassportJsonFromSp(context)
                + ", \"grpid\":" + jGroup.getId() + ", \"opetype\":" + type
                + "}";
        String url = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getGroup().getType(),
                CmsConfigParser.getInstance(context).getGroup().getOrder_group(), jsonObject);

        CmsRequest httpPost = new CmsRequest();
        httpPost.openHttp("", url, "POST");

        return readResponseBody(context, httpPost);

    }
}
