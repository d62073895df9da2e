/*
 * Handles push broadcasts by action name. For the CMS notify action it parses the JSON message
 * and, by configured subtype, stores a group invitation and announces it, or refreshes the local
 * organization structure and member data. Topic and schedule actions are forwarded as PULLAFFAIR
 * broadcasts with msgType 2 or 1, and the voice-call action reads its type. Intents without extras
 * are ignored. The context from the latest broadcast is kept in a field for
 * UpdateDbUserInfoThread.
 */
package com.ixlerix.xinge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.base.notification.XingePushNotificationType;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.cms.PassportCmsService;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.cmsconfig.CmsConfigParser;
import com.ixlerix.xinge.organization.GroupInviteListener;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dao.InvitedGroupDao;

import java.util.List;

public class XingePushNotificationReceiver extends BroadcastReceiver{
	/**
	 * Overwritten on each onReceive and read later by UpdateDbUserInfoThread from its own thread.
	 */
	Context context ;
	private JSONObject messageJson;
	/**
	 * Called only for invites whose group is not already stored; null until setReceivedListener is
	 * used.
	 */
	private GroupInviteListener receivedListener =null;
	public XingePushNotificationReceiver() {
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String message = "";
			if ("cms.im.example".equals(action)) {
				//收到通知进行处理
				message = extras.getString("message");
				messageJson = JSON.parseObject(message);
				// fastjson's getIntValue yields 0 for a missing key, so a message without type or
				// subtype only matches a configured value of 0.
				int type = messageJson.getIntValue("type");
				if (type == CmsConfigParser.getInstance(context)
						.getNotify().getType()) {
					int subType = messageJson.getIntValue("subtype");
					if (subType ==  CmsConfigParser.getInstance(context)
							.getNotify().getInvite2group_v2()) {
						// 组织受邀
						JSONObject rawData = messageJson
								.getJSONObject("rawdata");

						// The invite payload must carry rawdata with grpinfo, from, to and orginfo
						// objects, each of which is read below.
						JSONObject grpInfo = rawData.getJSONObject("grpinfo");
						JSONObject from = rawData.getJSONObject("from");
						JSONObject to = rawData.getJSONObject("to");
						JSONObject orginfo = rawData.getJSONObject("orginfo");
						String oname = rawData.getString("name");
						InvitedGroup group = new InvitedGroup();
						group.setGroupid(grpInfo.getIntValue("grpid"));
						group.setName(grpInfo.getString("name"));
						group.setPid(grpInfo.getIntValue("pid"));
						try {
							// If the stored passport cannot be read, the exception is ignored and
							// the uid stays unset.
							group.setUid(PassportCmsService.getInstance().getPassportObjFromSp(context).getUid());
						} catch (Exception e2) {
						}
						group.setPyName(PinyinUtil.cn2Spell(grpInfo.getString("name")));
						group.setVersion(grpInfo.getIntValue("version"));
						group.setOtherName(oname);
						group.setLocation(grpInfo.getIntValue("location"));
						group.setFromJson(from.toJSONString());
						group.setToJson(to.toJSONString());
						group.setOrgJson(orginfo.toString());
						// Invites are keyed by group id, and only the first stored match is used
						// below.
						List<InvitedGroup> groups = InvitedGroupDao.queryInvitedGroupByGid(context, group.getGroupid());
						if (groups.size() < 1) {//如果本地组织列表中不存在，则该组织消息
							//提醒有新邀请消息
							if (InvitedGroupDao.insertInvitedGroup(context,group) != -1) {
								int count = AppPreferences.getInstance(context).getUnreadOrgCount();
								AppPreferences.getInstance(context).setUnreadOrgCount(++count);
							}else{
								Logger.e("inser into new_organzation failed !!!");
							}
							
							if (receivedListener != null) {
								receivedListener.incomingInviteGroupMessage();
							}
						}else{
							// A repeated invite replaces the stored row: the new row is inserted
							// only if the delete succeeds, and neither the unread count nor the
							// listener is touched.
							if (InvitedGroupDao.deleteInvitedGroup(context, groups.get(0)) != -1) {
								InvitedGroupDao.insertInvitedGroup(context, group);
							}
						}
						//重新加载邀请提醒
						Intent invite = new Intent();  
						// Sent for new and repeated invites alike, carrying the group id under
						// invitegroup_id.
						invite.putExtra("invitegroup_id", group.getGroupid());
						invite.setAction("update_invite_info_action");  
						context.sendBroadcast(invite);  
						
						//有新组织（作为被邀请人）
						Intent intent_l = new Intent() ;  
						intent_l.setAction("load_org_action") ;
						context.sendBroadcast(intent_l) ;
						
						// commit writes the org_updated_cms flag synchronously before onReceive
						// returns.
						SharedPreferences.Editor edit = AppPreferences.getEditor();
						edit.putBoolean("org_updated_cms", true);
						edit.commit();
					} else if (subType == CmsConfigParser.getInstance(context)
							.getNotify().getAgree_invite()) {
						// The structure update runs on the thread calling onReceive, before the
						// member refresh thread starts.
						OrganizationCmsService.getInstance().updateOrgStruct(context);
						//更新本地组织通讯录数据
						new UpdateDbUserInfoThread(this).start();
					} else if(subType == CmsConfigParser.getInstance(context)
							.getNotify().getStruct_group_changed()){
						
						// Here rawdata comes through JsonApiBase.getRawData from the re-serialized
						// message, not from a direct field read.
						JSONObject rawData = JsonApiBase.getRawData(messageJson.toString());
						int orgId = rawData.getIntValue("orgid");
						int grpId = rawData.getIntValue("grpid");
						int version = rawData.getIntValue("version");
						// The avatar refresh flag is set before the update, so it stays set even
						// if the update throws.
						AppPreferences.setNeedUpdateMemberAvatar(true);
						try{
							// The database helper lock is held around the group update and
							// released in finally, even when the update throws.
							OrganizationDbHelper.getInstance(context).lock();
							OrganizationCmsService.getInstance().updateOrgStructByGroupId(context, orgId, grpId, 0);
						}finally{
							OrganizationDbHelper.getInstance(context).unLock();
						}
						
						//更新本地组织通讯录数据
						new UpdateDbUserInfoThread(this).start();
					}
				}
			}else if ("voip.extends.mms.com".equals(action)) {//系统支持的语音呼叫
				//收到通知进行处理
				String type = extras.getString("type");
				
				// Call types match either the alias or the name of the enum entry; affair types
				// match only by alias.
				if (XingePushNotificationType.IncomingCall.getAlias().equals(type) ||
						XingePushNotificationType.IncomingCall.getName().equals(type)) {//来电
					
				}else if (XingePushNotificationType.MissedCall.getAlias().equals(type) ||
						XingePushNotificationType.MissedCall.getName().equals(type)) {//未接来电
					
				}else if (XingePushNotificationType.AffairPost.getAlias().equals(type) || 
						XingePushNotificationType.AffairRead.getAlias().equals(type)||
						XingePushNotificationType.AffairUpdate.getAlias().equals(type) ||
						XingePushNotificationType.AffairReply.getAlias().equals(type)) {
					message = extras.getString("message");
				}
			}else if ("topic.im.example".equals(action)) {//下拉订阅＋提醒
				// Forwarded with msgType 2 and the alter text; the schedule branch below uses
				// msgType 1 and sends no alter.
				message = extras.getString("message");
				Intent pull = new Intent("android.intent.action.PULLAFFAIR");
				pull.putExtra("msgType", 2);
				pull.putExtra("alter", extras.getString("alter"));
				pull.putExtra("message", message);
				pull.putExtra("delay", extras.getString("com.ixlerix.notification.delay"));
				context.sendBroadcast(pull);
			}else if ("schedule.im.example".equals(action)) {//提醒
				message = extras.getString("message");
				Intent pull = new Intent("android.intent.action.PULLAFFAIR");
				pull.putExtra("msgType", 1);
				pull.putExtra("message", message);
				pull.putExtra("delay", extras.getString("com.ixlerix.notification.delay"));
				context.sendBroadcast(pull);
			}
		}
	
	}
	public void setReceivedListener(GroupInviteListener l){
		this.receivedListener = l;
	}


}
