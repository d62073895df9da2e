/*
 * Builds its preference screen in code and reads the message target, text and count from the
 * default SharedPreferences under jid_or_phone, msg_content and msg_number, showing each as a
 * summary. Every entry made by add(), plus the jid, message and count fields, is collected in
 * developerPrefs so enableDeveloperMode can switch them together. The helpers resolve a target in
 * two ways: an 11-digit number through a CMS lookup, anything else as a room or jid. They then
 * send through XingeSUC chat rooms or a roster presence, and the CMS helpers pass network and JSON
 * errors to their caller. Room creation reports back through the MultipleUserChat.Callback
 * methods, which hand the result to the UI thread.
 */
package com.ixlerix.xinge.test;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.ChatMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug screen, opened by repeated double taps on the conversation list's title. Its preferences
 * send test messages to a jid or phone number, to a room or to every friend, add friends and
 * create rooms. Only the developer keyword entry is enabled until the keyword is entered.
 */
public class DebugActivity extends PreferenceActivity implements MultipleUserChat.Callback {

	/**
	 * Compared with equals against the stored developer_keyword, so only an exact match turns
	 * developer mode on when the screen opens.
	 */
	private static final String DEVELOPER_KEYWORD = "22175";

	/** Jids (or phone numbers) to add as friends: those entered in the jid preference, comma separated. */
	List<String> jids = new ArrayList<String>();

	EditTextPreference developerPref;
	EditTextPreference jidPref;
	EditTextPreference msgContentPref;
	EditTextPreference msgNumberPref;
	Preference sendMsgPref;
	Preference friendCountPref;
	Preference addFriendsPref;
	Preference createRoomPref;
	/**
	 * Entries switched together by enableDeveloperMode; add() puts every entry it makes here, and
	 * onCreate takes sendMsgPref out again.
	 */
	private final List<Preference> developerPrefs = new ArrayList<Preference>();

	int roomCount;
	int rosterCount;
	int starFriendCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(screen);

		// Not put in developerPrefs, so switching developer mode off never disables the field
		// where the keyword is typed.
		developerPref = new EditTextPreference(this);
		screen.addPreference(developerPref);
		developerPref.setOnPreferenceChangeListener(new DeveloperKeywordPreferenceListener(this));

		// Summary is the current user read from DBSetting; being made by add(), it is also
		// switched with developer mode.
		Preference myJidPref = add(screen, "My jid", DBSetting.get("com.ixlerix.user.current.user"));
		myJidPref.setOnPreferenceClickListener(new CopySummaryPreferenceListener(this));

		jidPref = new EditTextPreference(this);
		jidPref.setTitle("Jid or phone");
		jidPref.setSummary(sp.getString("jid_or_phone", ""));
		jidPref.setOnPreferenceChangeListener(new JidPreferenceChangeListener(this));
		screen.addPreference(jidPref);
		developerPrefs.add(jidPref);

		add(screen, "Select room", "").setOnPreferenceClickListener(new OpenRoomPreferenceListener(this));

		msgContentPref = new EditTextPreference(this);
		msgContentPref.setTitle("Message");
		// The fallbacks "Test" and "1" are only shown when nothing is stored yet.
		msgContentPref.setSummary(sp.getString("msg_content", "Test"));
		msgContentPref.setOnPreferenceChangeListener(new MsgContentPreferenceListener(this));
		screen.addPreference(msgContentPref);
		developerPrefs.add(msgContentPref);

		msgNumberPref = new EditTextPreference(this);
		msgNumberPref.setTitle("Number of messages");
		msgNumberPref.setSummary(sp.getString("msg_number", "1"));
		msgNumberPref.setOnPreferenceChangeListener(new MsgNumberPreferenceListener(this));
		screen.addPreference(msgNumberPref);
		developerPrefs.add(msgNumberPref);

		sendMsgPref = add(screen, "Send messages", "");
		sendMsgPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Returning false does not mark the click as handled.
				new SendTestMessagesTask(DebugActivity.this).execute();
				return false;
			}
		});
		add(screen, "Send message bomb", "").setOnPreferenceClickListener(new SendBombPreferenceListener(this));
		friendCountPref = add(screen, "Send to all friends", "");
		friendCountPref.setOnPreferenceClickListener(new SendToFriendsPreferenceListener(this));
		addFriendsPref = add(screen, "Add friends", "");
		addFriendsPref.setOnPreferenceClickListener(new AddFriendsPreferenceListener(this));
		// onCreate runs once per instance, so the title is formatted with roomCount still 0 here;
		// complete() raises it later.
		createRoomPref = add(screen, getString(R.string.debug_create_room_count, roomCount), "");
		createRoomPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The new name is one past the rooms created so far on this screen: after two
				// successful creations it is "Room 3".
				new DebugJidTask(DebugActivity.this).execute("Room " + (roomCount + 1));
				return false;
			}
		});

		boolean developer = DEVELOPER_KEYWORD.equals(sp.getString("developer_keyword", ""));
		// Sending needs a jid or phone number first.
		developerPrefs.remove(sendMsgPref);
		sendMsgPref.setEnabled(developer && !StringUtils.isNullOrEmpty(sp.getString("jid_or_phone", "")));
		// Replays the keyword listener with the stored keyword, so the entries start in the state
		// that keyword gives without any typing.
		new DeveloperKeywordPreferenceListener(this).onPreferenceChange(developerPref, sp.getString("developer_keyword", ""));
		// The prompt appears only when the correct keyword was already stored before opening.
		if (developer) {
			new AlertDialog.Builder(this).setMessage("Are you a developer?")
					.setPositiveButton("Yes", new GoodBoyDialogListener(this))
					.setNegativeButton("No", new BadBoyDialogListener(this)).show();
		}
	}

	/**
	 * Entries appear on the screen in call order, and each is also registered in developerPrefs.
	 */
	private Preference add(PreferenceScreen screen, String title, String summary) {
		Preference preference = new Preference(this);
		preference.setTitle(title);
		preference.setSummary(summary);
		screen.addPreference(preference);
		developerPrefs.add(preference);
		return preference;
	}

	/**
	 * sendMsgPref is not in the list, so it keeps whatever state onCreate gave it.
	 */
	void enableDeveloperMode(boolean enable) {
		for (Preference preference : developerPrefs) {
			preference.setEnabled(enable);
		}
	}

	/**
	 * commit writes the removal at once; the listener is then replayed with an empty keyword, the
	 * same path onCreate takes when none is stored.
	 */
	void resetKeyword() {
		PreferenceManager.getDefaultSharedPreferences(this).edit().remove("developer_keyword").commit();
		new DeveloperKeywordPreferenceListener(this).onPreferenceChange(developerPref, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A room picked in TestImSelectRoomActivity becomes the target of the messages.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			// The picked room id goes through the same listener as a value typed into the jid
			// field.
			new JidPreferenceChangeListener(this).onPreferenceChange(jidPref, data.getExtras().getString("chatRoomId"));
		}
	}

	/**
	 * Cleared first so repeated runs do not pile up targets. Entries are split on commas, trimmed,
	 * and blanks are dropped: " a, ,b " gives [a, b].
	 */
	void onAddFriends() {
		jids.clear();
		String who = PreferenceManager.getDefaultSharedPreferences(this).getString("jid_or_phone", "");
		for (String jid : who.split(",")) {
			if (!StringUtils.isNullOrEmpty(jid.trim())) {
				jids.add(jid.trim());
			}
		}
		new AddFriendsTask(this).execute();
	}

	void onSendMsgBomb() {
		new SendMessagesTask(this).execute();
	}

	void onSendMsgToFriends() {
		new LoadRosterTask(this).execute();
	}

	/** A phone number is looked up on the CMS; anything else is taken as a jid. Returns 0 when unknown. */
	private int uidOf(String who) throws NetworkException, JSONException {
		// matches needs the whole string to be exactly 11 digits, so "12345678901" is looked up as
		// a phone number and "123" is treated as a jid.
		if (who.matches("\\d{11}")) {
			ApiResult2 apiResult = JsonApiBase.getJsonModel(LoginManager.getInstance().getRealNameByMobileFromCMS(this, who));
			// A non-zero result code means the lookup failed, and 0 is returned.
			return apiResult.getCode() == 0 ? apiResult.getRawData().getInt("uid") : 0;
		}
		String uid = ImUtils.jid2uidString(who);
		// A jid whose uid part is not all digits gives 0.
		return uid.matches("\\d+") ? Integer.parseInt(uid) : 0;
	}

	void addFriendByJid(String jid) throws NetworkException, JSONException {
		int uid = uidOf(jid);
		// Nothing is sent when the uid is unknown (0) or the user is already a friend; the request
		// carries the current user's name taken from SP.
		if (uid != 0 && !ImDbFacade.isMyFriendByUid(String.valueOf(uid))) {
			XingeApplication.getInstance().getXingeConnect().sendAddRosterPresenceByUid(String.valueOf(uid), "Test",
					LoginManager.getInstance().getUserFromSP(getApplicationContext()).getName(), "add friend test");
		}
	}

	/** Sends to a friend by jid and name; an empty text becomes a test line. */
	void addFriendWithName(String jid, String name, String text) {
		// Both a jid and a name are needed; otherwise nothing is sent.
		if (StringUtils.isNullOrEmpty(jid) || StringUtils.isNullOrEmpty(name)) {
			return;
		}
		XingeChatMember member = new XingeChatMember(jid);
		member.setName(name);
		// When no chat room is found for the member, nothing is sent.
		XingeChatRoom chat = XingeSUC.getInstance().getChatRoom(member);
		if (chat != null) {
			chat.sendTextMessage(StringUtils.isNullOrEmpty(text) ? "Test ... " + jid : text);
		}
	}

	/** Sends to a phone number (looked up on the CMS), a room or a jid. */
	void sendMessage(String who, String text) throws NetworkException, JSONException {
		// Same 11-digit rule as uidOf; a failed lookup sends nothing.
		if (who.matches("\\d{11}")) {
			ApiResult2 apiResult = JsonApiBase.getJsonModel(LoginManager.getInstance().getRealNameByMobileFromCMS(this, who));
			if (apiResult.getCode() == 0) {
				JSONObject user = apiResult.getRawData();
				// The jid is built from the returned uid and the display name from realname.
				addFriendWithName(ImUtils.uid2jid(user.getInt("uid")), user.getString("realname"), text);
			}
		} else {
			sendQuickMessage(who, text);
		}
	}

	/** Sends to a room or a jid as given, without a CMS lookup. */
	void sendQuickMessage(String who, String text) {
		// The target is tried as a room first; otherwise it is treated as a user, with the jid
		// also used as the name.
		XingeChatRoom room = XingeSUC.getInstance().getChatRoom(who);
		if (room != null) {
			room.sendTextMessage(text);
		} else {
			addFriendWithName(who, who, text);
		}
	}

	/** Creates a room of that name with every friend of the roster. */
	void processJid(String roomName) {
		ArrayList<ChatMember> members = new ArrayList<ChatMember>();
		// Each roster user, in pinyin order, becomes a member with its display name and photo.
		for (DBXingeUser user : ImDbFacade.queryXingeUsersInRosterSortByPinyin()) {
			ChatMember member = new ChatMember(user.getJid());
			member.setmName(user.getDisplayName());
			member.setmImageUrl(user.getPhotoUrl());
			members.add(member);
		}
		// With an empty roster no room request is made.
		if (members.size() > 0) {
			OrgMemberCmsService.getInstance().createMUCRoomChatMember(this, members, roomName);
		}
	}

	@Override
	public void complete(String roomJid) {
		// Counted before posting, so the success runnable sees the new count; runOnUiThread runs
		// at once when already on the UI thread.
		roomCount++;
		runOnUiThread(new CreateSuccessRunnable(this));
	}

	@Override
	public void error(XingeError xingeError, String jid) {
		// roomCount is not raised, so the next attempt reuses the same room number.
		runOnUiThread(new CreateFailureRunnable(this));
	}
}
