/*
 * Records voice messages. startRecording plays a start sound and records to a new .amr file in the
 * sent box, named from the current user and the time. It also shows a centred status popup and
 * starts a one-minute RecordCountDownTimer. Callers pass a drag distance to setSoundStatus to
 * switch between CANCEL and RESTART. Release, or the end of the timer, calls finishRecording,
 * which stops the recorder and, unless cancelled, hands the path, file name and seconds to the
 * VoiceRecordListener. recordDestory frees the sound pool, timer, popup and recorder.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.android.util.ScreenUtils;
import com.ixlerix.connect.base.filetransfer.FileManager;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.view.SoundView;
import com.ixlerix.xinge.im.audio.AudioRecorder;

import java.io.File;
import java.util.HashMap;

public class VoiceRecorder {
	Context context = null;
	private View anchorView = null;
	private View popupView = null;
	private PopupWindow popupWindow = null;

	private VoiceRecordListener listener;

	private File sentBoxDir = null;

	private String outputPath;
	
	private AudioRecorder recorder;

	private LinearLayout popupLayout;

	RelativeLayout recordingLayout;

	private ImageView micImage;

	TextView timerText;

	TextView tipText;

	private SoundView soundView;
	
	
	/**
	 * Set once a recording starts and cleared by finishRecording; recordButtonEventUp finishes
	 * only while this is true.
	 */
	boolean recording = false;
	/**
	 * IDLE between recordings; setSoundStatus ignores input while IDLE, and startRecording stops
	 * an active recorder when the state is not IDLE.
	 */
	private RecordState state = RecordState.IDLE;

	/** 声音池 */
	private SoundPool soundPool = null;
	/** 声音池中声音ID */
	private HashMap<Integer, Integer> soundIds = null;
	
	/**
	 * Whole seconds counted by timer ticks; onFinish forces it to 60.
	 */
	int elapsedSeconds;
	/**
	 * Set by CANCEL and cleared by START and RESTART; a cancelled recording is stopped but not
	 * sent.
	 */
	private boolean cancelled;
	
	/**
	 * 录音计时
	 */
	private CountDownTimer countDownTimer;
	
	public VoiceRecorder(Context context , View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
		
		/** 声音池用于播放录音开始和录音结束的声效 **/
		this.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
		// Key 0 maps to the start sound and key 1 to the finish sound, in a pool that plays at
		// most two streams at once.
		this.soundIds = new HashMap<Integer, Integer>();
		this.soundIds.put(0, this.soundPool.load(this.context,
				R.raw.voice_start, 0));
		this.soundIds.put(1, this.soundPool.load(this.context,
				R.raw.voice_finish, 0));
	}
	
	public final void setVoiceRecordPopWindowLinstener(VoiceRecordListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns early when the state is unchanged, so repeated moves within one zone do nothing.
	 * START creates the popup views through showPopup; CANCEL and RESTART use micImage and
	 * tipText, so they rely on a popup created earlier.
	 */
	private void setState(RecordState state) {
		if (this.state == state) {
			return;
		}
		
		this.state = state;
		switch (state) {
		case START:
			showPopup();
			if (listener != null) {
				listener.setPressRecordTxt(context.getString(R.string.press_up_to_send), true);
			}
			// Switches the popup from countdown mode back to the recording layout.
			timerText.setVisibility(View.GONE);
			recordingLayout.setVisibility(View.VISIBLE);
			micImage.setImageResource(R.drawable.ic_recording);
			tipText.setText(R.string.hold_to_talk_cancel);
			tipText.setBackgroundDrawable(null);
			
			if(soundView != null){
				soundView.setVisibility(View.VISIBLE);
				soundView.playStatus = true;
				soundView.setRecorder(recorder);
				soundView.invalidate();
			}
			
			cancelled = false;
			break;

		case STOP:
			
			// Restores the button label, stops the level view and dismisses the popup.
			if (listener != null) {
				listener.setPressRecordTxt(context.getString(R.string.press_hold_to_talk), false);
			}
			if(soundView != null){
				soundView.playStatus = false;
			}
			
			dismissPopup();
			break;

		case CANCEL:
			if(soundView != null){
				soundView.playStatus = false;
				soundView.setVisibility(View.GONE);
			}
			micImage.setImageResource(R.drawable.ic_recording_cancel);
			tipText.setText(R.string.hold_to_talk_release_cancel);
			tipText.setBackgroundResource(R.drawable.default_record_cancel_vbi);
			cancelled = true;
			
			break;

		case RESTART:
			micImage.setImageResource(R.drawable.ic_recording);
			if(soundView != null){
				soundView.setVisibility(View.VISIBLE);
				soundView.playStatus = true;
			}
			tipText.setText(R.string.hold_to_talk_cancel);
			tipText.setBackgroundDrawable(null);
			cancelled = false;
			break;
		}
	}
	
	/**
	 * 弹出录音状态指示Popupwindow
	 */
	private void showPopup() {
		this.initPopup();
		if (this.popupWindow != null) {
			this.popupWindow.showAtLocation(this.anchorView, Gravity.CENTER,
					0, 0);
		}
	}
	
	/**
	 * 判断录音状态指示Popupwindow是否正在显示
	 * 
	 * @return true正在显示 false没有显示或不存在
	 */
	private boolean isPopupShowing() {
		return this.popupWindow != null ? this.popupWindow.isShowing() : false;
	}

	/**
	 * 隐藏录音状态指示Popupwindow
	 */
	private void dismissPopup() {
		if (this.popupWindow != null && this.isPopupShowing()) {
			this.popupWindow.dismiss();
		}
	}
	
	/**
	 * 初始化录音状态指示Popupwindow
	 */
	private void initPopup() {
		// Views are built once and reused for every recording; the popup is focusable and ignores
		// outside touches.
		if (this.popupView == null) {
			this.popupView = ((LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.chat_press_popup_view, null);
			
			popupLayout = (LinearLayout) this.popupView.findViewById(R.id.popup);
			recordingLayout =(RelativeLayout)this.popupView.findViewById(R.id.voice_recording);
			soundView = (SoundView)this.popupView.findViewById(R.id.soundView);
			
			micImage = (ImageView)this.popupView.findViewById(R.id.mic_image);
			tipText = (TextView)this.popupView.findViewById(R.id.recording_hint);
			timerText = (TextView)this.popupView.findViewById(R.id.recording_timer);
			
			soundView.screenWidth = ScreenUtils.getDeviceWidth(context);
			
			this.popupWindow = new PopupWindow(this.popupView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.popupWindow.setFocusable(true);
			this.popupWindow.setTouchable(true);
			this.popupWindow.setOutsideTouchable(false);

			/** 监听popwindow消息 */
			this.popupWindow.setOnDismissListener(new PopupDismissListener(this));
		}
	}
	
	private void stopRecording() {
		setState(RecordState.STOP);
		
		// Forcing IDLE after STOP makes setSoundStatus ignore further moves and tells
		// startRecording that no recorder needs stopping.
		state = RecordState.IDLE;
		
		if(recorder != null){
			recorder.stop();	
		}
	}
	/**
	 * Waits 500 ms on the calling thread, then stops recording. The file is sent only when the
	 * recording was not cancelled, a path exists and at least one second elapsed. Reached from the
	 * button release and from the timer's onFinish.
	 */
	final void finishRecording() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
		}

		stopRecording();
		
		if (!cancelled && outputPath != null
				&& elapsedSeconds >= 1) {
			
			// Counts from 48 to 58 get two seconds added, e.g. 50 becomes 52; other counts,
			// including the forced 60, are sent as counted.
			if(elapsedSeconds >= 48 && elapsedSeconds <=58 ){
				elapsedSeconds +=2;
			}
			
			// The file name passed is the text after the last slash of the path.
			if (this.listener != null ) {
				listener.sendSoundMsg(outputPath,
						outputPath.substring(outputPath.lastIndexOf("/") + 1),
						elapsedSeconds);
			}

		}
		
		// Under one second posts message 1 for the toast, even for a cancelled recording;
		// otherwise the finish sound plays unless the recording was cancelled.
		if (elapsedSeconds < 1) {
			handler.sendEmptyMessage(1);
		}
		else{
			/** 录音计数足够，播放录音结束音效 */
			if (!cancelled && (this.soundPool != null)
					&& (this.soundIds != null)) {
				if (this.soundIds.containsKey(1)) {
					this.soundPool.play(this.soundIds.get(1), 1, 1, 0, 0, 1f);
				}
			}
		}
		recording = false;
	}
	
	/**
	 * Releases all recorder resources; nulling the pool makes later start and finish calls skip
	 * their sounds.
	 */
	public void recordDestory() {
		if (this.soundPool != null) {
			this.soundPool.release();
			this.soundPool = null;
			if (this.soundIds != null) {
				this.soundIds.clear();
			}
		}
		
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		dismissPopup();
		
		if(recorder != null){
			recorder.destroy();
		}
	}
	
	/**
	 * Cancelling the timer first keeps onFinish from finishing a second time; the finish runs only
	 * if recording is still active.
	 */
	public void recordButtonEventUp(){
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		if(recording){
			finishRecording();
		}
	}
	
	/**
	 * Does nothing while IDLE. Otherwise a slop above footerHeightDouble gives CANCEL and anything
	 * else gives RESTART, e.g. with threshold 120, slop 150 cancels and 100 restarts.
	 */
	public void setSoundStatus(float slop, int footerHeightDouble) {
		if(state != RecordState.IDLE){
			if (slop > footerHeightDouble) {
				setState(RecordState.CANCEL);
				

			} 
			else {
				setState(RecordState.RESTART);
				
			}
		}
	}
	
	public void startRecording() {
		try {
			// Pressing again during a recording stops the previous recorder first.
			if(state != RecordState.IDLE){
				if(recorder != null){
					recorder.stop();	
				}
				
			}
			
			if ((this.soundPool != null) && (this.soundIds != null)) {
				if (this.soundIds.containsKey(0)) {
					this.soundPool.play(this.soundIds.get(0), 1, 1, 0, 0, 1f);
				}
			}
			
			// The counter resets before the new timer starts.
			elapsedSeconds = 0;

			if(recorder == null){
				recorder = new AudioRecorder();
			}
			
			if(sentBoxDir == null)
				sentBoxDir = FileManager.getInstance().getFileSentBox();
			
			// With no sent-box directory nothing is recorded, no popup appears and the state is
			// unchanged.
			if (sentBoxDir != null && recorder != null) {

				// The current time in milliseconds gives each recording a distinct file.
				outputPath = sentBoxDir
						.getAbsolutePath()
						+ "/"
						+ XingeStringUtils
								.parseName(DBSetting
										.get("com.ixlerix.user.current.user"))
						+ System.currentTimeMillis() + ".amr";

				recorder.setOutFileName(outputPath);
				recorder.start();
				
				// START is applied after the recorder was started, and recording is flagged only
				// on this path.
				setState(RecordState.START);
				
				recording = true;
				
				// An earlier timer is cancelled so that only one timer increments elapsedSeconds.
				if(countDownTimer != null){
					countDownTimer.cancel();
				}

				countDownTimer = new RecordCountDownTimer(this, 60000,
						1000);
				countDownTimer.start();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The default Handler constructor binds to the looper of the thread that creates this
	 * VoiceRecorder; timer and toast messages run there.
	 */
	Handler handler = new RecordStatusHandler(this);
	
}
