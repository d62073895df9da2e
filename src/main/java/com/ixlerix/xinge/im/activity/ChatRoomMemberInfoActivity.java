/*
 * Shows the members of an organisation group and of all its nested subgroups in a grid, lets the
 * user add picked contacts or drop members, and then starts a multi-user chat from the result.
 * onCreate reads the "group" extra, binds the views, and calls updateData. updateData queries the
 * members, removes duplicates, builds the ChatMember list, appends the user if absent, and ends
 * with two sentinel cells for add and remove. Every addition or removal is also collected in
 * mStartChatMembers, which startConversation sends to createMUCRoomChatMember. The complete and
 * error callbacks post to uiHandler, and the service listener is registered in onResume and
 * removed in onPause.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.db.dbmanager.GroupCursorManager;
import com.ixlerix.xinge.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.db.dbmanager.UserCursorManager;
import com.ixlerix.xinge.im.adapter.ChatRoomMemberInfoAdapter;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.ActivityForwardManager;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.utils.StringUtil;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;
import com.ixlerix.xinge.wiget.SystemTitle;
import com.ixlerix.xinge.wiget.XingeDialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ChatRoomMemberInfoActivity extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener,
        MultipleUserChat.Callback,AdapterView.OnItemLongClickListener{

    /**
     * In MODE_NORMAL a member cell opens a card; in MODE_REMOVE every cell except the user's own
     * is flagged removable, and clicking a flagged cell removes it.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_REMOVE = 1;
    /**
     * Assigned at the end of onCreate, so onResume, which runs after it, can register the
     * listener; the null checks cover a missing connection.
     */
    private IXingeConnect xingeConnect = null;

    private SystemTitle mSystemTitle;
    private OrgGroup mGroup;
    /**
     * A value of -1 skips all database queries, leaving only the user and the two sentinel cells.
     */
    private int mOrgId;
    private int mGroupId;
    /**
     * Built in the same order as the member part of mChatMembers, so onItemClick can use one
     * position for both lists; the removal branch deletes from both to keep them aligned.
     */
    private List<OrgMember> mMembers;
    private ArrayList<ChatMember> mChatMembers;
    /**
     * The change set sent when the chat starts: contacts returned by the picker, plus removed
     * members marked with setSubMember(true).
     */
    private ArrayList<ChatMember> mStartChatMembers;

    private GridView mGridView;

    private ChatRoomMemberInfoAdapter adapter;
    private Button btnLeft, btnRight;
    private int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getOrgId is called on the group without a null check, so callers must always supply the
        // "group" extra.
        Bundle bundle = super.onCreateBase(savedInstanceState);
        setContentViewBase(R.layout.chat_room_member_info, 4,
                R.string.title_muc_member);
        mGroup = (OrgGroup) bundle.getSerializable("group");
        mOrgId = mGroup.getOrgId();
        mGroupId = mGroup.getId();
        init();
        updateData();
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
    }

    private void init() {
        mGridView = (GridView) findViewById(R.id.gridview);
        mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
        mSystemTitle.setLeftText(getString(R.string.common_back));
        mSystemTitle.setRightText(getString(R.string.conversation));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (xingeConnect != null){
            xingeConnect.addServiceListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (xingeConnect != null){
            xingeConnect.removeServiceListener(this);
        }
    }

    private void updateData() {
        mChatMembers = new ArrayList<>();
        mStartChatMembers = new ArrayList<>();
        if (mOrgId != -1) {
            // Direct members of the group come first; getGroupMember then walks the child groups
            // depth-first and appends their members to this same list.
            mMembers = MemberCursorManager.getInstance().queryMemberFromGroup(mContext, mOrgId,
                    mGroupId);
            List<OrgGroup> groups = GroupCursorManager.getInstance().queryGroupsByPid(mContext, mOrgId,
                    mGroupId);
            getGroupMember(groups);
        }
        if (mMembers == null) {
            mMembers = new ArrayList<>();
        }
        //去掉重复的人员
        HashSet hs = new HashSet(mMembers);
        mMembers.clear();
        mMembers = new ArrayList(hs);
        // Decides below whether the user must be appended as an extra cell.
        boolean isSelfInMembers = false; //自己是否在圈子成员列表里
        for (OrgMember member : mMembers){
            final ChatMember chatMember = new ChatMember();
            String jid = ImUtils.uid2jid(member.getUid());
            if (ImUtils.isSelf(jid)){
                isSelfInMembers = true;
            }
            chatMember.setmJid(jid);
            chatMember.setmName(member.getName());
            chatMember.setmPinyinName(member.getPyName());
            chatMember.setmOrgId(member.getOrgid());
            // A stored picture is used directly; otherwise the avatar is fetched asynchronously,
            // and the callback sets it on the ChatMember later without notifying the adapter here.
            String avatarUrl = member.getPicture();
            if (avatarUrl != null && !StringUtil.isEmpty(avatarUrl)) {
                chatMember.setmImageUrl(avatarUrl);
            } else {
                IXingeConnect xingeConnectImpl = XingeApplication.getInstance().getXingeConnect();
                if (xingeConnectImpl != null) {
                    xingeConnectImpl.getProfileProperty(jid, new IXingeConnect.ProfileQueryCallback() {
                        @Override
                        public void profileQuery(ProfileBean bean) {
                            String url = bean.getAvatar();
                            if (url != null && !StringUtil.isEmpty(url)) {
                                chatMember.setmImageUrl(url);
                            }
                        }
                    });
                }
            }
            mChatMembers.add(chatMember);
        }
        //如果自己不在讨论组内，则显示自己的头像
        if (!isSelfInMembers){
            final ChatMember self = new ChatMember();
            UserInfo user = UserCursorManager.getInstance().queryUserByMobile(mContext.getApplicationContext(), UserSharedPreferencesHelper.getMobile());
            String selfJid = ImUtils.uid2jid(user.getuID());
            self.setmJid(selfJid);
            self.setmName(user.getName());
            IXingeConnect xingeConnectImpl = XingeApplication.getInstance().getXingeConnect();
            if (xingeConnectImpl != null) {
                xingeConnectImpl.getProfileProperty(selfJid, new IXingeConnect.ProfileQueryCallback() {
                    @Override
                    public void profileQuery(ProfileBean bean) {
                        String url = bean.getAvatar();
                        if (url != null && !StringUtil.isEmpty(url)) {
                            self.setmImageUrl(url);
                        }
                    }
                });
            }
            mChatMembers.add(self);
        }
        // The add and remove sentinels must stay the last two entries: onItemClick finds them at
        // size-2 and size-1, onActivityResult inserts before them, and the title subtracts 2.
        final ChatMember add = new ChatMember("flag_add");
        mChatMembers.add(add);

        final ChatMember remove = new ChatMember("flag_remove");
        mChatMembers.add(remove);

        adapter = new ChatRoomMemberInfoAdapter(this);
        adapter.setDatas(mChatMembers);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
        updateTitleMemberNum();

    }

    private void updateTitleMemberNum() {
        // Counts real cells only, excluding the two sentinels. For example, 3 members plus the
        // appended user plus 2 sentinels makes a size of 6, so the title shows 4.
        int num = mChatMembers.size() - 2;
        String title = String.format(getString(R.string.title_muc_member), num);
        mSystemTitle.setTitle(title);
    }

    /**
     * Recurses through child groups until a group has none, adding each level's members to
     * mMembers.
     */
    private void getGroupMember(List<OrgGroup> groups) {
        for (OrgGroup group : groups) {
            List<OrgMember> groupMembers = MemberCursorManager.getInstance().queryMemberFromGroup(mContext,
                    group.getOrgId(), group.getId());
            mMembers.addAll(groupMembers);
            List<OrgGroup> groups2 = GroupCursorManager.getInstance().queryGroupsByPid(mContext,
                    group.getOrgId(), group.getId());
            getGroupMember(groups2);
        }
    }

    private static final int OPTION_CREATE_SUCCESS = 1;

    private static final int OPTION_CREATE_FAILED = 2;

    /**
     * Receives the chat callbacks as messages, so navigation and dialogs happen in handleMessage
     * through this Handler, which is created with the activity.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case OPTION_CREATE_SUCCESS:
                    closeDialog();
                    // On success it opens MainActivity on the new room, passing the room id from
                    // msg.obj, then closes this screen.
                    Intent intent = new Intent(ChatRoomMemberInfoActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("which_activity", 0);
                    intent.putExtra("is_swipe", true);
                    intent.putExtra("chat_type", 1);
                    intent.putExtra("chatRoomId", (String) msg.obj);
                    startActivity(intent);
                    finish();
                    break;

                case OPTION_CREATE_FAILED:
                    closeDialog();
                    // Skips the error dialog when the activity is already finishing, because there
                    // is no window left to show it in.
                    if (!mContext.isFinishing()){
                    XingeError error = (XingeError) msg.obj;
                    XingeDialogFactory dialogFactory = XingeDialogFactory.getDialogFactory();
                    dialogFactory.createGenericErrorDialog(mContext, error.code()).show();
                    }
                    break;

                default:
                    break;
            }

        }

        ;
    };

    /**
     * Sends the group name as subject, the org and group ids, and the change set; this activity is
     * passed in, and a positive result only shows the progress dialog while the outcome comes back
     * through complete or error.
     */
    private void startConversation() {
        String subject = mGroup.getName();
        Logger.d("startConversation subject = " + subject);
        HashMap<String, Integer> fullGroupInfo = new HashMap<>();
        fullGroupInfo.put("orgID", mGroup.getOrgId());
        fullGroupInfo.put("groupID", mGroup.getId());
        int result = OrgMemberCmsService.getInstance().createMUCRoomChatMember(this, mStartChatMembers, fullGroupInfo, subject);
        if (result > 0) {
            showDialog();
        }
    }

    @Override
    protected void OnRightButtonListener(View v) {
        super.OnRightButtonListener(v);
        startConversation();
    }

    // 发起群聊 回调
    public void onConversation(View v) {
        startConversation();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mGridView) {
            // The add cell leaves remove mode and opens the picker with request code 2, which
            // onActivityResult handles.
            if (position == mChatMembers.size() - 2) {
                updateGridItems(MODE_NORMAL);
                Bundle bundle = new Bundle();
                bundle.putInt("key_create_room_select", 1);
                startActivityForResultBase(CreateRoomSelectActivity.class, bundle,
                                2);
            } else if (position == mChatMembers.size() - 1) {
                if (mMode == MODE_REMOVE) {
                    updateGridItems(MODE_NORMAL);
                } else {
                    updateGridItems(MODE_REMOVE);
                }
            } else {
                switch (mMode) {
                case MODE_NORMAL:
                    // A positive org id marks an organisation member, whose card is looked up in
                    // mMembers at the same position. Other members, such as the user's own cell or
                    // picked contacts, get a roster card built from the ChatMember fields.
                    if (mChatMembers.get(position).getmOrgId() > 0) {
                        ActivityForwardManager.getInstance().gotoMemberCardActivity(mContext, "group_known", mGroup, mMembers.get(position),
                                "look");
                    } else {
                        int uid = mChatMembers.get(position).getUserId();
                        //点击非圈子邻居，跳转到个人名片
                        Bundle bundle = new Bundle();
                        ContactCard cardInfo = new ContactCard();
                        cardInfo.setCardType(CardType.ROSTER_CARD);
                        cardInfo.setName(mChatMembers.get(position).getmName());
                        cardInfo.setRealName("");
                        cardInfo.setJid(ImUtils.uid2jid(uid));
                        cardInfo.setUid(uid);
                        cardInfo.setAvatar(mChatMembers.get(position).getmImageUrl());
                        cardInfo.setSex("");
                        cardInfo.setSignature("");
                        bundle.putSerializable("key_card_info", cardInfo);
                        startActivityForResultBase(CardActivity.class, bundle,
                                1);
                    }
                    break;
                case MODE_REMOVE:
                    // Only flagged cells react. The member moves into the change set marked as a
                    // sub-member, and the matching mMembers entry is dropped when the position
                    // falls inside that list.
                    if (mChatMembers.get(position).isRemove()) {
                        ChatMember removeMember = mChatMembers.remove(position);
                        removeMember.setSubMember(true);
                        mStartChatMembers.add(removeMember);
                        if (position < mMembers.size()) {
                            mMembers.remove(position);
                        }
                        adapter.setDatas(mChatMembers);
                        adapter.notifyDataSetChanged();
                        updateTitleMemberNum();
                    }
                    break;
                default:
                    break;
                }
            }
        }

    }

    public void onNormalAvatarClick(View view) {

    }

    /**
     * In remove mode the sentinels are flagged too, but clicks on them are caught by position
     * before the mode switch, so the flag has no effect there. The user's own cell is never
     * flagged.
     */
    private void updateGridItems(int mode) {
        mMode = mode;
        switch (mode) {
            case MODE_NORMAL:

                for (int i = 0; i < mChatMembers.size(); i++) {
                    mChatMembers.get(i).setRemove(false);
                }
                break;
            case MODE_REMOVE:
                for (int i = 0; i < mChatMembers.size(); i++) {
                    if (ImUtils.isSelf(mChatMembers.get(i).getmJid())){
                        mChatMembers.get(i).setRemove(false);
                    }else{
                        mChatMembers.get(i).setRemove(true);
                    }

                }
                break;

            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by the grid's views end remove mode; returning true claims the
        // event.
        updateGridItems(MODE_NORMAL);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2, from the picker, is handled. The returned members go before the
        // sentinels: with 4 members and 2 sentinels, the index is 4, and two picked contacts push
        // the sentinels to positions 6 and 7.
        if (data != null) {
            switch (requestCode) {
                case 2:
                    ArrayList<ChatMember> backMembers = data.getExtras().getParcelableArrayList(
                            "chat_member");
                    for (ChatMember m : backMembers) {
                        Logger.d("onActivityResult name = " + m.getmName());
                    }
                    int index = mChatMembers.size() - 2;
                    mChatMembers.addAll(index, backMembers);
                    mStartChatMembers.addAll(backMembers);
                    adapter.setDatas(mChatMembers);
                    adapter.notifyDataSetChanged();
                    updateTitleMemberNum();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void complete(String roomId) {
        // Hands the room id to uiHandler so that the navigation runs in handleMessage rather than
        // in this callback.
        Message msg = uiHandler.obtainMessage(OPTION_CREATE_SUCCESS, roomId);
        uiHandler.sendMessage(msg);
    }

    @Override
    public void error(XingeError error, String message) {
        // The XingeError travels as msg.obj; handleMessage casts it back and shows a dialog for
        // its code.
        Message msg = uiHandler.obtainMessage(OPTION_CREATE_FAILED, error);
        uiHandler.sendMessage(msg);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mGridView){
            // A long press on any grid cell enters remove mode. Returning true consumes the press,
            // so no item click follows it.
            updateGridItems(ChatRoomMemberInfoActivity.MODE_REMOVE);
        }

        return true;
    }

}
