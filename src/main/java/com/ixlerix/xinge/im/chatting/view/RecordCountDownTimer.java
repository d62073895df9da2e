/*
 * Each tick adds one to elapsedSeconds and, from 48 onward, posts the count as message 0; on
 * finish the count is set to 60 and the recording ends.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.os.CountDownTimer;

class RecordCountDownTimer extends CountDownTimer {
	final VoiceRecorder voiceRecorder;
	RecordCountDownTimer(VoiceRecorder obj,long countDownInterval,
            long countDownSeconds){ 
		// The arguments reach CountDownTimer as total time and then tick interval, so 60000 and
		// 1000 give a minute of one-second ticks.
		super(countDownInterval,countDownSeconds);
		voiceRecorder = obj;
	}

	@Override
    public void onFinish() {
		voiceRecorder.elapsedSeconds = 60;
		voiceRecorder.finishRecording();
    }
    @Override
    public void onTick(long millisUntilFinished) {
    	voiceRecorder.elapsedSeconds++;

    	if(voiceRecorder.elapsedSeconds >= 48){
    		
    		voiceRecorder.handler.sendMessage(voiceRecorder.handler.obtainMessage(0, voiceRecorder.elapsedSeconds));
    	}
    }
}
