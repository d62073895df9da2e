/*
 * Drives a native SIP engine from Java. The constructor creates the engine and attaches register
 * and call delegates built from the Context. Each public action converts its HashMap to the
 * engine's map type and passes it with a stack handle. Registration creates a new stack from the
 * params and registers on the returned handle. The other actions look the handle up under
 * KStackHandle, except sipAccept, which creates a stack when a KPushID entry is present.
 * notifyUiChange is the static path that SipRegisterDelegate uses to log results and post them to
 * VoipService.
 */
package com.jj.voip.sip;

import android.content.Context;

import com.jj.voip.jni.JCSipEngine;
import com.ixlerix.xinge.voip.receiver.VoipService;
import com.ixlerix.xinge.voip.util.Debugger;

import java.util.HashMap;

//java调用c++的类
public class SipEngine {

	private final String Tag = SipEngine.class.getSimpleName();

	private JCSipEngine mJCSipEngine = null;// java调用底层c++的类

	private SipRegisterDelegate mSipRegisterDelegate = null;// sip注册回调

	private SipCallDelegate mSipCallDelegate = null;// sip呼叫回调

	public SipEngine(Context context) {

		// The delegates are set right after the engine is created, so they are attached before any
		// register or call action can run.
		mJCSipEngine = new JCSipEngine();

		mSipRegisterDelegate = new SipRegisterDelegate(context);
		mSipCallDelegate = new SipCallDelegate(context);
		mJCSipEngine.setRegisterDelegate(mSipRegisterDelegate);
		mJCSipEngine.setCallDelegate(mSipCallDelegate);

	}

	// -------------------------------日志开始停止--------------------------------------//

	public void logOpen(HashMap<String, String> param) {
		if (mJCSipEngine != null) {
			mJCSipEngine.logOpen(MapConvert.convertMap2StringMap(param));
		}
	}

	public void logClose() {
		if (mJCSipEngine != null) {
			mJCSipEngine.logClose();
		}
	}

	// -------------------------------注册 呼叫 接听等动作--------------------------------------//

	// 注册
	public void sipRegister(HashMap<String, String> param) {
		if (mJCSipEngine != null) {

			// createOneStack returns the handle string that sipRegister then targets; the map is
			// converted separately for each of the two calls.
			String stackHandle = mJCSipEngine.createOneStack(MapConvert
					.convertMap2StringMap(param));
			mJCSipEngine.sipRegister(stackHandle,
					MapConvert.convertMap2StringMap(param));
		}
	}

	// 取消注册
	public void sipUnRegister(HashMap<String, String> param) {
		if (mJCSipEngine != null) {
			String stackHandle = getStackHandle(param);
			mJCSipEngine.sipUnRegister(stackHandle,
					MapConvert.convertMap2StringMap(param));

		}
	}

	// 外呼
	public void sipCall(HashMap<String, String> param) {
		if (mJCSipEngine != null) {
			String stackHandle = getStackHandle(param);
			mJCSipEngine.sipCall(stackHandle,
					MapConvert.convertMap2StringMap(param));
		}
	}

	// 接听
	public void sipAccept(HashMap<String, String> param) {
		if (mJCSipEngine != null) {

			String stackHandle;

			// 若包含键值对KPushID则createOneStack，
			// 若不包含则从参数中取stackHandle

			if (param.containsKey(SipParameterConstant.KPushID)) {
				stackHandle = mJCSipEngine.createOneStack(MapConvert
						.convertMap2StringMap(param));
			} else {
				// Unlike getStackHandle, this branch passes null through when KStackHandle is
				// absent.
				stackHandle = param.get(SipParameterConstant.KStackHandle);
			}
			mJCSipEngine.sipAccept(stackHandle,
					MapConvert.convertMap2StringMap(param));
		}
	}

	// 结束通话
	public void sipEndCall(HashMap<String, String> param) {
		if (mJCSipEngine != null) {
			String stackHandle = getStackHandle(param);
			mJCSipEngine.sipEndCall(stackHandle,
					MapConvert.convertMap2StringMap(param));
		}
	}

	// 保持
	public void sipSwitchHold(HashMap<String, String> param) {
		if (mJCSipEngine != null) {
			String stackHandle = getStackHandle(param);
			mJCSipEngine.sipSwitchHold(stackHandle,
					MapConvert.convertMap2StringMap(param));
		}
	}

	// 扬声器
	public void sipSwitchSpeaker(HashMap<String, String> param) {
		if (mJCSipEngine != null) {
			String stackHandle = getStackHandle(param);
			mJCSipEngine.sipSwitchSpeaker(stackHandle,
					MapConvert.convertMap2StringMap(param));
		}
	}

	// 静音
	public void sipSwitchMute(HashMap<String, String> param) {
		if (mJCSipEngine != null) {
			String stackHandle = getStackHandle(param);
			mJCSipEngine.sipSwitchMute(stackHandle,
					MapConvert.convertMap2StringMap(param));
		}
	}

	/**
	 * Returns the KStackHandle value, or the empty string when the key is absent or maps to null.
	 * This way none of the actions that use it passes a null handle to the engine.
	 */
	private String getStackHandle(HashMap<String, String> param) {

		String stackHandle = param.get(SipParameterConstant.KStackHandle);
		if (stackHandle == null) {
			stackHandle = "";
		}
		return stackHandle;
	}

	// -------------------------------获取协议栈状态(这里用了swigValue())--------------------------------------//
	public SipStackState sipGetStackState(String stackHandle) {

		if (mJCSipEngine != null) {
			// Maps the native value by explicit case, so 2 gives State_REGISTERED and 5 gives
			// Stack_DESTROYING. Any value outside 0 to 5 falls through to State_INVALID, and so
			// does a null engine.
			switch (mJCSipEngine.sipGetStackState(stackHandle).swigValue()) {
			case 0:
				return SipStackState.State_INVALID;
			case 1:
				return SipStackState.State_REGISTERING;
			case 2:
				return SipStackState.State_REGISTERED;
			case 3:
				return SipStackState.State_UNREGISTERING;
			case 4:
				return SipStackState.State_UNREGISTERED;
			case 5:
				return SipStackState.Stack_DESTROYING;
			}
		}
		return SipStackState.State_INVALID;
	}

	
	/**
	 * Logs the event type and the map's keys but not its values, then hands the map and the type
	 * to VoipService.ToPostMap.
	 */
	public static void notifyUiChange(Context mContext, HashMap<String,String> HashMap ,String type){
		
		// The map must not be null, because its keys are read before posting.
		Debugger.i(VoipService.Tag,"Voip Sip Action Param[ \n type: " +type+" \n keys: "+HashMap.keySet().toString()+"]");
		
		VoipService.ToPostMap(HashMap, type);
		
	}
}
