/*
 * Updates the recording popup on behalf of VoiceRecorder. Message 0 carries the elapsed seconds
 * and switches the popup to a countdown text. Message 1, posted when a recording lasted under one
 * second, shows a toast.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.CustomToast;

class RecordStatusHandler extends Handler {
	final VoiceRecorder voiceRecorder;
	RecordStatusHandler(VoiceRecorder obj){
		voiceRecorder = obj;
	}
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
           case 0:
	           	int recordTime = (Integer)msg.obj;
	        	
	           	if(voiceRecorder.recordingLayout != null && voiceRecorder.timerText != null){
	           		if(voiceRecorder.recordingLayout.getVisibility() != View.GONE){
	           			voiceRecorder.recordingLayout.setVisibility(View.GONE);
	           			voiceRecorder.timerText.setVisibility(View.VISIBLE);
	           		}
	
		        	// The remaining time is 58 minus elapsed: 48 shows 10 and 57 shows 1. Exactly
		        	// 58 shows "!" with the overtime tip, and above 58 the text is left as it was.
		        	if((58 - recordTime) > 0){
		        		voiceRecorder.timerText.setText(String.valueOf(58 - recordTime));
		        		
		        	}
		        	else if((58 - recordTime) == 0){
		    			voiceRecorder.timerText.setText("!");
		    			voiceRecorder.tipText.setText(voiceRecorder.context.getString(R.string.record_overtime));
		    		}
	           	}
	        	break;
	        case 1:
	           new CustomToast(voiceRecorder.context).makeText(R.drawable.record_recording_toast, voiceRecorder.context.getString(R.string.voice_long_need));
	           break;
	        default:
	           break;
        }
    }
}
