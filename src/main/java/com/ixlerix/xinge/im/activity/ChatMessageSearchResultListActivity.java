/*
 * Lists the messages of one chat room that matched a search. The caller passes the room, the
 * matching message list and the keyword as intent extras. onCreate reads them, and initViews shows
 * a count line and binds the list to a ChatRoomMessageAdapter. Item taps go to
 * SearchResultItemClickListener.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.im.adapter.ChatRoomMessageAdapter;
import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.model.XingeMessageInfo;

import java.util.ArrayList;

public class ChatMessageSearchResultListActivity extends BaseActivity {
    private ScrollListView resultList;

    private TextView countView;

    ArrayList<XingeMessageInfo> messages;

    ChatRoomInfo chatRoom;
    
    private String searchKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the room and the message-list extras must be present: the title and initViews
        // dereference them without null checks.
        this.chatRoom = (ChatRoomInfo) getIntent().getSerializableExtra("EXTRA_CHAT_ROOM_INFO");
        this.messages = (ArrayList<XingeMessageInfo>) getIntent().getSerializableExtra("EXTRA_CHAT_MESSAGE_LIST");
        this.searchKeyword = getIntent().getStringExtra("EXTRA_CHAT_SEARCH_KEYWORD");
        // The layout must be set before systemTitle and findViewById are used below.
        setContentViewBase(R.layout.im_chat_list_message_center_search_activity, 3,
                0);
        systemTitle.setTitle(this.chatRoom.roomName);
        initViews();
    }

    void initViews() {
        countView = (TextView) findViewById(R.id.chat_list_search_contact_message_hint);
        // Fills search_result_format with the message count and the room name, for example 3 and
        // "Sales" for three matches in a room named Sales.
        String smsList = getResources().getString(R.string.search_result_format, messages.size(), this.chatRoom.roomName);
        countView.setText(smsList);
        resultList = (ScrollListView) findViewById(R.id.chat_message_search_result_list);
        // The search keyword is handed to the adapter together with the messages and the room.
        ChatRoomMessageAdapter adapter = new ChatRoomMessageAdapter(this.messages, this.chatRoom, this.searchKeyword);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new SearchResultItemClickListener(this));
    }

}
