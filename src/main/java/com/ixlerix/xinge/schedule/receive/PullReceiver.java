/*
 * Routes pulled push messages by the "msgType" extra. Type 1 is an affair: AffairsManager
 * dispatches it, then RemindManager reloads reminder affairs using the application context. Type 2
 * is a topic: TopicManager receives it along with the extra "alter" field. Every broadcast is
 * logged first. One without a "message" extra is otherwise ignored. The AffairCallback methods are
 * implemented empty, so request results do not reach this receiver.
 */
package com.ixlerix.xinge.schedule.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.schedule.listener.AffairCallback;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;
import com.ixlerix.xinge.topic.manager.TopicManager;

public class PullReceiver extends BroadcastReceiver implements AffairCallback {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.iForSchedule("OldPullReceiver========"
				+ intent.getStringExtra("message") + "=====delay"
				+ intent.getStringExtra("delay"));
		// If "message" is absent, nothing is dispatched. If "msgType" is absent it reads as 0,
		// which falls to default and also does nothing.
		if (intent.getStringExtra("message") != null) {
			switch (intent.getIntExtra("msgType", 0)) {
			case 1:
				AffairsManager.getInstance().dispatchMsg(
						intent.getStringExtra("message"),
						intent.getStringExtra("delay"));
				// This runs only after the affair message has been handed to AffairsManager, and
				// only for type 1.
				RemindManager.getInstance().getRemindAffair(
						context.getApplicationContext());
				break;
			case 2:
//				得到 拉取的这条话题并处理其逻辑
				TopicManager.getInstance().dispatchMsg(context.getApplicationContext(),
						intent.getStringExtra("message"),
						intent.getStringExtra("delay"),
						intent.getStringExtra("alter"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both callbacks are empty, so affair request responses and file transfers delivered here are
	 * dropped.
	 */
	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {

	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer transfer) {

	}
}
