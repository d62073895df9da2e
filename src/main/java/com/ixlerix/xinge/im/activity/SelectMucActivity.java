/*
 * Lists chat rooms and, on a tap, sends the chosen room's id with chat_type 1 to MainActivity,
 * then finishes CreateRoomSelectActivity if that instance still exists. A ChatRoomLoadTask reloads
 * the rooms on every onResume. While resumed, the activity is registered as a service listener on
 * the application's shared connection.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.im.utils.ChatRoomListBuilder;
import com.ixlerix.xinge.model.ChatRoomInfo;

/**
 * 选择一个已加入的群 然后进入该群
 */
public class SelectMucActivity extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener {

    ScrollListView listView;

    com.ixlerix.xinge.im.adapter.ChatRoomListAdapter3 chatRoomAdapter;

    LinearLayout emptyLayout;


    private void initViews() {

        this.emptyLayout = (LinearLayout) this.findViewById(R.id.emptyLayout);

        this.chatRoomAdapter = new com.ixlerix.xinge.im.adapter.ChatRoomListAdapter3(this);

        listView = (ScrollListView) this.findViewById(R.id.list_mychatroom);

        this.listView.setAdapter(chatRoomAdapter);
        this.listView.setOnItemClickListener(this);

    }


    ChatRoomListBuilder mucHelper = null;
    private IXingeConnect xingeConnect = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentViewBase(R.layout.activity_chat_room_select, 3, R.string.title_select_muc);

        xingeConnect = XingeApplication.getInstance().getXingeConnect();

        this.initViews();
        this.mucHelper = new ChatRoomListBuilder(getApplicationContext());
    }



    private void loadChatRooms() {
        // Runs on every resume, passing an empty string as the task argument.
        new ChatRoomLoadTask(SelectMucActivity.this).execute("");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = this.listView.getHeaderViewsCount();

        // Header views are subtracted so the tap position maps to the adapter's item index; the
        // item is cast to ChatRoomInfo for its roomId.
        ChatRoomInfo data = (ChatRoomInfo) this.chatRoomAdapter.getItem(position - headerCount);

        Bundle bdl=new Bundle();

        bdl.putInt("chat_type", 1);

        bdl.putString("chatRoomId", data.roomId);
        final Intent intent2 = new Intent(this,
                MainActivity.class);
        // MainActivity receives which_activity 0, is_swipe true, chat_type and chatRoomId in one
        // set of extras.
        intent2.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent2.putExtra("which_activity", 0);
        intent2.putExtra("is_swipe", true);
        intent2.putExtras(bdl);
        startActivity(intent2);

        // Closes the room-choice screen that led here, unless it is already destroyed.
        if (CreateRoomSelectActivity.getInstance() != null) {
            CreateRoomSelectActivity.getInstance().finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed on pause and added on resume, so only the visible screen gets service events; a
        // null connection skips both calls.
        if(this.xingeConnect != null)
            this.xingeConnect.removeServiceListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.xingeConnect != null)
            this.xingeConnect.addServiceListener(this);
        this.loadChatRooms();
    }

}
