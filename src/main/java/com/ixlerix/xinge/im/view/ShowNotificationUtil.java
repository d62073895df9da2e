package com.ixlerix.xinge.im.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cynovel.android.utils.AppUtil;
import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.connect.base.util.JsonMessageBody;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.channel.offline.IShowNotification;
import com.ixlerix.connect.channel.offline.OfflineDataExecuteProxy;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.systemfuntion.AppSharedPreferencesHelper;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.im.activity.ChatRoomActivity;
import com.ixlerix.xinge.im.constant.ImConstant;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 显示消息通知
 */
public class ShowNotificationUtil {

    private static int uniqueRequestCodeGen = 1;
    private static final int ONLY_ONE_NOTIFY = 0;

    private static HashMap<String, Integer> pendingIntentUserMap = new HashMap<String, Integer>();

    private Context context;

    private String mCurrentRoomId;

    private CountDownTimer mCountDownTimer;

    private boolean isShowDelayMsg = true;

    private NotificationManager mNotificationManager;
    private Notification notification;

    public ShowNotificationUtil(Context context) {
        this.context = context;

        OfflineDataExecuteProxy.initNotifyListener(new IShowNotification() {
            @Override
            public void ShowNotificationFuc(String roomId, XingeMessage message) {
                ShowNotify(roomId, message);
            }
        });
        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isShowDelayMsg = true;
            }
        };
    }

    public void ShowNotify(String roomId, XingeMessage message) {
        if (!isNeedAlert(message)) {
            Logger.iForIm("Notification need not alert" + roomId);
            return;
        } else {
            XingeApplication.enabled = true;
        }
        Logger.iForIm("roomId = " + roomId + " body = " + message.getBody());
        // Check whether the notification of "message notice mode" setting is
        // true.
        boolean isNotifyType = true;
        String notifyType = ManagedObjectFactory.Setting.getObj("msg_notify_mode");
        if (!Common.isNullOrEmpty(notifyType)) {
            isNotifyType = notifyType.equals("1");
        }
        // 简略模式下的延时消息，只有存在堆积消息信息时才提示
        if (!isNotifyType && message.isDelayMsg() && Common.isNullOrEmpty(ChatConstant.DelayMsgNotification)) {
            return;
        }

        // to show the incoming message notification
        showMsgNotification(message, roomId, isNotifyType);
    }

    private boolean isNeedAlert(XingeMessage message) {
        if (message.getAlert() != null && message.getAlert().equals("false")) {
            return false;
        }
        if (message.getData() == null) {
            return false;
        }
        if (message.getData().getMessageType() == XingeMessage.MessageType.chat) {
            return true;
        } else if (message.getData().getMessageType() == XingeMessage.MessageType.systemTeam) {
            return true;
        } else if (message.getData().getMessageType() == XingeMessage.MessageType.groupchat) {
            return true;
        } else if (message.getData().getMessageType() == XingeMessage.MessageType.masschat) {
            return true;
        } else if (message.getData().getMessageType() == XingeMessage.MessageType.bulletin) {
            return true;
        } else if (message.getData().getMessageType() == XingeMessage.MessageType.mycomputer) {
            return true;
        }else if (message.getData().getMessageType() == XingeMessage.MessageType.require) {
            return true;
        }
        return false;
    }

    private void showMsgNotification(XingeMessage message, String roomId, boolean isNotifyType) {
        if (Common.isNullOrEmpty(roomId)) {
            return;
        }
        // 消息体为空的是控制消息，不显示通知
        boolean isControlMsg = message.getBody() == null ? true : false;

        String currentTopScreenID = AppSharedPreferencesHelper.getSharedPreferences().getString("current_top_room_id", "");
        mCurrentRoomId = currentTopScreenID;

        // set notify status
        boolean isChatRoomNotify = true;
        // Check whether the notification of "chat room/group/bulletin" is open
        // or close.
        String temNotifyStatus = ManagedObjectFactory.ChatRoom.queryNotifyStatus(roomId);
        if (!Common.isNullOrEmpty(temNotifyStatus)) {
            if (temNotifyStatus.equals(String.valueOf(0))) {
                isChatRoomNotify = false;
            } else {
                isChatRoomNotify = true;
            }
        }
        // Check whether this message is alt msg
        boolean isAltMsg = false;
        if (message.altUidList != null && message.altUidList.size() > 0) {
            String uid = ImUtils.jid2uidString(ImUtils.getSelfJid());
            isAltMsg = message.altUidList.contains(uid);
        }

        String sMode = ManagedObjectFactory.Setting.getObj("new_notify");
        // Check whether the push notification is open or close.
        boolean isNotify = true;
        if (!Common.isNullOrEmpty(sMode)) {
            isNotify = sMode.equals("1");
        }

        boolean isMutiTerminal = false;

        if (message.echo != null && message.echo.equals("1")) {
            isMutiTerminal = true;
        }
        Logger.iForIm("HW_FROM = " + message.getFrom());
        boolean isFromSelf = ImUtils.isSelf(message.getFrom());

        boolean isMsgAlert = true;
        if (message.alert != null && message.alert.equals("0")) {

            isMsgAlert = false;
        }
        if (isAltMsg || (isNotify && isChatRoomNotify && !(isMutiTerminal && isFromSelf) && isMsgAlert && !isControlMsg)) {
            // 当前正在显示的聊天室 不提示
            if (!roomId.equals(mCurrentRoomId)) {
                XingeChatMember member = null;
                String name = "";
                member = message.getSender();
                if (member != null) {
                    name = getSenderName(roomId, member);
                    if (!isNotifyType) {
                        showNotification(context, message, name, roomId, isAltMsg);
                    } else {
                        showNotificationDetail(context, message, name, roomId, isAltMsg);
                    }
                }
            }
        }

    }

    /**
     * get sender name
     *
     * @param roomId
     * @param member
     * @return
     */
    private String getSenderName(String roomId, XingeChatMember member) {
        String name = member.getDisplayName(roomId);
        if (Common.isNullOrEmpty(name)) {
            String jid = member.getJid();
            if (!Common.isNullOrEmpty(jid)) {
                name = getNameFromOrg(jid);
            }
        }
        return name;
    }

    private String getNameFromOrg(String jid) {
        String name = MemberCursorManager.getInstance().getMemberRealName(context, ImUtils.jid2uidString(jid));
        Logger.iForIm("name = " + name);
        return name;
    }

    @SuppressWarnings("deprecation")
	public void showNotification(Context context, XingeMessage message, String userName,
            String roomId, boolean isAltMsg) {
        CharSequence tickerText = null;
        CharSequence temCharSequence = null;
        CharSequence temp = null;
        
        // Check whether there is only bulletin.
        boolean isOnlyOneBulletin = false;
        
        List<String> uniqueIDList = ManagedObjectFactory.ChatRoom.getUnreadMemberNum();
        
        if (uniqueIDList != null && uniqueIDList.size() > 1) {
            String tempRoomSenderId = uniqueIDList.get(0);
            String tempRoomId = tempRoomSenderId.substring(0, 8);
            for (String item : uniqueIDList) {
                if (item.contains("@")) {
                    isOnlyOneBulletin = false;
                    break;
                } else {
                    if (item.length() > 12) {
                        isOnlyOneBulletin = false;
                        break;
                    }else {
                        item = item.substring(0, 8);
                        
                        if (!item.equals(tempRoomId)) {
                            isOnlyOneBulletin = false;
                        }else {
                            isOnlyOneBulletin = true;
                        }
                    }
                }
            }
        }
        // Check whether the number of unreadMember & unreadMessage is > 0.
        int numUnreadMem = uniqueIDList.size();
        int numUnreadMsg = 0;
        // require 消息固定按一条处理
        if (message.getType()!= null && message.getType().name().equals("require")) {
            	numUnreadMem = 1;
            	numUnreadMsg = 1;
            } else {
                Logger.iForIm("HW_NOTIFICATION numUnreadMem = "+numUnreadMem);
                numUnreadMsg = ManagedObjectFactory.ChatRoom.getUnreadMsgNum();
                Logger.iForIm("HW_NOTIFICATION numUnreadMsg = "+numUnreadMsg);
            	if ((numUnreadMem <= 0 || numUnreadMsg <= 0)) {
    	            return;
    	        }
            }
            
        
        int uniqueRoomDentifierCode = 0;
        if (pendingIntentUserMap.containsKey(roomId)) {
            uniqueRoomDentifierCode = pendingIntentUserMap.get(roomId);
        } else {
            uniqueRequestCodeGen += 1;
            uniqueRoomDentifierCode = uniqueRequestCodeGen;
            pendingIntentUserMap.put(roomId, uniqueRequestCodeGen);
        }

        String roomName = ManagedObjectFactory.ChatRoom.queryRoomName(roomId);
        MessageContentType currentContentType = message.getData().getType();
        XingeChatType roomType = message.getChatType();
        if (message.getType() != null && message.getType().name().equals("require")) {
        	String temString = message.getFrom();
        	if (temString !=  null) {
        		if (temString.contains("@conference.chat.example")) {
					roomType = XingeChatType.GROUP;
				}else if (temString.contains("@bulletin.chat.example")) {
					roomType = XingeChatType.BULLETIN;
				}
        	}
        	
            
        }
        // 默认的文字消息
        tickerText = context.getResources().getString(R.string.notification_text_common_message);
        
        if (userName != null && userName.equalsIgnoreCase("Xinge Team")) {
            userName = context.getString(R.string.xingeAssistant);
        }

        if (userName != null && userName.equalsIgnoreCase("team@xinge")) {
            userName = context.getString(R.string.xingeAssistant);
        }
        
        
        // Display the notification on ScreenCtrl
        PendingIntent contentIntent = null;

        Logger.iForIm("HW_NOTIFY pendingIntentUserMap.containsKey(roomId) = " + pendingIntentUserMap.containsKey(roomId));
        Logger.iForIm("HW_NOTIFY pendingIntentUserMap.size() = " + pendingIntentUserMap.size());
        switch (roomType) {
            case NATIVE:
            	if (numUnreadMem == 1) {
                    if (numUnreadMsg == 1) {
                        if (currentContentType == null) {
                            currentContentType = MessageContentType.normal;
                            Logger.iForIm("The message type is null." +" Use normal type as the message type.");
                        }
                        switch (currentContentType) {
                            case normal:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
                                temp = XingeStringUtils.unescapeFromXML(message.getBody());
                                break;
                            case json:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
                                try {
                                    JsonMessageBody jsonMessageBody = JsonMessageBody.parseJson(message.getBody());
                                    temp = jsonMessageBody.toLsatMessage();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    temp = message.getBody();
                                }
                                break;
                            case image:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_image_message);
                                temp = context.getResources().getString(R.string.app_pic);
                                break;
                            case audio:
                            	temCharSequence = userName + context.getResources().getString(R.string.notification_audio_message);
                                temp = context.getResources().getString(R.string.app_voice);
                                break;
                            case card:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
                                temp = context.getResources().getString(R.string.app_card);
                                break;
                            case file:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_file_message);
                                temp = context.getResources().getString(R.string.app_file);
                                break;
                            case forward_html:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_bulletin);
                                temp = context.getResources().getString(R.string.app_url);
                                break;
                            default:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
                                temp = message.getBody();
                                break;
                        }
                    } else {
                    	temCharSequence = userName;
                        temp = String.format(context.getString(R.string.notification_n_message), subScheduleCountByNotify(numUnreadMsg));
                    }
                    contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createChatRomIntent(message.getSender().getJid(), userName), PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                	temCharSequence = context.getString(R.string.main_xinge);
                	temp = String.format(context.getString(R.string.notification_n_member_n_message), numUnreadMem, numUnreadMsg);
                    contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createChatListIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
            case GROUP:
            	if (numUnreadMem == 1) {
	                if (numUnreadMsg == 1) {
	                    if (currentContentType == null) {
	                        currentContentType = MessageContentType.normal;
	                        Logger.iForIm("The message type is null." +" Use normal type as the message type.");
	                    }
	                    switch (currentContentType) {
	                        case normal:
	                            temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
	                            temp = XingeStringUtils.unescapeFromXML(message.getBody());
	                            break;
	                        case json:
	                            temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
	                            try {
	                                JsonMessageBody jsonMessageBody = JsonMessageBody.parseJson(message.getBody());
	                                temp = jsonMessageBody.toLsatMessage();
	                            } catch (Exception e) {
	                                e.printStackTrace();
	                                temp = message.getBody();
	                            }
	                            break;
	                        case image:
	                            temCharSequence = userName + context.getResources().getString(R.string.notification_image_message);
	                            temp = context.getResources().getString(R.string.app_pic);
	                            break;
	                        case audio:
	                        	temCharSequence = userName + context.getResources().getString(R.string.notification_audio_message);
	                            temp = context.getResources().getString(R.string.app_voice);
	                            break;
	                        case card:
	                            temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
	                            temp = context.getResources().getString(R.string.app_card);
	                            break;
	                        case file:
	                            temCharSequence = userName + context.getResources().getString(R.string.notification_file_message);
	                            temp = context.getResources().getString(R.string.app_file);
	                            break;
	                        case forward_html:
	                            temCharSequence = userName + context.getResources().getString(R.string.notification_bulletin);
	                            temp = context.getResources().getString(R.string.app_url);
	                            break;
	                        default:
	                            temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
	                            temp = message.getBody();
	                            break;
	                    }
	
	                } else {
	                    temCharSequence = userName;
	                    temp = String.format(context.getString(R.string.notification_n_message), subScheduleCountByNotify(numUnreadMsg));
	                }
	                contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createGroupChatRomIntent(roomId), PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                	temCharSequence = context.getString(R.string.main_xinge);
                	temp = String.format(context.getString(R.string.notification_n_member_n_message), numUnreadMem, numUnreadMsg);
                    contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createChatListIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
            case BULLETIN:
            	// 公告消息的提示文字
            	tickerText = context.getResources().getString(R.string.notification_text_common_bulletinmessage);
            	String groupName = "";
        	   	if (roomName != null) {
                    groupName = roomName;
                }
            	if (currentContentType == null) {
                    currentContentType = MessageContentType.normal;
                    Logger.iForIm("The message type is null." +" Use normal type as the message type.");
                }
            switch (currentContentType) {
                case normal:
                    temp =  userName + ":" +XingeStringUtils.unescapeFromXML(message.getBody());
                    break;
                case json:
                    try {
                        JsonMessageBody jsonMessageBody = JsonMessageBody.parseJson(message.getBody());
                        temp =  userName + ":" +jsonMessageBody.toLsatMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        temp =  userName + ":" +message.getBody();
                    }
                    break;
                case image:
                    temp = userName + ":" + context.getResources().getString(R.string.app_pic);
                    break;
                case audio:
                    temp = userName + ":" + context.getResources().getString(R.string.app_voice);
                    break;
                case card:
                    temp =  userName + ":" +context.getResources().getString(R.string.app_card);
                    break;
                case file:
                    temp = userName + ":" + context.getResources().getString(R.string.app_file);
                    break;
                case normal_html:
                    temp = userName + ":" + context.getResources().getString(R.string.notification_bulletin);
                    break;
                case require:
                    temp = context.getString(R.string.removal_message, userName);
                    break;
                default:
                    temp = userName + ":" +message.getBody();
                    break;
            }
            	
            	if (numUnreadMem == 1) {
                    if (numUnreadMsg == 1) {
                        if (currentContentType == null) {
                            currentContentType = MessageContentType.normal;
                            Logger.iForIm("The message type is null." +" Use normal type as the message type.");
                        }
                        temCharSequence = groupName + context.getResources().getString(R.string.notification_bulletin);
                    } else {
                        temCharSequence = groupName + String.format(context.getString(R.string.notification_n_bulletin), subScheduleCountByNotify(numUnreadMsg));
                    }
                    OrgGroup group = new OrgGroup();
                    group.setOrgId(Integer.parseInt(roomId));
                    group.setName(roomName);
                    contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createBulletinChatRoomIntent(group), PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                	if (isOnlyOneBulletin) {
                		temCharSequence = groupName + String.format(context.getString(R.string.notification_n_bulletin), numUnreadMsg);
						contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createChatListIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
					}else {
						temCharSequence = context.getString(R.string.main_xinge);
						temp = String.format(context.getString(R.string.notification_n_member_n_message), numUnreadMem, numUnreadMsg);
						contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createChatListIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
					}
                }
            	
                break;
            case SYSTEM_TEAM:
            case MY_COMPUTER:
            	if (numUnreadMem == 1) {
                    if (numUnreadMsg == 1) {
                        if (currentContentType == null) {
                            currentContentType = MessageContentType.normal;
                            Logger.iForIm("The message type is null." +" Use normal type as the message type.");
                        }
                        switch (currentContentType) {
                            case normal:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
                                temp = XingeStringUtils.unescapeFromXML(message.getBody());
                                break;
                            case json:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
                                try {
                                    JsonMessageBody jsonMessageBody = JsonMessageBody.parseJson(message.getBody());
                                    temp = jsonMessageBody.toLsatMessage();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    temp = message.getBody();
                                }
                                break;
                            case image:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_image_message);
                                temp = context.getResources().getString(R.string.app_pic);
                                break;
                            case audio:
                            	temCharSequence = userName + context.getResources().getString(R.string.notification_audio_message);
                                temp = context.getResources().getString(R.string.app_voice);
                                break;
                            case card:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
                                temp = context.getResources().getString(R.string.app_card);
                                break;
                            case file:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_file_message);
                                temp = context.getResources().getString(R.string.app_file);
                                break;
                            case forward_html:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_bulletin);
                                temp = context.getResources().getString(R.string.app_url);
                                break;
                            default:
                                temCharSequence = userName + context.getResources().getString(R.string.notification_text_message);
                                temp = message.getBody();
                                break;
                        }
                    } else {
                    	temCharSequence = userName;
                        temp = String.format(context.getString(R.string.notification_n_message), subScheduleCountByNotify(numUnreadMsg));
                    }
                    contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createOtherGroupChatRomIntent(roomId), PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                	temCharSequence = context.getString(R.string.main_xinge);
                	temp = String.format(context.getString(R.string.notification_n_member_n_message), numUnreadMem, numUnreadMsg);
                    contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createChatListIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;

            default:
                break;
        }
        /** 如果是堆积的消息，此处对其处理 **/
        if (message.isDelayMsg()) {
            Logger.iForIm("HW_LOADMORE application DelayMsgNotification is return?");
            // 无堆积消息 return
            if (Common.isNullOrEmpty(ChatConstant.DelayMsgNotification)) {
                return;
            }
            String notifCationStr[] = ChatConstant.DelayMsgNotification.split(",");
            ChatConstant.DelayMsgNotification = "";
            int uNum = Common.isNullOrEmpty(notifCationStr[0]) ? 0 : Integer.parseInt(notifCationStr[0]);
            int mNum = Common.isNullOrEmpty(notifCationStr[1]) ? 0 : Integer.parseInt(notifCationStr[1]);
            int schedule = Common.isNullOrEmpty(notifCationStr[2]) ? 0 : Integer.parseInt(notifCationStr[2]);
            // 无未读数量 或 无未读消息
            if (uNum == 0 || mNum == 0) {
                return;
            }
            temCharSequence = context.getString(R.string.main_xinge);
            int scheduleMsg = 0;
            try {
                scheduleMsg = AffairsManager.getInstance().getScheduleUnReadCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.iForIm("is first login:" + UserSharedPreferencesHelper.getLoginCC() + " getunreadmsgbeforelogin:" + ImConstant.getUnReadMsgBeforeLogin + " unreadnumfromserver:" + ChatConstant.getAllUnReadNumFromServer
                    + " schedulemsg:" + (scheduleMsg));
            int allNum = ChatConstant.getAllUnReadNumFromServer + ImConstant.getUnReadMsgBeforeLogin + scheduleMsg;
            // 堆积消息数为0，直接返回
            if (allNum == 0) {
                return;
            }
            if (UserSharedPreferencesHelper.getLoginCC() <= 1) {
                temp = String.format(context.getString(R.string.notification_n_member_n_message), uNum, allNum);
            } else {
                numUnreadMem = numUnreadMem > allNum ? uNum : numUnreadMem;
                temp = String.format(context.getString(R.string.notification_n_member_n_message), numUnreadMem, allNum);
            }
            tickerText = temp;
            contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createChatListIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
            ImConstant.getUnReadMsgBeforeLogin = 0;
            ChatConstant.getAllUnReadNumFromServer = 0;
        }

        // Build the notification
        boolean isRequire = false;
        if (message.getType() != null && message.getType().name().equals("require")) {
			isRequire = true;
        	
		}
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) context.getSystemService(ns);
        // 默认清除之前的消息提示
        if (!isRequire) {
        	Utils.clearNotification(ONLY_ONE_NOTIFY, context);
		}
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        if (message.getData() != null) {
            long temwhen = message.getData().getCreationDate();
            builder.setWhen(temwhen);
        }
        if (isAltMsg) {
            temp = context.getString(R.string.alt_me) + temp;
        }
        if (tickerText.length() > 50) {
        	tickerText = tickerText.toString().substring(0, 50);
        }
        if (Build.VERSION.SDK_INT < 11) {
        	Logger.iForIm("NOTIFY_ICON im 1");
        	 if (isRequire) {
        		 this.notification = builder.setContentTitle(temCharSequence)
	                     .setContentText(temp)
	                     .setContentIntent(contentIntent)
	                     .setAutoCancel(true)
	                     .setSmallIcon(R.drawable.icon_laucher_little)
	                     .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
		                             R.drawable.icon_launcher_big))

	                     .build();

			}else {
	             this.notification = builder.setContentTitle(temCharSequence)
	                     .setContentText(temp)
	                     .setContentIntent(contentIntent)
	                     .setTicker(tickerText)
	                     .setAutoCancel(true)
	                     .setSmallIcon(R.drawable.icon_laucher_little)
	                     .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
		                             R.drawable.icon_launcher_big))

	                     .build();
			}
        } else {
        	Logger.iForIm("NOTIFY_ICON im 2");
        	if (isRequire) {
        		notification = builder.setContentTitle(temCharSequence)
               .setContentText(temp)
               .setContentIntent(contentIntent)
               .setAutoCancel(true)
               .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                       R.drawable.icon_launcher_big))

               .build();
			}
        	else {
	            notification = builder.setContentTitle(temCharSequence)
	                    .setContentText(temp)
	                    .setContentIntent(contentIntent)
	                    .setTicker(tickerText)
	                    .setAutoCancel(true)
	                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
	                            R.drawable.icon_launcher_big))
	
	                    .build();
        		}
        }

        notification.icon = R.drawable.icon_launcher_samll;
        notification.flags = Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 1;
        notification.ledOffMS = 0;
        // get if sounds
        String sMode = ManagedObjectFactory.Setting.getObj("sound_notify");
        boolean isSoundByIm = true;
        if (!Common.isNullOrEmpty(sMode)) {
        	isSoundByIm = sMode.equals("1");
        }
        // get if vibrate
        sMode = ManagedObjectFactory.Setting.getObj("vibrate_notify");
        boolean isVibrateIm = true;
        if (!Common.isNullOrEmpty(sMode)) {
        	isVibrateIm = sMode.equals("1");
        }
        //是否是延时消息
        boolean isDelayMsgIm = message.isDelayMsg();
        if (AppUtil.isApplicationShowing("com.ixlerix.xinge.MainActivity",context)) {
        	isSoundByIm = false;
		}

       

        if (isRequire) {
        	isSoundByIm = false;
        	isVibrateIm = false;
		}
        if (isSoundByIm) {
        	if (!isDelayMsgIm) {// if not delay msg,setupdate soundc control
        		isShowDelayMsg = true;
            }
            if (isShowDelayMsg) {// 判断下如果不是延时消息，更新延时声音控制
            	if (isDelayMsgIm) {
            		mCountDownTimer.start();
            		isShowDelayMsg = false;
            	}
            	notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
			}
            
        }
        if (isVibrateIm) {
        	if (!isDelayMsgIm) {// if not delay msg,setupdate vibrateim control
        		isShowDelayMsg = true;
            }
            if (isShowDelayMsg) {// 判断下如果不是延时消息，更新延时震动控制
            	if (isDelayMsgIm) {
            		mCountDownTimer.start();
            		isShowDelayMsg = false;
            	}
                notification.vibrate = new long[]{300, 300, 300, 300};
            }
        }
        Logger.iForIm("ZR ADD NOTIFY_END");
        mNotificationManager.notify(ONLY_ONE_NOTIFY, notification);
    }

    private String getNotifyDetailTickerTxt(String user, MessageContentType type, XingeMessage message) {
        String tickerText = "";
        String userBody = user + ":";
        switch (type) {
            case other_emotion:// 大表情
                tickerText = userBody + context.getResources().getString(R.string.app_bigemoji);
                break;
            case file:// 文件
                tickerText = userBody + context.getResources().getString(R.string.app_file);
                break;
            case forward_html:// 甩单
                tickerText = userBody + context.getResources().getString(R.string.app_url) + message.getTitle();
                break;
            case audio:// 语音
                tickerText = userBody + context.getResources().getString(R.string.app_voice);
                break;
            case card:// 名片
                tickerText = userBody + context.getResources().getString(R.string.app_card);
                break;
            case image:// 图片
                tickerText = userBody + context.getResources().getString(R.string.app_pic);
                break;
            case normal_html:// 公告
                tickerText = userBody + message.getTitle();
                break;
            case remind:// 提醒
                String temUserBody = userBody.replace(":", "");
                tickerText = context.getResources().getString(R.string.app_remind_to_, temUserBody);
                break;
            case normal:// 文本
                tickerText = userBody + XingeStringUtils.unescapeFromXML(message.getBody());
                break;
            case json:// json
                String jsonMessage;
                try {

                    JsonMessageBody jsonMessageBody = JsonMessageBody.parseJson(message.getBody());
                    jsonMessage = jsonMessageBody.toLsatMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonMessage = message.getBody();
                }
                tickerText = userBody + jsonMessage;
                break;
            case require:
            	String badge = userBody.replace(":", "");
            	tickerText = context.getResources().getString(R.string.removal_message, badge);
            	break;
            default:
                break;
        }
        return tickerText;

    }

    public void showNotificationDetail(Context context, XingeMessage message, String userName, String roomId, boolean isAltMsg) {
        Logger.iForIm("showNotificationDetail begin roomid:" + roomId);
        int uniqueRoomDentifierCode = 0;
        CharSequence temCharSequence = null;
        CharSequence temp = null;
        /** 获取响应未读数量 **/
        int numUnreadMsg = 0;
        if (message.getType()!= null && message.getType().name().equals("require")) {
        	numUnreadMsg = 1;
        } else {
            numUnreadMsg = ManagedObjectFactory.ChatRoom.getNotifyUnreadMsgNum(roomId);
            Logger.iForIm("HW_NOTIFICATION numUnreadMsg = "+numUnreadMsg);
        	if (numUnreadMsg <= 0) {
	            return;
	        }
        }
        if (pendingIntentUserMap.containsKey(roomId)) {
            uniqueRoomDentifierCode = pendingIntentUserMap.get(roomId);
        } else {
            uniqueRequestCodeGen += 1;
            uniqueRoomDentifierCode = uniqueRequestCodeGen;
            pendingIntentUserMap.put(roomId, uniqueRequestCodeGen);
        }

        MessageContentType currentContentType = message.getData().getType();
        XingeChatType roomType = message.getChatType();
        if (message.getType() != null && message.getType().name().equals("require")) {
        	String temString = message.getFrom();
        	if (temString !=  null) {
        		if (temString.contains("@conference.chat.example")) {
					roomType = XingeChatType.GROUP;
				}else if (temString.contains("@bulletin.chat.example")) {
					roomType = XingeChatType.BULLETIN;
				}
        	}
        	
            
        }
        String sMode;

        String tickerTxt = null;
        String groupName = "";
        String iconUrl = "";
        if (roomType.ordinal() != XingeChatType.NATIVE.ordinal()) {
            List<String> notifyGroupList = ManagedObjectFactory.ChatRoom.queryGroupNotifyByID(roomId);

            if (notifyGroupList != null && notifyGroupList.size() > 0) {
                groupName = notifyGroupList.get(0);
                if (Common.isNullOrEmpty(groupName)) {
                    groupName = ManagedObjectFactory.ChatParticipant.queryTopNname(roomId, "2");
                }
                iconUrl = notifyGroupList.get(1);// 获取群头像
            }
        } else {
            String chatRoomId = roomId.replace("(NATIVE)", "");
            iconUrl = ManagedObjectFactory.UserProfile.queryAvatar(chatRoomId);// 获取用户头像
            if (!Common.isNullOrEmpty(chatRoomId) && Common.isNullOrEmpty(userName)) {
                userName = ManagedObjectFactory.ChatParticipant.queryNameExt(chatRoomId, roomId);

            }
        }
        switch (roomType) {
            case NATIVE:
                tickerTxt = getNotifyDetailTickerTxt(userName, currentContentType, message);
                break;
            case GROUP:
                tickerTxt = getNotifyDetailTickerTxt(userName, currentContentType, message);
                break;

            case BULLETIN:
                tickerTxt = getNotifyDetailTickerTxt(groupName, currentContentType, message);
                break;

            case SYSTEM_TEAM:
                tickerTxt = getNotifyDetailTickerTxt(context.getResources().getString(R.string.xingeAssistant), currentContentType, message);
                break;

            case MY_COMPUTER:
            	tickerTxt = getNotifyDetailTickerTxt(context.getResources().getString(R.string.settings_my_computer), currentContentType, message);
            	break;
        }
        if (userName != null && userName.equalsIgnoreCase("Xinge Team")) {
            userName = context.getString(R.string.xingeAssistant);
        }
        if (userName != null && userName.equalsIgnoreCase("team@xinge")) {
            userName = context.getString(R.string.xingeAssistant);
        }
        // Display the notification on ScreenCtrl
        PendingIntent contentIntent = null;
        Logger.iForIm("HW_NOTIFY pendingIntentUserMap.containsKey(roomId) = " + pendingIntentUserMap.containsKey(roomId));
        Logger.iForIm("HW_NOTIFY pendingIntentUserMap.size() = " + pendingIntentUserMap.size());
        switch (roomType) {
            // Reset the notification information.
            case NATIVE:

                if (currentContentType == null) {
                    currentContentType = MessageContentType.normal;
                    Logger.iForIm("The message type is null." +" Use normal type as the message type.");
                }
                switch (currentContentType) {
                    case normal:
                        temCharSequence = userName;
                        temp = XingeStringUtils.unescapeFromXML(message.getBody());
                        break;

                    case json:
                        temCharSequence = userName;
                        try {
                            JsonMessageBody jsonMessageBody = JsonMessageBody.parseJson(message.getBody());
                            temp = jsonMessageBody.toLsatMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            temp = message.getBody();
                        }
                        break;
                    case image:
                        temCharSequence = userName;
                        temp = context.getResources().getString(R.string.app_pic);
                        break;
                    case audio:
                        temCharSequence = userName;
                        temp = context.getResources().getString(R.string.app_voice);
                        break;
                    case card:
                        temCharSequence = userName;
                        temp = context.getResources().getString(R.string.app_card);
                        break;
                    case file:
                        temCharSequence = userName;
                        temp = context.getResources().getString(R.string.app_file);
                        break;
                    case forward_html:
                        temCharSequence = userName;
                        temp = context.getResources().getString(R.string.app_url) + message.getTitle();
                        break;
                    case require:
                    	temCharSequence = userName;
                    	temp = context.getString(R.string.removal_message, userName);
                    	break;
                    case remind:
                        temCharSequence = userName;
                        temp = message.getData().getAttribute4();
                        break;

                    default:
                        temCharSequence = userName;
                        temp = message.getBody();
                        break;
                }
                if (Common.isNullOrEmpty(userName)) {
                    temCharSequence = roomId;
                }
                contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createChatRomIntent(message.getSender().getJid(), userName), PendingIntent.FLAG_UPDATE_CURRENT);
                if (numUnreadMsg > 1) {
                    temp = "[" + numUnreadMsg + "条]" + temp;
                }
                break;
            case GROUP:
                if (currentContentType == null) {
                    currentContentType = MessageContentType.normal;
                    Logger.iForIm("The message type is null." +" Use normal type as the message type.");
                }
                switch (currentContentType) {
                    case normal:
                        temCharSequence = groupName;
                        temp = userName + ":" + XingeStringUtils.unescapeFromXML(message.getBody());
                        break;

                    case json:
                        temCharSequence = groupName;
                        try {
                            JsonMessageBody jsonMessageBody = JsonMessageBody.parseJson(message.getBody());
                            temp = userName + ":" + jsonMessageBody.toLsatMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            temp = userName + ":" + message.getBody();
                        }
                        break;
                    case image:
                        temCharSequence = groupName;
                        temp = userName + ":" + context.getResources().getString(R.string.app_pic);
                        break;
                    case audio:
                        temCharSequence = groupName;
                        temp = userName + ":" + context.getResources().getString(R.string.app_voice);
                        break;
                    case card:
                        temCharSequence = groupName;
                        temp = userName + ":" + context.getResources().getString(R.string.app_card);
                        break;
                    case file:
                        temCharSequence = groupName;
                        temp = userName + ":" + context.getResources().getString(R.string.app_file);
                        break;
                    case forward_html:
                        temCharSequence = groupName;
                        temp = userName + ":" + context.getResources().getString(R.string.app_url) + message.getTitle();
                        break;
                    case require:
                    	temCharSequence = groupName;
                    	temp = context.getString(R.string.removal_message, userName);
                    	break;
                    
                    default:
                        temCharSequence = groupName;
                        temp = userName + ":" + message.getBody();
                        break;
                }
                contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createGroupChatRomIntent(roomId), PendingIntent.FLAG_UPDATE_CURRENT);
                if (numUnreadMsg > 1) {
                    temp = "[" + numUnreadMsg + "条]" + temp;
                }
                break;

            case BULLETIN:
            	String bulletinName = "";
            	if (groupName != null) {
                    bulletinName = groupName;
                }
            	if (currentContentType == null) {
                    currentContentType = MessageContentType.normal;
                    Logger.iForIm("The message type is null." +" Use normal type as the message type.");
                }
                switch (currentContentType) {
                    case normal:
                        temp = userName + ":" + XingeStringUtils.unescapeFromXML(message.getBody());
                        break;

                    case json:
                        try {
                            JsonMessageBody jsonMessageBody = JsonMessageBody.parseJson(message.getBody());
                            temp = userName + ":" + jsonMessageBody.toLsatMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            temp = userName + ":" + message.getBody();
                        }
                        break;
                    case image:
                        temp = userName + ":" + context.getResources().getString(R.string.app_pic);
                        break;
                    case audio:
                        temp = userName + ":" + context.getResources().getString(R.string.app_voice);
                        break;
                    case card:
                        temp = userName + ":" + context.getResources().getString(R.string.app_card);
                        break;
                    case file:
                        temp = userName + ":" + context.getResources().getString(R.string.app_file);
                        break;
                    case normal_html:
                        temp = userName + ":" + message.getTitle();
                        break;
                    case require:
                    	temp = context.getString(R.string.removal_message, userName);
                    	break;
                    default:
                        temp = userName + ":" + message.getBody();
                        break;
                }
                OrgGroup group = new OrgGroup();
                if (currentContentType.equals(MessageContentType.normal_html)) {
                	temCharSequence = context.getResources().getString(R.string.bulletin_name) + "【" + message.getGroupname() + "】";
				}else {
					temCharSequence = bulletinName;
				}
                group.setOrgId(Integer.parseInt(roomId));
                group.setName(groupName);
                contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createBulletinChatRoomIntent(group), PendingIntent.FLAG_UPDATE_CURRENT);
                if (numUnreadMsg > 1) {
                    temp = "[" + numUnreadMsg + "条]" + temp;
                }
                break;
            case SYSTEM_TEAM:
            case MY_COMPUTER:
            	 if (currentContentType == null) {
                     currentContentType = MessageContentType.normal;
                     Logger.iForIm("The message type is null." +" Use normal type as the message type.");
                 }
                 switch (currentContentType) {
                     case normal:
                         temCharSequence = groupName;
                         temp = userName + ":" + XingeStringUtils.unescapeFromXML(message.getBody());
                         break;
                     case json:
                         temCharSequence = groupName;
                         try {
                             JsonMessageBody jsonMessageBody = JsonMessageBody.parseJson(message.getBody());
                             temp = userName + ":" + jsonMessageBody.toLsatMessage();
                         } catch (Exception e) {
                             e.printStackTrace();
                             temp = userName + ":" + message.getBody();
                         }
                         break;
                     case image:
                         temCharSequence = groupName;
                         temp = userName + ":" + context.getResources().getString(R.string.app_pic);
                         break;
                     case audio:
                         temCharSequence = groupName;
                         temp = userName + ":" + context.getResources().getString(R.string.app_voice);
                         break;
                     case card:
                         temCharSequence = groupName;
                         temp = userName + ":" + context.getResources().getString(R.string.app_card);
                         break;
                     case file:
                         temCharSequence = groupName;
                         temp = userName + ":" + context.getResources().getString(R.string.app_file);
                         break;
                     case forward_html:
                         temCharSequence = groupName;
                         temp = userName + ":" + context.getResources().getString(R.string.app_url) + message.getTitle();
                         break;
                     
                     default:
                         temCharSequence = groupName;
                         temp = userName + ":" + message.getBody();
                         break;
                 }
            	
            	contentIntent = PendingIntent.getActivity(context, uniqueRoomDentifierCode, createOtherGroupChatRomIntent(roomId), PendingIntent.FLAG_UPDATE_CURRENT);
            	if (numUnreadMsg > 1) {
                    temp = "[" + numUnreadMsg + "条]" + temp;
                }
        	  break;
            default:
                break;
        }
        // Build the notification
        boolean isRequire = false;
        if (message.getType() != null && message.getType().name().equals("require")) {
			isRequire = true;
		}
        
        String ns = Context.NOTIFICATION_SERVICE;

        mNotificationManager = (NotificationManager) context.getSystemService(ns);

        if (!isRequire) {
        	Utils.clearNotification(uniqueRoomDentifierCode, context);
		}
        long temwhen = 0;
        if (message.getData() != null) {
            temwhen = message.getData().getCreationDate();
        }
        if (isAltMsg) {
            temp = context.getString(R.string.alt_me) + temp;
        }
        // 加载用户头像或群头像
        Bitmap bitmap;
        if (!Common.isNullOrEmpty(iconUrl)) {
            if (roomType == XingeChatType.NATIVE) {
                File imagePath = ImageLoader.getInstance().getDiscCache().get(iconUrl);
                if (imagePath == null || !imagePath.exists()) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
                } else {
                    bitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                }
            } else {
                bitmap = BitmapFactory.decodeFile(iconUrl);
            }
        } else if (roomType == XingeChatType.BULLETIN) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_bulletin);
		} else if (roomType == XingeChatType.MY_COMPUTER) {
			bitmap=  BitmapFactory.decodeResource(context.getResources(), R.drawable.computer);
		}	else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher_big);
        }
        if (tickerTxt.length() > 50) {
        	tickerTxt = tickerTxt.toString().substring(0, 50);
        }
        RemoteViews contentView = null;
        if (Build.VERSION.SDK_INT > 20) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notify2);
        } else {
            contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notify);
        }
        // 设置自定义通知栏
        contentView.setTextViewText(R.id.title, Utils.getStrByLen(temCharSequence.toString()));
        contentView.setTextViewText(R.id.content, Utils.getStrByLen(temp.toString()));
        contentView.setImageViewBitmap(R.id.bigicon, bitmap);
        // 设置通知时间
        SimpleDateFormat hourAndMin = new SimpleDateFormat("HH:mm");
        String time = hourAndMin.format(temwhen);
        contentView.setTextViewText(R.id.time, time);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        if (!isRequire) {
        	 mBuilder.setTicker(tickerTxt); // 设置通知栏通知信息
		}
        mBuilder.setContent(contentView)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.icon_launcher_samll);
        Notification notification = mBuilder.build();
        notification.contentView = contentView;
        // 设置声音或震动
        // get if sounds
        sMode = ManagedObjectFactory.Setting.getObj("sound_notify");
        boolean isSoundByIm = true;
        if (!Common.isNullOrEmpty(sMode)) {
            isSoundByIm = sMode.equals("1");
        }

        // get if vibrate
        sMode = ManagedObjectFactory.Setting.getObj("vibrate_notify");
        boolean isVibrateIm = true;
        if (!Common.isNullOrEmpty(sMode)) {
            isVibrateIm = sMode.equals("1");
        }

        // 是否是延时消息
        boolean isDelayMsgIm = message.isDelayMsg();

        if (AppUtil.isApplicationShowing("com.ixlerix.xinge.MainActivity",context)) {
        	isSoundByIm = false;
		}
      
        if (isRequire) {
			isSoundByIm = false;
			isVibrateIm = false;
		}

        if (isSoundByIm) {
        	if (!isDelayMsgIm) {// if not delay msg,setupdate soundc control
        		isShowDelayMsg = true;
            }
            if (isShowDelayMsg) {// 判断下如果不是延时消息，更新延时声音控制
            	if (isDelayMsgIm) {
            		mCountDownTimer.start();
            		isShowDelayMsg = false;
            	}
            	notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
			}
            
        }
        if (isVibrateIm) {
        	if (!isDelayMsgIm) {// if not delay msg,setupdate vibrateim control
        		isShowDelayMsg = true;
            }
            if (isShowDelayMsg) {// 判断下如果不是延时消息，更新延时震动控制
            	if (isDelayMsgIm) {
            		mCountDownTimer.start();
            		isShowDelayMsg = false;
            	}
                notification.vibrate = new long[]{300, 300, 300, 300};
            }
        }
        Logger.iForIm("ZR ADD NOTIFY_END");
        mNotificationManager.notify(uniqueRoomDentifierCode, notification);

    }

    private int subScheduleCountByNotify(int allNum) {
        int schdCount = 0;

        if (ChatConstant.UnReadNumMap.containsKey("schedule.chat.example(SYSTEM_TEAM)")) {
            schdCount = ChatConstant.UnReadNumMap.get("schedule.chat.example(SYSTEM_TEAM)");
            Logger.iForIm("subScheduleCountByNotify schdCount:" + schdCount);
        }
        return allNum > schdCount ? allNum - schdCount : allNum;
    }

    private Intent createChatRomIntent(String jid, String name) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chat_type", 0);
        bundle.putString("jid", jid);
        bundle.putString("name", name);
        intent.putExtras(bundle);
        return intent;
    }

    // get a intent to goto group chatroom
    private Intent createGroupChatRomIntent(String roomid) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chat_type", 1);
        bundle.putString("chatRoomId", roomid);
        bundle.putInt("chatroom_type", XingeChatType.GROUP.ordinal());
        intent.putExtras(bundle);
        return intent;
    }

    // get a intent to goto group chatroom
    private Intent createOtherGroupChatRomIntent(String roomid) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chat_type", 1);
        bundle.putString("chatRoomId", roomid);
        intent.putExtras(bundle);
        return intent;
    }

    private Intent createBulletinChatRoomIntent(OrgGroup group) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        bundle.putSerializable("chatRoomId", String.valueOf(group.getOrgId()));
        bundle.putInt("bulletin_type", 0);
        intent.putExtras(bundle);
        return intent;
    }

    private Intent createChatListIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("which_activity", 0);
        return intent;
    }
}
