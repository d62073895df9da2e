/*
 * Runs a hold-to-record voice message. startRecording begins an .amr file in the sent box, shows a
 * centred popup with a level view, and starts a 60 second timer that ticks each second.
 * setSoundStatus switches the popup between its cancel and recording looks as the finger moves
 * past a limit. Releasing the button, or the timer running out, calls sendSoundMsg. That method
 * stops the recorder and, unless the recording was cancelled or under one second, gives the
 * listener the file path, file name and length in seconds. mState lets showSoundView change the UI
 * only on a real state change. A Handler shows the countdown from second 48 and the too-short
 * toast.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.android.utils.DisplayUtil;
import com.ixlerix.connect.base.filetransfer.FileManager;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.im.view.SoundView;
import com.ixlerix.xinge.im.audio.AudioRecorder;

import java.io.File;
import java.util.HashMap;

public class VoiceRecordPopWindow{
	
	/**
	 * START, STOP, CANCEL and RESTART drive showSoundView. IDLE means no recording is under way.
	 */
	private enum STATE_RECORD {START, STOP, CANCEL, RESTART, IDLE};
	/**
	 * These are the message codes handled by mHandler.
	 */
	private static final int SPEAKER_WARNING = 0x000;
	private static final int WARNING_SOUND_TOO_SHORT = 0x001;
	/**
	 * This is the recording cap in milliseconds and the length of the countdown timer.
	 */
	private static final int MAX_RECORD_TIME = 60*1000;

	private CountDownTimer mCountDownTimer;
	private AudioRecorder mediaRecorder;
	private Context context = null;
	private View parentView = null;
	private View controlView = null;
	private PopupWindow mPopupWindow = null;
	private File audioDir = null;
	
	private LinearLayout mSoundLayout;
	private RelativeLayout mSoundLayoutArea;
	private TextView mSoundText;
	private TextView mSoundWarn;
	private ImageView mSoundImage;
	private SoundView mSoundView;
	/**
	 * Holds whole seconds counted by timer ticks, and is reset at each start.
	 */
	private int mSoundLength;
	private String filePath;

	/**
	 * Becomes true only once a recording has really started. recordButtonEventUp sends only when
	 * it is set, and sendSoundMsg clears it.
	 */
	boolean isLongClick = false;
	private STATE_RECORD mState = STATE_RECORD.IDLE;
	private SoundPool sPool = null;
	/**
	 * Set by showSoundView. True means the finger is in the cancel area, so sendSoundMsg delivers
	 * nothing.
	 */
	private boolean isCancel ;
	/**
	 * Maps key 0 to the press sound and key 1 to the sent sound; the values are SoundPool sample
	 * ids.
	 */
	private HashMap<Integer, Integer> soundMap = null;
	
	public VoiceRecordPopWindow(Context context,View v){
		this.context = context;
		this.parentView = v;
		sPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(0, sPool.load(context, R.raw.press_record, 0));
		soundMap.put(1,sPool.load(context, R.raw.sent_record, 0));
	}
	
	private void ShowVoiceRecordWindow(){
		initVoiceRecord();
		if(mPopupWindow != null){
			mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		}
	}
	
	private boolean isShowing(){
		return (mPopupWindow != null)?mPopupWindow.isShowing():false;
	}
	
	private void CloseVoiceRecordWindow(){
		if(mPopupWindow != null && isShowing()){
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Inflates the layout and builds the window only the first time; after that the same views are
	 * reused.
	 */
	private void initVoiceRecord(){
		if(controlView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);  
	    	controlView = inflater.inflate(R.layout.chattingvoicerecord, null);
	    	mSoundLayout = (LinearLayout)controlView.findViewById(R.id.sound_layout);
	    	mSoundLayoutArea = (RelativeLayout)controlView.findViewById(R.id.sound_area);
	    	mSoundView = (SoundView)controlView.findViewById(R.id.sound_view);
	    	mSoundImage = (ImageView)controlView.findViewById(R.id.sound_image);
	    	mSoundText = (TextView)controlView.findViewById(R.id.sound_text);
	    	mSoundWarn = (TextView)controlView.findViewById(R.id.sound_warn);
	    	// The level view is given the device width in pixels.
	    	mSoundView.screenWidth = DisplayUtil.getDeviceWidth(context);
	    	
	    	mPopupWindow = new PopupWindow(controlView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setOnDismissListener(new PopDissmisListener());
		}
    }
	
	/**
	 * Ignored while IDLE. For example, move 120 with maxMove 100 gives CANCEL, while 80 gives
	 * RESTART. Repeat calls on the same side change nothing, because showSoundView skips an
	 * unchanged state.
	 */
	public void setSoundStatus(float move, int maxMove) {
		if(mState != STATE_RECORD.IDLE){
			if(move > maxMove){
				showSoundView(STATE_RECORD.CANCEL);
			} else {
				showSoundView(STATE_RECORD.RESTART);
			}
		}
    }
	
	public void startRecording(){
		try {
			// A recording still running is stopped before a new one replaces its output file.
			if (mState == STATE_RECORD.START	&& mediaRecorder != null) {
				mediaRecorder.stop();
			}
			if (sPool != null && soundMap != null && soundMap.containsKey(0)) {
				sPool.play(soundMap.get(0), 1, 1, 0, 0, 1);
			}
			mSoundLength = 0;
			
			if(mediaRecorder == null){
				mediaRecorder = new AudioRecorder();
			}
			if(audioDir == null){
				audioDir = FileManager.getInstance().getFileSentBox();
			}
			
			if(audioDir != null&&mediaRecorder !=null){
				// The file name is the current user's parsed name followed by the time in
				// milliseconds, so each start writes a new .amr file.
				filePath = audioDir.getAbsolutePath()
						+ "/"
						+ XingeStringUtils.parseName(DBSetting.get("com.ixlerix.user.current.user"))
						+ System.currentTimeMillis() + ".amr";
				mediaRecorder.setOutFileName(filePath);
				mediaRecorder.start();
				showSoundView(STATE_RECORD.START);
				isLongClick = true;
				// If the timer finishes, it sends the message itself. recordButtonEventUp cancels
				// it so the same recording is not sent twice.
				mCountDownTimer = new CountDownTimer(MAX_RECORD_TIME, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						mSoundLength += 1;
						// From second 48 on, every tick posts the count so the handler can show
						// the remaining seconds.
						if (mSoundLength >= 48) {
							mHandler.sendMessage(mHandler.obtainMessage(
									SPEAKER_WARNING, mSoundLength));
						}
					}

					@Override
					public void onFinish() {
						mSoundLength = 60;
						sendSoundMsg();
					}
				};
				mCountDownTimer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void stopRecording(){
		// STOP is applied while the state is still active so its UI runs. The state is then forced
		// to IDLE, so later moves are ignored and the next START counts as a change.
		showSoundView(STATE_RECORD.STOP);
		mState = STATE_RECORD.IDLE;
		if(mediaRecorder != null){
			mediaRecorder.stop();
		}
	}
	
	/**
	 * If the button comes up before recording started, isLongClick is false and nothing is sent.
	 */
	public void recordButtonEventUp(){
		if(mCountDownTimer != null)
			mCountDownTimer.cancel();
		if(isLongClick){
			sendSoundMsg();
		}
	}

	/**
	 * Frees the timer, window, sound pool and recorder. Sounds and the sound map are unusable
	 * afterwards.
	 */
	public void recordDestory(){
		if(mCountDownTimer != null)
			mCountDownTimer.cancel();
		CloseVoiceRecordWindow();
		if(sPool != null){
			sPool.release();
			sPool = null;
			if(soundMap != null)
				soundMap.clear();
		}
		if(mediaRecorder != null){
			mediaRecorder.destroy();
		}
	}

	/**
	 * Repeated calls with the current state are no-ops, which keeps the window from being shown
	 * again on every move.
	 */
	private void showSoundView(STATE_RECORD state){
		if(mState != state){
			mState = state;
			switch (state) {
			case START:
				ShowVoiceRecordWindow();
				if(mVoiceRecordPopWindowLinstener != null)
					mVoiceRecordPopWindowLinstener.setPressRecordTxt(context.getString(R.string.chatfooter_releasetofinish), true);
				// Hides any countdown warning left over from an earlier long recording.
				mSoundWarn.setVisibility(View.GONE);
				mSoundLayoutArea.setVisibility(View.VISIBLE);
				mSoundImage.setImageResource(R.drawable.talk);
				mSoundText.setText(R.string.chatfooter_cancel_rcd);
				mSoundText.setBackgroundDrawable(null);
				if(mSoundView != null){
					mSoundView.setVisibility(View.VISIBLE);
					mSoundView.playStatus = true;
					mSoundView.setRecorder(mediaRecorder);
					mSoundView.invalidate();
				}
				isCancel = false;
				break;
			case STOP:
				if(mVoiceRecordPopWindowLinstener != null)
					mVoiceRecordPopWindowLinstener.setPressRecordTxt(context.getString(R.string.chatfooter_presstorcd), false);
				if(mSoundView != null)
					mSoundView.playStatus = false;
				this.CloseVoiceRecordWindow();
				break;
			case CANCEL:
				if(mSoundView != null){
					mSoundView.playStatus = false;
					mSoundView.setVisibility(View.GONE);
				}
				mSoundImage.setImageResource(R.drawable.speaker_cancel);
				mSoundText.setText(R.string.chatfooter_cancel_rcd_release);
				mSoundText.setBackgroundResource(R.drawable.speaker_cancel_text_bg);
				isCancel = true;
				break;
			case RESTART:
				mSoundImage.setImageResource(R.drawable.talk);
				if(mSoundView != null){
					mSoundView.setVisibility(View.VISIBLE);
					mSoundView.playStatus = true;
				}
				mSoundText.setText(R.string.chatfooter_cancel_rcd);
				mSoundText.setBackgroundDrawable(null);
				isCancel = false;
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Blocks the calling thread for half a second before the recorder is stopped.
	 */
	private void sendSoundMsg(){
		// Delay for 0.5s when stop recording
        try { Thread.sleep(500); } catch (InterruptedException e) { }
        stopRecording();
		if(!isCancel&& filePath != null && mSoundLength >= 1){
			// Lengths from 48 to 58 are raised by two, so 50 becomes 52. Values of 59 and 60 pass
			// through unchanged.
			if(mSoundLength >= 48 && mSoundLength <= 58){
				mSoundLength += 2;
			}
			if(mVoiceRecordPopWindowLinstener != null)
				mVoiceRecordPopWindowLinstener.sendSoundMsg(filePath, filePath.substring(filePath.lastIndexOf("/") +1), mSoundLength);
		}
		// The too-short toast depends only on length, so it also appears after a cancelled
		// recording under one second.
		if(mSoundLength < 1){
			mHandler.sendEmptyMessage(WARNING_SOUND_TOO_SHORT);
		} else {
			if(!isCancel && sPool != null && soundMap != null && soundMap.containsKey(1)){
				sPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
			}
		}
		isLongClick = false;
	}
	
	/**
	 * Updates the warning and the toast on the thread that constructed this object, away from the
	 * timer callbacks.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SPEAKER_WARNING:
				int mSound = (Integer)msg.obj;
				if(mSoundLayoutArea != null && mSoundWarn != null){
					// On the first warning, the level area is swapped for the countdown text.
					if(mSoundLayoutArea.getVisibility() != View.GONE){
						mSoundLayoutArea.setVisibility(View.GONE);
						mSoundWarn.setVisibility(View.VISIBLE);
					}
					// For example, 48 shows 10 and 57 shows 1. At 58 it shows "!" with the speaker
					// warning, and later counts leave the text as it is.
					if(58-mSound > 0){
						mSoundWarn.setText(String.valueOf(58-mSound));
					} else {
						if(58-mSound == 0){
							mSoundWarn.setText("!");
							mSoundText.setText(context.getString(R.string.speaker_warning));
						}
					}
				}
				break;
			case WARNING_SOUND_TOO_SHORT:
				CustomToast toast=new CustomToast(context);
				toast.makeText(R.drawable.toast_error, context.getString(R.string.warning_sound_too_short));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Does nothing when the window is dismissed.
	 */
	private class PopDissmisListener implements OnDismissListener{

		@Override
		public void onDismiss() {
			
		}
	}


	private OnVoiceRecordPopWindowLinstener mVoiceRecordPopWindowLinstener = null;
    
    public final void setVoiceRecordPopWindowLinstener(OnVoiceRecordPopWindowLinstener linstener){
    	mVoiceRecordPopWindowLinstener = linstener;
    }
    
    /**
     * sendSoundMsg gets the full path, the part after the last slash, and the seconds.
     * setPressRecordTxt gets the button label and true while recording.
     */
    public interface OnVoiceRecordPopWindowLinstener{
		void sendSoundMsg(String FilePath, String fileName, int soundTime);

		void setPressRecordTxt(String text, boolean isChange);
    }
}
