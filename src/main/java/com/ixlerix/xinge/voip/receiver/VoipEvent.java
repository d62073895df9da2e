/*
 * A BaseEvent carrying a string map, an Intent or both as payload, with a multi-line dump for
 * logging.
 */
package com.ixlerix.xinge.voip.receiver;

import android.content.Intent;
import android.os.Bundle;

import com.ixlerix.xinge.voip.util.BaseEvent;

import java.util.HashMap;

public class VoipEvent extends BaseEvent {
	public HashMap<String,String> mapData = null;
	public Intent intentData = null;
	
	/**
	 * Clears the inherited state first, then both payloads, leaving the event empty.
	 */
	public void clear() {
		super.clear();
		
		mapData = null;
		intentData = null;
	}
	
	public String toString() {
		return "VoipEvent[" + "\n" + " type>>" + type + "\n" + " mapData>>" + ((mapData != null) ? mapData.toString() : "null")
				+ "\n" + " intentData>>" + ((intentData != null) ? getIntentString(intentData) : "null") + "\n"
				+ " mainThread>>" + mainThread + "\n" + "]";
	}
	
	/**
	 * Lists only the values of the extras, one per line, without keys or action; an intent with no
	 * extras gives an empty string.
	 */
	private String getIntentString(Intent intent) {
		final StringBuilder str = new StringBuilder();
		final Bundle bundle = intent.getExtras();
		if (bundle != null) {
			for (final String key : bundle.keySet()) {
				str.append(bundle.get(key)).append("\n");
			}
		}
		return str.toString();
	}
}
