package com.ixlerix.xinge.im.chatstate;

import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory state shared by the chat screens and the album picker while the app runs: the photos
 * picked in the album (by photo id), the files last sent from the camera, the room that the list
 * opens or marks read, and the flags of the screen in front. Nothing here is persisted.
 */
public class ChatState {
	/** Photos picked in the album, keyed by photo id, in the order they were picked. */
	public static Map<String, PhotoItem> selectedPhotos = new LinkedHashMap<String, PhotoItem>();
	/** Paths of the last camera pictures sent, so the "last photo" hint does not offer them again. */
	public static List<String> selectedFiles = new ArrayList<String>();
	/** Draft attachments per room id, dropped when the room is deleted. */
	public static Map<String, Object> attachmentMap = new HashMap<String, Object>();
	/** Album folder that the picker shows. */
	public static String lastMessageId;
	/** Room that the conversation list marks as opened. */
	public static String targetPath = "";
	/** Room whose unread mark the conversation list clears. */
	public static String sourcePath = "";
	/** Unread messages counted before login. */
	public static int selectedCount;
	/** Parent (folder) id handed between the album screens. */
	public static int unreadCount;
	/** True while the picked images are sent as originals (preview mode of the picker). */
	public static boolean isPreviewing;
	public static boolean isRecording;
	public static boolean isPaused;
	public static boolean isForwarding;
	public static boolean isSelecting;
}
