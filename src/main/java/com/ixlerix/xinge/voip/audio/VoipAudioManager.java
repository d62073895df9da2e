/*
 * Plays a looping call sound or ringtone through one shared MediaPlayer, and switches microphone
 * mute and speakerphone through the system AudioManager. playSound and cancelSound share the
 * isPlaying flag and the player. A sound runs until cancelSound stops and resets the player. Any
 * failure while starting resets it through abortSound, so the next playSound can set a new data
 * source. The stream used by the next sound comes from the flag set by setSpeakerphoneOn.
 */
package com.ixlerix.xinge.voip.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.ixlerix.connect.base.util.Logger;

import java.io.IOException;

public class VoipAudioManager {
	public static final int TYPE_CALL_SOUND=1;
	public static final int TYPE_COMING_SOUND=2;
	private static VoipAudioManager instance=null;
	private Context mContext;
	public AudioManager audioManager;
	private boolean speakerOn=true;
	private boolean isPlaying=false;
	private MediaPlayer mMediaPlayer=new MediaPlayer();
	/**
	 * Creates the single instance on first use; the Context given on that first call is kept, and
	 * later arguments are ignored.
	 */
	public static VoipAudioManager getInstance(Context context) {
		if(instance==null) {
			instance=new VoipAudioManager(context);
		}
		return instance;
	}
	
	private VoipAudioManager(Context context) {
		mContext=context;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	
	  /**
	   * TYPE_COMING_SOUND picks the system default ringtone; any other value, TYPE_CALL_SOUND
	   * included, plays a fixed resource from this app's package, addressed by numeric id.
	   */
	  public void playSound(Context context,int type){
	       
	        // Does nothing while a sound is playing. Only cancelSound (or a failed start) clears
	        // isPlaying, so it must run before another sound can start.
	        if(!isPlaying){
	        	isPlaying=true;
	        	mMediaPlayer.setOnPreparedListener(null);
	        	
	        	Uri uri;
	             
	             if (type==TYPE_COMING_SOUND) {
	     	        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	     	       } else {
	     	        uri = Uri.parse("android.resource://"+mContext.getPackageName()+"/2131099648");
	     	     }
	        	try {
					// The caller's context opens the URI, while the package name used to build it
					// came from the stored context.
					mMediaPlayer.setDataSource(context, uri);
				} catch (IllegalArgumentException e1) {
					abortSound(e1);
					return;
				} catch (SecurityException e1) {
					abortSound(e1);
					return;
				} catch (IllegalStateException e1) {
					abortSound(e1);
					return;
				} catch (IOException e1) {
					abortSound(e1);
					return;
				}
	        	// The stream and looping are set before prepare; speakerOn picks the music stream,
	        	// otherwise the voice-call stream, and looping keeps the sound going until
	        	// cancelSound.
	        	if(speakerOn) {
	        		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        	} else {
		        	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
	        	}
	        	mMediaPlayer.setLooping(true);
		    	try {
					// prepare blocks until the player is ready, so start can follow it directly.
					mMediaPlayer.prepare();
				} catch (IllegalStateException e) {
					abortSound(e);
					return;
				} catch (IOException e) {
					abortSound(e);
					return;
				}
		    	mMediaPlayer.start();
	        }
	        
	    }

	/**
	 * reset returns the player to its idle state so a later setDataSource is accepted, and
	 * clearing isPlaying lets the next playSound try again.
	 */
	private void abortSound(Exception e) {
		e.printStackTrace();
		isPlaying=false;
		mMediaPlayer.reset();
	}
	
	
	public void setMuteOn(boolean mute) {
		  Logger.i("isMicrophoneMute ="+audioManager.isMicrophoneMute());
	      audioManager.setMicrophoneMute(mute);
	}
	
	/**
	 * Only records the choice, which sets the stream of the next playSound; it does not change a
	 * sound already playing or route audio (changeSpeaker does that).
	 */
	public void setSpeakerphoneOn(boolean speaker) {
		this.speakerOn=speaker;
	}
	
	
	  /**
	   * Routes audio to or from the speakerphone at once; the Activity argument is not used.
	   */
	  public void changeSpeaker(boolean speaker,Activity activity){
	        if(speaker)
	            audioManager.setSpeakerphoneOn(true);
	        else
	            audioManager.setSpeakerphoneOn(false);

	    }

	/**
	 * Does nothing when no sound is marked as playing; the reset in finally runs even if pause or
	 * stop throws, so the player is left idle for the next playSound.
	 */
	public void cancelSound() {
		    	if(isPlaying) {
		    		isPlaying=false;
		    		try {
		    			mMediaPlayer.pause();
			    		mMediaPlayer.stop();
		    		} catch(IllegalStateException e) {
		    			Logger.e("VoipAudioManager", e);
		    		} catch (Exception e) {
		    			e.printStackTrace();
					} finally {
			    		mMediaPlayer.reset();
					}

		    	}
	}
    	  
	 
}
