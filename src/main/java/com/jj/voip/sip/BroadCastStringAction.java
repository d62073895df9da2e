/*
 * Names the action strings that sip callbacks use to notify the UI: one per call or registration
 * event, one for stack release, and one key name. SipCallDelegate passes these to
 * SipEngine.notifyUiChange. Receivers must match the exact strings, since the prefixes differ in
 * case.
 */
package com.jj.voip.sip;

/**
 *
 * sip回调通知页面用的标
 * 最好统一要有个前缀
 *
 * */
public class BroadCastStringAction {

	//VoIP相关的广播
	public static final String NOTIFY_VOIP_REG_RESULT = "KJJMATCH_SIP_REG_RESULT";
	public static final String NOTIFY_VOIP_UNREG_RESULT = "KJJMATCH_SIP_UNREG_RESULT";
	public static final String NOTIFY_VOIP_CALLCONNECTED = "KJJMATCH_SIP_CALLCONNECTED";
	public static final String NOTIFY_VOIP_CALLENDED = "KJJMATCH_SIP_CALLENDED";
	/**
	 * This value lacks the "_SIP_" segment, so a receiver filtering on "KJJMATCH_SIP_" would not
	 * match it.
	 */
	public static final String NOTIFY_VOIP_COMEINCALLING = "KJJMATCH_COMEINCALLING";
	public static final String NOTIFY_VOIP_OUTCALLING = "KJJMATCH_SIP_OUTCALLING";
	public static final String NOTIFY_VOIP_RING = "KJJMATCH_SIP_RING";
	public static final String NOTIFY_VOIP_STOPRING = "KJJMATCH_SIP_STOPRING";
	public static final String NOTIFY_VOIP_ONSWITCHHOLD = "KJJMATCH_SIP_ONSWITCHHOLD";
	/**
	 * Prefix here is "KJJMatch", not "KJJMATCH", so a case-sensitive prefix test must check both
	 * forms.
	 */
	public static final String NOTIFY_VOIP_ONSWITCHSPEAKER = "KJJMatch_SIP_ONSWITCHSPEAKER";
	public static final String NOTIFY_VOIP_ONSWITCHMUTE = "KJJMatch_SIP_ONSWITCHMUTE";
	public static final String NOTIFY_VOIP_ONMEDIAQOSHEARTBEAT = "KJJMatch_SIP_ONMEDIAQOSHEARTBEAT";
	public static final String NOTIFY_VOIP_ONFINISHCREATECALLDIALOG = "KJJMatch_SIP_ONFINISHCREATECALLDIALOG";

	//协议栈实例释放完成
	public static final String NOTIFY_VOIP_STACK_DESTROY = "KJJMATCH_SIP_STACK_DESTROY";

	public static final String NOTIFY_VOIP_BODY = "NOTIFY_VOIP_Body";

}
