/*
 * Callback contract between the VoIP service and the rest of the app. Call-screen lifecycle
 * notices take a CallItem. Requests named To... cover ending, muting, switching speaker or hold,
 * and placing or accepting a call. Stack callbacks each take a map of string event data.
 * VoipBroadCastReciver gets its implementation from VoipService.getInstance().
 */
package com.ixlerix.xinge.voip.receiver;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

	public interface IVoipMsgListener {
		
		/**
		 * 从VoipActivity开始执行触发事件
		 */
		public void onVoipActivityStarted(CallItem item);

		/**
		 * 从VoipActivity结束执行触发事件
		 */
		public void onVoipActivityFinished(CallItem item);

		/**
		 * Takes an untyped event, so implementations must check and cast its runtime type before
		 * using it.
		 */
		public void onVoipEvent(Object event);

		/**
		 * 被踢下线
		 */
		public void onKickedOut();

		/**
		 * 从voip请求结束通话
		 */
		public void ToEndCall(CallItem item);

		/**
		 * 从voip请求转换静音
		 */
		public void ToSwitchMute(CallItem item);

		/**
		 * 从voip请求转换免提
		 */
		public void ToSwitchSpeaker(CallItem item);

		/**
		 * 从voip请求转换hold状态
		 */
		public void ToSwitchHold(CallItem item);

		/**
		 * 从voip请求拨打电话
		 */
		public void ToMakeACall(
				String uid);

		/**
		 * 从voip请求接听电话
		 */
		public void ToAcceptCall(CallItem item);

		/**
		 * 从voip请求注销
		 */
		public void ToUnRegistered();

		/**
		 * Receives the notification as a parsed JSON object rather than as a string map.
		 */
		public void ToRecvImNotification(JSONObject json);

		/**
		 * 处理系统来电
		 */
		public void onNativePhoneStateChanged(Context context, Intent intent);

		/**
		 * voip主动通知到主界面
		 */
		public void onNotification(boolean visibility, String text);

		/**
		 * From here on, the callbacks carry their event data as string key-value pairs.
		 */
		public void onRegister(HashMap<String, String> mapData);

		public void onUnRegister(HashMap<String, String> mapData);

		/**
		 * 收到来电通知
		 */
		public void onComingCall(HashMap<String, String> mapData);

		public void onRing(HashMap<String, String> mapData);

		public void onStopRing(HashMap<String, String> mapData);

		/**
		 * 发起呼叫
		 */
		public void onOutCalling(HashMap<String, String> mapData);

		public void onDestroyStack(HashMap<String, String> mapData);

		public void onSwitchHold(HashMap<String, String> mapData);

		public void onSwitchMute(HashMap<String, String> mapData);

		public void onSwitchSpeaker(HashMap<String, String> mapData);

		public void onAccountInfoChanged(HashMap<String, String> mapData);

		public void onCallEnd(HashMap<String, String> mapData);

		public void onCallConnected(HashMap<String, String> mapData);

		/**
		 * 完成创建call dialog时调用
		 */
		public void onFinshCreateCallDialog(HashMap<String, String> mapData);

		public void onMediaQOSHeartBeat(HashMap<String, String> mapData);

	}
