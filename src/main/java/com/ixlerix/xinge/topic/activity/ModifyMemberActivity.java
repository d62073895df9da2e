/*
 * Lets the user view and change the membership of TopicManager's current affair in an AvatarList
 * grid, with a header row for the title and a footer that holds the last title change and a modify
 * row. initData builds the grid and queues the first member load. onResume fills the header and
 * footer, registers for TopicManager callbacks and, after the first time, reloads members; onPause
 * unregisters. Grid taps map onto members, an add cell and a remove-mode toggle. Removing a member
 * sends a deletion whose reqtype 1002 result updates the list or finishes the screen, and a
 * reqtype 1003 result triggers a member reload and an avatar fetch.
 */
package com.ixlerix.xinge.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.connect.base.thread.JJExecutorFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.avatar.AvatarList;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.common.util.DateUtils;
import com.ixlerix.xinge.common.widget.GridViewWithHeaderAndFooter;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.topic.baseactivity.NewBaseActivity;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicReply2;
import com.ixlerix.xinge.topic.model.TopicSummary;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.util.ArrayList;

/**
 *修改用户
 */

public class ModifyMemberActivity extends NewBaseActivity implements AdapterView.OnItemClickListener, OnPostTopicCallback {

    private GridViewWithHeaderAndFooter memberGridView;
    private AvatarList avatarList;
    /**
     * Members shown in the grid; after the header offset, cell i is members[i], and the add cell
     * and the remove-mode toggle sit at members.size() and members.size()+1.
     */
    ArrayList<TopicUser> members;
    TopicSummary topic2;
    private View headerView;
    private View footerView;
    private LinearLayout titleLayout;
    private LinearLayout timeLayout;
    private LinearLayout modifyLayout;
    /**
     * True only between initData and the first onResume, so onResume does not start a second load
     * on top of the one initData began.
     */
    private boolean initialLoad;
    /**
     * Position of the member whose deletion is in flight; it is read when the reqtype 1002 result
     * arrives.
     */
    private int removeIndex;
    /**
     * When set, a successful 1002 result finishes the screen instead of removing a row; an error
     * result clears it.
     */
    boolean finishAfterDelete;

    Handler handler = new ModifyMemberHandler(this);

    /**
     * Queues a LoadMembersRunnable for this activity and mode on the cache executor's background
     * thread and returns at once; initData passes mode 2 and later reloads pass mode 4.
     */
    void loadMembers(int mode){
        JJExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new LoadMembersRunnable(this,mode));
    }

    /**
     * The outcome comes back through onPostTopicBack as reqtype 1002, which this activity receives
     * while it is registered between onResume and onPause.
     */
    void deleteMembers(ArrayList<TopicUser> select){
          TopicManager.getInstance().deleteTopicMember(select,context);
    }

    /**
     * A member whose uId equals ScheduleState.affairCount is not deleted on its own; the
     * delete-group dialog is shown instead. Any other member is set to type 1, wrapped in a
     * one-element list and sent for deletion under a progress dialog that the 1002 result closes.
     */
    private void removeMember(int position){
        TopicUser member = members.get(position);
        if(member.getuId() == ScheduleState.affairCount){
            showDeleteGroupDialog();
        }else {
            DialogUtils.showProgressDialog(this);
            removeIndex = position;
            ArrayList<TopicUser> selects = new ArrayList<TopicUser>();
            member.setType(1);
            selects.add(member);
            deleteMembers(selects);
        }
    }

    /**
     * Null-safe; called from onDestroy, after which members is null.
     */
    private void releaseMembers(){
        if(members != null){
            members.clear();
            members = null;
        }
    }


    final void refreshAvatars(){
     avatarList.setDatas(members);
    }

    final void showDeleteGroupDialog(){
        String topicTitle = this.getString(R.string.delete_topic);
        // The dialog is kept in the inherited progressDialog field, with MemberSelectClickListener
        // and ModifyMemberDismissListener bound to this activity.
        progressDialog = DialogFactory.getDialogFactory().createDeleleGroupTipsDialog(this, topicTitle, new MemberSelectClickListener(this), new ModifyMemberDismissListener(this));
        progressDialog.show();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initialLoad = true;
        avatarList = (AvatarList) findViewById(R.id.avatar_list);
        avatarList.deleCurrentUserOn();
        avatarList.setGridviewHeight();
        memberGridView = avatarList.getmGridview();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        headerView = layoutInflater.inflate(R.layout.modify_member_list_header,null);
        footerView = layoutInflater.inflate(R.layout.modify_member_list_footer,null);
        titleLayout = (LinearLayout) headerView.findViewById(R.id.layout_member_modify_title);
        timeLayout = (LinearLayout) footerView.findViewById(R.id.layout_member_modify_check);
        modifyLayout = (LinearLayout) footerView.findViewById(R.id.layout_member_modify);
        // Header and footer are added to the grid here, which is why onItemClick subtracts a fixed
        // offset before it indexes members.
        memberGridView.addHeaderView(headerView);
        memberGridView.addFooterView(footerView);
        memberGridView.setOnItemClickListener(this);
        // members starts empty so onItemClick and onPostTopicBack can read its size before the
        // first load fills it.
        members = new ArrayList<TopicUser>();
        loadMembers(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMembers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // skip the header cells of the grid
        position = position - 4;
        // Valid positions run from 0 to members.size()+1. With 3 members, raw position 7 becomes 3
        // (the add cell), 8 becomes 4 (the mode toggle), and 9 becomes 5, which is ignored.
        if(position >= members.size()+2||position<0){
            return;
        }
        if(parent == memberGridView){
            // The cell just past the members leaves remove mode if it is on; otherwise it opens
            // room selection with the current members.
            if(position == members.size()){
                if(avatarList.isRemove()){
                    avatarList.setItemNomal();
                }else {
                   openRoomSelect(false,members);
                }
            }else if(position == members.size()+1){
                avatarList.changeItemMode();
            }else {
                // In remove mode, a member cell is deleted only if its isRemove flag is set; in
                // normal mode, it opens that member's card.
                if(avatarList.isRemove()){
                    boolean isRemove = members.get(position).isRemove();
                    if(isRemove){
                        removeMember(position);
                    }
                }else {
                    avatarList.toCardActivity(this,position);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
       // Paired with registerCallback in onResume, so server results reach this screen only while
       // it is in the foreground.
       TopicManager.getInstance().unRegisterCallback(this);
    }

    @Override
    public void onPostTopicBack(TopicRequest request, TopicResponse response) {
        Logger.iForTopic("Z--R req.reqtype()"+request.reqtype());
        switch (request.reqtype()){
            // member list loaded
            case 1003:
                Logger.iForTopic("Z_R TRT_MEMBER end");
                // Reqtype 1003 queues a reload, then builds uId strings from the members currently
                // held and asks avatarList to fetch their avatars.
                loadMembers(4);
                ArrayList<String> datas = new ArrayList<String>();
                for(TopicUser contactor:members){
                    datas.add(String.valueOf(contactor.getuId()));
                }
               avatarList.getAvaterFromSer(datas,new AvatarUploadCallback(this));
                break;
            // member deleted
            case 1002:
                DialogUtils.closeProgressDialog();
                int error = response.error();
                String msg = response.errmsg();
                if(error == 0){
                    // The break leaves only the switch, so the request and response below are
                    // still deleted.
                    if(finishAfterDelete) {
                        finishAfterDelete = false;
                        finish();
                        break;
                    }
                    // The row is removed only when the stored index still lies inside the list.
                    if(removeIndex<members.size()){
                        members.remove(removeIndex);
                    }
                    avatarList.setItemRemove();
                }else {
                    finishAfterDelete = false;
                    ToastHelper.makeText(getApplicationContext(),CallbackMessages.getCallBackMsg(context,error,msg)).show();
                }
                break;
        }
        // Runs for every reqtype, including ones the switch does not handle.
        request.delete();
        response.delete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TopicManager manager = TopicManager.getInstance();
        String title = manager.currentAffair.getTitle();
        TextView titleText = (TextView) headerView.findViewById(R.id.text_modify_content);
        // The header title comes from the current affair, with ScheduleTextUtils.replaceBlank
        // applied.
        titleText.setText(ScheduleTextUtils.replaceBlank(title));
        manager.registerCallback(this);
        // The footer row with the last modifier and time is shown only when TopicManager returns a
        // title-modification reply for the current affair.
        TopicReply2 reply = manager.getTopicTitleMinfo(manager.currentAffair.gettServerId(), manager.currentAffair.getReplyId(),context);
        if(reply!=null) {
            timeLayout.setVisibility(View.VISIBLE);
            TextView modifyManText = (TextView) footerView.findViewById(R.id.text_last_modify_man);
            TextView modifyTimeText = (TextView) footerView.findViewById(R.id.text_last_modify_time);
            modifyManText.setText(reply.getModifyTitleAlter(context));
            modifyTimeText.setText(DateUtils.getDateTime(reply.getCreatTime(),context));
        }else {
            timeLayout.setVisibility(View.GONE);
        }
        // Later resumes reload the members and take the grid out of remove mode.
        if(!initialLoad) {
            loadMembers(4);
            avatarList.setItemNomal();
        }
        initialLoad = false;
    }

    @Override
    public void onTransferFile(TopicRequest request, FileTransfer filetransfer) {

    }

    @Override
    public void setListener() {
        titleLayout.setOnClickListener(new ModifyTitleClickListener(this));
        modifyLayout.setOnClickListener(new ModifyMemberClickListener(this));
    }

    @Override
    public void setView() {
        if(getIntent() != null) {
            // topic2 is taken from TopicManager.currentAffair, not from the intent; the intent
            // only gates the assignment.
            topic2 = TopicManager.getInstance().currentAffair;
        }
        setContentViewBase(R.layout.modify_member_layout, 3,R.string.modify_member);
    }

}
