/*
 * Lets the user pick one member of a chat room, affair or topic and returns the choice to the
 * caller. onCreate reads the source flags and ids from the extras and shows a list whose header is
 * a search box. Every onResume starts a ChatRoomSelectMemberLoadTask, and the three load methods
 * each clear and refill the shared members list from extras, a database or ImUtils. The adapter is
 * bound to displayMembers, not members. A tap returns the name, jid and user id with RESULT_OK,
 * and a RESULT_OK from a child activity is passed straight on to the caller.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.cynovel.common.util.StringUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.im.adapter.MemberSearchAdapter;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatRoomSelectMember extends BaseActivity implements AdapterView.OnItemClickListener {
    int affairId;

    long topicId;

    private ScrollListView listView;

    ExEditText searchInput;

    MemberSearchAdapter adapter;

    String roomId;

    private MultipleUserChat multipleUserChat;

    private IXingeConnect xingeConnect = null;

    private XingeChatRoom chatRoom = null;

    /**
     * Filled by the load methods and kept separate from displayMembers, which is the list the
     * adapter shows.
     */
    ArrayList<ChatMember> members = new ArrayList<ChatMember>();

    Bundle extras = null;

    boolean isFromAffair = false;

    boolean isFromTopic = false;

    /**
     * The adapter's data. onItemClick indexes into this list, so it must match the rows on screen.
     */
    List<ChatMember> displayMembers = new ArrayList<ChatMember>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK and its data from a child activity become this activity's own result and
        // close it, so the child's pick reaches this activity's caller. Other result codes leave
        // the list open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        extras = super.setupActivity(savedInstanceState);
        super.setContentViewBase(R.layout.im_schedule_widget_affair_participant_select, 3,
                R.string.there_is_nobody);

        this.xingeConnect = XingeApplication.getInstance().getXingeConnect();
        // Without a live connection the XingeMUC singleton is used instead, so a chat room can
        // still be looked up.
        if (this.xingeConnect != null) {
            this.multipleUserChat = this.xingeConnect.getAsMultipleUserChat();
        }
        else {
            this.multipleUserChat = XingeMUC.getInstance();
        }
        // Shows a dialog the user cannot cancel; onCreate never closes it.
        showNoCancelDialog();
        // extras must be non-null here, because several keys are read from it without a check.
        this.roomId = extras.getString("chatroomid");
        Logger.iForIm("mChatRoomId" + " " + "111" + " = " + roomId);
        // chatRoom stays null when no room id is passed.
        if (!StringUtil.isNullOrEmpty(roomId)) {
            this.chatRoom = this.multipleUserChat.getMucChatRoom(roomId);
        }
        this.isFromAffair = extras.getBoolean("isFromAffair");
        this.affairId = extras.getInt("aid");
        this.isFromTopic = extras.getBoolean("isFromTopic");
        this.topicId = extras.getLong("topicId");

        View realSearchInputView = LayoutInflater.from(this).inflate(
                R.layout.im_chat_room_select_member_activity_listview_header, null);
        searchInput = (ExEditText) realSearchInputView.findViewById(R.id.member_name);
        // Not focusable, so tapping the header box does not start typing here; the click goes to
        // ChatRoomSelectSearchOpenListener instead.
        searchInput.setFocusable(false);
        searchInput.setOnClickListener(new ChatRoomSelectSearchOpenListener(this));
        searchInput.setRightDrawableOnClickListener(new ChatRoomSelectMemberClearListener(this));
        listView = (ScrollListView) findViewById(R.id.member_list);
        // The final false makes the header row unselectable, so taps on it never reach
        // onItemClick.
        listView.addHeaderView(realSearchInputView, null, false);
        adapter = new MemberSearchAdapter(this);
        adapter.setDatas(displayMembers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    final void loadTopicMembers() {
        members.clear();
        // A non-empty "chat_member" extra takes precedence; the topic database is read only when
        // that list is missing or empty.
        ArrayList<ChatMember> chatMembers = extras.getParcelableArrayList("chat_member");
        if (chatMembers != null && chatMembers.size() > 0) {
            members.addAll(chatMembers);
            Collections.sort(members);
        }
        else {

            try {
                // The lock is released in finally, so a failing query cannot leave it held.
                TopicManager.getInstance().dbLock(context);

                ArrayList<TopicUser> dbItems = TopicManager.getInstance().getAllTopicMembers(topicId, context);

                members.addAll(TopicManager.getInstance().affairM2ChatM(dbItems, true));
                // Sorted by ChatMember's own ordering, the same as in the extras branch.
                Collections.sort(members);

            }
            finally {
                TopicManager.getInstance().dbUnLock(context);
            }
        }
    }

    final void loadAffairMembers() {
        members.clear();
        // Same rule as loadTopicMembers: a non-empty "chat_member" extra is used as given;
        // otherwise the members of affairId come from AffairsManager under its lock.
        ArrayList<ChatMember> chatMembers = extras.getParcelableArrayList("chat_member");
        if (chatMembers != null && chatMembers.size() > 0) {
            members.addAll(chatMembers);
            Collections.sort(members);

        }
        else {

            try {
                AffairsManager.getInstance().dbLock();

                ArrayList<AffairMember> dbItems = AffairsManager.getInstance().getMembers(-1, this.affairId);

                members.addAll(AffairsManager.getInstance().affairM2ChatM(dbItems, true));
                Collections.sort(members);

            }
            finally {
                AffairsManager.getInstance().dbUnLock();
            }
        }
    }

    final void loadParticipants() {
        members.clear();
        // Reads the room's participants with an empty second argument. Unlike the other loaders,
        // this one ignores the extras and does not sort, and the result must not be null because
        // size() is called on it directly.
        List<ChatMember> membersData = ImUtils.getParticipantsCursorWithRoomId(roomId, "");
        if (membersData.size() > 0) {
            members.addAll(membersData);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Releases the adapter's map data when the screen is destroyed.
            adapter.clearMapList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position includes the header row. With one header, position 1 maps to displayMembers
        // index 0.
        int finalPosition = position - listView.getHeaderViewsCount();
        Intent intent = new Intent();

        intent.putExtra("realname", displayMembers.get(finalPosition).getmName());
        intent.putExtra("textflag", false);
        intent.putExtra("jid", displayMembers.get(finalPosition).getmJid());
        intent.putExtra("alterAid", displayMembers.get(finalPosition).getUserId());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new load runs on every resume, so the list is rebuilt when the user returns from
        // another screen. A fresh task is created each time because an AsyncTask instance can
        // execute only once.
        new ChatRoomSelectMemberLoadTask(this).execute(new Void[] {});
    }

}
