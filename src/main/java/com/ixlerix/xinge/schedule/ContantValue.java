/*
 * Shared constants for the schedule module: external-storage folders for downloaded files and
 * thumbnails, result codes, affair types, request codes for the edit screens and size limits. The
 * two paths are built from the external storage directory once, when the interface is first
 * loaded.
 */
package com.ixlerix.xinge.schedule;

import android.os.Environment;

public interface ContantValue {
	public static final String SDCARD_CACHE_FILE_PATH = Environment.getExternalStorageDirectory()
            + "/affairdown/files";
	public static final String SDCARD_CACHE_THUMBNAILS_PATH = Environment.getExternalStorageDirectory()
            + "/affairdown/thumbnails";
	public static final int ERROR = 100;
	public static final int SUCCESS = 0;
	public static final int TYPE_TOPIC = 0;
	public static final int TYPE_TASK = 1;
	public static final int TYPE_SCHEDULE = 2;
	
	/**
	 * The ten request codes below all differ and together cover 0 through 9, though they are not
	 * listed in numeric order, so a new code must not reuse one of these values.
	 */
	public static final int SET_TITLE = 0;
	public static final int SET_FRIEND = 1;
	public static final int SET_LOCATION = 2;
	public static final int SET_TIME = 8;
	public static final int SET_ATTACHMENT = 4;
	public static final int SET_REMIND = 5;
	public static final int SET_CONTANT = 6;
	public static final int SET_REPEAT = 9;
	public static final int SELECET_FILE = 3;
	public static final int ADD_MEMBER = 7;
	
	public static final String SERVER_IP = "203.0.113.10";
	public static final int MAX_ATTACH_COUNT = 9;
	public static final int MAX_SIZE = 209715200;
	public static final int MAX_TOPIC_TITLE_LENGTH = 140;

	
	
}
