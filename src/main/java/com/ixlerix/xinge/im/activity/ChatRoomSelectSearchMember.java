/*
 * A search screen for picking a member of a chat room, affair or topic; it returns the picked
 * member's name, jid and user id to its caller. onCreate reads the source flags and ids from the
 * extras, hides the title and binds a MemberSearchAdapter directly to members. Text changes go to
 * ChatRoomSelectSearchTextWatcher. searchMembers uses the input and the needsReload flag to decide
 * whether to start a ChatRoomSelectSearchLoadTask, and the three load methods each clear and
 * refill members.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChatRoomSelectSearchMember extends BaseActivity implements AdapterView.OnItemClickListener {
    private int affairId;

    private long topicId;

    ScrollListView listView;

    ExEditText searchInput;

    TextView emptyView;

    MemberSearchAdapter adapter;

    private String roomId;

    private TextView clearButton;

    private MultipleUserChat multipleUserChat;

    private IXingeConnect xingeConnect = null;

    private XingeChatRoom chatRoom = null;

    ArrayList<ChatMember> members = new ArrayList<ChatMember>();

    private Bundle extras = null;

    boolean isFromAffair = false;

    boolean isFromTopic = false;

    /**
     * Created together with the activity and attached to the input in onResume.
     */
    private TextWatcher searchWatcher = new ChatRoomSelectSearchTextWatcher(this);

    /**
     * Marks members as needing a rebuild. It is set at creation, after any child result and
     * whenever the input is empty; searchMembers and onActivityResult only ever set it.
     */
    boolean needsReload = false;

    private void searchMembers() {
        // Only whether the lowercased text is empty matters here; the text itself is not passed to
        // the load task.
        String searchKey = searchInput.getText().toString().toLowerCase(Locale.getDefault());
        // Empty input always starts a load and sets the flag. With text present, a load starts
        // only while the flag is set. For example, a call with empty input sets the flag and
        // loads; a later call with "li" loads again, since nothing in this method resets the flag.
        if (StringUtil.isNullOrEmpty(searchKey)) {
            needsReload = true;
            new ChatRoomSelectSearchLoadTask(this).execute(new Void[] {});
        }
        else {
            if (needsReload) {
                new ChatRoomSelectSearchLoadTask(this).execute(new Void[] {});
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a child, whether OK or not, marks the list stale, but only RESULT_OK
        // re-runs the search at once.
        needsReload = true;
        if (resultCode == RESULT_OK) {
            searchMembers();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        extras = super.setupActivity(savedInstanceState);
        super.setContentViewBase(R.layout.im_schedule_widget_affair_participant_search, 3,
                R.string.there_is_nobody);
        // Replaces the default opening transition with the push_up animations.
        ChatRoomSelectSearchMember.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        systemTitle.setVisibility(View.GONE);
        // Set so that the first searchMembers call from onResume loads data even if the input
        // already holds text.
        this.needsReload = true;
        this.xingeConnect = XingeApplication.getInstance().getXingeConnect();
        if (this.xingeConnect != null) {
            this.multipleUserChat = this.xingeConnect.getAsMultipleUserChat();
        }
        else {
            this.multipleUserChat = XingeMUC.getInstance();
        }
        // This dialog cannot be cancelled by the user, and onCreate does not close it.
        showNoCancelDialog();
        // extras must be non-null here, because several keys are read from it without a check.
        roomId = extras.getString("chatroomid");
        Logger.iForIm("mChatRoomId" + " = " + roomId);
        if (!StringUtil.isNullOrEmpty(roomId)) {
            this.chatRoom = this.multipleUserChat.getMucChatRoom(roomId);
        }
        isFromAffair = extras.getBoolean("isFromAffair");
        Logger.iForIm("isFromAffair = " + isFromAffair);
        affairId = extras.getInt("aid");
        isFromTopic = extras.getBoolean("isFromTopic");
        Logger.iForIm("isFromTopic = " + isFromTopic);
        topicId = extras.getLong("topicId");

        searchInput = (ExEditText) findViewById(R.id.member_name);
        searchInput.setRightDrawableOnClickListener(new ChatRoomSelectSearchClearListener(this));

        clearButton = (TextView) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(new ChatRoomSelectSearchCloseListener(this));

        emptyView = (TextView) findViewById(R.id.msg_view);
        listView = (ScrollListView) findViewById(R.id.member_list);
        listView.DisableListViewScroll();
        listView.hideIndexBar();

        adapter = new MemberSearchAdapter(this);
        // members itself is the adapter's data, so each load method's clear-and-refill changes the
        // shown rows, and onItemClick indexes members directly. prepareSearchData is called once,
        // while the list is still empty.
        adapter.setDatas(members);
        adapter.prepareSearchData();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    final void loadTopicMembers() {
        members.clear();
        // A non-empty "chat_member" extra takes precedence. Otherwise the topic database is read
        // under its lock, which is released in finally; both branches sort.
        ArrayList<ChatMember> chatMembers = extras.getParcelableArrayList("chat_member");
        if (chatMembers != null && chatMembers.size() > 0) {
            members.addAll(chatMembers);
            Collections.sort(members);
        }
        else {

            try {
                TopicManager.getInstance().dbLock(context);

                ArrayList<TopicUser> dbItems = TopicManager.getInstance().getAllTopicMembers(topicId, context);

                members.addAll(TopicManager.getInstance().affairM2ChatM(dbItems, true));
                Collections.sort(members);

            }
            finally {
                TopicManager.getInstance().dbUnLock(context);
            }
        }
    }

    final void loadAffairMembers() {
        members.clear();
        // A non-empty "chat_member" extra comes first; otherwise AffairsManager supplies the
        // members of affairId under its lock. Both branches sort.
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

        // Unlike the topic and affair loaders, this one has no database fallback: a missing or
        // empty "chat_member" extra leaves members empty.
        List<ChatMember> membersData = extras.<ChatMember>getParcelableArrayList("chat_member");
        if (membersData != null && membersData.size() > 0) {
            members.addAll(membersData);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted so that the index matches members even when the list has a
        // header.
        int finalPosition = position - this.listView.getHeaderViewsCount();

        Intent intent = new Intent();

        intent.putExtra("realname", members.get(finalPosition).getmName());
        intent.putExtra("textflag", false);
        intent.putExtra("jid", members.get(finalPosition).getmJid());
        intent.putExtra("alterAid", members.get(finalPosition).getUserId());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the clear icon when the box already holds text, for example after returning
        // from another screen.
        if (!StringUtil.isNullOrEmpty(searchInput.getText().toString())) {
            searchInput.setRightDrawable(null, getApplication().getResources().getDrawable(
                    R.drawable.global_clear_normal));
        }
        // The watcher is attached once the activity is resumed, and searchMembers then brings the
        // list in line with whatever the box holds.
        searchInput.addTextChangedListener(searchWatcher);
        searchMembers();

    }

}
