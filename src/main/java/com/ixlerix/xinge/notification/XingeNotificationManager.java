/*
 * Posts a single status-bar notice for incoming messages, with the running count of messages in
 * the body and a tap that opens TestMainActivity. init must be called before getDefault, which
 * otherwise returns null. Each call to notifyIcomingMessage increments the counter, rebuilds the
 * notice with the shared builder and posts it under one fixed id, so it replaces the earlier
 * notice instead of adding another.
 */
package com.ixlerix.xinge.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.test.TestMainActivity;

/**
 * 管理应用程序消息通知栏消息
 */
public class XingeNotificationManager {

	/**
	 * Shared instance; each call to init replaces it with a new manager for the given context.
	 */
	private static XingeNotificationManager sMe = null;
	private Context mContext;
	private NotificationManager mNotificationManager;

	public static void init(Context ctx) {
		sMe = new XingeNotificationManager(ctx);
	}

	public static XingeNotificationManager getDefault() {
		return sMe;
	}

	private NotificationCompat.Builder mNotificationBuilder;

	/**
	 * 未读消息数
	 */
	private int mMessageCount = 0;

	/**
	 * 标识新消息
	 */
	private static final int INCOMING_MESSAGE = 101;

	private XingeNotificationManager(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// One builder is reused for every notice, so settings made on an earlier call stay unless
		// they are set again.
		mNotificationBuilder = new NotificationCompat.Builder(mContext);
	}

	/**
	 * 发送新消息到通知栏（标题固定，正文为累计的消息条数）
	 * @param name 发送者名称
	 * @param jid 发送者标识
	 */
	public void notifyIcomingMessage(String name, String jid) {

		int icon = R.drawable.ic_launcher;

		// The counter is only ever incremented in this class, so it keeps growing across calls.
		mMessageCount++;

		if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(jid)) {
		}

		// After the third call the body reads "消息3条".
		String number = "消息"+mMessageCount+"条";

		String callDetails = number;

		// 点击后的意图
		Intent missedCAllIntent = createChatListIntent();

		PendingIntent missedCallPendingIntent = PendingIntent.getActivity(
				mContext, 0, missedCAllIntent, 0);

		String title = "你有新消息";
		Notification notification = mNotificationBuilder
				.setContentTitle(title) // 标题
				.setContentText(callDetails) // 文本
				// 设置此通知栏被选中后（即点击后），发送此意图
				.setContentIntent(missedCallPendingIntent).setTicker(title)
				.setAutoCancel(true) // 用户选择后，取消其通知消息
				.setSmallIcon(icon).build();
		// A fixed id makes the system replace any notice already posted under it.
		mNotificationManager.notify(INCOMING_MESSAGE, notification);
	}

	private Intent createChatListIntent() {
		Intent intent = new Intent(mContext, TestMainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing TestMainActivity to the front instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;

	}
}
