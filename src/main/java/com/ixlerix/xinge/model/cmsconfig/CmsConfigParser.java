/*
 * Loads the bundled cms.rpc.json asset once and turns it into one rights holder per top-level
 * section, shared through a single parser. getInstance reads the asset text into cmsJson and hands
 * it to parserCMSJson, which fills the static holders for protocol, sys, user, org, group, notify
 * and passport. All state is static and the instance is only a handle, so every getter on any
 * instance returns the same shared objects. getParser and the static getCmsJson give null until
 * getInstance has run once with a Context.
 */
package com.ixlerix.xinge.model.cmsconfig;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class CmsConfigParser {
	/**
	 * Each holder is created fresh in parserCMSJson, and the instance getters read these fields
	 * directly, so a setter called on a returned holder changes what every other caller sees.
	 */
	private static ProtocolInfo protocolInfo;
	private static SysRights sysRights;
	private static UserRights userRights;
	private static OrgRights orgRights;
	private static GroupRights groupRights;
	private static NotifyRights notifyRights;
	private static PassportRights passportRights;
	/**
	 * Raw asset text as readAssetsFileString returned it; null if the asset could not be opened or
	 * read.
	 */
	private static String cmsJson;
	/**
	 * Created once inside the synchronized getInstance and null until then, which is what
	 * getParser reports.
	 */
	private static CmsConfigParser  instance ;
	
	/**
	 * Private so that getInstance is the only place an instance is created.
	 */
	private CmsConfigParser()
	{
		
	}
	/**
	 * Builds the holders in a fixed order: protocol, sys, user, org, group, notify, passport. Each
	 * section has the shape {"type": n, "subtype": {flag: n, ...}}, so type is read at section
	 * level and every flag from the nested subtype object.
	 */
	private static void parserCMSJson(String cmsJson)
	{		
		// Any exception stops the parse, for example a missing section whose getJSONObject gives
		// null before the next call on it. Holders assigned before the failure keep what they got,
		// including one left half filled, and on a first load the later sections stay null.
		try{
			JSONObject jsonObject = JSON.parseObject(cmsJson);
			
			protocolInfo = new ProtocolInfo();
			protocolInfo.setProtocal_version(jsonObject.getString(ProtocolInfo.protocolVersionKey));
			sysRights = new SysRights();
	        JSONObject sysJsonObj = jsonObject.getJSONObject(SysRights.sysKey );
	        // getIntValue yields 0 for an absent key. For "sys": {"type": 1, "subtype":
	        // {"check_app_version": 1}} the holder ends with type 1, check_app_version 1, and both
	        // commit_feedback and invite_install 0.
	        sysRights.setType(sysJsonObj.getIntValue(SysRights.typeKey));
	        JSONObject sysSubTypeJsonObj = sysJsonObj.getJSONObject(SysRights.subtypeKey);
	        sysRights.setCheck_app_version(sysSubTypeJsonObj.getIntValue(SysRights.checkAppVersionKey));
	        sysRights.setCommit_feedback(sysSubTypeJsonObj.getIntValue(SysRights.commitFeedbackKey));
	        sysRights.setInvite_install(sysSubTypeJsonObj.getIntValue(SysRights.inviteInstallKey));	   
	     

	        // Keys such as invite2group also appear under notify, but each section reads only its
	        // own subtype object, so equal key names in different sections never overwrite each
	        // other.
	        userRights = new UserRights();
	        JSONObject userJsonObj = jsonObject.getJSONObject(UserRights.userKey);
	        userRights.setType(userJsonObj.getIntValue(UserRights.typeKey));
	        JSONObject userSubTypeJsonObj = userJsonObj.getJSONObject(UserRights.subtypeKey);
	        userRights.setCheck_mobile(userSubTypeJsonObj.getIntValue(UserRights.checkMobileKey));
	        userRights.setApply_dynamic_access(userSubTypeJsonObj.getIntValue(UserRights.applyDynamicAccessKey));
	        userRights.setSignup(userSubTypeJsonObj.getIntValue(UserRights.signupKey));
	        userRights.setLogin(userSubTypeJsonObj.getIntValue(UserRights.loginKey));
	        userRights.setReset_passwd(userSubTypeJsonObj.getIntValue(UserRights.resetPasswdKey));
	        userRights.setApply_find_passwd(userSubTypeJsonObj.getIntValue(UserRights.applyFindPasswdKey));
	        userRights.setConfirm_find_passwd(userSubTypeJsonObj.getIntValue(UserRights.confirmFindPasswdKey));
	        userRights.setGet_userinfo(userSubTypeJsonObj.getIntValue(UserRights.getUserinfoKey));
	        userRights.setSet_name(userSubTypeJsonObj.getIntValue(UserRights.setNameKey));
	        userRights.setSet_pushdata(userSubTypeJsonObj.getIntValue(UserRights.setPushdataKey));
	        userRights.setGet_pushdata(userSubTypeJsonObj.getIntValue(UserRights.getPushdataKey));
	        userRights.setUpdate_local_contacts(userSubTypeJsonObj.getIntValue(UserRights.updateLocalContactsKey));
	        userRights.setDel_local_contacts(userSubTypeJsonObj.getIntValue(UserRights.delLocalContactsKey));
	        userRights.setGet_local_contacts(userSubTypeJsonObj.getIntValue(UserRights.getLocalContactsKey));
	        userRights.setInvite2group(userSubTypeJsonObj.getIntValue(UserRights.invite2groupKey));
	        userRights.setGet_inviteinfo(userSubTypeJsonObj.getIntValue(UserRights.getInviteinfoKey));
	        userRights.setConfirm_invite(userSubTypeJsonObj.getIntValue(UserRights.confirmInviteKey));
	        userRights.setUpdate_userinfo(userSubTypeJsonObj.getIntValue(UserRights.updateUserinfoKey));
	        userRights.setGet_sys_userinfo(userSubTypeJsonObj.getIntValue(UserRights.getSysUserinfoKey));
	        userRights.setDelete_invite(userSubTypeJsonObj.getIntValue(UserRights.deleteInviteKey));
	        userRights.setUpdate_invite_memberinfo(userSubTypeJsonObj.getIntValue(UserRights.updateInviteMemberinfoKey));
	        userRights.setGet_lastlogin_deviceinfo(userSubTypeJsonObj.getIntValue(UserRights.getLastloginDeviceinfoKey));
	        userRights.setGet_uid_realname_by_mobile(userSubTypeJsonObj.getIntValue(UserRights.getUidRealnameByMobileKey));
	        userRights.setInvite2group_v2(userSubTypeJsonObj.getIntValue(UserRights.invite2groupV2Key));

	        
	        orgRights = new OrgRights();
	        JSONObject orgJsonObj = jsonObject.getJSONObject(OrgRights.orgKey);
	        orgRights.setType(orgJsonObj.getIntValue(OrgRights.typeKey));
	        JSONObject orgSubTypeJsonObj = orgJsonObj.getJSONObject(OrgRights.subtypeKey);
	        orgRights.setCreate(orgSubTypeJsonObj.getIntValue(OrgRights.createKey));
	        orgRights.setUpdate(orgSubTypeJsonObj.getIntValue(OrgRights.updateKey));
	        orgRights.setDelete(orgSubTypeJsonObj.getIntValue(OrgRights.deleteKey));
	        orgRights.setQuit(orgSubTypeJsonObj.getIntValue(OrgRights.quitKey));
	        orgRights.setGet_members(orgSubTypeJsonObj.getIntValue(OrgRights.getMembersKey));
	        orgRights.setUpdate_member(orgSubTypeJsonObj.getIntValue(OrgRights.updateMemberKey));
	        orgRights.setApply_transfer(orgSubTypeJsonObj.getIntValue(OrgRights.applyTransferKey));
	        orgRights.setConfirm_transfer(orgSubTypeJsonObj.getIntValue(OrgRights.confirmTransferKey));
	        orgRights.setSet_admin(orgSubTypeJsonObj.getIntValue(OrgRights.setAdminKey));
	        orgRights.setGet_admin(orgSubTypeJsonObj.getIntValue(OrgRights.getAdminKey));
	        orgRights.setGet_orginfo(orgSubTypeJsonObj.getIntValue(OrgRights.getOrginfoKey));
	        orgRights.setGet_memberinfo(orgSubTypeJsonObj.getIntValue(OrgRights.getMemberinfoKey));
	        orgRights.setGet_memberinfo_by_grpid(orgSubTypeJsonObj.getIntValue(OrgRights.getMemberinfoByGrpidKey));
	        orgRights.setQuit_v2(orgSubTypeJsonObj.getIntValue(OrgRights.quitV2Key));

	        
	        groupRights = new GroupRights();
	        JSONObject groupJsonObj = jsonObject.getJSONObject(GroupRights.groupKey);
	        groupRights.setType(groupJsonObj.getIntValue(GroupRights.typeKey));
	        JSONObject groupSubTypeJsonObj = groupJsonObj.getJSONObject(GroupRights.subtypeKey);
	        groupRights.setGet_struct_groups(groupSubTypeJsonObj.getIntValue(GroupRights.getStructGroupsKey));
	        groupRights.setGet_members(groupSubTypeJsonObj.getIntValue(GroupRights.getMembersKey));
	        groupRights.setCreate(groupSubTypeJsonObj.getIntValue(GroupRights.createKey));
	        groupRights.setUpdate(groupSubTypeJsonObj.getIntValue(GroupRights.updateKey));
	        groupRights.setDelete(groupSubTypeJsonObj.getIntValue(GroupRights.deleteKey));
	        groupRights.setQuit(groupSubTypeJsonObj.getIntValue(GroupRights.quitKey));
	        groupRights.setSet_members(groupSubTypeJsonObj.getIntValue(GroupRights.setMembersKey));
	        groupRights.setOrder_group(groupSubTypeJsonObj.getIntValue(GroupRights.orderGroupKey));
	        groupRights.setGet_grpinfo(groupSubTypeJsonObj.getIntValue(GroupRights.getGrpinfoKey));
	        groupRights.setOrder_member(groupSubTypeJsonObj.getIntValue(GroupRights.orderMemberKey));
	        groupRights.setGet_sub_groups_members(groupSubTypeJsonObj.getIntValue(GroupRights.getSubGroupsMembersKey));
	        groupRights.setGet_parents(groupSubTypeJsonObj.getIntValue(GroupRights.getParentsKey));
	        groupRights.setNotify_struct_group_changed(groupSubTypeJsonObj.getIntValue(GroupRights.notifyStructGroupChangedKey));
	        groupRights.setMove_member(groupSubTypeJsonObj.getIntValue(GroupRights.moveMemberKey));
	        // Each move_member variant is a distinct key read on its own, so an absent v2 or v3
	        // stays 0 even when move_member is set.
	        groupRights.setMove_member_v2(groupSubTypeJsonObj.getIntValue(GroupRights.moveMemberV2Key));
	        groupRights.setQuit_v2(groupSubTypeJsonObj.getIntValue(GroupRights.quitV2Key));
	        groupRights.setMove_member_v3(groupSubTypeJsonObj.getIntValue(GroupRights.moveMemberV3Key));


	        notifyRights = new NotifyRights();
	        JSONObject notifyJsonObj = jsonObject.getJSONObject(NotifyRights.notifyKey);
	        notifyRights.setType(notifyJsonObj.getIntValue(NotifyRights.typeKey));
	        JSONObject notifySubTypeJsonObj = notifyJsonObj.getJSONObject(NotifyRights.subtypeKey);
	        notifyRights.setInvite2group(notifySubTypeJsonObj.getIntValue(NotifyRights.invite2groupKey));
	        notifyRights.setAgree_invite(notifySubTypeJsonObj.getIntValue(NotifyRights.agreeInviteKey));
	        notifyRights.setDeny_invite(notifySubTypeJsonObj.getIntValue(NotifyRights.denyInviteKey));
	        notifyRights.setTransfer_org(notifySubTypeJsonObj.getIntValue(NotifyRights.transferOrgKey));
	        notifyRights.setStruct_group_changed(notifySubTypeJsonObj.getIntValue(NotifyRights.structGroupChangedKey));
	        notifyRights.setInvite2group_v2(notifySubTypeJsonObj.getIntValue(NotifyRights.invite2groupV2Key));
	        notifyRights.setSet_admin(notifySubTypeJsonObj.getIntValue(NotifyRights.setAdminKey));

	        
	        // Passport comes last, so it is the first section to stay null when anything earlier
	        // in the parse throws.
	        passportRights = new PassportRights();
	        JSONObject passportJsonObj = jsonObject.getJSONObject(PassportRights.passportKey);
	        passportRights.setType(passportJsonObj.getIntValue(PassportRights.typeKey));
	        JSONObject passportSubTypeJsonObj = passportJsonObj.getJSONObject(PassportRights.subtypeKey);
	        passportRights.setCheck(passportSubTypeJsonObj.getIntValue(PassportRights.checkKey));
	        passportRights.setGenarate(passportSubTypeJsonObj.getIntValue(PassportRights.genarateKey));
	        passportRights.setRegenarate(passportSubTypeJsonObj.getIntValue(PassportRights.regenarateKey));   		
		}
		catch(Exception e)
		{
			// The error is only printed and not rethrown, so getInstance still returns an instance
			// whose section getters may give null.
			e.printStackTrace();
		}
	}
	/**
	 * Static access to the raw text, with the same value as getCMSJson.
	 */
	public static  String getCmsJson()
	{
		return cmsJson;
	}
	/**
	 * Synchronized so that concurrent first calls read and parse the asset only once. The Context
	 * is used only on that first call. Later calls ignore it and return the existing instance even
	 * if the earlier parse failed, because nothing resets instance.
	 */
	public static synchronized CmsConfigParser getInstance(Context context)
	{
		if(instance==null)
		{
			instance = new CmsConfigParser();
			// Stored before parsing so the raw text stays reachable through getCmsJson even when
			// parsing fails. A null here makes parserCMSJson fail at its first step and print the
			// error.
			cmsJson  = CmsConfigParser.readAssetsFileString(context);
			CmsConfigParser.parserCMSJson(cmsJson);
		}
		return instance;
	}
	/**
	 * Returns the existing instance without loading anything.
	 */
	public static  CmsConfigParser getParser()
	{
		return instance;
	}
	/*
	 * Reads the bundled cms.rpc.json asset as a string; returns null on I/O failure.
	 */
	public static String readAssetsFileString(Context context) {
	
		InputStream is ;
		try {
			is = context.getAssets().open("cms.rpc.json");
			 	// The buffer length comes from available() and is filled by a single read, and the
			 	// bytes are then decoded with the platform default charset.
			 	int size = is.available();

		        // Read the entire asset into a local byte buffer.
		        byte[] buffer = new byte[size];
		        is.read(buffer);
		        is.close();

		        // Convert the buffer into a string.
		        return new String(buffer);

		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return null;
	}
	
	/**
	 * Instance form of getCmsJson, returning the same static text.
	 */
	public  String getCMSJson()
	{
		return cmsJson;
	}
	/**
	 * Each section getter returns the shared static holder, not a copy, and null for a section the
	 * parse never reached.
	 */
	public  GroupRights getGroup()
	{
		return groupRights;
	}
    public NotifyRights getNotify()
    {
    	return notifyRights;
    }
    public OrgRights getOrg()
    {
    	return orgRights;
    }
    public PassportRights getPassport()
    {
    	return passportRights;
    }
    public ProtocolInfo getProtocal()
    {
    	return protocolInfo;
    }
    public SysRights getSys()
    {
    	return sysRights;
    }
    public UserRights getUser()
    {
    	return userRights;
    }

}
