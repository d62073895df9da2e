/*
 * Callbacks for a call screen. Each receives the Intent carrying one event: a mute, speaker or
 * hold state; a timer start, stop or cancel; end-call enable or disable; a kick-out; or a request
 * to finish.
 */
package com.ixlerix.xinge.voip.receiver;

import android.content.Intent;

	public interface IVoipActivityMsgListener {
		public void onEventMuteState(Intent intent);

		public void onEventSpeakerState(Intent intent);

		public void onEventHoldState(Intent intent);

		public void onEventFinishAvtivity(Intent intent);

		public void onEventKickOut(Intent intent);

		public void onEventCancelTimer(Intent intent);

		public void onEventStartTimer(Intent intent);

		public void onEventStopTimer(Intent intent);

		public void onEventEnableEndCall(Intent intent);

		public void onEventDisableEndCall(Intent intent);
	}
