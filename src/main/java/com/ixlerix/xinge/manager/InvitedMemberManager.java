/*
 * Sends changes to and deletions of an invited member to the CMS service. Each method builds a
 * JSON payload from the stored passport and the member's group id and mobile. It wraps that
 * payload with JsonUserUtil, using the user type and an action name from CMSJsonParser, and POSTs
 * it through a new HttpConnect. Any status other than 200 becomes a NetworkException carrying the
 * timeout string. Otherwise the body is returned unparsed, so callers read the CMS result code
 * themselves, for example with ModelManager.getResultCode.
 */
package com.ixlerix.xinge.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.http.HttpConnect;
import com.ixlerix.xinge.common.http.JsonUserUtil;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.cmsjsonmodel.CMSJsonParser;

public class InvitedMemberManager extends ModelManager{
	private static InvitedMemberManager mManager;
	
	private InvitedMemberManager() {
	}
	
	/**
	 * Creates the instance lazily on the first call and returns that same instance afterwards.
	 */
	public static InvitedMemberManager getInstance() {
		if(mManager == null){
			mManager = new InvitedMemberManager();
		}
		return mManager;
	}
	
	/**
	 * 修改cms被邀请人信息
	 */
	public String doUpdateInviteMemberOnCMS(Context context, OrgMember member) throws NetworkException {
		// grpid goes in unquoted as a number. mobile and name pass through String.valueOf and then
		// JSON.toJSONString, so they arrive as quoted, escaped strings, and a null value becomes
		// the text "null". The member's context object is serialized whole with fastjson.
		String rawdata = "{"
			          + "\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp()
			          + ", \"grpid\":" + member.getGroupid()
			          + ", \"mobile\": " + JSON.toJSONString(String.valueOf(member.getMobile()))
			          + ", \"name\":" + JSON.toJSONString(String.valueOf(member.getName()))
			          + ", \"context\":" + packageObject2Json(context,member.getContext())
			        + "}";

		String content = JsonUserUtil.buildJson2String(
			                   CMSJsonParser.getInstance(context).getUser().getType(),
			                   CMSJsonParser.getInstance(context).getUser().getUpdate_invite_memberinfo(),
			                   rawdata);

		HttpConnect connect = new HttpConnect();
	    connect.openHttp("",content,"POST");
	    // Only an exact 200 counts as success here; a 200 whose body carries an error code is
	    // still returned as a normal result.
	    if (connect.getResponseCode() != 200) {
	       throw new NetworkException(context.getString(R.string.CONNECT_SERVER_TIMEOUT));
	    }

		String jsonResult = connect.getResponseBody();
		return jsonResult;
	}
	/**
	 * 删除cms被邀请人信息
	 */
	public String doDeleteInviteMemberOnCMS(Context context, OrgMember member) throws NetworkException {
		// The delete payload holds only the passport, grpid and mobile, so the server identifies
		// the invitee by group plus mobile number.
		String rawdata = "{"
		          + "\"passport\":" + PassportManager.getInstance().getPassportJsonFromSp()
		          + ", \"grpid\":" + member.getGroupid()
		          + ", \"mobile\": " + JSON.toJSONString(String.valueOf(member.getMobile()))
		        + "}";

	String content = JsonUserUtil.buildJson2String(
		                   CMSJsonParser.getInstance(context).getUser().getType(),
		                   CMSJsonParser.getInstance(context).getUser().getDelete_invite(),
		                   rawdata);

	HttpConnect connect = new HttpConnect();
    connect.openHttp("",content,"POST");
    if (connect.getResponseCode() != 200) {
       throw new NetworkException(context.getString(R.string.CONNECT_SERVER_TIMEOUT));
    }

	String jsonResult = connect.getResponseBody();
	return jsonResult;
	}
}
