/*
 * Continues voice playback once VoicePlayer's asynchronous download of a voice file ends, working
 * directly on the shared player's fields. On failure it logs the cause, sets playState back to 0
 * and reports an error to the view. On success it plays the downloaded file and records which
 * message is playing. Start and progress callbacks do nothing.
 */
package com.ixlerix.xinge.im.chatting.actions;

import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.audio.AudioFilePlayer;

class AudioDownloadProgressListener implements ProgressListener
{
    /**
     * The message whose audio is being fetched; it becomes the playing id only after the download
     * finishes.
     */
    final String messageId;
    final VoicePlayer player;

    AudioDownloadProgressListener(VoicePlayer audioplayer,String s)
    {
    	player=audioplayer;
        messageId = s;
    }

    @Override
    public void transferFailed(int downcauseCode, String errorDescription)
    {
        Logger.iForIm((new StringBuilder()).append("download fail code =").append(downcauseCode).toString());
        // 0 makes isPlayingAudio false again, so the next tap starts a fresh attempt instead of
        // acting as a toggle on this message.
        player.playState = 0;
        if(player.voiceRecordListener != null){
			player.voiceRecordListener.PlayingAudioError();
		}
    }

    @Override
    public void transferFinished(int code, String reference, String filepath, String altfilepath, String url)
    {
    	// Mirrors the local-file branch of VoicePlayer.startAudioFileFuc. A new AudioFilePlayer is
    	// started; an existing one gets the new file and play(). Both use the shared completion
    	// listener, then the id is published and the row listener is notified.
    	player.playState = 2;
        if (player.audioPlayer == null)
        {
        	player.audioPlayer = new AudioFilePlayer();
        	player.audioPlayer.setListener(player.audioPlayerListener);
        	player.audioPlayer.setAudioFile(filepath);
        	player.audioPlayer.start();
        }
        else
        {
        	player.audioPlayer.setListener(player.audioPlayerListener);
        	player.audioPlayer.setAudioFile(filepath);
        	player.audioPlayer.play();
        }
        player.setPlayingMsgId(messageId);
        if (player.audioListener != null)
        {
        	player.audioListener.startPlay();
        }
    }

    @Override
    public void transferStarted(String param, long size)
    {
    }

    @Override
    public void transferred(long size)
    {
    }
}
