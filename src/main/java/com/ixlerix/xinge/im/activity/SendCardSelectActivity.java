/*
 * Offers two choices, sending a person's card or a group's card, and starts SendCardToUser or
 * SendCardToOrg through PreviewLauncher for a result with request code 0. When the chosen screen
 * returns RESULT_OK, its data becomes this activity's result and the activity finishes, so the
 * caller gets the selection directly. Any other result keeps this screen open for another choice.
 * While resumed, the activity is registered as a service listener on the shared connection.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.model.ChatMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送名片,选择好友或者群
 */
public class SendCardSelectActivity extends IMServiceListenerBaseActivity implements AdapterView.OnItemClickListener {

    private ScrollListView listView;
    private com.ixlerix.xinge.im.adapter.MemberListAdapter memberAdapter;
    private IXingeConnect xingeConnect = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        setContentViewBase(R.layout.activity_send_card_select, 3, R.string.select_card);
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
        this.initOptions();
    }


    private List<ChatMember> members = new ArrayList<ChatMember>();

    private void initOptions() {
        listView = (ScrollListView) this.findViewById(R.id.simple_select_lv);
        listView.setOnItemClickListener(this);

        // Both options use type 0 and differ only in name and icon; onItemClick tells them apart
        // by the displayed name text, not by position.
        ChatMember purpose = new ChatMember();
        purpose.setType(0);
        purpose.setmName(this.getString(R.string.select_card_person));
        purpose.setImageResId(R.drawable.dialog_icon_user_card);
        members.add(purpose);

        ChatMember product = new ChatMember();
        product.setType(0);
        product.setmName(this.getString(R.string.select_card_group));
        product.setImageResId(R.drawable.dialog_icon_group_card);
        members.add(product);


        memberAdapter = new com.ixlerix.xinge.im.adapter.MemberListAdapter(this);
        memberAdapter.setDatas(members);
        listView.setAdapter(memberAdapter);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the tapped row's member_name text and compares it with the same string resources
        // used to build the options.
        String name = ((TextView)view.findViewById(R.id.member_name)).getText().toString();

        if(name.equals(this.getString(R.string.select_card_person))) {
            Intent intent = new Intent(this, SendCardToUser.class);
            // Only the user-card screen gets a chat_type extra, taken from ContactType.friend.
            intent.putExtra("chat_type", ContactType.friend.getId());


            PreviewLauncher.startPreviewActivityForResult(context, intent, 0);
        }else if(name.equals(this.getString(R.string.select_card_group))) {
            Intent intent = new Intent(this, SendCardToOrg.class);

            PreviewLauncher.startPreviewActivityForResult(context, intent, 0);

        }else if(name.equals(this.getString(R.string.select_card_mychannel))) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // The picked card data is forwarded unchanged to whoever started this screen.
            this.setResult(RESULT_OK, data);
            this.finish();
        }
    }






    @Override
    protected void onResume() {
        super.onResume();
        // Added on resume and removed on pause; a null connection skips both calls.
        if(this.xingeConnect != null)
            this.xingeConnect.addServiceListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(this.xingeConnect != null)
            this.xingeConnect.removeServiceListener(this);
    }


}
