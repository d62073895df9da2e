/*
 * Builds and posts Android status-bar notifications for incoming chat messages and for new-friend
 * requests. ShowNotify is the entry point for messages: shouldAlert filters by message type, the
 * stored notify mode picks summary or detail rendering, and dispatchNotification applies mute,
 * mention, echo and foreground-room checks before calling showNotification or
 * showNotificationDetail. Summary mode posts every message notice under id 0 with aggregate unread
 * counts, while detail mode posts one notification per room under a request code kept in a static
 * map. Every path reads the sound and vibrate settings from ImDbFacade. Delayed messages share the
 * canRing flag and a 60-second timer, so after one delayed message rings, later delayed messages
 * stay silent until canRing is set true again.
 */
package com.ixlerix.xinge.im.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cynovel.common.util.StringUtils;
import com.cynovel.android.util.PackageInfoUtil;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.JsonMessageBody;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageType;
import com.ixlerix.connect.channel.offline.OfflineDataExecuteProxy;
import com.ixlerix.connect.channel.protocal.message.roster.RosterAddRequest;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.im.activity.ChatRoomActivity;
import com.ixlerix.xinge.im.activity.NotifyActivity;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.avatar.GroupAvatarUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the context passed at construction for intents, resources and preference lookups; the two
 * public show methods take their own Context argument, which shadows this field inside them.
 */
public class NotificationHelper {
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Read from the current_top_room_id preference on every dispatch; a message for this room gets
	 * no notification, and the empty default matches no room because dispatch requires a non-empty
	 * room id.
	 */
	private String currentTopRoomId;
	
	/**
	 * Started with a 60,000 ms span and a 1,000 ms tick each time a delayed message is allowed to
	 * ring; it is handed this helper at construction.
	 */
	private CountDownTimer delayRingTimer;
	
	/**
	 * Static map from room id to PendingIntent request code, shared by every helper instance for
	 * the life of the process. A stable, distinct code per room keeps FLAG_UPDATE_CURRENT from
	 * overwriting another room's pending intent, and detail mode also uses the code as that room's
	 * notification id.
	 */
	private static HashMap<String, Integer> requestCodes = new HashMap<String, Integer>();
	/**
	 * Incremented before each new assignment, so the first room seen gets 2, the next 3, and so
	 * on; 0 stays free for the new-friend pending intent.
	 */
	private static int requestCounter = 1;
	
	/**
	 * Shared ring gate: a non-delayed message sets it true, and a delayed message that rings
	 * starts delayRingTimer and sets it false, so the next delayed message makes no sound or
	 * vibration.
	 */
	boolean canRing = true;
	/**
	 * Read right after a BitmapReloadRunnable, which is handed this helper, has been waited on:
	 * true decodes the avatar from GroupAvatarUtils' cache path for the URL, false falls back to
	 * the default avatar. No method in this class assigns it.
	 */
	boolean useBitmapCache = false;

	/**
	 * Subtracts the schedule system room's unread count from a total, but only when the result
	 * stays positive.
	 */
	private int excludeScheduleUnread(int msgnum) {
		HashMap<String, Integer> msgnummap = ChatConstant.UnReadNumMap;
		int schdCount = 0;
		// Only the schedule room's entry in the shared unread map is consulted; without that key
		// schdCount stays 0 and the total passes through unchanged.
		if (msgnummap.containsKey("schedule.xinge.com(SYSTEM_TEAM)")) {
			schdCount = msgnummap.get("schedule.xinge.com(SYSTEM_TEAM)");
			Logger.iForIm("subScheduleCountByNotify schdCount:" + schdCount);
		}
		// Example: total 7 with 3 schedule unread returns 4; total 3 with 5 schedule unread
		// returns 3 unchanged, and total 3 with 3 also returns 3.
		if(msgnum>schdCount){
			return msgnum-schdCount;
		}else{
			return msgnum;
		}
	}
	
	/**
	 * Opens MainActivity with which_activity 0; the summary notifications use this target whenever
	 * more than one sender or room is unread.
	 */
	private Intent createMainIntent() {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("which_activity", 0);
		return intent;
	}
	
	/**
	 * Passes the whole group as a Serializable plus its org id as a String under chatRoomId (org
	 * 42 becomes "42") and bulletin_type 0; the bulletin branches build this intent.
	 */
	private Intent createGroupChatIntent(OrgGroup group) {
		Intent intent = new Intent(context, ChatRoomActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("group", group);
		bundle.putSerializable("chatRoomId", String.valueOf(group.getOrgId()));
		bundle.putInt("bulletin_type", 0);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * One-to-one chat target: chat_type 0 with the peer jid and display name, unlike the room
	 * intents below, which use chat_type 1 with a room id.
	 */
	private Intent createChatIntent(String jid, String name) {
		Intent intent = new Intent(context, ChatRoomActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("chat_type", 0);
		bundle.putString("jid", jid);
		bundle.putString("name", name);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Maps the jid to a uid string with ImUtils and looks up the member's real name in MemberDao;
	 * the result can still be null or empty.
	 */
	private String getMemberRealName2(String jid) {
		String uid = ImUtils.jid2uidString(jid);
		String name = MemberDao.getInstance().getMemberRealName(context, uid);
		Logger.iForIm("name = " + name);
		return name;
	}
	
	/**
	 * Prefers the sender's display name for this room and falls back to the member directory name
	 * only when that is empty and the sender has a jid.
	 */
	private String getSenderDisplayName(String roomId, XingeChatMember sender) {
		String name = sender.getDisplayName(roomId);
		if(StringUtils.isNullOrEmpty(name)) {
			String jid = sender.getJid();
			if(!StringUtils.isNullOrEmpty(jid)) {
				name = getMemberRealName2(jid);
			}
		}
		return name;
	}
	
	/**
	 * Builds ticker text as "display:" followed by a per-type summary of the message; detail mode
	 * uses it for the status-bar ticker.
	 */
	private String buildContentText(String display, MessageContentType type, XingeMessage msg) {
		String content = "";
		String senderDisplay = display + ":";
		switch(type) {
		case normal:
			content = senderDisplay + XingeStringUtils.unescapeFromXML(msg.getBody());
			break;
		// A JSON body is reduced to its last-message text; if parsing throws, the raw body is kept
		// after the sender prefix.
		case json:
			String jsonBody = msg.getBody();
			try {
				JsonMessageBody jsonMsgBody = JsonMessageBody.parseJson(jsonBody);
				jsonBody = jsonMsgBody.toLsatMessage();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			content = senderDisplay + jsonBody;
			break;
		case image:
			content = senderDisplay + context.getResources().getString(R.string.chat_list_msg_type_image);
			break;
		case audio:
			content = senderDisplay + context.getResources().getString(R.string.chat_list_msg_type_audio);
			break;
		case card:
			content = senderDisplay + context.getResources().getString(R.string.chat_list_msg_type_card);
			break;
		case file:
			content = senderDisplay + context.getResources().getString(R.string.chat_list_msg_type_file);
			break;
		case forward_html:
			content = senderDisplay + context.getResources().getString(R.string.chat_list_msg_type_notice) + msg.getTitle();
			break;
		case other_emotion:
			content = senderDisplay + context.getResources().getString(R.string.chat_list_msg_type_other_emotion);
			break;
		// Request and remind messages drop the colon and pass the bare name into a format string;
		// replace removes every ':' in the string, so "a:b:" becomes "ab".
		case require:
            senderDisplay = senderDisplay.replace(":", "");
            content = context.getResources().getString(R.string.chat_require_msg, senderDisplay);
            break;
		case remind:
            senderDisplay = senderDisplay.replace(":", "");
            content = context.getResources().getString(R.string.chat_bulletin_list_content_remind_format, senderDisplay);
            break;
		case normal_html:
			content = senderDisplay + msg.getTitle();
			break;
		// Types without a case, including null-free ones such as remind-like variants not listed,
		// leave content as the empty string.
		default:
			break;
		}
		
		return content;
	}

	/**
	 * Decides whether a message may produce a notification and in which style, then hands it to
	 * showNotification (summary) or showNotificationDetail (detail). An empty room id does
	 * nothing.
	 */
	private void dispatchNotification(XingeMessage xingeMessage, String roomId, boolean showDetail) {
		if(!StringUtils.isNullOrEmpty(roomId)) {
			boolean body_null = false;
			// A null body is remembered here and blocks the normal path below, but it does not
			// block a mention.
			if (xingeMessage.getBody() == null){
				body_null = true;
			}
			AppPreferences.getInstance(XingeApplication.getInstance().getApplicationContext());
			currentTopRoomId = AppPreferences.getSharedPreferences().getString("current_top_room_id", "");
			
			boolean isNotify = true;
			// A stored status of "0" mutes the room; a missing or empty status leaves
			// notifications on.
			String notifyStatus = ImDbFacade.queryNotifyStatus(roomId);
			if(!StringUtils.isNullOrEmpty(notifyStatus)) {
				isNotify = !notifyStatus.equals(String.valueOf(0));
			}
			
			boolean needAlert = false;
			// needAlert is true only when the message names the local user's uid in its mention
			// list; this is passed on as isMention and adds the mention prefix to the text.
			if(xingeMessage.altUidList != null && xingeMessage.altUidList.size() > 0) {
				String localJid = ImUtils.getSelfJid();
				needAlert = xingeMessage.altUidList.contains(ImUtils.jid2uidString(localJid));
			}
			
			boolean needRingNewMsg = true;
			// The global new-message switch: "1" enables, any other stored value disables, and an
			// empty value leaves it enabled.
			String ringNewMsg = ImDbFacade.getObj("new_notify");
			if(!StringUtils.isNullOrEmpty(ringNewMsg)) {
				needRingNewMsg = ringNewMsg.equals("1");
			}
			
			// A message is treated as an echo only when its echo field is exactly "1"; the echo
			// and self checks together suppress copies of the user's own messages.
			boolean echo = false;
			if(xingeMessage.echo != null) {
				echo = xingeMessage.echo.equals("1");
			}
			
			Logger.iForIm("HW_FROM = " + xingeMessage.getFrom());
			boolean isSelf = ImUtils.isSelf(xingeMessage.getFrom());
			
			// Here the alert field is compared with "0", whereas shouldAlert checks getAlert()
			// against "false".
			boolean isalert = true;
			if(xingeMessage.alert!=null && (xingeMessage.alert.equals("0"))){
				isalert = false;
			}
			// && binds tighter than ||, so a mention alone passes this gate even when the room is
			// muted, the global switch is off, the message is the user's own echo or the body is
			// null; the top-room and sender checks below still apply.
			if (needAlert || needRingNewMsg && isNotify && (!echo || !isSelf) && isalert && !body_null) {
				// No notification for the room the user currently has open.
				if (!roomId.equals(currentTopRoomId)) {
					XingeChatMember xingeChatMember = xingeMessage.getSender();
					// Messages without a sender produce nothing, since both renderers need a
					// display name.
					if(xingeChatMember != null) {
						String display = getSenderDisplayName(roomId, xingeChatMember);
						if(!showDetail) {
							showNotification(context, xingeMessage, display, roomId, needAlert);
						} else {
							showNotificationDetail(context,xingeMessage, display, roomId, needAlert);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Accepts a message only when it carries data, its alert is not the string "false", and its
	 * message type is one of chat, systemTeam, groupchat, masschat, bulletin, mycomputer or
	 * require; everything else returns false.
	 */
	private boolean shouldAlert(XingeMessage msg) {
		boolean result = false;
		// A null alert counts as allowed; only the exact string "false" vetoes.
		if(msg.getAlert()==null || (msg.getAlert()!=null && !msg.getAlert().equals("false"))){
			if(msg.getData() != null) {
				if(msg.getData().getMessageType() == MessageType.chat) {
					result = true;
				}else if(msg.getData().getMessageType() == MessageType.systemTeam) {
					result = true;
				}else if(msg.getData().getMessageType() == MessageType.groupchat) {
					result = true;
				}else if(msg.getData().getMessageType() == MessageType.masschat) {
					result = true;
				}else if(msg.getData().getMessageType() == MessageType.bulletin){
					result = true;
				}else if(msg.getData().getMessageType() == MessageType.mycomputer){
					result = true;
				}else if(msg.getData().getMessageType()==MessageType.require){
					result = true;
				}
			}
		}
		return result;
	}
	/**
	 * Wiring: registers a forwarder bound to this helper with the offline data proxy and creates
	 * the 60-second ring timer that delayed messages start.
	 */
	public NotificationHelper(Context context) {
		this.context = context;
		
		NotificationForwarder forwarder = new NotificationForwarder(this);
		OfflineDataExecuteProxy.initNotifyListener(forwarder);
		// 60000 ms total, ticking every 1000 ms.
		delayRingTimer= new ExpiryTimer(this,60000,1000);
	}
	
	private Intent createNotifyIntent() {
		Intent intent = new Intent(context, NotifyActivity.class);
		return intent;
	}
	
	/**
	 * Group room target: chat_type 1 plus chatroom_type set to GROUP's ordinal, which
	 * createRoomIntent omits.
	 */
	private Intent createGroupRoomIntent(String roomId) {
		Intent intentGroup = new Intent(context, ChatRoomActivity.class);

		Bundle bundle1 = new Bundle();
		bundle1.putInt("chat_type", 1);
		bundle1.putString("chatRoomId", roomId);
		bundle1.putInt("chatroom_type", XingeChatType.GROUP.ordinal());
		intentGroup.putExtras(bundle1);

		return intentGroup;
	}
	
	/**
	 * Room target used for system-team and my-computer rooms: chat_type 1 and the room id only.
	 */
	private Intent createRoomIntent(String roomId) {
		Intent intentGroup = new Intent(context, ChatRoomActivity.class);

		Bundle bundle1 = new Bundle();
		bundle1.putInt("chat_type", 1);
		bundle1.putString("chatRoomId", roomId);
		intentGroup.putExtras(bundle1);

		return intentGroup;
	}
	
	/**
	 * Public entry for an incoming room message. Drops messages rejected by shouldAlert, chooses
	 * summary or detail mode from the msg_notify_mode setting and dispatches.
	 */
	public void ShowNotify(String roomId, XingeMessage xingeMessage) {
		if(!shouldAlert(xingeMessage)) {
			Logger.iForIm("Notification need not alert" + roomId);
			return;
		}
		
		// Set on every message that passes the type filter, before any mode or mute checks run.
		XingeApplication.enabled = true;
		Logger.iForIm("roomId = " + roomId + " body = " + xingeMessage.getBody());
		boolean showDetail = true;
		// "1" selects detail mode, any other stored value selects summary mode, and an empty value
		// keeps the detail default.
		String notifyMode = ImDbFacade.getObj("msg_notify_mode");
		if(!StringUtils.isNullOrEmpty(notifyMode)) {
			showDetail = notifyMode.equals("1");
		}
		
		// In summary mode a delayed message with no pending DelayMsgNotification is not
		// dispatched; showNotification would return at that same point anyway.
		if(!showDetail && xingeMessage.isDelayMsg() && StringUtils.isNullOrEmpty(ChatConstant.DelayMsgNotification)) {

		} else {
			dispatchNotification(xingeMessage, roomId, showDetail);
		}
	}
	
	/**
	 * Posts a "new friend" notification that opens NotifyActivity, with the requester's avatar
	 * when a picture URL is given. It uses notification id 0, so it replaces any summary-mode
	 * message notice and is replaced by the next one.
	 */
	public void showNewFriendNotify(RosterAddRequest rosterEntry,String notifyPicUrl) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = null;
		PendingIntent pendingIntent = null;
		String title = null;
		String name = null;

		intent = createNotifyIntent();
		// Request code 0 is never handed out by requestCodes, so this pending intent does not
		// collide with the per-room ones.
		pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		title = context.getResources().getString(R.string.notify_title);
		name = rosterEntry.getName() + context.getResources().getString(R.string.notify_new_friend_content);
		String ticker = context.getResources().getString(R.string.notify_new_friend_ticker);

		Bitmap bitmap = null;
		Logger.iForIm("wzgl notification notifyPicUrl is " + notifyPicUrl);
		// With a URL, the reload runnable runs to completion before decoding, so this call blocks
		// the calling thread; a failure falls back to the default avatar, and no URL shows the app
		// icon.
		if(!StringUtils.isNullOrEmpty(notifyPicUrl)) {
			BitmapReloadRunnable runable = new BitmapReloadRunnable(this, notifyPicUrl);
			try {
				XingeExecutor.waitSubThreadFinish(runable);
				
				if(useBitmapCache) {
					bitmap = BitmapFactory.decodeFile(GroupAvatarUtils.getBitmapCache(notifyPicUrl));
				} else {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_avatar);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_avatar);
			}
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.xingeappicon);
		}
		
		// Caps the ticker at 50 characters, e.g. a 60-character title keeps only its first 50.
		if(title.length() > 50) {
			title = title.toString().substring(0, 50);
		}
		
		RemoteViews view = null;
		// API 21 and above use the newer item layout; older releases use the _old variant.
		if (android.os.Build.VERSION.SDK_INT > 20) {
			view = new RemoteViews(context.getPackageName(), R.layout.notification_item_layout);
		} else {
			view = new RemoteViews(context.getPackageName(), R.layout.notification_item_layout_old);
		}
		// The ticker string, not title, goes into the title view, and the time shown is the moment
		// of posting.
		view.setTextViewText(R.id.notification_title, CommonUtils.getStrByLen(ticker));
		view.setTextViewText(R.id.notification_content, CommonUtils.getStrByLen(name.toString()));
		view.setImageViewBitmap(R.id.notify_user_header, bitmap);
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		java.util.Date date;
		date = new java.util.Date();
		view.setTextViewText(R.id.notification_time, df.format(date));	
		NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(context);
		mbuilder.setTicker(title);
		mbuilder.setContent(view).setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo_small);
		Notification notification = mbuilder.build();
		notification.contentView = view;
		// Plain assignment, so any flags the builder set are replaced by auto-cancel alone;
		// tapping the notification removes it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		boolean isVoice = true;
		boolean isVibrate = true;
		// Sound and vibration each default to on and are turned off only when their setting is
		// stored with a value other than "1"; unlike message notices there is no foreground or
		// ring-gate check here.
		String sound = ImDbFacade.getObj("sound_notify");
		if(!StringUtils.isNullOrEmpty(sound)) {
			isVoice = sound.equals("1");
		}
		String vibrate = ImDbFacade.getObj("vibrate_notify");
		if(!StringUtils.isNullOrEmpty(vibrate)) {
			isVibrate = vibrate.equals("1");
		}
		
		if (isVoice) {
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
		}
		if (isVibrate) {
			long[] pattern = { 300, 300, 300, 300 };
			// Android reads this as wait 300 ms, vibrate 300 ms, pause 300 ms, vibrate 300 ms.
			notification.vibrate = pattern;
		}

		notificationManager.notify(0, notification);
	}
	
	/**
	 * Summary-mode renderer. Counts unread senders and messages, chooses title, text and tap
	 * target by chat type and by whether one sender with one message, one sender with many, or
	 * several senders are unread, then posts under id 0 after clearing the previous one.
	 */
	public void showNotification(Context context, XingeMessage xingeMessage, String display, String roomId, boolean isMention) {
		// Each entry identifies an unread sender; with two or more, the loop below decides whether
		// all of them share the first 8 characters of the first entry.
		List<String> unreadMembers = ImDbFacade.getUnreadMemberNum();
		Boolean isSameMem = false;
		if(unreadMembers!=null&&unreadMembers.size()>1){
			String  uid = unreadMembers.get(0).substring(0, 8);
			// isSameMem is overwritten on each compared entry, so its final value comes from the
			// last one; an entry containing "@" or longer than 12 characters forces false and
			// stops. Example: ["12345678", "12345678ab"] gives true, ["12345678", "87654321"]
			// gives false.
			for(String unreaduid : unreadMembers){
				if(!unreaduid.contains("@")){
					if(unreaduid.length() <= 12){
						String unid = unreaduid.substring(0, 8);
						if(unid.equals(uid)){
							isSameMem = true;
						}else{
							isSameMem = false;
						}
					}else{
						isSameMem = false;
						break;
					}
					
				}else{
					isSameMem = false;
					break;
				}
				
			}
		}

		int chcount = 0;
		int numUnreadMem = unreadMembers.size();
		// Request messages always count as one sender and one message and skip the database
		// counts.
		if(xingeMessage.getType()!=null && xingeMessage.getType().name().equals("require")){
			numUnreadMem = 1;
			chcount = 1;
		}else{
		  Logger.iForIm("HW_NOTIFICATION numUnreadMem = " + numUnreadMem);
		  chcount = ImDbFacade.getUnreadMsgNum();
		  Logger.iForIm("HW_NOTIFICATION numUnreadMsg = "  + chcount);
		  // Nothing is posted when the database reports no unread senders or messages.
		  if(numUnreadMem <= 0 || chcount <= 0) {
			return;
		  }
		}

		// Reuses the room's request code if it has one, otherwise assigns the next counter value
		// and records it.
		int reqNumber = 0;
		if(requestCodes.containsKey(roomId)) {
			reqNumber = requestCodes.get(roomId);
		}else{
			requestCounter = requestCounter + 1;
			reqNumber = requestCounter;
			requestCodes.put(roomId, reqNumber);
		}
		
		Intent intent = null;
		PendingIntent pendingIntent = null;
		String title = null;
		String name = null;

		String roomName = ImDbFacade.queryRoomName(roomId);
		// On the ShowNotify path shouldAlert has already rejected messages without data, so
		// getData() is non-null there.
		MessageContentType mssagetype = xingeMessage.getData().getType();
		XingeChatType chattype = xingeMessage.getChatType();
		// For request messages the chat type comes from the sender address: a conference address
		// becomes GROUP and a bulletin address becomes BULLETIN; otherwise the message's own chat
		// type stays.
		if(xingeMessage.getType() !=null && xingeMessage.getType().name().equals("require")){
			String form1 = xingeMessage.getFrom();
			if((form1 !=null && form1.contains("@conference.im.example"))){
				chattype = XingeChatType.GROUP;
			}else if((form1 !=null && form1.contains("@bulletin.im.example"))){
				chattype = XingeChatType.BULLETIN;
			}
		}
		
		// Default ticker; the delayed-message block below replaces it with the summary text.
		String ticker = context.getResources().getString(R.string.systemNotice);
		// Both team names are shown as the localized space name, compared without case.
		if(display!=null&&display.equalsIgnoreCase("Xinge Team")){
			display = context.getString(R.string.xinge_space_name);
		}
		if(display!=null&&display.equalsIgnoreCase("team@xinge")){
			display = context.getString(R.string.xinge_space_name);
		}
		Logger.iForIm("HW_NOTIFY pendingIntentUserMap.containsKey(roomId) = " + requestCodes.containsKey(roomId));
		Logger.iForIm("HW_NOTIFY pendingIntentUserMap.size() = " + requestCodes.size());

		switch (chattype) {
		case GROUP:
			// One sender and one message: the title says who sent what and the text summarizes the
			// content by type; one sender with several messages shows the count minus schedule
			// unread.
			if (numUnreadMem == 1) {
				if(chcount ==1){
					if (mssagetype == null) {
						mssagetype = MessageContentType.normal;
						Logger.iForIm("The message type is null. Use normal type as the message type.");
					}
					switch (mssagetype) {
					case normal:
						title = display + context.getResources().getString(R.string.says);
						name = XingeStringUtils.unescapeFromXML(xingeMessage.getBody());
						break;
					case json:
						title = display + context.getResources().getString(R.string.says);
						String jsonBody = xingeMessage.getBody();
						try {
							JsonMessageBody jsonMsgBody = JsonMessageBody.parseJson(jsonBody);
							jsonBody = jsonMsgBody.toLsatMessage();
						} catch(Exception ex) {
							ex.printStackTrace();
						}
						name = jsonBody;
						break;
					case image:
						title = display + context.getResources().getString(R.string.send_image);
						name = context.getResources().getString(R.string.chat_list_msg_type_image);
						break;
					case audio:
						title = display + context.getResources().getString(R.string.send_audio);
						name = context.getResources().getString(R.string.chat_list_msg_type_audio);
						break;
					case card:
						title = display + context.getResources().getString(R.string.says);
						name = context.getResources().getString(R.string.chat_list_msg_type_card);
						break;
					case file:
						title = display + context.getResources().getString(R.string.send_file);
						name = context.getResources().getString(R.string.chat_list_msg_type_file);
						break;
					case forward_html:
						title = display + context.getResources().getString(R.string.send_notice);
						name = context.getResources().getString(R.string.chat_list_msg_type_notice);
						break;
					case normal_html:
					default:
						title = display + context.getResources().getString(R.string.says);
						name = xingeMessage.getBody();
						break;
					}
				}else{
					title = display;
					name = String.format(
							context.getString(R.string.notification_single_content), excludeScheduleUnread(chcount));
				}
				intent = createGroupRoomIntent(roomId);
				pendingIntent = PendingIntent.getActivity(context, reqNumber, intent , PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				// Several senders: a generic title with the sender and message counts, opening
				// MainActivity instead of a specific room.
				title = context.getString(R.string.notification_groupchat_default_title);
				name = String.format(context.getString(R.string.notification_multi_content), numUnreadMem, chcount);
				intent = createMainIntent();
				pendingIntent = PendingIntent.getActivity(context, reqNumber, intent , PendingIntent.FLAG_UPDATE_CURRENT);
			}
			break;
		case BULLETIN:
			ticker = context.getResources().getString(R.string.systemBulletin);
			// A bulletin with no stored room name gets an empty prefix in its title.
			String bulletinName;
			if (roomName != null) {
				bulletinName = roomName;
			} else {
				bulletinName = "";
			}
			
			if (mssagetype == null) {
				mssagetype = MessageContentType.normal;
				Logger.iForIm("The message type is null. Use normal type as the message type.");
			}
			// The text is built for every bulletin case first; only the several-different-senders
			// branch below replaces it.
			switch (mssagetype) {
			case normal:
				name = display + "：" + XingeStringUtils.unescapeFromXML(xingeMessage.getBody());
				break;
			case json:
				String jsonBody = xingeMessage.getBody();
				try {
					JsonMessageBody jsonMsgBody = JsonMessageBody.parseJson(jsonBody);
					jsonBody = jsonMsgBody.toLsatMessage();
				} catch(Exception ex) {
					ex.printStackTrace();
					// The parse-failure fallback uses an ASCII colon, while the other cases use
					// the full-width "：".
					name = display + ":" + xingeMessage.getBody();
					break;
				}
				name = display + "：" + jsonBody;
				break;
			case image:
				name = display + "：" + context.getResources().getString(R.string.chat_list_msg_type_image);
				break;
			case audio:
				name = display + "：" + context.getResources().getString(R.string.chat_list_msg_type_audio);
				break;
			case card:
				name = display + "：" + context.getResources().getString(R.string.chat_list_msg_type_card);
				break;
			case file:
				name = display + "：" + context.getResources().getString(R.string.chat_list_msg_type_file);
				break;
			case normal_html:
				name = display + "：" + context.getResources().getString(R.string.send_notice);
				break;
			case require:
				name = context.getString(R.string.chat_require_msg, display);
				break;
			default:
				name = display + "：" + xingeMessage.getBody();
				break;
			}
			

			if (numUnreadMem == 1) {
				if(chcount ==1){
					if (mssagetype == null) {
						mssagetype = MessageContentType.normal;
						Logger.iForIm("The message type is null. Use normal type as the message type.");
					}
					// One message: the room name followed by the "send notice" string.
					title = bulletinName + context.getResources().getString(R.string.send_notice);
				}else{
					// One sender, several messages: the room name followed by the count, minus
					// schedule unread as in excludeScheduleUnread.
					title = bulletinName + String.format(
							context.getString(R.string.notification_bulletin_multi_single_content), excludeScheduleUnread(chcount));
				}
				OrgGroup group = new OrgGroup();
				// The bulletin room id must be a decimal integer here, since it becomes the
				// group's org id; for example "1024" gives org 1024.
				group.setOrgId(Integer.parseInt(roomId));
				group.setName(roomName);
				intent = createGroupChatIntent(group);
				pendingIntent = PendingIntent.getActivity(context, reqNumber, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			//多个不同公告者
			}else{
				// All unread entries share one uid prefix: keeps the per-message text, shows the
				// raw message count without the schedule adjustment and opens MainActivity.
				if(isSameMem){
					title = bulletinName + String.format(context.getString(R.string.notification_bulletin_multi_single_content),chcount);
					intent = createMainIntent();
					pendingIntent = PendingIntent.getActivity(context, reqNumber, intent , PendingIntent.FLAG_UPDATE_CURRENT);
				}else{
					title = context.getString(R.string.notification_groupchat_default_title);
					name = String.format(context.getString(R.string.notification_multi_content), numUnreadMem,chcount);
					intent = createMainIntent();
					pendingIntent = PendingIntent.getActivity(context, reqNumber, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
				}
				
			}
			break;
		// NATIVE chats open the one-to-one chat with the sender's jid rather than a room intent.
		case NATIVE:
			
			if (numUnreadMem == 1) {
				if(chcount ==1){
					if (mssagetype == null) {
						Logger.iForIm("The message type is null. Use normal type as the message type.");
						mssagetype = MessageContentType.normal;
					}
					switch (mssagetype) {
					case normal:
						title = display + context.getResources().getString(R.string.says);
						name = XingeStringUtils.unescapeFromXML(xingeMessage.getBody());
						break;
					case json:
						title = display + context.getResources().getString(R.string.says);
						String jsonBody = xingeMessage.getBody();
						try {
							JsonMessageBody jsonMsgBody = JsonMessageBody.parseJson(jsonBody);
							jsonBody = jsonMsgBody.toLsatMessage();
						} catch(Exception ex) {
							ex.printStackTrace();
						}
						name = jsonBody;
						break;
					case image:
						title = display + context.getResources().getString(R.string.send_image);
						name = context.getResources().getString(R.string.chat_list_msg_type_image);
						break;
					case audio:
						title = display + context.getResources().getString(R.string.send_audio);
						name = context.getResources().getString(R.string.chat_list_msg_type_audio);
						break;
					case card:
						title = display + context.getResources().getString(R.string.says);
						name = context.getResources().getString(R.string.chat_list_msg_type_card);
						break;
					case file:
						title = display + context.getResources().getString(R.string.send_file);
						name = context.getResources().getString(R.string.chat_list_msg_type_file);
						break;
					case forward_html:
						title = display + context.getResources().getString(R.string.send_notice);
						name = context.getResources().getString(R.string.chat_list_msg_type_notice);
						break;

					case normal_html:
					default:
						title = display + context.getResources().getString(R.string.says);
						name = xingeMessage.getBody();
						break;
					}
					
				}else{
					title = display;
					name = String.format(
							context.getString(R.string.notification_single_content), excludeScheduleUnread(chcount));
				}
				
				intent = createChatIntent(xingeMessage.getSender().getJid(), display);
				pendingIntent = PendingIntent.getActivity(context, reqNumber, intent , PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				title = context.getString(R.string.notification_groupchat_default_title);
				name = String.format(context.getString(R.string.notification_multi_content), numUnreadMem, chcount);
				intent = createMainIntent();
				pendingIntent = PendingIntent.getActivity(context, reqNumber, intent , PendingIntent.FLAG_UPDATE_CURRENT);
			}
			break;
		// System-team and my-computer rooms share the same title and text rules and open the room
		// by id.
		case SYSTEM_TEAM:
		case MY_COMPUTER:
			if (numUnreadMem == 1) {
				if(chcount ==1){
					if (mssagetype == null) {
						mssagetype = MessageContentType.normal;
						Logger.iForIm("The message type is null. Use normal type as the message type.");
					}
					switch (mssagetype) {
					case normal:
						title = display + context.getResources().getString(R.string.says);
						name = XingeStringUtils
								.unescapeFromXML(xingeMessage.getBody());
						break;
					case json:
						title = display + context.getResources().getString(R.string.says);
						String jsonBody = xingeMessage.getBody();
						try {
							JsonMessageBody jsonMsgBody = JsonMessageBody.parseJson(jsonBody);
							jsonBody = jsonMsgBody.toLsatMessage();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						name = jsonBody;
						break;
					case image:
						title = display + context.getResources().getString(R.string.send_image);
						name = context.getResources().getString(
								R.string.chat_list_msg_type_image);
						break;
					case audio:
						title = display + context.getResources().getString(R.string.send_audio);
						name = context.getResources().getString(
								R.string.chat_list_msg_type_audio);
						break;
					case card:
						title = display + context.getResources().getString(R.string.says);
						name = context.getResources().getString(
								R.string.chat_list_msg_type_card);
						break;
					case file:
						title = display + context.getResources().getString(R.string.send_file);
						name = context.getResources().getString(
								R.string.chat_list_msg_type_file);
						break;
					case forward_html:
						title = display + context.getResources().getString(R.string.send_notice);
						name = context.getResources().getString(
								R.string.chat_list_msg_type_notice);
						break;
					case normal_html:
					default:
						title = display + context.getResources().getString(R.string.says);
						name = xingeMessage.getBody();
						break;
					}
				}else{
					title = display;
					name = String.format(
							context.getString(R.string.notification_single_content), excludeScheduleUnread(chcount));
				}
				intent = createRoomIntent(roomId);
				pendingIntent = PendingIntent.getActivity(context, reqNumber, intent , PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				title = context.getString(R.string.notification_groupchat_default_title);
				name = String.format(context.getString(R.string.notification_multi_content), numUnreadMem, chcount);
				intent = createMainIntent();
				pendingIntent = PendingIntent.getActivity(context, reqNumber, intent , PendingIntent.FLAG_UPDATE_CURRENT);
			}
			break;
		// Unknown chat types leave title, text and target null.
		default:
			pendingIntent = null;
			name = null;
			title = null;
			break;
		}
		// Delayed messages replace everything above with a combined summary built from
		// ChatConstant.DelayMsgNotification; an empty value means there is nothing to show.
		if(xingeMessage.isDelayMsg()){
			Logger.iForIm("HW_LOADMORE application DelayMsgNotification is return?");
			if(StringUtils.isNullOrEmpty(ChatConstant.DelayMsgNotification)){
				return;
			}
			// The value holds at least three comma-separated numbers: unread messages, unread
			// rooms, then a schedule count; "5,2,0" gives 5 messages and 2 rooms.
			String[] msgInfos = ChatConstant.DelayMsgNotification.split(",");
			// Cleared right after reading, so only the first delayed message to arrive consumes
			// the pending summary.
			ChatConstant.DelayMsgNotification = "";
			int priUnReadMsgNum = 0;
			int priUnReadRoomNum = 0;
			int priUnReadScheduleNum = 0;
			if(!StringUtils.isNullOrEmpty(msgInfos[0])){
			    priUnReadMsgNum = Integer.parseInt(msgInfos[0]);
			}
			if(!StringUtils.isNullOrEmpty(msgInfos[1])){
				priUnReadRoomNum = Integer.parseInt(msgInfos[1]);
			}
			if(!StringUtils.isNullOrEmpty(msgInfos[2])){
				priUnReadScheduleNum =  Integer.parseInt(msgInfos[2]);
			}
			
			// Zero messages or zero rooms in the stored summary means no notification.
			if(priUnReadMsgNum == 0 || priUnReadRoomNum == 0) {
				return;
			}
			title = context.getString(R.string.notification_groupchat_default_title);
			int itmUnReadMsgNum = 0;
			try{
				// A failure reading the schedule unread count leaves it at 0 instead of aborting.
				itmUnReadMsgNum = AffairsManager.getInstance().getScheduleUnReadCount();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			Logger.iForIm("is first login:"+UserPreferences.getLoginCC()+" getunreadmsgbeforelogin:"
	                     +ChatState.selectedCount+" unreadnumfromserver:"+ChatConstant.getAllUnReadNumFromServer
	                      +" schedulemsg:"+itmUnReadMsgNum);
			// Total = schedule unread + the server's unread total + ChatState.selectedCount; e.g.
			// 1 + 8 + 2 gives 11.
			itmUnReadMsgNum += (ChatConstant.getAllUnReadNumFromServer+ChatState.selectedCount);
			if(itmUnReadMsgNum == 0) return;
		    // On a first login (login count 1 or less) the stored message count is the first
		    // format argument; after that the live sender count is used when it does not exceed
		    // the total.
		    if(UserPreferences.getLoginCC()<=1){
				name = String.format(
						context.getString(R.string.notification_multi_content), 
						priUnReadMsgNum, itmUnReadMsgNum);
			}else{
				// Example: 3 unread senders and a total of 11 gives 3; 15 senders and a total of
				// 11 gives the stored message count instead.
				int rooms = numUnreadMem<=itmUnReadMsgNum?numUnreadMem:priUnReadMsgNum;
				name = String.format(context.getString(R.string.notification_multi_content), 
									rooms,itmUnReadMsgNum);
			}
			intent = createMainIntent();
			pendingIntent = PendingIntent.getActivity(context, reqNumber, intent,
									PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Both counters are reset after use so the next delayed summary does not add them
			// again.
			ChatState.selectedCount = 0;
			ChatConstant.getAllUnReadNumFromServer = 0;
			ticker = name;
		}
		
		// Request messages are affairs: they keep existing notifications and post without sound or
		// vibration.
		boolean affair = false;
		if(xingeMessage.getType().name().equals("require")){
			affair = true;
		}
		
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Cancels notification 0 before reposting; request messages skip this.
		if(!affair){
		  CommonUtils.clearNotification(0, context);
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		RemoteViews view = null;
		// 默认显示时间
		long creationTime = 0;
		// Without data the time field stays 0, which formats as the epoch instant in the device's
		// time zone.
		if (xingeMessage.getData() != null) {
			creationTime = xingeMessage.getData().getCreationDate();
		}

		// Mentions get the localized mention prefix in front of the text.
		if (isMention) {
			name = context.getString(R.string.xinge_modules_mention_prefix) + name;
		}

		// Caps the ticker at 50 characters, as in showNewFriendNotify.
		if (ticker.length() > 50) {
			ticker = ticker.toString().substring(0, 50);
		}

		if (android.os.Build.VERSION.SDK_INT > 20) {
			view = new RemoteViews(context.getPackageName(), R.layout.notification_item_layout);
		} else {
			view = new RemoteViews(context.getPackageName(), R.layout.notification_item_layout_old);
		}
		view.setTextViewText(R.id.notification_title, CommonUtils.getStrByLen(title.toString()));
		view.setTextViewText(R.id.notification_content, CommonUtils.getStrByLen(name.toString()));
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		java.util.Date date;
		date = new java.util.Date(creationTime);
		view.setTextViewText(R.id.notification_time, df.format(date));
		
		mBuilder.setContent(view).setTicker(ticker)
				.setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo_small);

		Notification notification = mBuilder.build();
		// The same RemoteViews is also assigned directly to contentView after build.
		notification.contentView = view;
		
		boolean messageVoice = true;
		boolean messageVibrate = true;
		// Same settings as the friend notice: each defaults to on unless stored as something other
		// than "1".
		String sound = ImDbFacade.getObj("sound_notify");
		if(!StringUtils.isNullOrEmpty(sound)) {
			messageVoice = sound.equals("1");
		}
		String vibrate = ImDbFacade.getObj("vibrate_notify");
		if(!StringUtils.isNullOrEmpty(vibrate)) {
			messageVibrate = vibrate.equals("1");
		}
		
		// showSoundDelay marks delayed messages, which go through the canRing gate instead of
		// always ringing.
		boolean showSoundDelay = xingeMessage.isDelayMsg();
		
		// No sound, only possible vibration, while PackageInfoUtil reports MainActivity as
		// showing.
		if(PackageInfoUtil.isApplicationShowing("com.ixlerix.xinge.MainActivity", context)) {
			messageVoice = false;
		}
		if(affair){//if require
			messageVoice = false;
			messageVibrate = false;
		}
		
		// Trace: a normal message sets canRing true and rings; a delayed message with canRing true
		// starts delayRingTimer, sets canRing false and rings; a second delayed message then gets
		// no sound or lights.
		if (messageVoice) {
			if(!showSoundDelay) {
				canRing = true;
			}
			
			if(canRing) {
				if(showSoundDelay) {
					delayRingTimer.start();
					canRing = false;
				}
				
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			}
		}
		
		// Shares canRing with the sound branch: for a delayed message with both settings on, the
		// sound branch clears canRing first, so that message gets sound and lights but no
		// vibration pattern.
		if (messageVibrate) {
			if(!showSoundDelay) {
				canRing = true;
			}
			
			if(canRing) {
				if(showSoundDelay) {
					delayRingTimer.start();
					canRing = false;
				}
				long[] pattern = { 300, 300, 300, 300 };
				notification.vibrate = pattern;
			}
		}
		
		Logger.iForIm("ZR ADD NOTIFY_END");
		// Fixed id 0, so each summary notice replaces the previous one.
		notificationManager.notify(0, notification);
	}
	
	
	/**
	 * Detail-mode renderer: one notification per room, keyed by the room's request code, showing
	 * the sender, a per-type preview, an "[N条]" count prefix, the room or contact avatar and the
	 * message time.
	 */
	public void showNotificationDetail(Context context, XingeMessage xingeMessage, String display, String roomId,
			boolean isMention) {
		Logger.iForIm("showNotificationDetail begin roomid:"+roomId);
		String ticker = null;
		int numUnreadMsg = 0;
		// Request messages count as one; others use the per-room unread count, and nothing is
		// posted when it is 0 or less.
		if(xingeMessage.getType() !=null && xingeMessage.getType().name().equals("require")){
			  numUnreadMsg = 1;
			}else{
		      numUnreadMsg = ImDbFacade.getNotifyUnreadMsgNum(roomId);
			  Logger.iForIm("HW_NOTIFICATION numUnreadMsg = "  + numUnreadMsg);
			  if(numUnreadMsg <= 0) {
				return;
			  }
		}
		
		// Same per-room request code scheme as showNotification; here it is also the notification
		// id.
		int reqNumber = 0;
		if(requestCodes.containsKey(roomId)) {
			reqNumber = requestCodes.get(roomId);
		}else{
			requestCounter = requestCounter + 1;
			reqNumber = requestCounter;
			requestCodes.put(roomId, reqNumber);
		}

		Intent intent = null;
		PendingIntent pendingIntent = null;
		RemoteViews view = null;
		MessageContentType messageContentType = xingeMessage.getData().getType();
		XingeChatType chattype = xingeMessage.getChatType();
		if(xingeMessage.getType() !=null && xingeMessage.getType().name().equals("require")){
			String form1 = xingeMessage.getFrom();
			if((form1 !=null && form1.contains("@conference.im.example"))){
				chattype = XingeChatType.GROUP;
			}else if((form1 !=null && form1.contains("@bulletin.im.example"))){
				chattype = XingeChatType.BULLETIN;
			}
		}

		String name = "";
		String title = "";
		String avatarUrl = "";
		// For non-NATIVE rooms, the group notify row supplies the title at index 0, with
		// queryTopNname as fallback when it is empty, and the avatar URL at index 1.
		if(chattype.ordinal()!=XingeChatType.NATIVE.ordinal()){
		  List<String> groupNotify = ImDbFacade.queryGroupNotifyByID(roomId);
		  if(groupNotify!=null&&groupNotify.size()>0){
			 title = groupNotify.get(0);
			if(StringUtils.isNullOrEmpty(title)){
			    title = ImDbFacade.queryTopNname(roomId, "2");
			 }
			 avatarUrl = groupNotify.get(1);
		  }
		}else{
			// For NATIVE rooms the contact jid is the room id without its "(NATIVE)" suffix; the
			// avatar and, when display is empty, the name come from that jid.
			String jid = roomId.replace("(NATIVE)", "");
			avatarUrl = ImDbFacade.queryAvatar(jid);
			if((StringUtils.isNullOrEmpty(display))&&!(StringUtils.isNullOrEmpty(jid))){
				display = ImDbFacade.queryNameExt(jid,roomId);
			}
		}
		// ticker text, built before the display name is normalized
		switch (chattype) {
		case NATIVE:
		case GROUP:
			ticker = buildContentText(display, messageContentType, xingeMessage);
			break;
		case BULLETIN:
			// Bulletin tickers use the room title as the sender prefix, system-team and
			// my-computer use fixed localized names, and NATIVE and GROUP use the sender's display
			// name.
			ticker = buildContentText(title, messageContentType, xingeMessage);
			break;
		case SYSTEM_TEAM:
			ticker = buildContentText(context.getResources().getString(R.string.xinge_space_name), messageContentType, xingeMessage);
			break;
		case MY_COMPUTER:
			ticker = buildContentText(context.getResources().getString(R.string.my_computer), messageContentType, xingeMessage);
			break;
		default:
			break;
		}
		if(display!=null&&display.equalsIgnoreCase("Xinge Team")){
			display = context.getString(R.string.xinge_space_name);
		}
		if(display!=null&&display.equalsIgnoreCase("team@xinge")){
			display = context.getString(R.string.xinge_space_name);
		}
		Logger.iForIm("HW_NOTIFY pendingIntentUserMap.containsKey(roomId) = " + requestCodes.containsKey(roomId));
		Logger.iForIm("HW_NOTIFY pendingIntentUserMap.size() = " + requestCodes.size());
		switch (chattype) {
			case GROUP:
			if(messageContentType==null){
				messageContentType = MessageContentType.normal;
				Logger.iForIm("The message type is null. Use normal type as the message type.");
			}
			switch(messageContentType){
			case normal:
				// Group and bulletin previews are "display：content" with a full-width colon.
				name = display + "：" + XingeStringUtils.unescapeFromXML(xingeMessage.getBody());
				break;
			case json:
				String jsonBody = xingeMessage.getBody();
				try {
					JsonMessageBody jsonMsgBody = JsonMessageBody.parseJson(jsonBody);
					jsonBody = jsonMsgBody.toLsatMessage();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				name = display + "：" + jsonBody;
				break;
			case image:
				name = display + "：" + context.getResources().getString(R.string.chat_list_msg_type_image);
				break;
			case audio:
				name = display + "：" + context.getResources().getString(R.string.chat_list_msg_type_audio);
				break;
			case card:
				name = display + "：" + context.getResources().getString(R.string.chat_list_msg_type_card);
				break;
			case file:
				name = display + "：" + context.getResources().getString(R.string.chat_list_msg_type_file);
				break;
			case forward_html:
				name = display + "：" + context.getResources().getString(R.string.chat_list_msg_type_notice)+xingeMessage.getTitle();
				break;
			case require:
				name = context.getString(R.string.chat_require_msg,display);
				break;
			default:
				name = display + "：" +xingeMessage.getBody();
				break;
			}	
			intent = createGroupRoomIntent(roomId);
			pendingIntent = PendingIntent.getActivity(context, reqNumber, intent , PendingIntent.FLAG_UPDATE_CURRENT);
			// Example: with 4 unread in the room, the text becomes "[4条]" followed by the preview.
			if(numUnreadMsg > 1) {
				name = "[" + numUnreadMsg + "条]"+name;
			}
			break;
		case BULLETIN:
			String chatroomName = "";
			if (title!= null) {
				chatroomName = title;
			}

			if (messageContentType==null) {
				messageContentType = MessageContentType.normal;
				Logger.iForIm("The message type is null. Use normal type as the message type.");
			}

			switch (messageContentType) {
			case normal:
				name = display + "：" + XingeStringUtils.unescapeFromXML(xingeMessage.getBody());
				break;
			case json:
				String jsonBody = xingeMessage.getBody();
				try {
					JsonMessageBody jsonMsgBody = JsonMessageBody.parseJson(jsonBody);
					jsonBody = jsonMsgBody.toLsatMessage();
				} catch (Exception ex) {
					ex.printStackTrace();
					name = display + "：" + xingeMessage.getBody();
					break;
				}
				name = display + "：" + jsonBody;
				break;
			case image:
				name =  display + "：" + context.getResources().getString(R.string.chat_list_msg_type_image);
				break;
			case audio:
				name =  display + "：" + context.getResources().getString(R.string.chat_list_msg_type_audio);
				break;
			case card:
				name =  display + "：" + context.getResources().getString(R.string.chat_list_msg_type_card);
				break;
			case file:
				name =  display + "：" + context.getResources().getString(R.string.chat_list_msg_type_file);
				break;
			case normal_html:
				name =  display + ":" +xingeMessage.getTitle();
				break;
			case require:
				name = context.getString(R.string.chat_require_msg, display);
				break;
			default:
				name =  display + "：" + xingeMessage.getBody();
				break;
			}
			// The group keeps the title from the notify lookup as its name and the parsed room id
			// as its org id, so roomId must be a decimal integer here.
			OrgGroup group = new OrgGroup();
			// For normal_html bulletins the displayed title becomes the bulletin description plus
			// the message's group name in 【】.
			if (messageContentType.equals(MessageContentType.normal_html)) {
				chatroomName = context.getResources().getString(R.string.bulletin_desc) + "【" + xingeMessage.getGroupname() + "】";
			}
			group.setOrgId(Integer.parseInt(roomId));
			group.setName(title);
			intent = createGroupChatIntent(group);
			pendingIntent = PendingIntent.getActivity(context, reqNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			if(numUnreadMsg > 1) {
				name = "[" + numUnreadMsg + "条]"+name;
			}
			// The title is replaced only after the group intent is built, so the intent keeps the
			// looked-up name.
			title = chatroomName;

			break;
		case NATIVE:
			if (messageContentType==null) {
				messageContentType = MessageContentType.normal;
				Logger.iForIm("The message type is null. Use normal type as the message type.");
			}
				switch (messageContentType) {
			case normal:
				// NATIVE previews omit the sender prefix, since the title is already the contact's
				// name.
				name = XingeStringUtils.unescapeFromXML(xingeMessage.getBody());
				break;
			case json:
				String jsonBody = xingeMessage.getBody();
				try {
					JsonMessageBody jsonMsgBody = JsonMessageBody.parseJson(jsonBody);
					jsonBody = jsonMsgBody.toLsatMessage();
				} catch (Exception ex) {
					ex.printStackTrace();
					name =  xingeMessage.getBody();
					break;
				}
				name = jsonBody;
				break;
			case image:
				name = context.getResources().getString( R.string.chat_list_msg_type_image);
				break;
			case audio:
				name = context.getResources().getString( R.string.chat_list_msg_type_audio);
				break;
			case card:
				name = context.getResources().getString( R.string.chat_list_msg_type_card);
				break;
			case file:
				name = context.getResources().getString( R.string.chat_list_msg_type_file);
				break;
			case forward_html:
				name = context.getResources().getString( R.string.chat_list_msg_type_notice)+xingeMessage.getTitle();
				break;
			case require:
				name = context.getString(R.string.chat_require_msg,display);
				break;
			case remind:
				// Remind messages in a one-to-one chat show the data's fourth attribute as their
				// text.
				name = xingeMessage.getData().getAttribute4();
				break;
			default:
				name = xingeMessage.getBody();
				break;
			}
			// With no display name, the raw room id is used as the title.
			if(!StringUtils.isNullOrEmpty(display)){
				title = display;
			}else{
				title = roomId;
			}
			intent = createChatIntent(xingeMessage.getSender().getJid(), display);
			pendingIntent = PendingIntent.getActivity(context, reqNumber, intent , PendingIntent.FLAG_UPDATE_CURRENT);
			if(numUnreadMsg > 1) {
				name = "[" + numUnreadMsg + "条]"+name;
			}
			break;
		case SYSTEM_TEAM:
		case MY_COMPUTER:
			if (messageContentType==null) {
				messageContentType = MessageContentType.normal;
				Logger.iForIm("The message type is null. Use normal type as the message type.");
			}
			switch (messageContentType) {
			case normal:
				name = display + "：" + XingeStringUtils.unescapeFromXML(xingeMessage.getBody());
				break;
			case json:
				String jsonBody = xingeMessage.getBody();
				try {
					JsonMessageBody jsonMsgBody = JsonMessageBody.parseJson(jsonBody);
					jsonBody = jsonMsgBody.toLsatMessage();
				} catch (Exception ex) {
					ex.printStackTrace();
					name = display + "：" + xingeMessage.getBody();
					break;
				}
				name = display + "：" + jsonBody;
				break;
			case image:
				name = display + "：" + context.getResources().getString( R.string.chat_list_msg_type_image);
				break;
			case audio:
				name = display + "：" + context.getResources().getString( R.string.chat_list_msg_type_audio);
				break;
			case card:
				name = display + "：" + context.getResources().getString( R.string.chat_list_msg_type_card);
				break;
			case file:
				name = display + "：" + context.getResources().getString( R.string.chat_list_msg_type_file);
				break;
			case forward_html:
				name = display + "：" + context.getResources().getString( R.string.chat_list_msg_type_notice)+xingeMessage.getTitle();
				break;
			default:
				name = display + "：" + xingeMessage.getBody();
				break;
			}
			intent = createRoomIntent(roomId);
			pendingIntent = PendingIntent.getActivity(context, reqNumber, intent , PendingIntent.FLAG_UPDATE_CURRENT);
			if(numUnreadMsg > 1) {
				name = "[" + numUnreadMsg + "条]"+name;
			}
			break;
		// Unknown chat types leave title, text and target null.
		default:
			pendingIntent = null;
			name = null;
			title = null;
			break;
		}
		
		boolean affair = false;
		if(xingeMessage.getType().name().equals("require")){
			affair = true;
		}
		
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Cancels only this room's previous notification before reposting; request messages skip
		// this.
		if(!affair){
		  CommonUtils.clearNotification(reqNumber, context);
		}
		// 默认显示时间
		long creationTime = 0;
		if (xingeMessage.getData() != null) {
			creationTime = xingeMessage.getData().getCreationDate();
		}
		if (isMention) {
			name = context.getString(R.string.xinge_modules_mention_prefix) + name;
		}
		Logger.iForIm("wzgl notification notifyPicUrl is " + avatarUrl);
		Bitmap bitmap = null;
		// A non-empty avatar URL is decoded; without one, bulletins get the bulletin icon,
		// my-computer gets the team icon and all others the app icon.
		if(!StringUtils.isNullOrEmpty(avatarUrl)) {
			if(chattype==XingeChatType.NATIVE){//如果是个人获取下载的url和本地存储位置，存在就采用本地的不存在就下载到本地
				ImageRequest request = ImageRequest.fromUri(avatarUrl);
				// For contacts, the image pipeline's main disk cache is checked under the encoded
				// cache key for the URL; a cached file is decoded directly.
				CacheKey cachekey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, context);
				FileBinaryResource loadbinary = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cachekey);
				File fileobject = loadbinary != null ? loadbinary.getFile() : null;
				if(fileobject==null||!fileobject.exists()){
					// No cached file: waits for the reload runnable on this thread, then decodes
					// from GroupAvatarUtils' cache or uses the default avatar.
					BitmapReloadRunnable runable = new BitmapReloadRunnable(this, avatarUrl);
					try{
						XingeExecutor.waitSubThreadFinish(runable);

						if(useBitmapCache) {
							bitmap = BitmapFactory.decodeFile(GroupAvatarUtils.getBitmapCache(avatarUrl));
						} else {
							bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_avatar);
						}
					}catch(Exception ex){
						ex.printStackTrace();
						bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_avatar);
					}
				}else{
					bitmap = BitmapFactory.decodeFile(fileobject.getAbsolutePath());
				}

			}else{
			   // For rooms, the avatar value is decoded as a local file path rather than fetched.
			   bitmap  = BitmapFactory.decodeFile(avatarUrl);
			}
		} else {
			if(chattype==XingeChatType.BULLETIN){//如果是公告
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.titlebar_public);
			}else if(chattype==XingeChatType.MY_COMPUTER){
				bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.contacts_xige_team_icon);
			}else{
			  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.xingeappicon);
			}
		}
		
		// Caps the ticker at 50 characters.
		if(ticker.length() > 50) {
			ticker = ticker.toString().substring(0, 50);
		}
		if (android.os.Build.VERSION.SDK_INT > 20) {
			view = new RemoteViews(context.getPackageName(), R.layout.notification_item_layout);
		} else {
			view = new RemoteViews(context.getPackageName(), R.layout.notification_item_layout_old);
		}
		view.setTextViewText(R.id.notification_title, CommonUtils.getStrByLen(title.toString()));
		view.setTextViewText(R.id.notification_content, CommonUtils.getStrByLen(name.toString()));
		view.setImageViewBitmap(R.id.notify_user_header, bitmap);
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		java.util.Date date;
		date = new java.util.Date(creationTime);
		view.setTextViewText(R.id.notification_time, df.format(date));
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		// Request messages are posted with no ticker text.
		if(!affair){
		   mBuilder.setTicker(ticker);
		}
		mBuilder.setContent(view)
				.setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo_small);

		Notification notification = mBuilder.build();
		notification.contentView = view;

		boolean messageVoice = true;
		boolean messageVibrate = true;
		String sound = ImDbFacade.getObj("sound_notify");
		if(!StringUtils.isNullOrEmpty(sound)) {
			messageVoice = sound.equals("1");
		}
		String vibrate = ImDbFacade.getObj("vibrate_notify");
		if(!StringUtils.isNullOrEmpty(vibrate)) {
			messageVibrate = vibrate.equals("1");
		}
		
		boolean showSoundDelay = xingeMessage.isDelayMsg();
		
		// As in summary mode, sound is suppressed while MainActivity is reported as showing, and
		// delayed messages pass through the shared canRing gate.
		if(PackageInfoUtil.isApplicationShowing("com.ixlerix.xinge.MainActivity", context)) {
			messageVoice = false;
		}
		if(affair){//if require
			messageVoice = false;
			messageVibrate = false;
		}
		
		if (messageVoice) {
			if(!showSoundDelay) {
				canRing = true;
			}
			
			if(canRing) {
				if(showSoundDelay) {
					delayRingTimer.start();
					canRing = false;
				}
				
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			}
		}
		
		if (messageVibrate) {
			if(!showSoundDelay) {
				canRing = true;
			}
			
			if(canRing) {
				if(showSoundDelay) {
					delayRingTimer.start();
					canRing = false;
				}
				long[] pattern = { 300, 300, 300, 300 };
				notification.vibrate = pattern;
			}
		}
		
		Logger.iForIm("ZR ADD NOTIFY_END");
		// Posted under the room's request code, so each room keeps its own notification and
		// replaces only its own previous one.
		notificationManager.notify(reqNumber, notification);
	}
}
