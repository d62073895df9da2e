/*
 * Renames a multi-user chat room. onCreate takes the room id and current name from the launch
 * extras and fills an input limited by OrgNameInputFilter and a 20-character cap. Save rejects
 * blank text, shows a blocking dialog and sends changeRoomName with a ChatRoomNameUpdateCallback.
 * postUpdateTask queues the dialog's dismissal through XingeMainThread. The activity registers
 * itself as a service listener only between onResume and onPause.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import com.cynovel.android.util.NetworkUtil;
import com.cynovel.common.util.StringUtil;
import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.utils.OrgNameInputFilter;

public class ChatRoomNameUpdateActivity extends IMServiceListenerBaseActivity{
    ExEditText nameInput = null;
    
    private SystemTitle titleBar = null;
    
    private Bundle extras = null;
    
    private String roomId = null;
    
    private String roomName = null;
    
    private IXingeConnect xingeConnect = null;
    
    CustomToast tipToast;
    
    @Override
    protected void onExtraClick(View view){
        
        //保存群名修改
        String name = nameInput.getText().toString().trim();
        // Because the text is trimmed first, input made only of spaces is rejected as empty, and
        // no dialog is shown in that case.
        if(StringUtil.isNullOrEmpty(name)){
            ToastHelper.showToast(context, getString(R.string.room_name_not_empty));
            return;
        }
        // The user cannot cancel this dialog. The else branch below closes it directly, and
        // onDestroy closes it if the activity goes away first.
        showNoCancelDialog();
        // The connection is fetched again here rather than taken from the field cached in
        // onCreate, so the request uses the application's current connection.
        if (XingeApplication.getInstance().getXingeConnect() != null && NetworkUtil.isConnected(context)) {
            XingeApplication.getInstance().getXingeConnect().getAsMultipleUserChat()
                    .changeRoomName(roomId, name, new ChatRoomNameUpdateCallback(this, name));

        } else {
            // This branch runs when there is no connection object or no network. No rename request
            // is sent, so no callback closes the dialog.
            closeNoCancelDialog();
            tipToast.makeText(R.drawable.toast_small_error, getString(R.string.check_connection));
        }
    }
    
    final void postUpdateTask(){
        // Queues a ChatRoomNameDialogDismissTask through XingeMainThread instead of closing the
        // dialog in the calling code.
        XingeMainThread.postTask(new ChatRoomNameDialogDismissTask(this));
    }
    
    /**
     * @Description: Activity 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        extras = super.setupActivity(savedInstanceState);
        super.setContentViewBase(R.layout.im_chat_room_name_update_activity, 4,
                R.string.change_org_discuss_name);
        // Without extras, roomId and roomName stay null, and the input starts empty.
        if (extras != null) {
            roomId = extras.getString("roomId");
            roomName = extras.getString("roomName");
        }
        initViews();
        nameInput.requestFocus();
        // Cached for onResume and onPause, which run after onCreate and use it to add and remove
        // this activity as a service listener.
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
    }

    /**
     * @Description: 初始化标题栏和输入栏
     */
    private void initViews() {
        titleBar = (SystemTitle) findViewById(R.id.title_bar);
        titleBar.setRightButtonImage(R.drawable.button_green_selector);
        titleBar.setRightText(getString(R.string.save));
        
        tipToast = new CustomToast(this);
        // 初始化 输入栏
        nameInput = (ExEditText) findViewById(R.id.orgnizationNameInput);
        nameInput.setText(roomName);
        OrgNameInputFilter orgNameInputFilter = new OrgNameInputFilter();
        // Each later edit passes OrgNameInputFilter first, then the LengthFilter, which cuts the
        // text at 20 characters.
        nameInput.setFilters(new InputFilter[] { orgNameInputFilter, new InputFilter.LengthFilter(20) });
        nameInput.setRightDrawableOnClickListener(new ChatRoomNameClearListener(this));
        nameInput.addTextChangedListener(new ChatRoomNameTextWatcher(this));
        nameInput.setOnFocusChangeListener(new ChatRoomNameFocusListener(this));
    }
    
    @Override
    protected void onPause(){
        super.onPause();
        if (xingeConnect != null) {
            xingeConnect.removeServiceListener(this);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Paired with onPause: the listener is added on each resume and removed on each pause, so
        // it receives service events only while the screen is in the foreground.
        if (xingeConnect != null) {
            xingeConnect.addServiceListener(this);
        }
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Closes the blocking dialog in case the activity is destroyed while a rename request is
        // still pending.
        closeNoCancelDialog();
    }
}
