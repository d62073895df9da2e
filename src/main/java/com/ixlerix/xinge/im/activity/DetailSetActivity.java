/*
 * Settings screen for one conversation, whose id comes from the "chatroomid" extra. It offers a
 * notification checkbox seeded from the database and a clear-history action shown as a one-item
 * dialog. A "bulletin" type swaps the title, the tip and the dialog item's text. initViews must
 * run before onClearHistory because it sets titleResId. The service listener is added on resume
 * and removed on pause.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.chat.XingeChat;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogItem;
import com.ixlerix.xinge.common.dialog.MultiLineDialogs;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;

import java.util.ArrayList;

/**
 * Conversation detail settings.
 */
public class DetailSetActivity extends IMServiceListenerBaseActivity{
    private CheckBox notifyCheckBox;

    String roomId = null;
    private String chatType;
    private ArrayList<DialogItem> dialogItems;
    private IXingeConnect xingeConnect = null;
    private int titleResId;


    private void initViews(){
        if(!StringUtils.isNullOrEmpty(chatType) && chatType.equals("bulletin")){
            TextView clearTextView = (TextView)findViewById(R.id.clear_history_tip);
            clearTextView.setText(R.string.clear_bulletin_group_tip);
            SystemTitle systemTitle = (SystemTitle)findViewById(R.id.title_bar_layout);
            systemTitle.setTitle(getString(R.string.bulletin_group_detail));
            titleResId = R.string.clear_bulletin_group_tip;
        }else{
            titleResId = R.string.delete_and_leave;
        }
        notifyCheckBox = (CheckBox)findViewById(R.id.notify_checkbox);
        String notifySign = ImDbFacade.queryNotifyStatus(roomId);
        // A stored status of "0" shows the box checked and any other value shows it unchecked. The
        // listener is attached afterwards, so this initial setChecked doesn't trigger it.
        if(notifySign.equals(String.valueOf(0))){
            notifyCheckBox.setChecked(true);
        }else{
            notifyCheckBox.setChecked(false);
        }
        notifyCheckBox.setOnCheckedChangeListener(new BulletinSwitchListener(this));

    }


    /**
     * Reuses the list after clearing it, so repeated taps still produce exactly one item.
     */
    private void buildClearHistoryItem(){
        View clearHistoryItem = LayoutInflater.from(this).inflate(R.layout.dalog_crear_history_item_layout, null);
        TextView clearHistoryText = (TextView )clearHistoryItem.findViewById(R.id.clear_history_text);
        clearHistoryText.setText(titleResId);
        DialogItem clearHistoryDialogItem = new DialogItem(clearHistoryItem, new DetailSetClickListener(this));
        if(dialogItems != null){
            dialogItems.clear();
        }else{
            dialogItems = new ArrayList<DialogItem>();
        }
        dialogItems.add(clearHistoryDialogItem);
    }

    
    /**
     * Does nothing without a roomId. Otherwise it clears the records, shows a toast and sets
     * RESULT_OK with "clear_history" true for the caller; it does not finish the screen.
     */
    final void clearChatHistory(){
        XingeChat chat = new XingeChat();
        if(roomId != null){
            chat.clearChatRecord(roomId);
            ToastHelper.showToast(getApplicationContext(), getApplication().getResources().getString(R.string.clear_history_success));
            Intent result = new Intent();
            result.putExtra("clear_history", true);
            setResult(RESULT_OK,result);
        }
    }

    
    public void onClearHistory(View view){
        buildClearHistoryItem();
        MultiLineDialogs.createMutilLineDialog(this, dialogItems);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentViewBase(R.layout.activity_conversation_detail_settings, 3, R.string.title_activity_mg_settings);


        roomId = getIntent().getStringExtra("chatroomid");
        Logger.iForIm("DetailSetActivity -- roomId = " + roomId);
        chatType = getIntent().getStringExtra("type");

  	 xingeConnect = XingeApplication.getInstance().getXingeConnect();
        initViews();  

    }

    public void onNotify(View view){
        // setChecked triggers the change listener whenever the state actually changes, so tapping
        // the row acts like tapping the box.
        boolean checked = !notifyCheckBox.isChecked();
        notifyCheckBox.setChecked(checked);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
	if(xingeConnect != null){
	    xingeConnect.removeServiceListener(this);
	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if(xingeConnect != null){
	    xingeConnect.addServiceListener(this);
        }
    }
}
