/*
 * Shows, in two tabs, which members of a group room have and have not read one message. Two
 * cursors on the ChatParticipant table are opened once in initViews. A member counts as read when
 * its last_msg_date compares at or above the MESSAGE_DATE extra, and as unread when it compares
 * below it. Both queries drop the user's own jid and keep only rows with status 1. The row counts
 * label the radio buttons, MemberListTabListener switches tabs, and onDestroy closes both cursors.
 */
package com.ixlerix.xinge.im.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.im.utils.ImUtils;

public class GroupMemberReadListActivity extends BaseActivity {

    private XingeMessage message;
    ListView listView;

    ReaderListAdapter unreadAdapter, readAdapter;
    private RadioGroup tabGroup;
    private RadioButton unreadRadio;
    private RadioButton readRadio;
    private String roomId;
    private String msgDate;
    private Cursor unreadCursor;
    private Cursor readCursor;

    /**
     * isRead only swaps the operator, so true gives "roomId = ? and last_msg_date >= ? and jid <>?
     * and status =1". The three placeholders bind in order to roomId, msgDate and the user's own
     * jid. If the query throws, the message is logged and null is returned.
     */
    private Cursor queryReadMembers(boolean isRead) {
        String table = XingeConnectTable.ChatParticipant.name();
        String wh = "roomId = ? and last_msg_date"
                + (isRead ? " >=" : " <")
                + " ? and jid <>? and status =1";
        String[] whereArgs = new String[] {
                roomId, msgDate, ImUtils.getSelfJid()};
        SQLiteDatabase db = XingeConnectDb.getDB();
        Cursor ret = null;
        try {
            ret = db.query(table, new String[] {
                    "_id",
                    "jid",
                    "identity_name"
            }, wh,
                    whereArgs, null, null, null);
        } catch (Exception ex) {
            Logger.iForIm(ex.getMessage());
        }
        return ret;
    }

    private void initViews() {
        tabGroup = (RadioGroup)findViewById(R.id.tab_group);

        listView = (ListView)findViewById(R.id.list);
        Cursor c = queryReadMembers(false);
        // Each cursor is also kept in a field so that onDestroy can close it after the adapters
        // are done with it.
        unreadCursor = c;
        unreadAdapter = new ReaderListAdapter(this, this, c);
        Cursor c2 = queryReadMembers(true);
        readCursor = c2;
        readAdapter = new ReaderListAdapter(this, this, c2);

        unreadRadio = (RadioButton)findViewById(R.id.unread_selector);
        unreadRadio.setText(getResources().getString(R.string.group_msg_status_unread_member, c.getCount()));
        readRadio = (RadioButton)findViewById(R.id.read_selector);
        readRadio.setText(getResources().getString(R.string.group_msg_status_readed_member, c2.getCount()));

        tabGroup.setOnCheckedChangeListener(new MemberListTabListener(this));

        // check() runs after the listener is set, so the listener also handles the initial unread
        // tab.
        tabGroup.check(R.id.unread_selector);
    }

    @Override
    protected void onBackClick(View btn) {
        super.onBackClick(btn);
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentViewBase(R.layout.activity_group_msg_member_read_list, 3, R.string.group_msg_read_list_title);

        message = (XingeMessage) getIntent().getSerializableExtra("MESSAGE");

        roomId = getIntent().getStringExtra("ROOM_ID");
        msgDate = getIntent().getStringExtra("MESSAGE_DATE");

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Both cursors are closed before super.onDestroy, and each one is skipped if its query
        // returned null.
        if (unreadCursor != null) {
            unreadCursor.close();
        }
        if (readCursor != null) {
            readCursor.close();
        }
        super.onDestroy();
    }
}
