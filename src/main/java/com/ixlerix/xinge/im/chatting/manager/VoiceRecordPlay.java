/*
 * Plays the audio file attached to a chat message and switches output between loudspeaker and
 * earpiece using the proximity and accelerometer sensors. startAudioFileFuc is the entry point: it
 * toggles off a repeat tap on the message already playing, plays a local file directly, or
 * downloads it into the file inbox first. A state field (stop, ready, playing) and the static
 * playing-message id are shared between the caller, the download callback and the completion
 * callback. initSpeakerMode must run before playback, because it builds the timer that hides the
 * speaker tip and loads the preferred output mode. Events are reported back through
 * OnVoiceRecordLinstener.
 */
package com.ixlerix.xinge.im.chatting.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.CountDownTimer;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.filetransfer.FileDownload;
import com.ixlerix.connect.base.filetransfer.FileManager;
import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.im.audio.AudioFilePlayer;
import com.ixlerix.xinge.im.audio.AudioPlayCallback;
import com.ixlerix.xinge.im.media.MyPlayAudioListener;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class VoiceRecordPlay {

	interface AudioState {
		/**
		 * 播放停止
		 */
		int stop = 0;
		/**
		 * 播放准备...
		 */
		int ready = 1;
		/**
		 * 播放ing...
		 */
		int playing = 2;
	}

	/**
	 * Lazily created singleton; the Context given on the first getInstance call is the one kept.
	 */
	private static VoiceRecordPlay mVoiceRecordPlay;
	private Context context;// 保留上下文
	private AudioFilePlayer media = null;
	private int state;
	private OnVoiceRecordLinstener mVoiceRecordLinstener = null;
	private AudioCompleteListener audioCompleteListener = new AudioCompleteListener();
	private MyPlayAudioListener mAudioListener;
	/**
	 * Static, so every instance reads and writes the same id; an empty string means nothing is
	 * playing.
	 */
	private static String mPlayingMsgId;
	private CountDownTimer mCountDownTimerMode;

	/**
	 * 正听筒的变化
	 */
	private AudioManager audioManager;

	public VoiceRecordPlay(Context context){
		this.context = context;
	}

	public MyPlayAudioListener getAudioListener() {
		return mAudioListener;
	}

	public void setAudioListener(MyPlayAudioListener mAudioListener) {
		this.mAudioListener = mAudioListener;
	}

	public String getPlayingMsgId() {
		return mPlayingMsgId;
	}

	public void setPlayingMsgId(String msgId) {
		Logger.iForIm("HW_AUDIO set playing id  =  " + msgId);
		mPlayingMsgId = msgId;
	}

	/**
	 * Double-checked creation: later calls return the existing instance and ignore their context
	 * argument.
	 */
	public static VoiceRecordPlay getInstance(Context context) {
		if (mVoiceRecordPlay == null) {
			synchronized (VoiceRecordPlay.class) {
				if (mVoiceRecordPlay == null) {
					mVoiceRecordPlay = new VoiceRecordPlay(context);
				}
			}
		}
		return mVoiceRecordPlay;
	}

	// 外放还是听筒播放: 0 外放, 1 听筒
	private int mSpeakerMode;

	/**
	 * Reads the stored "speaker_mode" setting, defaulting to 0 when it is empty; a non-numeric
	 * value makes Integer.parseInt throw NumberFormatException.
	 */
	public int initSpeakerMode() {
		// Three-second one-shot timer; the notify*Mode methods restart it, so the tip is hidden
		// three seconds after the last mode change.
		mCountDownTimerMode = new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (mVoiceRecordLinstener != null) {
					mVoiceRecordLinstener.hideSpeakerTip();
				}
			}
		};
		String sMode = ManagedObjectFactory.Setting
				.getObj("speaker_mode");
		if (!Common.isNullOrEmpty(sMode)) {
			mSpeakerMode = Integer.parseInt(sMode);
		} else {
			mSpeakerMode = 0;
		}
		return mSpeakerMode;
	}

	class Pos3D {
		float x;
		float y;
		float z;
	}

	private static final float MAX_SPEED = 100;

	private Pos3D cur;
	private Pos3D last;
	private long lastTime;

	private SensorManager mSensorManager;
	private Sensor mProxinitySensor;
	private Sensor mAccelerometerSensor;
	private boolean isSpeakerMode;
	private boolean isMaxSpeed;

	/**
	 * Runs its body only while media is null, so the player, the sensors and the position buffers
	 * are set up once.
	 */
	public void initSensorManager() {
		if (media == null) {
			media = new AudioFilePlayer();
			mSensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			mProxinitySensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			mAccelerometerSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			cur = new Pos3D();
			last = new Pos3D();
		}
	}

	/**
	 * 注册距离感应器和加速度感应器
	 */
	private void registerSensorListener() {
		mSensorManager.registerListener(mSensorListener, mProxinitySensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(mSensorListener, mAccelerometerSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 反注册感应器
	 */
	private void unRegisterSensorListener() {
		// Always re-enables the screen state when a sensor manager exists, so ending playback
		// never leaves the screen blanked.
		Logger.d("SCREEN... mSensorManager = " + mSensorManager);
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
			Logger.d("SCREEN... mVoiceRecordLinstener = "
					+ mVoiceRecordLinstener);
			if (mVoiceRecordLinstener != null) {
				mVoiceRecordLinstener.setScreenState(true);
			}
		}
	}

	private final SensorEventListener mSensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			// Accelerometer readings only arm isMaxSpeed; the earpiece switch itself happens on a
			// later proximity event.
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				long curTime = System.currentTimeMillis();
				// Samples are throttled to more than 10 ms apart. lastTime starts at 0, so the
				// first sample divides by a huge diffTime and yields a speed near zero.
				if (curTime - lastTime > 10) {
					long diffTime = (curTime - lastTime);
					lastTime = curTime;
					cur.x = event.values[0];
					cur.y = event.values[1];
					cur.z = event.values[2];
					// Change in the axis sum scaled per millisecond, for example a sum going from
					// 9.8 to 10.5 over 50 ms gives 0.7 / 50 * 10000 = 140, which exceeds
					// MAX_SPEED.
					float speed = Math.abs(cur.x + cur.y + cur.z - last.x
							- last.y - last.z)
							/ diffTime * 10000;
					if (speed > MAX_SPEED) {
						isMaxSpeed = true;
					}
					last.x = cur.x;
					last.y = cur.y;
					last.z = cur.z;
				}

			} else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				float distance = event.values[0];
				// Object is near when the reading lies in [0, max range). isSpeakerMode guards
				// against switching twice while the phone stays near.
				if (distance >= 0
						&& distance < mProxinitySensor.getMaximumRange()
						&& !isSpeakerMode) {
					if (media == null || !media.isPlay()) {
						return;
					}
					// Needs a recent fast movement, so lying covered without the phone being
					// raised does not switch output.
					if (!isMaxSpeed) {
						return;
					}
					// Consumes the movement flag, so the next switch needs another fast movement.
					isMaxSpeed = false;
					isSpeakerMode = true;
					// Only the loudspeaker preference is rerouted to the earpiece; with preference
					// 1 the output is left as it is.
					if (mSpeakerMode == 0) {
						setSpeakerphoneOn(false);
						if (mVoiceRecordLinstener != null) {
							// 0 matches AudioManager.STREAM_VOICE_CALL, the stream used while in
							// call mode.
							mVoiceRecordLinstener.setVolumeControl(0);
						}
					} else if (mSpeakerMode == 1) {

					}
					if (mVoiceRecordLinstener != null) {
						mVoiceRecordLinstener.setScreenState(false);
					}

				} else {
					if (media != null && media.isPlay()) {
						// Restores loudspeaker only if this listener had moved it to the earpiece;
						// 3 matches AudioManager.STREAM_MUSIC.
						if (isSpeakerMode && mSpeakerMode == 0) {
							isSpeakerMode = false;
							setSpeakerphoneOn(true);
							if (mVoiceRecordLinstener != null) {
								mVoiceRecordLinstener.setVolumeControl(3);
							}
							notifyNormalMode();
						} else if (mSpeakerMode == 1) {
							isSpeakerMode = false;
						}
					}

					if (mVoiceRecordLinstener != null) {
						mVoiceRecordLinstener.setScreenState(true);
					}
				}
			}
		}
	};

	public void startAudioFileFuc(final XingeMessage chatMessage,
			final MyPlayAudioListener listener) {

		// Sensors are registered before any early return, and the toggle-off path below
		// unregisters them again.
		initSensorManager();
		registerSensorListener();// 注册传感器

		if (mSpeakerMode == 0) {// 外放
		} else if (mSpeakerMode == 1) {
			notifyHeadsetMode();
		}

		Logger.iForIm("HW_AUDIO state = " + state);
		final String msgId = chatMessage.getMessageId();

		// A pending download counts as playing because state is ready; the old listener is told
		// its playback ended before a new one replaces it.
		if (isPlayingAudio()) {
			this.mAudioListener.playCompleted();
			state = AudioState.stop;
			//如果准备播放的语音就是正在播放的    就终止播放   语音聊天需要切换状态   如果准备播放的语音和正在播放的语音是不同的，就继续播放下一首
			if(!Common.isNullOrEmpty(mPlayingMsgId) && mPlayingMsgId.equals(msgId)){
				if (media != null && media.isPlay()) {
					media.pause();
				}
				unRegisterSensorListener();
				return;
			}
		}
		this.mAudioListener = listener;
		state = AudioState.stop;
		java.io.File downloadedAudioFile = null;
		String localPath = "";
		// Tries the message's own path first, then the stored path. Any exception is swallowed,
		// leaving an empty path or a null file, which sends control to the download branch.
		try {
			localPath = chatMessage.getLocalPathForFile();
			if (Common.isNullOrEmpty(localPath))
				localPath = ManagedObjectFactory.ChatMessage.getFileLocalPath(chatMessage
						.getMessageId());
			downloadedAudioFile = new java.io.File(localPath);

		} catch (Exception e) {
		}

		// ready marks the whole download window, so isPlayingAudio is true until the transfer
		// finishes or fails.
		state = AudioState.ready;
		if (Common.isNullOrEmpty(localPath) || downloadedAudioFile == null || !downloadedAudioFile.exists()) {
			try {
				// 本地没有文件，先下载再播放
				MessageElementFactory.EmbeddedFile file = chatMessage.getEmbeddedFile();
				File audioSandBoxPath = FileManager.getInstance()
						.getFileInbox();
				String targetPath = audioSandBoxPath + "/" + file.name;
				// Rejects file names that resolve outside the inbox, for example "../x".
				if (!isInsideFolder(audioSandBoxPath, new File(targetPath))) {
					state = AudioState.stop;
					if (mVoiceRecordLinstener != null) {
						mVoiceRecordLinstener.PlayingAudioError();
					}
					return;
				}
				FileDownload.downloadAsync(new URI(file.url.trim()),
						targetPath,
						new ProgressListener() {

							@Override
							public void transferred(long byteCount) {

							}

							@Override
							public void transferStarted(
									String responseDispositionHeaderValue,
									long contentLength) {
							}

							// Runs when the asynchronous download completes and repeats the
							// local-file playback branch with the downloaded path.
							@Override
							public void transferFinished(int code,
									String url, String localPath,
									String fileId, String expires) {
								state = AudioState.playing;
								if (media == null) {
									media = new AudioFilePlayer();
									media.setListener(audioCompleteListener);
									media.setAudioFile(localPath);
									media.start();
								} else {
									media.setListener(audioCompleteListener);
									media.setAudioFile(localPath);
									media.play();
								}
								setPlayingMsgId(msgId);
								if (mAudioListener != null) {
									mAudioListener.startPlay();
								}
							}

							@Override
							public void transferFailed(int code,
									String localPath) {
								Logger.iForIm("download fail code =" + code);
								state = AudioState.stop;
								if (mVoiceRecordLinstener != null) {
									mVoiceRecordLinstener.PlayingAudioError();
								}
							}
						});
			} catch (URISyntaxException e) {
				e.printStackTrace();
				state = AudioState.stop;
				if (mVoiceRecordLinstener != null) {
					mVoiceRecordLinstener.PlayingAudioError();
				}
			}
		} else {
			state = AudioState.playing;
			if (media == null) {
				media = new AudioFilePlayer();
				media.setListener(audioCompleteListener);
				media.setAudioFile(localPath);
				media.start();
			} else {
				media.setListener(audioCompleteListener);
				media.setAudioFile(localPath);
				media.play();
			}
			setPlayingMsgId(msgId);
			if (mAudioListener != null) {
				mAudioListener.startPlay();
			}
		}

	}

	public boolean isPlayingAudio() {
		return state == AudioState.playing || state == AudioState.ready;
	}

	/**
	 * Compares canonical paths with a trailing separator added, so base /a/inbox accepts
	 * /a/inbox/f but rejects both /a/inbox2/f and /a/inbox/../x. An I/O error is treated as
	 * outside the folder.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 通知听筒模式
	 */
	private void notifyHeadsetMode() {
		// Does nothing until initSpeakerMode has created the timer.
		if (mCountDownTimerMode != null) {
			if (mVoiceRecordLinstener != null) {
				mVoiceRecordLinstener.notifyVoiceShowMode(true);
			}
			mCountDownTimerMode.start();
		}
	}

	/**
	 * 通知外放模式
	 */
	private void notifyNormalMode() {
		if (mCountDownTimerMode != null) {
			if (mVoiceRecordLinstener != null) {
				mVoiceRecordLinstener.notifyVoiceShowMode(false);
			}
			mCountDownTimerMode.start();
		}
	}

	/**
	 * Pauses, clears the state and playing id, drops the sensors, then notifies the current audio
	 * listener.
	 */
	public void stopMedia() {
		if (media != null && media.isPlay()) {
			media.pause();
		}
		stopRelease();
		unRegisterSensorListener();
		if (mAudioListener != null) {
			mAudioListener.playCompleted();
		}
	}
	
	/**
	 * 停止播放音频
	 */
	private void stopRelease() {
		state = AudioState.stop;
		setPlayingMsgId("");
	}

	/**
	 * 切换扬声器或听筒模式
	 */
	private void setSpeakerphoneOn(boolean on) {
		// MODE_NORMAL routes playback to the loudspeaker and MODE_IN_CALL to the earpiece; the
		// AudioManager is fetched on first use.
		if (audioManager == null) {
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		// 设置听筒的播放模式
		if (on) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}

	}

	/**
	 * 关闭定时监听器
	 */
	public void closeTimer() {
		if (mCountDownTimerMode != null) {
			mCountDownTimerMode.cancel();
		}
	}

	/**
	 * Full teardown. The media field stays non-null afterwards, so initSensorManager will not
	 * create a new player.
	 */
	public void destroyRecord() {
		stopRelease();
		if (media != null) {
			media.destroy();
		}
		closeTimer();
		unRegisterSensorListener();// 取消传感器
	}

	/**
	 * Called when a file finishes playing. It puts the output back to the preferred mode, then
	 * clears the state and sensors the same way stopMedia does.
	 */
	private class AudioCompleteListener implements
			AudioPlayCallback {

		@Override
		public void audioPlayCompleted() {
			if (mSpeakerMode == 0) {
				setSpeakerphoneOn(true);
				if (mVoiceRecordLinstener != null) {
					mVoiceRecordLinstener.setVolumeControl(3);
				}
			} else if (mSpeakerMode == 1) {
				setSpeakerphoneOn(false);
				if (mVoiceRecordLinstener != null) {
					mVoiceRecordLinstener.setVolumeControl(0);
				}
			}
			stopRelease();
			unRegisterSensorListener();
			if (mAudioListener != null) {
				mAudioListener.playCompleted();
			}
			if (mVoiceRecordLinstener != null) {
				mVoiceRecordLinstener.setKeepScreenOnRelease();
			}
		}

	}

	public void setVoiceRecordLinstener(OnVoiceRecordLinstener v) {
		mVoiceRecordLinstener = v;
	}

	/**
	 * Implemented by the chat screen to react to volume-stream, screen, speaker-tip and error
	 * events from playback.
	 */
	public interface OnVoiceRecordLinstener {

		/**
		 * 音量控制
		 *
		 * @param type
		 *            AudioManager.STREAM_VOICE_CALL: 设置手机通话音量
		 *            AudioManager.STREAM_MUSIC: 设置多媒体的音量 AudioManager.STREAM_RING:
		 *            设置电话铃声 AudioManager.STREAM_SYSTEM: 设置系统声音 AudioManager.STREAM_ALARM:
		 *            设置闹铃声音 AudioManager.STREAM_NOTIFICATION:设置通知的声音
		 */
		void setVolumeControl(int type);
		/**
		 * 设置声音模式
		 * 
		 * @param isHeadeset
		 */
		void notifyVoiceShowMode(boolean isHeadeset);

		/**
		 * 隐藏切换声音模式提示
		 */
		void hideSpeakerTip();
		/**
		 * 恢复锁屏播放的状态为false
		 */
		void setKeepScreenOnRelease();
		/**
		 * 设置锁屏状态
		 * 
		 * @param enable
		 */
		void setScreenState(boolean enable);
		/**
		 * Reported when the target path is outside the inbox, the download URL is malformed or the
		 * download fails.
		 */
		void PlayingAudioError();

	}
}
