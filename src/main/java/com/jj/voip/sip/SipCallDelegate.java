/*
 * Receives call-event callbacks as a JCSIPEngineCallDelegate, a type that
 * JCSipEngine.setCallDelegate accepts. Every override converts the native map with
 * MapConvert.convertStringMap2Map, then hands the resulting HashMap, the stored Context and its
 * own BroadCastStringAction constant to SipEngine.notifyUiChange. The only state is that Context,
 * set in the constructor. A callback field missing from MapConvert's key list does not reach the
 * UI.
 */
package com.jj.voip.sip;

import android.content.Context;

import com.jj.voip.jni.JCSIPEngineCallDelegate;
import com.jj.voip.jni.map_string_string;

import java.util.HashMap;

/**
 *
 *
 * SIP呼叫相关的回调封装
 *
 * */
public class SipCallDelegate extends JCSIPEngineCallDelegate {

	/**
	 * Used by every callback for notification; stays null if the constructor is given null.
	 */
	private Context mContext = null;
	/**
	 * 初始化
	 * @param context 上下文
	 * */
	public SipCallDelegate(Context context)
	{
		mContext = context;
	}

	@Override
	public void sipOutCalling(map_string_string stringMap) {
		// Conversion runs first so the notification carries a plain HashMap rather than the native
		// map.
		HashMap<String,String> result = MapConvert.convertStringMap2Map(stringMap);
		SipEngine.notifyUiChange(mContext,result,BroadCastStringAction.NOTIFY_VOIP_OUTCALLING);
	}

	@Override
	public void sipRing(map_string_string stringMap) {
		HashMap<String,String> result = MapConvert.convertStringMap2Map(stringMap);
		SipEngine.notifyUiChange(mContext,result,BroadCastStringAction.NOTIFY_VOIP_RING);
	}

	@Override
	public void sipStopRing(map_string_string stringMap) {
		HashMap<String,String> result = MapConvert.convertStringMap2Map(stringMap);
		SipEngine.notifyUiChange(mContext,result,BroadCastStringAction.NOTIFY_VOIP_STOPRING);
	}

	@Override
	public void sipComeInCalling(map_string_string stringMap) {
		HashMap<String,String> result = MapConvert.convertStringMap2Map(stringMap);
		SipEngine.notifyUiChange(mContext,result,BroadCastStringAction.NOTIFY_VOIP_COMEINCALLING);
	}

	@Override
	public void sipCallConnected(map_string_string stringMap) {
		HashMap<String,String> result = MapConvert.convertStringMap2Map(stringMap);
		SipEngine.notifyUiChange(mContext,result,BroadCastStringAction.NOTIFY_VOIP_CALLCONNECTED);
	}

	@Override
	public void sipCallEnded(map_string_string stringMap) {
		HashMap<String,String> result = MapConvert.convertStringMap2Map(stringMap);
		SipEngine.notifyUiChange(mContext,result,BroadCastStringAction.NOTIFY_VOIP_CALLENDED);
	}

	@Override
	public void sipCallSwitchHold(map_string_string stringMap) {
		HashMap<String,String> result = MapConvert.convertStringMap2Map(stringMap);
		// JCSIP_STR_KEY_BELOCAL_HOLD, when present, is among the keys the conversion keeps.
		SipEngine.notifyUiChange(mContext,result,BroadCastStringAction.NOTIFY_VOIP_ONSWITCHHOLD);
	}

	@Override
	public void switchSpeaker(map_string_string stringMap)
	{
		HashMap<String,String> result = MapConvert.convertStringMap2Map(stringMap);
		// JCSIP_STR_KEY_BSPEAKER, when present, is kept by the conversion.
		SipEngine.notifyUiChange(mContext,result,BroadCastStringAction.NOTIFY_VOIP_ONSWITCHSPEAKER);
	}

	@Override
	public void switchMute(map_string_string stringMap) {
		HashMap<String,String> result = MapConvert.convertStringMap2Map(stringMap);
		// JCSIP_STR_KEY_BMUTE, when present, is kept by the conversion.
		SipEngine.notifyUiChange(mContext,result,BroadCastStringAction.NOTIFY_VOIP_ONSWITCHMUTE);
	}

	@Override
	public void mediaQosHeartbeat(map_string_string stringMap) {
		HashMap<String,String> result = MapConvert.convertStringMap2Map(stringMap);
		// The media send, receive and increment size keys are kept as strings.
		SipEngine.notifyUiChange(mContext,result,BroadCastStringAction.NOTIFY_VOIP_ONMEDIAQOSHEARTBEAT);
	}

	@Override
	public void sipFinishCreateCallDialog(map_string_string stringMap) {
		HashMap<String,String> result = MapConvert.convertStringMap2Map(stringMap);
		// Same convert-then-notify path, under its own action name.
		SipEngine.notifyUiChange(mContext,result,BroadCastStringAction.NOTIFY_VOIP_ONFINISHCREATECALLDIALOG);
	}

}
