/*
 * Fades AudioFilePlayer out and then pauses it. From system volume 5 it sets 4, 3, 2, 1 at 50 ms
 * steps; at volume 1 or below it pauses at once.
 */
package com.ixlerix.xinge.im.audio;

import android.os.SystemClock;

class VolumeFadeThread extends Thread
{
	final AudioFilePlayer	player;
	
	private int				volume;
	
	VolumeFadeThread(AudioFilePlayer player)
	{
		this.player = player;
		volume = player.getSystemVolume();
		--volume;
	}
	
	@Override
	public void run()
	{
		while (volume > 0)
		{
			player.setVolume(volume);
			--volume;
			SystemClock.sleep(50L);
		}
		player.pause();
	}
}
