/*
 * Routes messages that carry an application notification element by the element's domain. The
 * feedback-message domain is rewritten to come from the feedback assistant and is delivered into
 * its fixed system room. The notify, affair and schedule domains become a notification bundle,
 * broadcast within the app's own package with the domain as the intent action. Unknown domains and
 * messages without the element return false, so dispatch continues.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import android.content.Context;
import android.content.Intent;

import com.ixlerix.connect.base.notification.XingePushNotification;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.MessageElementFactory.MessageApplicationNotification;
import com.ixlerix.connect.channel.chat.MessageElementFactory.MessageDelay;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.chat.XingeSUC;

/**
 * 新系统通知通道
 */
public class NotificationV2Handler implements IDispacher {

	/**
	 * The three notification domains also serve as the broadcast intent actions in
	 * processNotification.
	 */
	public static final String DOMAIN_CMS_NOTIFY = "cms.im.example";
	public static final String DOMAIN_CMS_MSG = "css.im.example";
	public static final String DOMAIN_AFFAIR = "topic.im.example";
	public static final String DOMAIN_SCHEDULE = "schedule.im.example";

	/**
	 * Sends nothing when notification or action is null, though the log line is written either
	 * way; setPackage limits delivery to receivers in this app's package.
	 */
	private static void processNotification(
			XingePushNotification notification, String action) {

		Logger.iForImModule(
				"received system notifications from IM:" + action);
		if (notification != null && action != null) {
			Intent intent = new Intent(action);
			intent.putExtras(notification.getBundle());
			Context context = XingeConnectContext.getAppContext();
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	@Override
	public boolean onHandleMessage(XingeMessage message) {
		// 系统通知类型
		MessageApplicationNotification application = message.mApplication;
		if (application != null) {

			String domain = application.domain;
			String type = application.type;
			String version = application.version;
			String sendersJid = message.getSendersJid();

			// Stays false for unknown domains, letting later handlers process the message.
			boolean handled = false;

			// The bundle is filled for every domain, even for the feedback branch, which never
			// broadcasts it.
			XingePushNotification notification = new XingePushNotification();
			notification.getBundle().putString("version", version);
			notification.getBundle().putString("domain", domain);
			notification.getBundle().putString("type", type);
			notification.getBundle().putString("sender", sendersJid);
			// Stored under the key "alter"; receivers must read that exact key.
			notification.getBundle().putString("alter", message.getAlert());
			
			MessageDelay del = message.getDelayTime();
			// Only delayed messages get a delay timestamp on the notification.
			if (del != null) {
				notification.setDelayTimeStamp(del.getStamp());
			}

			if (DOMAIN_CMS_MSG.equals(domain)) {
				handled = true;
				// Rewriting the sender before delivery makes the message appear to come from the
				// feedback assistant rather than the original domain.
				message.setFrom("feedback.im.example");
				// 反馈助手房间
				String feedbackRoomId = "feedback.im.example(SYSTEM_TEAM)";
				message.getData().setRoomId(feedbackRoomId);
				XingeSUC.getInstance().DeliverMessageToRoomExtra(message,
						MessageStatus.INCOMING_UNREAD);
			} else if (DOMAIN_CMS_NOTIFY.equals(domain)) {
				handled = true;

				String messageText = message.getBody();
				notification.setType(type);
				notification.setMessage(messageText);
				processNotification(notification, DOMAIN_CMS_NOTIFY);
			} else if (DOMAIN_AFFAIR.equals(domain)) {
				// 事务消息
				handled = true;
				String messageText = message.getBody();
				notification.setType(type);
				notification.setMessage(messageText);
				processNotification(notification, DOMAIN_AFFAIR);
			} else if (DOMAIN_SCHEDULE.equals(domain)) {
				// 日程消息
				handled = true;
				String messageText = message.getBody();
				notification.setType(type);
				notification.setMessage(messageText);
				processNotification(notification, DOMAIN_SCHEDULE);
			}
			return handled;
		}
		return false;
	}

}
