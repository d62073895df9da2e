/*
 * A debug screen for the IM and CMS layers: its public methods taking a View match the signature
 * used for layout click bindings, and each one either acts directly (clearing database tables or
 * the file sandbox, toggling the logger, sending an SMS, opening the store) or hands the work to a
 * helper task object built with this activity. The package-private methods do the CMS lookups,
 * friend requests, message sends and room creation. State is shared through fields: jid is filled
 * while initViews builds its labels, chatRoomId comes back from the room picker, and roomCounter
 * numbers new rooms. onCreate must set the layout and run initViews before onResume reads the room
 * id field.
 */
package com.ixlerix.xinge.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.filetransfer.FileManager;
import com.ixlerix.connect.base.filetransfer.FileUpload;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.ChatMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestImActivity extends Activity implements MultipleUserChat.Callback {

    /**
     * Request code used by onSelectRoom when starting the room picker, the only activity this
     * class starts for a result.
     */
    private final static int REQUEST_CODE_SELECT_ROOM = 101;
    private EditText mobileInput;

    Button addMoreFriendsButton;
    EditText phoneInput;

    EditText chatRoomIdInput;

    int roomCounter;
    Button roomIdInput;

    Button sendToJidButton;

    private TextView loggerView;
    private TextView serverInfoView;
    Button addFriendsButton;
    Button loggerButton;
    Button selectRoomButton;
    Button createRoomButton;
    Button clearImDbButton;
    Button clearSandboxButton;
    Button smsButton;
    Button upgradeButton;
    EditText nameInput;
    EditText messageInput;
    Button sendMsgButton;
    /**
     * Holds the current user's stored id; it is set only as a side effect of jidText, and
     * sendTextToChatWithMember uses it to build its default test text.
     */
    private String jid;
    private TextView jidView;

    public int sequenceCounter;
    public int uidCounter;

    private String chatRoomId;

    /**
     * Sixteen fixed test phone numbers, in ascending order.
     */
    String[] testMobiles = new String[]{
            "13000000001",
            "13000000002",
            "13000000003",
            "13000000004",
            "13000000005",
            "13000000006",
            "13000000007",
            "13000000008",
            "13000000009",
            "13000000010",
            "13000000011",
            "13000000012",
            "13000000013",
            "13000000014",
            "13000000015",
            "13000000016"
    };

    /**
     * Must run after setContentView, because every lookup targets the test layout. The three info
     * labels are filled once here; only the logger label is refreshed later, by onLogger.
     */
    private void initViews() {
        serverInfoView = (TextView) findViewById(R.id.server_info);
        serverInfoView.setText(serverInfoText());

        jidView = (TextView) findViewById(R.id.jid_info);
        jidView.setText(jidText());

        loggerView = (TextView) findViewById(R.id.logger_status);
        loggerView.setText(loggerStatusText());

        addFriendsButton = (Button) findViewById(R.id.add_friends);
        addMoreFriendsButton = (Button) findViewById(R.id.add_more_friends);
        roomIdInput = (Button) findViewById(R.id.current_room_jid);
        selectRoomButton = (Button) findViewById(R.id.select_room_button);

        phoneInput = (EditText) findViewById(R.id.mobile_input);

        mobileInput = (EditText) findViewById(R.id.mobile_add);

        chatRoomIdInput = (EditText) findViewById(R.id.jid_input);
        nameInput = (EditText) findViewById(R.id.name_input);
        messageInput = (EditText) findViewById(R.id.message_input);
        sendMsgButton = (Button) findViewById(R.id.msg_box_create);
        sendToJidButton = (Button) findViewById(R.id.create_room);
        loggerButton = (Button) findViewById(R.id.logger_button);

        // Starts with the same "Logger : ON/OFF" text as the label; onLogger later replaces it
        // with the shorter "Logger ON" or "Logger OFF".
        loggerButton.setText(loggerStatusText());

        createRoomButton = (Button) findViewById(R.id.room_creator);

        clearImDbButton = (Button) findViewById(R.id.clean_im_db);

        clearSandboxButton = (Button) findViewById(R.id.clean_sandbox);

        smsButton = (Button) findViewById(R.id.send_sms_button);

        upgradeButton = (Button) findViewById(R.id.upgrade_test_button);

        phoneInput.addTextChangedListener(new PhoneNumberTextWatcher(this));
        mobileInput.addTextChangedListener(new KeywordTextWatcher(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a room just chosen in the picker is already in
        // the field here. The button is enabled with the id in its label only when the field has
        // text, for example "Send msg to : room1".
        if (chatRoomIdInput.getText().length() > 0) {
            sendMsgButton.setEnabled(true);
            sendMsgButton.setText("Send msg to : " + chatRoomIdInput.getText().toString());
        } else {
            sendMsgButton.setEnabled(false);
            sendMsgButton.setText("Send msg to : ");
        }
    }

    private CharSequence jidText() {
        StringBuffer sb = new StringBuffer();
        // Also caches the stored current-user value in the jid field for later sends, so the label
        // and that field always hold the same value.
        jid = DBSetting.get("com.ixlerix.user.current.user");
        sb.append("Jid : ").append(jid).append("\n");
        return sb.toString();
    }

    private CharSequence loggerStatusText() {
        StringBuffer sb = new StringBuffer();
        String status = Logger.isEnabled() ? "ON" : "OFF";
        sb.append("Logger : ").append(status);
        return sb.toString();
    }


    /**
     * Produces a leading blank line, then one newline-terminated line each for the IM, CMS and
     * file servers and the version.
     */
    private String serverInfoText() {
        StringBuffer sb = new StringBuffer();
        String imServerUrl = getImServerUrl();
        String cmsServerUrl = getCmsServerUrl();
        String fileServerUrl = getFileServerUrl();
        String svnVersionNum = "";

        sb.append("\n")
                .append("IM Server: ").append(imServerUrl).append("\n")
                .append("CMS Server: ").append(cmsServerUrl).append("\n")
                .append("File Server: ").append(fileServerUrl).append("\n")
                .append("SVN Version: ").append(svnVersionNum).append("\n");

        return sb.toString();
    }

    private String getFileServerUrl() {
        return FileUpload.getFileServerUrl();
    }

    private String getCmsServerUrl() {
        // API level 16 and above get the first address and older devices the second; the two
        // differ only in port.
        if (Build.VERSION.SDK_INT >= 16) {
            return "https://cms.messenger.example:20443/";
        } else {
            return "https://cms.messenger.example:10443/";
        }
    }

    private String getImServerUrl() {
        return XingeDatabase.SDKConfiguration.SignupServer.value();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_layout_test_im);
        // initViews looks up views in this layout, so it has to follow setContentView.
        initViews();
    }


    /**
     * Empties six IM tables in turn; the per-table handlers further down each clear a single one
     * of them.
     */
    public void onClearImDB(View view) {
        ImDbFacade.deleteAllXingeUser();
        ImDbFacade.deleteAllUserProfile();
        ImDbFacade.deleteAllChatParticipant();
        ImDbFacade.deleteAllChatRoom();
        ImDbFacade.deleteAllNotify();
        ImDbFacade.deleteAllChatMessage();
    }

    public void onAddFriends(View view) {
        new AddFriendsFromListTask(this).execute();
    }

    @Override
    public void complete(String roomJid) {
        // The callback may arrive off the main thread; runOnUiThread makes the runnable run on the
        // UI thread, where view changes are allowed.
        runOnUiThread(new RoomCreatedLabelRunnable(this));
    }

    @Override
    public void error(XingeError xingeError, String jid) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the user backing out of the picker, leaves the
        // previous room id untouched.
        if (resultCode == RESULT_OK) {
            chatRoomId = data.getExtras().getString("chatRoomId");
            chatRoomIdInput.setText(chatRoomId);
        }
    }


    final void sendTextToRoom(String roomJid, String text) {
        // If XingeSUC knows no room for this jid, the text is dropped without any notice.
        XingeChatRoom chat = XingeSUC.getInstance().getChatRoom(roomJid);
        if (chat != null) {
            chat.sendTextMessage(text);
        }
    }

    final void sendTextToChatWithMember(String memberJid, String memberName, String text) {
        // Both the jid and the display name are required; if either is null or empty, nothing is
        // sent.
        if (StringUtils.isNullOrEmpty(memberJid) || StringUtils.isNullOrEmpty(memberName)) {
            return;
        }
        XingeChatMember member = new XingeChatMember(memberJid);
        member.setName(memberName);
        XingeChatRoom chat = XingeSUC.getInstance().getChatRoom(member);
        if (chat != null) {
            // Without a text, send a test message tagged with the current user's jid
            if (StringUtils.isNullOrEmpty(text)) {
                text = "Test ... " + jid;
            }
            chat.sendTextMessage(text);
        }
    }

    final void sendTextToMobile(String mobile, String text) throws NetworkException, JSONException {
        String realName = "";
        int uid = 0;
        // Performs a CMS request on the calling thread and may throw NetworkException.
        ApiResult2 apiResult = JsonApiBase.getJsonModel(LoginManager.getInstance().getRealNameByMobileFromCMS(this, mobile));
        if (apiResult.getCode() == 0) {
            JSONObject jsonObject = apiResult.getRawData();
            // JSONObject.getInt and getString throw JSONException when the field is missing, and
            // the exception reaches the caller.
            uid = jsonObject.getInt("uid");
            realName = jsonObject.getString("realname");
        }
        // On a nonzero result code, uid is still 0 and realName still empty, and both are passed
        // on unchanged.
        String jid = ImUtils.uid2jid(uid);
        sendTextToChatWithMember(jid, realName, text);
    }

    void addFriendByMobile(String mobile) throws NetworkException, JSONException {
        int uidFromCms = getUidByMobile(mobile);
        // getUidByMobile returns 0 for any nonzero CMS code, so a 0 here means no request is sent.
        if (uidFromCms != 0) {
            // Users whom the local database already lists as friends get no new request.
            if (!ImDbFacade.isMyFriendByUid(String.valueOf(uidFromCms))) {
                XingeApplication.getInstance().getXingeConnect()
                        .sendAddRosterPresenceByUid(String.valueOf(uidFromCms),
                                "Test", LoginManager.getInstance().getUserFromSP(getApplicationContext()).getName(),
                                "add friend test");
            }
        }
    }

    /**
     * Same CMS lookup as sendTextToMobile, but it returns only the uid, or 0 when the result code
     * is nonzero.
     */
    private int getUidByMobile(String mobile) throws NetworkException, JSONException {
        ApiResult2 apiResult = JsonApiBase.getJsonModel(LoginManager.getInstance().getRealNameByMobileFromCMS(this, mobile));
        if (apiResult.getCode() == 0) {
            JSONObject jsonObject = apiResult.getRawData();
            return jsonObject.getInt("uid");
        }
        return 0;
    }

    /**
     * Same flow as addFriendByMobile without the CMS lookup; a uid of 0 is ignored.
     */
    void addFriendByUid(int uid) {
        if (uid != 0) {
            if (!ImDbFacade.isMyFriendByUid(String.valueOf(uid))) {
                XingeApplication.getInstance().getXingeConnect()
                        .sendAddRosterPresenceByUid(String.valueOf(uid), "test",
                                LoginManager.getInstance().getUserFromSP(getApplicationContext()).getName(), "add friend test");
            }
        }
    }


    public void onCreateRoom(View view) {
        // The counter is incremented before use, so the first room is "Room 1"; it starts again
        // from 0 in each new instance of the activity.
        roomCounter++;
        String roomName = "Room " + roomCounter;
        new RoomJidTask(this).execute(roomName);
    }

    public void onLogger(View view) {
        // Flips the global logger state, then refreshes both the button and the status label.
        if (Logger.isEnabled()) {
            Logger.setEnable(false);
            loggerButton.setText("Logger OFF");
        } else {
            Logger.setEnable(true);
            loggerButton.setText("Logger ON");
        }
        loggerView.setText(loggerStatusText());
    }

    public void onSelectRoom(View view) {
        startActivityForResult(new Intent(this, TestImSelectRoomActivity.class), REQUEST_CODE_SELECT_ROOM);
    }

    public void onSendMsg(View view) {
        new LoadFriendsTask(this).execute();
    }

    public void onSendMsgToJid(View view) {
        // A phone number takes precedence over a room id; if both fields are empty, nothing
        // happens.
        if (phoneInput.getText().length() > 0) {
            new SendMsgToJidTask(this).execute();
        } else if (chatRoomIdInput.getText().length() > 0) {
            new SendMsgToRoomTask(this).execute();
        }
    }

    public void onSendSmsDirect(View view) {
        sendSms("13000000001", "Messenger Sms Test!");
    }


    public void onAddMoreFriends(View view) {
        new AddFriendRangeTask(this).execute();
    }

    private void sendSms(String phoneNumber, String content) {
        SmsManager smsManager = SmsManager.getDefault();
        // No service centre and no sent or delivery intents are passed, so the outcome is never
        // reported back; the app needs the SEND_SMS permission.
        smsManager.sendTextMessage(phoneNumber, null, content, null, null);
    }

    public void onClearAllSandBox(View view) {
        FileManager.getInstance().clearAll();
    }

    public void onClearImageLoaderCache(View view) {
    }

    public void onSendSms(View view) {
        // Fills the invite template's three format arguments with fixed test names.
        String content = getString(R.string.sms_invite_friends, "test 0", "test 1", "test 2");
        CommonUtils.inviteFriendsBySMS("13000000001", content);
    }

    public void onTestUpgrade(View view) {
        // Only raises the stored update-needed flag; nothing here starts an upgrade.
        AppPreferences.setAppNeedUpdate(true);
    }

    public void onMarket(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A market: URI needs an app that handles it; without one, startActivity throws
        // ActivityNotFoundException.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }

    public void onClearImDBUserProfile(View view) {
        ImDbFacade.deleteAllUserProfile();
    }

    public void onClearImDBXingeUser(View view) {
        ImDbFacade.deleteAllXingeUser();
    }

    public void onClearImDBChatMessage(View view) {
        ImDbFacade.deleteAllChatMessage();
    }

    public void onClearImDBChatParticipant(View view) {
        ImDbFacade.deleteAllChatParticipant();
    }

    public void onClearImDBChatRoom(View view) {
        ImDbFacade.deleteAllChatRoom();
    }

    public void onClearImDBNotify(View view) {
        ImDbFacade.deleteAllNotify();
    }

    final void createMucRoomWithMembers(String roomName) {
        ArrayList<ChatMember> memberList = new ArrayList<>();
        // Each roster user, in pinyin order, becomes one ChatMember carrying its jid, display name
        // and photo URL.
        List<DBXingeUser> friendList = ImDbFacade.queryXingeUsersInRosterSortByPinyin();
        for (DBXingeUser user : friendList) {
            String jid = user.getJid();
            String name = user.getDisplayName();
            String image = user.getPhotoUrl();
            ChatMember member = new ChatMember(jid);
            member.setmName(name);
            member.setmImageUrl(image);
            memberList.add(member);
        }
        // With an empty roster no room is requested; otherwise the CMS service is asked to create
        // roomName with every friend as a member.
        if (memberList != null && memberList.size() > 0) {
            OrgMemberCmsService.getInstance().createMUCRoomChatMember(this, memberList, roomName);
        }
    }
}
