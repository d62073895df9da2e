/*
 * Receives system and app broadcasts and passes a few of them to VoipService. Every received
 * intent is logged. Phone-state changes, new outgoing calls, screen-off and the app's low-memory
 * action go to the static VoipService.ToPostIntent; all other actions are only logged. The class
 * also holds the action names and extra keys used with VoIP Intents; for example, CallItem
 * broadcasts Intent_Action_Fresh_After_Voip after saving a call.
 */
package com.ixlerix.xinge.voip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixlerix.xinge.voip.util.Debugger;
import com.ixlerix.xinge.voip.util.VoipCommonUtil;

public class VoipBroadCastReciver extends BroadcastReceiver {
	
	/**
	 * Action names for app Intents; of these, onReceive acts only on Intent_Action_Low_Memory.
	 */
	public static final String Intent_Action_Voip_UnRegister = "intent_action_voip_unregister";//VOIP未知原因的注销
	public static final String Intent_Action_Voip_Make_Call = "intent_action_voip_make_call";//发起呼叫
	public static final String Intent_Action_Voip_End_Call = "intent_action_voip_end_call";//结束呼叫
	public static final String Intent_Action_Voip_Accept_Call = "intent_action_voip_accept_call";//接听电话
	public static final String Intent_Action_Voip_Reject_Call = "intent_action_voip_reject_call";//拒绝接听电话
	
	public static final String Intent_Action_Voip_AccountInfo_Set = "intent_action_voip_accountinfo_set";//初始化accountinfo,准备向voip注册
	public static final String Intent_Action_Voip_Speaker = "intent_action_voip_speaker";//免提
	public static final String Intent_Action_Voip_Mute = "intent_action_voip_mute";//静音
	
	public static final String Intent_Action_Voip_Activity_Started = "intent_action_voip_activity_started";//voip界面刚打开之后需要初始化免提静音等状态
	public static final String Intent_Action_Voip_Activity_Finished = "intent_action_voip_activity_finished";//voip界面刚关闭之后需要初始化免提静音等状态
	
	public static final String Intent_Action_Voip_IM_Notification = "intent_action_voip_im_notification";//通知im有新的语音联系人
	
	public static final String Intent_Action_Sip_Mute_State = "intent_action_sip_mute_state";//确定当前处于mute状态
	public static final String Intent_Action_Sip_Speaker_State = "intent_action_sip_speaker_state";//确定当前处于speaker状态
	public static final String Intent_Action_Sip_Hold_State = "intent_action_sip_hold_state";//确定当前处于hold状态
	public static final String Intent_Action_Sip_Start_Timer = "intent_action_sip_start_timer";//开始计时
	public static final String Intent_Action_Sip_Stop_Timer = "intent_action_sip_stop_timer";//停止计时
	public static final String Intent_Action_Sip_Disable_End_Call = "intent_action_sip_disable_end_call";//disable挂电话按钮
	public static final String Intent_Action_Sip_Enable_End_Call = "intent_action_sip_enable_end_call";//enable挂电话按钮	
	public static final String Intent_Action_Voip_Activity_Notification_Update = "intent_action_voip_activity_notification_update";//通知voip返回app	
	public static final String Intent_Action_Voip_Cancel_Timer = "intent_action_voip_cancel_timer";//通知voip取消计时
	public static final String Intent_Action_Voip_Show_No_Answer_Tips = "intent_action_voip_show_no_answer_tips";//通知voip显示无连接恢复提示
	public static final String Intent_Action_Start_Voip_Activity = "intent_action_start_voip_activity";//启动voip界面
	public static final String Intent_Action_Finish_Voip_Activity = "intent_action_finish_voip_activity";//关闭voip界面
	public static final String Intent_Action_Low_Memory = "intent_action_low_memory";
	public static final String Intent_Action_Voip_Kicked_Out = "intent_action_voip_kicked_out";
	public static final String Intent_Action_Fresh_After_Voip = "intent_action_fresh_after_voip";
	
	/**
	 * Names for Intent extras; this class reads none of them.
	 */
	public static final String KEY_SIP_MUTE = "key_sip_mute";
	public static final String KEY_SIP_SPEAKER = "key_sip_speaker";
	public static final String KEY_SIP_HOLD = "key_sip_hold";
	public static final String KEY_CALL_ITEM = "key_call_item";
	public static final String KEY_MAKE_CALL_UID = "key_make_call_uid";
	public static final String KEY_Voip_IM_MESSAGE = "key_voip_im_message";
	public static final String KEY_VOIP_START_FLAG = "key_voip_start_flag";
	public static final String KEY_Force_Release_Voip_Activity = "key_force_release_voip_activity";
	public static final String KEY_Notify_Text = "key_notify_text";
	public static final String KEY_Notify_Show = "key_notify_show";
	
	
	/**
	 * Shares VoipService's tag, so this receiver's log lines appear under the same tag.
	 */
	private final String Tag = VoipService.Tag;
	private IVoipMsgListener mListener = null;
	
	/**
	 * Captures the service when the system creates the receiver; the instance may still be null
	 * here, and onReceive handles that case.
	 */
	public VoipBroadCastReciver() {
		mListener = VoipService.getInstance();		
	}
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Logging happens before any filtering, so dropped broadcasts still show up in the log.
		Debugger.i(Tag, VoipCommonUtil.getIntentString(intent));
		
		final String action = intent.getAction();
		//debug
		if(action.equals(Intent.ACTION_PACKAGE_RESTARTED)) {
			// A package restart is only logged; the intent then reaches the checks below, where it
			// is not forwarded.
			Debugger.i(Tag, "xinge app is recycled by system!");
		}
		
		// If the service did not exist at construction, it is looked up again; while it is still
		// missing, each broadcast is dropped after logging.
		if(mListener == null) {
			mListener = VoipService.getInstance();
			if(mListener == null) {
				return;
			}
		}
		
		// Native phone broadcasts (state change or new outgoing call) are passed on, and so are
		// screen-off and the low-memory action; forwarding goes through the static ToPostIntent,
		// not through mListener.
		if(action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) || action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			VoipService.ToPostIntent(intent);
		} else {
			if(action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent_Action_Low_Memory)) {
				VoipService.ToPostIntent(intent);
			}
		}

	}

}
