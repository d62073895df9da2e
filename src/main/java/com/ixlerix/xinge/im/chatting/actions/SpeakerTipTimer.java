/*
 * Counts down once and then asks the player's view to hide the speaker tip; ticks do nothing.
 * VoicePlayer creates it with 3000 ms and a 1000 ms tick, so the tip disappears about three
 * seconds after start().
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.os.CountDownTimer;

class SpeakerTipTimer extends CountDownTimer {
	final VoicePlayer player;

	SpeakerTipTimer(VoicePlayer voicePlayer, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.player = voicePlayer;
	}

	@Override
	public void onFinish() {
		if (player.voiceRecordListener != null) {
			player.voiceRecordListener.hideSpeakerTip();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
