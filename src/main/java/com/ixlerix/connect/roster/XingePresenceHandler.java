/*
 * Handles each incoming presence packet for the roster and group chats, and updates local state to
 * match. It ignores any packet that is not a XingePresence. It copies the raw packet extensions
 * into the wrapper, and a group-destroy element makes the client leave that room and stop.
 * Otherwise it branches on the presence type. Available, unavailable and resource-less error
 * presences go into XingePresenceStorage, and the storage's registered listeners are then
 * notified. Subscription types send answers back through the channel or update the friend-request
 * (Notify) and roster records in the database.
 */
package com.ixlerix.connect.roster;

import android.content.ContentValues;
import android.content.Intent;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.packet.XingePresence;
import com.ixlerix.connect.chat.XingeChatMember;
import com.ixlerix.connect.chat.XingeChatRoom;
import com.ixlerix.connect.chat.XingeMUC;
import com.ixlerix.connect.chat.XingeMessage;
import com.ixlerix.connect.chat.XingeSUC;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.connect.object.IXingePacket;
import com.ixlerix.connect.connect.object.IXingePacketListener;
import com.ixlerix.connect.database.DBNotify;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.database.DBXingeUser;
import com.ixlerix.connect.database.ManagedObjectContext;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.listener.IXingePresenceListener;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.notification.XingePushNotificationType;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.util.Collection;
import java.util.Date;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class XingePresenceHandler implements IXingePacketListener {
	
	/**
	 * Package-private so other classes get the shared instance through getInstance.
	 */
	XingePresenceHandler() {
		
	}
	
	private static XingePresenceHandler _sharedInstance = null;
	public static XingePresenceHandler getInstance(){
		if(_sharedInstance == null) {
			_sharedInstance = new XingePresenceHandler();
		}
		
		return _sharedInstance;
	}

	@Override
	public void process(String id, IXingePacket packet) {
		if(!(packet instanceof XingePresence)) {
			Logger.i("packet is not intance of XingePresence");
			return;
		}
		
		boolean isNeedToFireEvent = false;
		XingePresence presence = (XingePresence) packet;
		
		// get extensions
		for (PacketExtension pe : presence.getPresence().getExtensions()) {
			presence.extensions.add(pe);
		}
		
		// handle group destroy presence
		PresenceElementFactory.GroupDestroyPresence gdp = (PresenceElementFactory.GroupDestroyPresence)presence.getPresenceElement(PresenceElementType.GROUP_DESTROY);
		if(gdp != null) {
			// If the sender address has no name part, groupId is null and the packet is handled as
			// an ordinary presence further down.
			String groupId = XingeStringUtils.parseName(presence.getFrom());
			if(groupId != null) {
				XingeChatRoom cr = XingeMUC.getInstance().getChatRoom(groupId);
				if(cr != null && gdp != null) {
					XingeMUC.getInstance().leaveRoom(groupId);
					XingeMUC.getInstance().fireChatRoomMemberChanged(groupId);
				}
				
				// Returns even when the room is not known locally, so a destroy notice never
				// reaches the presence storage or the listeners.
				return;
			}
		}
		
		// The mode is set to manual here, so a subscribe request always goes to the roster lookup
		// and friend-request branch below.
		Roster.SubscriptionMode subscriptionMode = Roster.SubscriptionMode.manual;
		XingeChannel channel = XingeService.getChannel();
		
		String from = presence.getFrom();
		if(from == null) {
			Logger.e("CANNOT GET FROM:" + presence.toXML());
			return;
		}
		
		// For example, a sender of "alice@host/phone" gives jid "alice@host" and resource "phone".
		// Both are passed to the roster so it can track presence per resource.
		String jid = StringUtils.parseBareAddress(from);
		if(jid == null) {
			Logger.e("Cannot parse bare jid");
			return;
		}
		
		String resource = StringUtils.parseResource(from);
        if (presence.getType() == XingePresence.Type.available) {
			// store presence
			XingePresenceStorage.getInstance().addPresence(jid, presence);
			XingeRosterImpl.getInstance().storePresence(jid, resource, presence);
			Logger.i("XingePresenceStorage.getInstance().addPresence available");
			isNeedToFireEvent = true;
        }
        else if (presence.getType() == XingePresence.Type.unavailable) {
			
			// The full address is passed here, but the storage reduces it to the bare address, so
			// this uses the same entry as the available case.
			XingePresenceStorage.getInstance().addPresence(from, presence);
			XingeRosterImpl.getInstance().storePresence(jid, resource, presence);
			isNeedToFireEvent = true;
			Logger.i("XingePresenceStorage.getInstance().addPresence unavailable");
		}
        else if (presence.getType() == XingePresence.Type.subscribe) {
			// handle the subscribe event
			Logger.i("presence.getType() == XingePresence.Type.subscribe");
			String jidTmp = XingeStringUtils.parseBareAddress(presence.getFrom());
			if(subscriptionMode == Roster.SubscriptionMode.accept_all) {
				Logger.i("accept_all.........");
				// send accept subscription response
				XingePresence response = new XingePresence(XingePresence.Type.subscribed);
				response.setTo(presence.getFrom());
				channel.sendPresence(response);
			} else if(subscriptionMode == Roster.SubscriptionMode.reject_all) {
				// send rejected subscription response
				XingePresence response = new XingePresence(XingePresence.Type.unsubscribed);
				response.setTo(presence.getFrom());
				channel.sendPresence(response);
			} else {
				// find in the roster list
				DBXingeUser user = ManagedObjectFactory.XingeUser.queryXingeUserByJid(jidTmp);
				// A local user whose subscription status is "to" already receives this contact's
				// presence, so the request is accepted at once and no friend request is recorded.
				if (user != null && "to".equals(user.getUbscriptionStatus())) {
					// find in the roster list, send accept subscription response
					Logger.i("user is not null && 'to'. equals suscribebtion");
					XingePresence response = new XingePresence(XingePresence.Type.subscribed);
					response.setTo(presence.getFrom());
					channel.sendPresence(response);
				} else {
					// has not found in the roster list.
					Logger.i("has not found in the roster list..");
					
					// The context is only used when a new notify row is inserted.
					ManagedObjectContext mContext = new ManagedObjectContext();
					
					DBNotify n = ManagedObjectFactory.Notify.queryNotifyByJid(jidTmp);
					
					PresenceElementFactory.RosterInvite ri = (PresenceElementFactory.RosterInvite)presence.getPresenceElement(PresenceElementType.ROSTER_INVITE);
					String avatar = null;
					ProfileBean userAvatar = ManagedObjectFactory.UserProfile.queryProfileBeanWithAvatarSex(jidTmp);
					if(userAvatar!=null){
						avatar = userAvatar.getAvatar();
					}
					// An existing request for this jid is refreshed in place: its modify time is
					// bumped and isAdd is reset to 0. No broadcast is sent and the new-request
					// flag is not set again.
					if(n != null) {
						Logger.i("notify is not null. update the lasttime for modifytime and nick name");
						
						ContentValues cvs = new ContentValues();
						cvs.put("modifyTime", (new Date()).getTime());
						if (ri != null) {
							cvs.put("nickName",	ri.getNick());
						}
						
						//set user avatar
						if (Strings.isNullOrEmpty(avatar)) {
							cvs.put("avatar", "");
						}else{
							cvs.put("avatar", avatar);
						}
						cvs.put("isAdd", 0);
						if (ri != null) {
							cvs.put("echo", ri.getEcho());
						}
						String where = "jid=?";
						String[] params = new String[]{jidTmp};
						ManagedObjectContext.updateNow(XingeConnectTable.Notify, cvs, where, params);
					} else {
						Logger.i("notify is null,  insert into db ");
						// A new request row uses one timestamp for both its create and modify
						// times. It is saved before the NOTIFYADD broadcast so that receivers can
						// read it.
						DBNotify dbn = (DBNotify)mContext.insertObject(XingeConnectTable.Notify);
						long time = (new Date()).getTime();
						dbn.setCreateTime(time);
						dbn.setModifyTime(time);
						dbn.setJid(jidTmp);
						if (ri != null) {
							Logger.i("nick = " + ri.getNick());
							dbn.setNickName(ri.getNick());
						}
						dbn.setIsAdd(0);
						dbn.setIsRead(0);
						//set user avatar
						if (Strings.isNullOrEmpty(avatar)) {
							dbn.setAvatar("");
						}else{
							dbn.setAvatar(avatar);
						}
						if (ri != null) {
							dbn.setEcho(ri.getEcho());
						}
						mContext.saveContext();
						
						Intent notifyAddIntent = new Intent(XingePushNotificationType.NOTIFYADD.getAlias());
						XingeService.getInstance().sendBroadcast(notifyAddIntent);
						// set has new friend request flag
						DBSetting.set("hasNewFriendRequest", true);
					}
				}
			}
		} else if (presence.getType() == XingePresence.Type.subscribed) {
			Logger.i("presence.getType() == XingePresence.Type.subscribed");
			// The other side accepted the subscription, so a friend-added message is put into the
			// single chat with this contact.
			String jidTmp = XingeStringUtils.parseBareAddress(presence.getFrom());
			
			// insert a friend-added message into the single chat with this user
			DBNotify n = ManagedObjectFactory.Notify.queryNotifyByJid(jidTmp);
			XingeChatMember chatMember = new XingeChatMember(jidTmp);
			XingeChatRoom chatRoom = XingeSUC.getInstance().getChatRoom(chatMember);
			XingeMessage.insertFriendAddMessageForSelf(chatRoom, chatMember);
			
			// The pending friend request is deleted only when the service binder exists and the
			// contact is not the logged-in user.
			if(XingeService.getBinder() != null 
					&& !chatMember.getJid().equals(XingeService.getBinder().getUser())) {
				if (n != null) {
					ManagedObjectFactory.Notify.deleteNotifyByJid(jidTmp);
					Logger.i("set notify's isAdd is 1");
				}
			}
		} else if (presence.getType() == XingePresence.Type.unsubscribe) {
			Logger.i("presence.getType() == XingePresence.Type.unsubscribe");
			// Every unsubscribe request is answered with unsubscribed; no local record is checked
			// first.
			XingePresence response = new XingePresence(XingePresence.Type.unsubscribed);
			response.setTo(presence.getFrom());
			channel.sendPresence(response);
		} else if (presence.getType() == XingePresence.Type.unsubscribed) {
			DBXingeUser user = ManagedObjectFactory.XingeUser.queryXingeUserByJid(XingeStringUtils.parseBareAddress(presence.getFrom()));
			// The roster entry is removed only when the local subscription status is already
			// "none". Any other status, or an unknown user, is just logged.
			if (user != null && "none".equals(user.getUbscriptionStatus())) {
				// find in the roster list, need to remove roster.
				Logger.i("need to remove roster......");
				channel.sendRemoveRoster(presence.getFrom());
			} else {
				Logger.i("receive unsubscribed ...ignore");
			}
		} else if (presence.getType() == XingePresence.Type.error) {
			// An error presence is stored only when the sender address has no resource part.
			if ("".equals(resource)) {
				XingePresenceStorage.getInstance().addPresence(from, presence);
				isNeedToFireEvent = true;
			}
		}
		
		// Listeners are notified only for available, unavailable and stored error presences. The
		// subscription types never fire this event.
		if(isNeedToFireEvent) {
			fireRosterPresenceEvent(presence);
		}
	}
	
	/**
	 * Iterates over a snapshot of the listeners that are still reachable, so a listener that is
	 * garbage-collected or removed meanwhile is not affected by this loop.
	 */
	private void fireRosterPresenceEvent(XingePresence presence) {
        Collection<IXingePresenceListener> listeners = XingePresenceStorage.getInstance().getRosterListeners();
        for (IXingePresenceListener listener : listeners) {
			listener.onPresenceChanged(presence);
        }
    }
}
