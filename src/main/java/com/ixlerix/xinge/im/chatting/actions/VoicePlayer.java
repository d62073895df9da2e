/*
 * A single process-wide player for chat voice messages: it plays a local file, or downloads the
 * file first, and tracks which message is playing. playState is 0 after a reset or error, 1 while
 * the file is located or downloaded, and 2 once playback is started. The static playing id is set
 * only at that last step. Sensor listeners are registered on each tap and removed on a toggle,
 * stop, error or destroy. AudioDownloadProgressListener and SpeakerTipTimer read and write the
 * package-private fields directly, so changes to state handling must stay in step with them.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.CountDownTimer;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.filetransfer.FileDownload;
import com.ixlerix.connect.base.filetransfer.FileManager;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.im.audio.AudioFilePlayer;
import com.ixlerix.xinge.im.audio.PlaybackListener;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class VoicePlayer {
	private final SensorEventListener sensorListener;
	boolean pendingFlag;
	/**
	 * Holds 0, 1 or 2; isPlayingAudio treats both 1 and 2 as busy.
	 */
	int playState;
	/**
	 * Static, so it is shared by every caller; resetPlayState sets it to an empty string.
	 */
	private static String playingMsgId;
	private static VoicePlayer instance;
	AudioFilePlayer audioPlayer = null;
	VoicePlaybackView voiceRecordListener = null;
	private AudioManager audioManager;
	private SensorManager sensorManager;
	Sensor proximitySensor;
	private Sensor accelerometerSensor;

	private Context context;
	private CountDownTimer speakerTimer;
	long lastTimestamp;
	PlaybackListener audioListener;
	/**
	 * The completion callback given to every AudioFilePlayer started here or by the download
	 * listener.
	 */
	AudioCompletionListener audioPlayerListener = new AudioCompletionListener(this);
	boolean pendingState;
	int speakerMode;
	AccelerationSample primaryTask;
	AccelerationSample secondaryTask;

	/**
	 * Private; use getInstance. The first context passed in is kept for the life of the singleton.
	 */
	private VoicePlayer(Context context) {
		sensorListener = new ProximityListener(this);
		this.context = context;
	}
	/**
	 * Needs sensorManager and the sensors from initSensorManager; before that call, sensorManager
	 * is null and this throws.
	 */
	private void registerSensorListeners()
	{
       sensorManager.registerListener(sensorListener, proximitySensor, 3);
       sensorManager.registerListener(sensorListener, accelerometerSensor, 3);
       
	}
	/**
	 * Fetches the AudioManager once and caches it; true selects normal mode and false selects
	 * in-call mode.
	 */
	final void setAudioMode(boolean spkerMode)
	{
        if (audioManager == null) {
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }
        
        if (spkerMode) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {

            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
	}
	/**
	 * Does nothing before initSensorManager. After unregistering, it tells the view to restore the
	 * screen with setScreenState(true).
	 */
	private void unregisterSensorListeners()
	{
		Logger.d("SCREEN... mSensorManager = "+sensorManager);
		if(sensorManager!=null){
	        sensorManager.unregisterListener(sensorListener);
	        Logger.d("SCREEN... mVoiceRecordLinstener = "+voiceRecordListener);
	        if(voiceRecordListener != null)
	        {
	        	voiceRecordListener.setScreenState(true);
	        }
		}
	}
	/**
	 * Acts only once initSpeakerMode has created the timer. It tells the view to show the tip and
	 * starts the 3 s countdown that hides it.
	 */
	private void showSpeakerTip()
	{
		if(speakerTimer != null)
		{
		if(voiceRecordListener != null)
        {
        	voiceRecordListener.notifyVoiceShowMode(true);
        }
		speakerTimer.start();
		}
	}
	/**
	 * Works like showSpeakerTip, but passes false to notifyVoiceShowMode before restarting the
	 * countdown.
	 */
	final void resetSpeakerTip()
	{
		if(speakerTimer != null)
		{
			if(voiceRecordListener != null)
	        {
	        	voiceRecordListener.notifyVoiceShowMode(false);
	        }
			speakerTimer.start();
		}
	}
	final void resetPlayState()
	{
		playState = 0;
		setPlayingMsgId("");
	}
	/**
	 * Double-checked lazy creation; later calls ignore their context argument.
	 */
	public static VoicePlayer getInstance(Context context) {
		if (instance == null)
		{
		  synchronized (VoicePlayer.class)
		  {
			  if(instance == null){
			    instance=new VoicePlayer(context);
			  }
		  }
		}
		return instance;
	}
	public void closeTimer(){
		if (speakerTimer != null) {
			speakerTimer.cancel();
		}
	}
	/**
	 * Resets state, destroys the player, cancels the tip timer and removes the sensor listeners.
	 * audioPlayer keeps its value, so a later initSensorManager skips its setup.
	 */
	public void destroyRecord()
	{
		resetPlayState();
		
		if(audioPlayer != null){
			audioPlayer.destroy();
		}
		closeTimer();
		unregisterSensorListeners();
	}

	public PlaybackListener getAudioListener() {
		return audioListener;
	}

	public String getPlayingMsgId() {
		return playingMsgId;
	}
	 /**
	  * Setup runs only while audioPlayer is null. It creates the player and fetches the sensor
	  * manager, the two default sensors for types 8 and 1, and the two AccelerationSample objects.
	  */
	 public void initSensorManager()
	    {
	        if (audioPlayer == null)
	        {
	            audioPlayer = new AudioFilePlayer();
	            sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	            proximitySensor = sensorManager.getDefaultSensor(8);
	            accelerometerSensor = sensorManager.getDefaultSensor(1);
	            primaryTask = new AccelerationSample(this);
	            secondaryTask = new AccelerationSample(this);
	        }
	    }


	/**
	 * Creates the 3000 ms / 1000 ms tip timer and reads the stored mode, where an empty value
	 * gives 0. A stored value that is not numeric throws NumberFormatException.
	 */
	public int initSpeakerMode(){
		speakerTimer = new SpeakerTipTimer(this, 3000L, 1000L);
		String source = ImDbFacade.getObj("speaker_mode");
		if (!StringUtils.isNullOrEmpty(source)){
			speakerMode = Integer.parseInt(source);
		} else{
			speakerMode = 0;
		}
		return speakerMode;
	}
	
	public boolean isPlayingAudio()
	{
		// 1 counts as well, so a message that is still downloading can be toggled like one that is
		// playing.
		return playState == 2 || playState == 1;
	}
	
	public void setAudioListener(PlaybackListener audioListener) {
		this.audioListener = audioListener;
	}
	public void setPlayingMsgId(String playingMsgId) {
		Logger.iForIm("HW_AUDIO set playing id  =  "+playingMsgId);
		VoicePlayer.playingMsgId = playingMsgId;
	}
	public void setVoiceRecordLinstener(VoicePlaybackView voiceRecordListener) {
		this.voiceRecordListener = voiceRecordListener;
	}
	/**
	 * Handles a tap on a voice message. If playback is busy, the current listener is told it
	 * completed, and tapping the same message again pauses it and returns. Otherwise the new
	 * listener is adopted and the file is played from a local path, or downloaded into the file
	 * inbox and then played by AudioDownloadProgressListener.
	 */
	public void startAudioFileFuc(XingeMessage xingeMessage, final PlaybackListener audioCompletionListener)
	{
		initSensorManager();
		registerSensorListeners();
		
		// Only mode 1 shows the speaker tip; 0 and any other value show nothing.
		if(speakerMode!=0)
		{
			if(speakerMode == 1){
				showSpeakerTip();
			}
		}
		Logger.iForIm("HW_AUDIO state = "+playState);
		
		String id = xingeMessage.getMessageId();
		if(isPlayingAudio())
		{
			audioListener.playCompleted();
			playState=0;
			if(!StringUtils.isNullOrEmpty(playingMsgId))
			{
				// The same message tapped while busy is paused instead of restarted, leaving
				// playState at 0.
				if((playingMsgId).equals(id))
				{ 
					if(audioPlayer!=null&&audioPlayer.isPlay()){
						audioPlayer.pause();
					}
					unregisterSensorListeners();
					return;
				}
			}
		}
		this.audioListener = audioCompletionListener;
		playState = 0;	
		String file = "";
		File xg_file = null;
		// Takes the path from the message, or else from the database by message id. Any exception
		// leaves file empty or xg_file null, which sends control to the download branch.
		try {
			file = xingeMessage.getLocalPathForFile();
			if(StringUtils.isNullOrEmpty(file))
			{
				
				file = ImDbFacade.getFileLocalPath(xingeMessage.getMessageId());
			}
			xg_file= new File(file);
		} catch (Exception e) {
			
		}
		// 1 marks the message as busy before the player starts or the download begins.
		playState = 1;
		if (!StringUtils.isNullOrEmpty(file)&&xg_file!=null&&xg_file.exists())
		{
			if(audioPlayer == null)
			{
				audioPlayer = new AudioFilePlayer();
				audioPlayer.setListener(audioPlayerListener);
				audioPlayer.setAudioFile(file);
				audioPlayer.start();
			}
			else
			{
				audioPlayer.setListener(audioPlayerListener);
				audioPlayer.setAudioFile(file);
				audioPlayer.play();
			}
			
			// The same closing steps as AudioDownloadProgressListener.transferFinished performs
			// for a downloaded file.
			playState = 2;
			setPlayingMsgId(id);
			if(audioListener != null){
				audioListener.startPlay();
			}
		}
		else
		{
			EmbeddedFile embeddedFile;
			try {
				embeddedFile = xingeMessage.getEmbeddedFile();
				String filePath = (new StringBuilder())
						.append(FileManager.getInstance().getFileInbox()).append("/").toString();
				
				String targetPath = (new StringBuilder())
						.append(filePath).append(embeddedFile.name).toString();
				// The canonical target must stay inside the inbox. A name such as "../x" that
				// leaves it ends with an error and no download.
				if (!isInsideFolder(filePath, targetPath)) {
					playState = 0;
					if(voiceRecordListener!=null){
						voiceRecordListener.PlayingAudioError();
					}
					unregisterSensorListeners();
					return;
				}
				
				// The URL is trimmed before parsing. playState stays 1 until the listener sets it
				// to 2 or 0.
				FileDownload.downloadAsync(new URI(embeddedFile.url.trim()), targetPath, new AudioDownloadProgressListener(this, id));
			} catch (URISyntaxException e) {
				e.printStackTrace();
				playState = 0;
				unregisterSensorListeners();
				if(voiceRecordListener!=null){
					voiceRecordListener.PlayingAudioError();
				}
			}
			
		}
	}
	
	/**
	 * Compares canonical paths. Adding the separator stops "/data/inbox" from matching
	 * "/data/inbox2/a", because the base becomes "/data/inbox/". An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path)
	{
		try {
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Pauses rather than destroys the player, then clears the state and id and removes the sensor
	 * listeners. Last, it tells the current row that playback completed.
	 */
	public void stopMedia()
	{
		if(audioPlayer!=null&&audioPlayer.isPlay()){
			audioPlayer.pause();
		}
		resetPlayState();
		unregisterSensorListeners();
		if(audioListener!=null)
		{
			audioListener.playCompleted();
		}
	}
}
