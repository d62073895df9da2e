/*
 * Holds the messaging module's constants together with mutable state that several screens share:
 * length and member limits, flag and intent-key strings, request and result codes, and speaker
 * mode values. The nested interfaces group related codes, and their fields are implicitly public,
 * static and final. The non-final static fields have one copy per process, so a value one class
 * writes is what every later reader sees until someone changes it again.
 */
package com.ixlerix.xinge.im.constant;

import com.ixlerix.xinge.common.systemfuntion.aibum.model.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImConstant {

	/**
	 * max length of the invite message
	 */
	public static final int		MAX_INVITE_MSG_LEN			= 50;

	/**
	 * create group max select member
	 */
	public final static int		MAX_GROUP_MEMBER			= 100;

	public final static int		MAX_ADD_GROUP_MEMBER		= 1000;

	public final static int		NUM_OF_RECENT_MEMBER		= 20;

	public static final int		MAX_TIP_NUM					= 99;

	public static final int		MAX_TIP_NUMBER				= 40;

	public static final int		DISPLAY_DURATION			= 500;

	public static final String	FLAG_REMOVE					= "flag_remove";

	public static final String	FLAG_ADD					= "flag_add";

	public static final String	FLAG_EMPTY					= "empty";

	public static final String	FLAG_FIRST					= "first";

	public interface KEY {
		// key for intent of create room
		String	KEY_CREATE_ROOM_SELELCT	= "key_create_room_select";
	}

	public interface FLAG_INTENT {
		// flag for intent of create room
		int	FLAG_INTENT_SELECT_CONTACTS	= 0;
		int	FLAG_INTENT_INVITE_OTHERS	= 1;
	}

	/**
	 * Codes 1 and 2 must stay different so whoever receives the result can tell a profile request
	 * from an add-member request.
	 */
	public interface REQUEST_CODE {
		int	REQUEST_SHOW_PROFILE	= 1;
		// send invite for add group member
		int	REQUEST_ADD_MEMBER		= 2;
	}

	public interface RESULT_CODE {
		int	RESULT_START_CHAT_ROM	= 0;
		int	RESULT_STAR_FRIEND		= 1;
		int	RESULT_DELETE_FRIEND	= 2;
	}

	public static final String	SPEAKER_MODE	= "speaker_mode";

	public static final int		HEADSET_MODE	= 1;
	public static final int		NORMAL_MODE		= 0;

	/**
	 * Unlike the constants above, this and the fields below are plain static fields, so a
	 * reassignment by any class is visible to all others.
	 */
	public static String		ROOMID_CLICKED	= "";

	public static String		TmpRoomId		= "";

	public static HashMap<String, String>					NetAvatarMap			= new HashMap<String, String>();

	// if is pck downloading
	public static boolean	isDownLoadingPCK	= false;

	// record the count of the unread msg before login
	public static int		getUnReadMsgBeforeLogin	= 0;

	public static List<String> popPicUsedIDList = new ArrayList<String>();

	public static Map<String, PhotoItem>	AibumMapList			= new HashMap<String, PhotoItem>();

	public static boolean isAibumBigPic = false;

	/**
	 * Starts as null, unlike the empty-string room id fields above.
	 */
	public static String ImPhotoAibumDir = null;

	public static int ImPhotoFatherId = 0;

	public static boolean isFinishFocusDWAPK = false;

	public static boolean isForwardClickMyComputer = false;

	public static boolean isForwardFromRoom = false;

}
