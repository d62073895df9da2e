/*
 * Handles organization-member work on three fronts: local database lookups, creating group chat
 * rooms, and CMS update requests. The database side uses GroupMemberDao, MemberDao and
 * OrganizationManager to check group membership, department paths and shared-organization
 * relations. The chat-room methods split ChatMember lists into organization members and plain
 * friends and pass them to the IM connection's multi-user chat. Those methods cast the context to
 * MultipleUserChat.Callback, so callers must pass a context that implements it. The CMS methods
 * follow the same sequence as the other services: passport, parameter JSON, JsonBuilder, a POST
 * through CmsRequest, and an exception on any status other than 200. Smaller helpers format a
 * department path as indented text and parse the member list returned by the group-send interface.
 */
package com.ixlerix.xinge.cms;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.http.CmsRequest;
import com.ixlerix.xinge.common.http.JsonBuilder;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.cmsconfig.CmsConfigParser;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class OrgMemberCmsService extends JsonApiBase {


    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static OrgMemberCmsService instance;

    private OrgMemberCmsService() {

    }

    public static OrgMemberCmsService getInstance() {
        if (instance == null) {
            instance = new OrgMemberCmsService();
        }
        return instance;
    }


    /**
     * True when the DAO finds at least one membership row for this uid in the group.
     */
    public static boolean isInGroup(Context context, int uid, int groupId) {
        List<GroupMember> gms = GroupMemberDao.getInstance().queryGmemberByUidGroupId(context, uid, groupId);
        if (gms.size() >= 1) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Returns the value from createRoom, or -1 after showing a dialog when the IM service is
     * missing or offline.
     */
    public int createMUCRoomChatMember(Context context, ArrayList<ChatMember> members, HashMap<String, Integer> hashMap, String selfName) {
        XingeApplication global = XingeApplication.getInstance();
        IXingeConnect xingeConnection = global.getXingeConnect();
        HashSet<XingeChatMember> friendChatMembers = new HashSet<XingeChatMember>();
        HashSet<Map<String, Integer>> orgMember = new HashSet<Map<String, Integer>>();
        HashSet<XingeChatMember> subMembers = new HashSet<XingeChatMember>();
        if (members != null && members.size() > 0) {
            for (ChatMember member : members) {
                //组织关系的需要找到orgid uid
                if (member.getmOrgId() >= 0) {
                    // 子成员单独收集
                    if (member.isSubMember()) {
                        subMembers.add(new XingeChatMember(member.getmJid()));
                    } else {
                        // Each organization member becomes a map with orgID and userID. HashMap
                        // equality compares content, so two entries with orgId 3 and userId 7
                        // collapse into one element of the set.
                        HashMap<String, Integer> oum = new HashMap<String, Integer>();
                        oum.put("orgID", member.getmOrgId());
                        oum.put("userID", member.getUserId());
                        orgMember.add(oum);
                    }
                } else {
                    XingeChatMember tempMember = new XingeChatMember(member.getmJid());
                    friendChatMembers.add(tempMember);
                }
            }

            // The connection check runs only when there is an org member or a friend.
            // A list holding only sub-members, or an empty list, goes to createRoom after the service check.
            if ((orgMember != null && !orgMember.isEmpty()) || (friendChatMembers != null && !friendChatMembers.isEmpty() && context != null)) {
                boolean isFoubit = false;
                if (friendChatMembers.size() == 0) {
                    isFoubit = true;
                }

                if (xingeConnection == null) {
                    DialogFactory.getDialogFactory().createXingeServicesNotAvailableDialog(context).show();
                    return -1;
                }

                if (!xingeConnection.isConnected()) {
                    DialogFactory.getDialogFactory().createNoNetWorkDialog(context).show();
                    return -1;
                }
            }
        }
        // Catches the cases the block above skipped: a null or empty list, or sub-members only. If
        // the block ran and the connection was null, the method has already returned there.
        if (xingeConnection == null) {
            DialogFactory.getDialogFactory().createXingeServicesNotAvailableDialog(context).show();
            return -1;
        }
        // All three sets, the display name and the caller's map go to createRoom. The context must
        // implement MultipleUserChat.Callback, or the cast throws ClassCastException.
        return xingeConnection.getAsMultipleUserChat().createRoom(friendChatMembers, subMembers, orgMember, selfName, hashMap, (MultipleUserChat.Callback) context);
    }


    /**
     * 【功能说明】
     * 搭建群聊页面的时候要后台创建群聊房间！
     * <p/>
     * 【参数说明】
     * context 页面实例
     * members 群成员信息
     * selfName 自己在群聊页面的name
     * <p/>
     * 【返回值说明】
     * 服务不可用或无网络时返回false，否则返回true
     */
    public boolean createMUCRoomChatMember(Context context, ArrayList<ChatMember> members, String selfName) {

        // Unlike the overload above, this version has no sub-member split: every member with an
        // organization id of 0 or more becomes an orgID/userID map, and friends also carry their
        // display name.
        if (members != null && members.size() > 0) {
            HashSet<XingeChatMember> friendChatMembers = new HashSet<XingeChatMember>();
            HashSet<Map<String, Integer>> orgMember = new HashSet<Map<String, Integer>>();
            for (ChatMember member : members) {
                //组织关系的需要找到orgid uid
                if (member.getmOrgId() >= 0) {

                    HashMap<String, Integer> oum = new HashMap<String, Integer>();
                    oum.put("orgID", member.getmOrgId());
                    oum.put("userID", member.getUserId());
                    orgMember.add(oum);


                } else {
                    XingeChatMember tempMember = new XingeChatMember(member.getmJid());
                    tempMember.setName(member.getmName());
                    friendChatMembers.add(tempMember);
                }
            }
            // A null or empty list, or a friends-only list with a null context, skips room
            // creation entirely, and the method still returns true.
            if ((orgMember != null && !orgMember.isEmpty()) || (friendChatMembers != null && !friendChatMembers.isEmpty() && context != null)) {
                boolean isFoubit = false;
                if (friendChatMembers.size() == 0) {
                    isFoubit = true;
                }
                XingeApplication global = XingeApplication.getInstance();
                IXingeConnect xingeConnection = global.getXingeConnect();
                if (xingeConnection == null) {
                    DialogFactory.getDialogFactory().createXingeServicesNotAvailableDialog(context).show();
                    return false;
                }

                if (!xingeConnection.isConnected()) {
                    DialogFactory.getDialogFactory().createNoNetWorkDialog(context).show();
                    return false;
                }

                // Uses the createRoom overload that takes the name before the organization set;
                // its return value is not checked, so true only means no dialog was shown.
                xingeConnection.getAsMultipleUserChat().createRoom(friendChatMembers, selfName, orgMember, (MultipleUserChat.Callback) context);
            }
        }
        return true;
    }


    /**
     * 设置群成员显示位置
     *
     * @param orgMember
     * @param opeType
     * @return
     * @throws NetworkException
     */
    public String doSetFirstOnCMS(Context context, OrgMember orgMember, OrgGroup organizationGroup, int opeType) throws NetworkException {
        PassportCmsService passportCmsService = PassportCmsService.getInstance();
        String passport = passportCmsService.getPassportJsonFromSp(context);
        // The passport is inserted as raw JSON, the group id comes from OrgGroup.getId, and
        // opeType is passed through unchanged.
        String params = "{\"passport\":" + passport + ", \"uid\":" + orgMember.getUid() + ", \"grpid\":" + organizationGroup.getId() + ", \"opetype\":" + opeType + "}";
        // The group type and the order_member action name come from the CMS config, so the
        // endpoint is chosen by configuration rather than a URL here.
        String reqStr = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getGroup().getType(), CmsConfigParser.getInstance(context).getGroup().getOrder_member(), params);
        CmsRequest rRequest = new CmsRequest();
        rRequest.openHttp("", reqStr, "POST");
        int statusCode = rRequest.getResponseCode();
        // Any status other than 200 becomes a NetworkException with the localized server-error
        // text; the body of a 200 response is returned unparsed.
        if (statusCode != 200) {
            throw new NetworkException(context.getString(R.string.connect_server_error));
        }
        String ret = rRequest.getResponseBody();
        return ret;
    }

    /**
     * Sends only uid, mid and custom_data in memberinfo, through the same update_member action as
     * the two full-update methods below.
     */
    public String doUpdateMemberCustomFieldOnCMS(Context context, int orgId, OrgMember om)
            throws NetworkException {
        JSONObject object = new JSONObject();
        object.put("uid", om.getUid());
        object.put("mid", om.getMid());
        object.put("custom_data", om.getCustom_data());
        String member = object.toString();
        PassportCmsService passportCmsService = PassportCmsService.getInstance();
        String passport = passportCmsService.getPassportJsonFromSp(context);
        String params = "{\"passport\":" + passport + ", \"orgid\":" + orgId + ", \"memberinfo\":" + member + "}";

        String reqStr = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getOrg().getType(), CmsConfigParser.getInstance(context).getOrg().getUpdate_member(), params);

        CmsRequest rRequest = new CmsRequest();
        rRequest.openHttp("", reqStr, "POST");
        int statusCode = rRequest.getResponseCode();
        if (statusCode != 200) {
            throw new NetworkException(context.getString(R.string.connect_server_error));
        }
        String ret = rRequest.getResponseBody();
        return ret;
    }

    /**
     * 【功能说明】在cms服务器上更新成员信息
     *
     * @param memberinfo 成员信息
     * @return 服务器返回的json
     */
    public String doUpdateMemberOnCMS(Context context, int orgId, OrgMember memberinfo) throws NetworkException {
        // The whole OrgMember is serialized with fastjson, so every field it exposes is sent in
        // memberinfo.
        String member = packageObject2Json(context, memberinfo);
        PassportCmsService passportCmsService = PassportCmsService.getInstance();
        String passport = passportCmsService.getPassportJsonFromSp(context);
        String params = "{\"passport\":" + passport + ", \"orgid\":" + orgId + ", \"memberinfo\":" + member + "}";

        String reqStr = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getOrg().getType(), CmsConfigParser.getInstance(context).getOrg().getUpdate_member(), params);

        CmsRequest rRequest = new CmsRequest();
        rRequest.openHttp("", reqStr, "POST");
        int statusCode = rRequest.getResponseCode();
        if (statusCode != 200) {
            throw new NetworkException(context.getString(R.string.connect_server_error));
        }
        String ret = rRequest.getResponseBody();
        return ret;
    }

    /**
     * 更新组织成员的手机号码是否公开
     */
    public String doUpdateMemberOpenMobileStatusOnCMS(Context context, int orgId, OrgMember memberinfo) throws NetworkException {
        // Serializes the member, parses it back into a fastjson object and removes only the name
        // key. For example, {"uid":1,"name":"A","open_mobile":1} is sent as
        // {"uid":1,"open_mobile":1}.
        JSONObject object = JSON.parseObject(packageObject2Json(context, memberinfo));
        object.remove("name");
        String member = object.toString();
        PassportCmsService passportCmsService = PassportCmsService.getInstance();
        String passport = passportCmsService.getPassportJsonFromSp(context);
        String params = "{\"passport\":" + passport + ", \"orgid\":" + orgId + ", \"memberinfo\":" + member + "}";

        String reqStr = JsonBuilder.buildJson2String(CmsConfigParser.getInstance(context).getOrg().getType(), CmsConfigParser.getInstance(context).getOrg().getUpdate_member(), params);

        CmsRequest rRequest = new CmsRequest();
        rRequest.openHttp("", reqStr, "POST");
        int statusCode = rRequest.getResponseCode();
        if (statusCode != 200) {
            throw new NetworkException(context.getString(R.string.connect_server_error));
        }
        String ret = rRequest.getResponseBody();
        return ret;
    }

    /**
     *   公司名字 /name
     *     部门/name
     *          部门/name
     *              部门/name
     *                  部门/name
     *     部门/name
     *          部门/name
     *  @param type 1 表示全部，2 表示3部门(非全部部门)
     * @return
     */
    public String getDepartmentString(String []departs, int type) {
        // Type 1 prints every level, and type 2 prints at most the first three with a "......"
        // line when there are more; any other type gives an empty string.
        StringBuffer str=new StringBuffer();


        if (type==1) {
            //显示全部部门
            for (int i = 0; i < departs.length; i++) {
                if (i == 0) {
                    str.append( departs[0]);
                    str.append( " ");
                } else {
                    str .append( "\n"  );
                    for (int j=0;j<i;j++) {
                        str.append( "　"  );
                    }
                    str.append(  "└"  );
                        str.append(  departs[i]);
                }
            }
        }else if (type==2) {
            //显示指定长度部门
            for (int i = 0; i < (departs.length>3?3:departs.length);i++) {
                if (i == 0) {
                    str.append( departs[0]);
                } else {
                    str .append( "\n");
                    str .append( departs[i]);
                    str.append( " "  );
                    str.append(  "┘");
                      for (int j=1;j<i;j++) {
                          str.append( "　");
                      }
                } if (departs.length>3 &&i==2) {
                    str .append( "\n" );
                     str.append( "......" );
                    for (int j=0;j<i;j++) {
                        str.append(  "　"  );
                    }
                  }
                }
            }

      return str.toString();
    }




    /**
     * 部门
     * @param context
     * @param orgId
     * @param mobile
     * @return
     */
    public List<String> getDepartments(Context context,int orgId,String mobile) {
        List<String> list=new ArrayList<String>();
        // Only the first member that matches the organization and mobile is used; its mid is the
        // key for the group memberships below.
        List<OrgMember> members = MemberDao.getInstance().queryMemberByOrgidMobile(context, orgId,mobile);
        if (members != null && members.size() > 0) {
            List<GroupMember> gmembers = GroupMemberDao.getInstance().queryByMemeberId(context, members.get(0).getMid());
            for (GroupMember gm : gmembers) {
                // Each group id is turned into a department string by ActionConstants, one entry
                // per group the member belongs to, in the order the DAO returns them.
                list.add(ActionConstants.getInstance().getDepartment(context, gm.getGroupid()))  ;
            }
        }

        return list;
    }

    public String getOrgStructureString(Context context,int orgId,String mobile,int type ) {
        List<String> list=new ArrayList<String>();
        list = getInstance().getDepartments(context, orgId, mobile);
        if (list.size()>0) {
            // Only the first department is used, split on "/" into its levels. No match gives an
            // empty string.
            return getDepartmentString(list.get(0).split("/"), type);
        }

        return "";
    }



        /**
         * 判断是否是本校好友
         * @param context
         * @param uid1
         * @param uid2
         * @return
         */
        public  boolean isOrgFriends(Context context,int uid1,int uid2) {
             // Returns true when both uids share an organization in which either user is an admin.
             // The same holds when isHitOrgMember returns false for that shared organization.
             List<Integer> orgs1=MemberDao.getInstance().queryOrgIdsByUid(context,uid1);
             List<Integer> orgs2=MemberDao.getInstance().queryOrgIdsByUid(context,uid2);
            for (Integer i : orgs1) {
               if (orgs2.contains(i)) {
                   // The first shared organization that meets the condition decides the result.
                   // For example, if both users are in org 5 and neither is an admin, the result
                   // is still true when isHitOrgMember(5) is false.
                   if ( OrganizationManager.getInstance().isAdmin(context, i, uid1) ||
                           OrganizationManager.getInstance().isAdmin(context, i, uid2) || (!OrganizationManager.getInstance().isHitOrgMember(context, i)) ) {
                       return true;
                   }
               }
            }
        return false;
        }



    /**
     * 【功能说明】解析群发接口返回数据
     *
     * @param jsonString 群发接口返回的json
     * @return 成员列表
     */
    public ArrayList<ChatMember> paraseGroupSendJson(String jsonString) {
        // Null or empty input gives an empty list.
        ArrayList<ChatMember> userInfoList = new ArrayList<ChatMember>();
        try {
            if (!(StringUtils.isNullOrEmpty(jsonString))) {
                JSONTokener jsonParser = new JSONTokener(jsonString);
                org.json.JSONObject resp = (org.json.JSONObject) jsonParser.nextValue();
                // Expects a top-level object whose includembr array holds objects with uid and
                // name. Each uid is turned into a chat jid, and each name is XML-unescaped.
                JSONArray array = resp.getJSONArray("includembr");
                for (int i = 0; i < array.length(); i++) {
                    ChatMember user = new ChatMember();
                    org.json.JSONObject userJson = (org.json.JSONObject) array.get(i);
                    int uid = userJson.getInt("uid");
                    String name = userJson.getString("name");
                    user.setmJid(ImUtils.uid2jid(uid));
                    user.setmName(XingeStringUtils.unescapeFromXML(name));
                    userInfoList.add(user);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfoList;
    }
}
