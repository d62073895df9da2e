/*
 * Handles organization members in three ways. The CMS methods share one pattern: build a rawdata
 * string, wrap it with JsonUserUtil and an org or group action, POST it, throw NetworkException on
 * any status other than 200, and return the raw body. The local methods read the member and
 * group-member tables through the cursor managers to decide org relations and to format department
 * paths. The chat-room methods sort ChatMember lists into sets and pass them to the application's
 * IXingeConnect. Those methods cast the Context to MultipleUserChat.Callback, so the caller's
 * context must implement that interface.
 */
package com.ixlerix.xinge.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.dialog.XingeDialogFactory;
import com.ixlerix.xinge.common.http.HttpConnect;
import com.ixlerix.xinge.common.http.JsonUserUtil;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.cmsjsonmodel.CMSJsonParser;
import com.ixlerix.xinge.organization.OrgDaoManager;
import com.ixlerix.xinge.organization.db.dbmanager.GroupMemberCursorManager;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class MemberManager extends ModelManager {
	private static MemberManager mManager;

	private MemberManager() {
	}

	/**
	 * Creates the instance lazily on the first call and returns that same instance afterwards.
	 */
	public static MemberManager getInstance() {
		if (mManager == null) {
			mManager = new MemberManager();
		}
		return mManager;
	}

	/**
	 * update organization member on cms service
	 */
	public String doUpdateMemberOnCMS(Context context, int orgid,
			OrgMember newMember) throws NetworkException {
		// orgid is inserted as a bare number, and memberinfo is the full member serialized by
		// packageObject2Json, so every serialized field is sent to update_member.
		String rawdata = "{" + "\"passport\":"
				+ PassportManager.getInstance().getPassportJsonFromSp()
				+ ", \"orgid\":" + orgid + ", " + "\"memberinfo\":" +
				packageObject2Json(context, newMember) +
				"}";

		String content = JsonUserUtil.buildJson2String(CMSJsonParser
				.getInstance(context).getOrg().getType(), CMSJsonParser
				.getInstance(context).getOrg().getUpdate_member(), rawdata);

		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(context.getString(
					R.string.CONNECT_SERVER_TIMEOUT));
		}

		String jsonResult = connect.getResponseBody();
		return jsonResult;
	}

	/**
	 * update organization member open mobile status on cms service
	 */
	public String doUpdateMemberOpenMobileStatusOnCMS(Context context,
			int orgid, OrgMember newMember) throws NetworkException {
		// Serializes the whole member, then removes the "name" key. The request therefore carries
		// every other field to the same update_member action but sends no name.
		String updateInfo = packageObject2Json(context, newMember);
		JSONObject jsonObject = JSON.parseObject(updateInfo);
		jsonObject.remove("name");
		updateInfo = jsonObject.toString();
		String rawdata = "{" + "\"passport\":"
				+ PassportManager.getInstance().getPassportJsonFromSp()
				+ ", \"orgid\":" + orgid + ", " + "\"memberinfo\":"
				+ updateInfo + "}";

		String content = JsonUserUtil.buildJson2String(CMSJsonParser
				.getInstance(context).getOrg().getType(), CMSJsonParser
				.getInstance(context).getOrg().getUpdate_member(), rawdata);

		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(context.getString(
					R.string.CONNECT_SERVER_TIMEOUT));
		}

		String jsonResult = connect.getResponseBody();
		return jsonResult;
	}

	/**
	 * Builds memberinfo from only uid, mid and custom_data, so this call to update_member carries
	 * just the custom fields and the ids needed to locate the member.
	 */
	public String doUpdateMemberCustomFieldOnCMS(Context context, int orgid,
			OrgMember newMember) throws NetworkException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", newMember.getUid());
		jsonObject.put("mid", newMember.getMid());
		jsonObject.put("custom_data", newMember.getCustom_data());
		String updateInfo = jsonObject.toString();
		String rawdata = "{" + "\"passport\":"
				+ PassportManager.getInstance().getPassportJsonFromSp()
				+ ", \"orgid\":" + orgid + ", " + "\"memberinfo\":"
				+ updateInfo + "}";

		String content = JsonUserUtil.buildJson2String(CMSJsonParser
				.getInstance(context).getOrg().getType(), CMSJsonParser
				.getInstance(context).getOrg().getUpdate_member(), rawdata);

		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(context.getString(
					R.string.CONNECT_SERVER_TIMEOUT));
		}

		String jsonResult = connect.getResponseBody();
		return jsonResult;
	}

	/**
	 * 设置主管
	 */
	public String doSetFirstOnCMS(Context context, OrgMember thisMember,
			OrgGroup group, int opetype) throws NetworkException {
		// Uses the group action order_member, not an org action. opetype is passed through
		// unchanged, so its meaning is decided by the server.
		String rawdata = "{" + "\"passport\":"
				+ PassportManager.getInstance().getPassportJsonFromSp()
				+ ", \"uid\":" + thisMember.getUid() + ", " + "\"grpid\":"
				+ group.getId() + ", " + "\"opetype\":" + opetype + "}";

		String content = JsonUserUtil.buildJson2String(CMSJsonParser
				.getInstance(context).getGroup().getType(), CMSJsonParser
				.getInstance(context).getGroup().getOrder_member(), rawdata);

		HttpConnect connect = new HttpConnect();
		connect.openHttp("", content, "POST");
		if (connect.getResponseCode() != 200) {
			throw new NetworkException(context.getString(
					R.string.CONNECT_SERVER_TIMEOUT));
		}

		String jsonResult = connect.getResponseBody();
		return jsonResult;
	}

	/**
	 * 判断是否是同一家客户,自己的管理员隐藏的不给加好友,部门点击不给进
	 */
	public boolean isOrgFriends(Context context, int uid, int friendUid) {
		// Loads the org ids of both users, then checks each org they share. For example, if both
		// belong to org 5 and either one is an admin there, the result is true. If neither is an
		// admin, the result is true only when isHitOrgMember is false for org 5; otherwise the
		// next shared org is tried. No qualifying org gives false.
		List<Integer> myOrgIds = MemberCursorManager.getInstance().queryOrgIdsByUid(
				context, uid);
		List<Integer> friendOrgids = MemberCursorManager.getInstance().queryOrgIdsByUid(
				context, friendUid);
		for (Integer id : myOrgIds) {
			if (friendOrgids.contains(id)) {
				boolean isAdmin = OrgDaoManager.getInstance().isAdmin(
						context, id, uid)
						|| OrgDaoManager.getInstance().isAdmin(
								context, id, friendUid);
				if (!isAdmin) {
					// 没有设置管理员
					if (!OrgDaoManager.getInstance().isHitOrgMember(
							context, id)) {
						return true;
					}
				} else {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * get departments with org id and mobile.
	 */
	public List<String> getDepartments(Context context, int orgId,
			String mobile) {
		List<String> departmentNames = new ArrayList<String>();
		// Only the first member row matching the org and mobile is used. Its mid selects the group
		// memberships, and each group id is mapped to a department name through GroupManager.
		List<OrgMember> tempMembers = MemberCursorManager.getInstance().queryMemberByOrgidMobile(
				context, orgId, mobile);
		if ((null != tempMembers) && (tempMembers.size() > 0)) {
			List<GroupMember> groupMembers = GroupMemberCursorManager.getInstance()
					.queryByMemeberId(context, tempMembers.get(0).getMid());
			for (GroupMember groupMember : groupMembers) {
				String name = GroupManager.getInstance().getDepartment(context,
						groupMember.getGroupid());
				departmentNames.add(name);
			}
		}
		return departmentNames;
	}

	/**
	 * 从organization report to user details
	 */
	public String getOrgStructureString(Context context, int orgid,
			String mobile, int gravity) {
		String orgStructure = "";

		List<String> organAnddepartmentNames = new ArrayList<String>();

		// Only the first department name is formatted. It is split on "/" into levels, so "A/B/C"
		// becomes three levels.
		organAnddepartmentNames = getInstance().getDepartments(context, orgid,
				mobile);
		if (null != organAnddepartmentNames && organAnddepartmentNames.size() > 0) {
			String departmentNameString = organAnddepartmentNames.get(0);
			String[] departmentNames = departmentNameString.split("/");
			orgStructure = getDepartmentString(departmentNames, gravity);
		}
		return orgStructure;
	}

	/**
	 * Any gravity other than 1 or 2 returns an empty string. Indentation uses the ideographic
	 * space character, not an ASCII space.
	 */
	public String getDepartmentString(String[] departmentNames, int gravity) {
		StringBuffer sb = new StringBuffer();
		if (gravity == 1) { // must start at the leftTop
			for (int i = 0; i < departmentNames.length; i++) {
				if (i == 0) {
					sb.append(departmentNames[0]);
					sb.append(" ");
					continue;
				}
				sb.append("\n");
				for (int j = 0; j < i; j++) {
					sb.append("　");
				}
				sb.append("└");
				sb.append(departmentNames[i]);
			}
		} else if (gravity == 2) { // at most 3 levels
			for (int i = 0; i < (departmentNames.length > 3 ? 3
					: departmentNames.length); i++) {
				if (i == 0) {
					sb.append(departmentNames[0]);
				} else {
					sb.append("\n");
					sb.append(departmentNames[i]);
					sb.append(" ");
					sb.append("┘");
					for (int j = 1; j < i; j++) {
						sb.append("　");
					}
				}
				if ((departmentNames.length > 3) && (i == 2)) {
					sb.append("\n");
					sb.append("......");
					for (int j = 0; j < i; j++) {
						sb.append("　");
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Expects a top-level object with an "includembr" array. Each item's uid becomes a jid through
	 * ImUtils.uid2jid, and its name is XML-unescaped. On a JSONException, such as an item with no
	 * uid or name, the members parsed so far are returned. Empty or null input gives an empty
	 * list.
	 */
	public ArrayList<ChatMember> paraseGroupSendJson(String json) {
		ArrayList<ChatMember> members = new ArrayList<ChatMember>();
		try {
			/**
			 * {@literal "includembr":
			 * [{'desc':'desc','uid':998,'name':'name998'},
			 * {'desc':'desc','uid':999,'name':'name999'}]}
			 */
			if (!Common.isNullOrEmpty(json)) {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONArray membersJsonArray = ((org.json.JSONObject) jsonParser
						.nextValue()).getJSONArray("includembr");

				for (int i = 0; i < membersJsonArray.length(); i++) {
					ChatMember member = new ChatMember();
					org.json.JSONObject item = (org.json.JSONObject) membersJsonArray.get(i);
					int uid = item.getInt("uid");
					String name = item.getString("name");
					member.setmJid(ImUtils.uid2jid(uid));
					member.setmName(XingeStringUtils.unescapeFromXML(name));
					members.add(member);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return members;
	}

	/**
	 * True when at least one group-member row matches both the uid and the group id.
	 */
	public static boolean isInGroup(Context context, int uid, int groupId) {

		List<GroupMember> gmemberList = GroupMemberCursorManager.getInstance()
				.queryGmemberByUidGroupId(context, uid, groupId);
		return gmemberList.size() >= 1;
	}

	/**
	 * 置换创建MUCChatRoom时的Member的成员列表
	 */
	public boolean createMUCRoomChatMember(Context context,
			ArrayList<ChatMember> chatMemberList, String subject) {
		// An empty or null list counts as success, and no room is created.
		if ((null == chatMemberList) || (chatMemberList.size() <= 0)) {
			return true;
		}

		HashSet<XingeChatMember> uniqueChatMembers = new HashSet<XingeChatMember>();
		HashSet<Map<String, Integer>> extraMembers = new HashSet<Map<String, Integer>>();
		for (ChatMember chatMember : chatMemberList) {

			// A member with an org id of 0 or more is sent as an {orgID, userID} map instead of an
			// individual jid. Equal maps collapse in the HashSet, so the same org and user pair is
			// sent once.
			if (chatMember.getmOrgId() >= 0) {
				HashMap<String, Integer> extraMember = new HashMap<String, Integer>();
				extraMember.put("orgID", chatMember.getmOrgId());
				extraMember.put("userID", chatMember.getUserId());
				extraMembers.add(extraMember);
				continue;
			}
			XingeChatMember xingeChatMember = new XingeChatMember(
					chatMember.getmJid());
			xingeChatMember.setName(chatMember.getmName());
			uniqueChatMembers.add(xingeChatMember);
		}

		// Returns true without creating a room when there are no org entries and either no
		// individual members or no context.
		if (extraMembers.isEmpty()
				&& (uniqueChatMembers.isEmpty() || context == null)) {
			return true;
		}

		IXingeConnect xingeconnect = XingeApplication.getInstance()
				.getXingeConnect();
		// A missing service or a lost connection shows a dialog on the given context and returns
		// false, so no room is requested.
		if (xingeconnect == null) {
			// Notify user xingeService not available
			XingeDialogFactory.getDialogFactory().createXingeServicesNotAvailableDialog(
					context).show();
			return false;
		}

		if (!xingeconnect.isConnected()) {
			// Notify user no available data connection detecter
			XingeDialogFactory.getDialogFactory().createNoNetWorkDialog(
					context).show();
			return false;
		}
		// Room creation runs asynchronously through the callback. True here means only that the
		// request was handed to the chat service.
		xingeconnect.getAsMultipleUserChat().createRoom(uniqueChatMembers,
				subject, extraMembers, (MultipleUserChat.Callback) context);
		return true;
	}

	/**
	 * Returns -1 when the chat service is missing or disconnected; otherwise it returns the value
	 * from createRoom. Org members flagged as sub members go into subMembers by jid alone, and
	 * other org members become {orgID, userID} maps.
	 */
	public int createMUCRoomChatMember(Context context,
			ArrayList<ChatMember> chatMemberList,
			HashMap<String, Integer> fullGroupInfo, String subject) {

		IXingeConnect xingeconnect = XingeApplication.getInstance()
				.getXingeConnect();
		HashSet<XingeChatMember> uniqueChatMembers = new HashSet<XingeChatMember>();
		HashSet<Map<String, Integer>> extraMembers = new HashSet<Map<String, Integer>>();
		HashSet<XingeChatMember> subMembers = new HashSet<XingeChatMember>();

		if ((null != chatMemberList) && (chatMemberList.size() > 0)) {
			for (ChatMember chatMember : chatMemberList) {

				if (chatMember.getmOrgId() >= 0) {
					if (chatMember.isSubMember()) {
						XingeChatMember xingeChatMember = new XingeChatMember(
								chatMember.getmJid());
						subMembers.add(xingeChatMember);
						continue;
					}
					HashMap<String, Integer> extraMember = new HashMap<String, Integer>();
					extraMember.put("orgID", chatMember.getmOrgId());
					extraMember.put("userID", chatMember.getUserId());
					extraMembers.add(extraMember);
					continue;
				}
				{
					XingeChatMember xingeChatMember = new XingeChatMember(
							chatMember.getmJid());
					uniqueChatMembers.add(xingeChatMember);
				}
			}

			// The connection checks run only when there is something to send. An empty or null
			// list skips them and falls through to the checks below.
			if (!extraMembers.isEmpty()
					|| (!uniqueChatMembers.isEmpty() && context != null)) {
				if (xingeconnect == null) {
					// Notify user xingeService not available
					XingeDialogFactory.getDialogFactory().createXingeServicesNotAvailableDialog(
							context).show();
					return -1;
				}

				if (!xingeconnect.isConnected()) {
					// Notify user no available data connection detecter
					XingeDialogFactory.getDialogFactory()
							.createNoNetWorkDialog(context).show();
					return -1;
				}
			}

		}

		// This check runs even for an empty list, so a room can still be created from
		// fullGroupInfo alone once the service exists. Connectivity is not checked on that path.
		if (xingeconnect == null) {
			XingeDialogFactory.getDialogFactory().createXingeServicesNotAvailableDialog(
					context).show();
			return -1;
		}
		int res = 0;
		res = xingeconnect.getAsMultipleUserChat().createRoom(uniqueChatMembers,
				subMembers, extraMembers, subject, fullGroupInfo,
				(MultipleUserChat.Callback) context);
		return res;
	}

}
