/*
 * Base for the activities that compose and post a topic. onCreate runs a fixed sequence: it
 * restores the draft fields, then calls the subclass hooks setView and initData, loads any
 * preselected members from the launch intent, loads a stored draft, and binds listeners. Member
 * picks come back through onActivityResult with request 1. loadMembersFromIntent turns them into
 * topic.members, a member count and a "、"-joined name string. Results for a post arrive in
 * onPostTopicBack, which shows a toast and finishes the activity. onTransferFile arms a retry that
 * the submit button fires. The shared topic field is also read by MemberCountEllipsizeListener.
 */
package com.ixlerix.xinge.topic.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.api.topic.TopicCreate;
import com.ixlerix.api.topic.TopicRequest;
import com.ixlerix.api.topic.TopicResponse;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.activity.CreateRoomSelectActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.activity.SetTitleActivity;
import com.ixlerix.xinge.schedule.callback.CallbackMessages;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.topic.activity.ReplyActivity;
import com.ixlerix.xinge.topic.engine.OnPostTopicCallback;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicSummary;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.util.ArrayList;

public abstract class NewBaseActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, OnPostTopicCallback {
    protected Button submitButton;  //完成发布按钮
    public String memberNames; // 群组成员姓名。
    /**
     * Set to true by showProgress. It is reset to false only at the end of onPostTopicBack, and
     * only on the path that closes the dialog and finishes.
     */
    protected boolean isSending;

    /**
     * Created in the constructor by TopicManager.initTopic. loadDraftAffair may replace it with a
     * stored draft.
     */
    public TopicSummary topic;
    protected ArrayList<TopicUser> affairMembers;
    /**
     * Replaced wholesale by loadMembersFromIntent and by the affair branch of openRoomSelect.
     */
    private ArrayList<ChatMember> chatMembers = new ArrayList<ChatMember>(); //选中的成员
    /**
     * onTransferFile sets these two together. onClick re-sends retryRequest only while canRetry is
     * true.
     */
    private boolean canRetry = false;
    private TopicRequest retryRequest;

    protected boolean fromOrgAffair = false;

    public NewBaseActivity() {
        // topic exists before onCreate runs, so restoreDraft and initViews can write to it without
        // a null check.
        topic = TopicManager.getInstance().initTopic(this);
    }

    abstract public void setView();

    abstract protected void initData(Bundle savedInstanceState);

    abstract public void setListener();

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
    }

    protected void bindClickListener() {
        // submitButton is assigned in initViews, so this has an effect only when called after
        // initViews and only if the layout has btn_submit.
        if (submitButton != null) {
            submitButton.setOnClickListener(this);
        }
    }

    protected void showProgress() {
        isSending = true;
        DialogUtils.showProgressDialog(this);
    }

    protected void clearTopicFiles() {
        // Empties the shared TopicManager file list and then drops it, and also clears its
        // chosen-file selection.
        if (TopicManager.getInstance().files != null) {
            TopicManager.getInstance().files.clear();
            TopicManager.getInstance().files = null;
        }
        TopicManager.getInstance().clearChoseFiles();
    }

    private void restoreDraft(Bundle savedInstanceState) {
        // The keys "title", "contant" and "names" must match the ones written in
        // onSaveInstanceState.
        topic.setTitle(savedInstanceState.getString("title"));
        topic.setContent(savedInstanceState.getString("contant"));
        topic.setMemberName(savedInstanceState.getString("names"));
    }

    private void initViews(Bundle savedInstanceState) {
        // initData runs before submitButton is looked up, so submitButton is still unset while a
        // subclass's initData executes.
        initData(savedInstanceState);
        submitButton = (Button) findViewById(R.id.btn_submit);
        Intent intent = getIntent();
        // The "creatOrgAffair" extra decides whether the launch intent carries a preselected
        // "chat_member" list.
        fromOrgAffair = intent.getBooleanExtra("creatOrgAffair", false);
        if (fromOrgAffair) {
            loadMembersFromIntent(intent);
        }
        // This overwrites memberNames with topic.getUsername(), even when loadMembersFromIntent
        // has just built it.
        memberNames = topic.getUsername();
    }

    public void setEllipsizedText(EllipsizingTextView ellipsising, String itemName) {
        // The text is capped at six lines. The listener added below swaps in a shortened name list
        // with the member count once the text no longer fits.
        ellipsising.setMaxLines(6);
        ellipsising.setText(itemName);
        ellipsising.addEllipsizeListener(new MemberCountEllipsizeListener(this, ellipsising));
    }

    private ArrayList<ChatMember> convertToChatMembers(ArrayList<TopicUser> topicUsers, ArrayList<String> uidsJids) {
        // Returns the converted list. As a side effect, it appends each member's jid to the
        // caller's uidsJids list.
        ArrayList<ChatMember> chatMembers = TopicManager.getInstance()
                .affairM2ChatM(topicUsers);
        for (ChatMember c : chatMembers) {
            uidsJids.add(c.getmJid());
        }
        return chatMembers;
    }

    //加载选中的成员。
    private void loadMembersFromIntent(Intent intent) {
        // Example: selfname is "Ann" and the intent list is [first, Ann (userId ==
        // ScheduleState.affairCount), Bob]. The "first" entry is skipped. affairMembers becomes
        // [Ann, Bob], so the member count is 2. The builder grows to "Ann、Bob、", and the trailing
        // separator is then removed, giving "Ann、Bob". The self entry is counted as a member but
        // named only once.
        affairMembers = new ArrayList<TopicUser>();
        StringBuilder members;
        members = new StringBuilder();
        String selfname = TopicManager.getInstance()
                .initUserInfo(context);
        members.append(selfname).append("、");
        if (fromOrgAffair) {
            // The flag is cleared here, so only the call from initViews reads the intent's
            // "chat_member" list. Later calls from onActivityResult take the else branch and build
            // members from XingeApplication.selectedMembers, ignoring the data intent's extras.
            fromOrgAffair = false;
            chatMembers = intent.getExtras()
                    .getParcelableArrayList("chat_member");
            if (chatMembers != null && chatMembers.size() > 0) {
                for (ChatMember c : chatMembers) {
                    // Entries whose jid is "first" are neither added as members nor counted.
                    if (c.getmJid().equals("first")) {
                        continue;
                    }
                    TopicUser a = new TopicUser(c);
                    affairMembers.add(a);
                    if (c.getUserId() != ScheduleState.affairCount) {
                        members.append(a.getUsername()).append("、");
                    }
                }
            }
        } else {
            for (SelectedMember sm : XingeApplication.selectedMembers) {
                if (sm.getmJid().equals("first")) {
                    continue;
                }
                TopicUser tu = TopicManager.getInstance()
                        .SelectM2AffairM(sm);
                affairMembers.add(tu);
                // This branch recognises the current user by display name. The intent branch uses
                // the user id instead.
                if (!sm.getNameNotNull().equals(selfname)) {
                    members.append(tu.getUsername())
                            .append("、");
                }
            }
        }
        // openRoomSelect converts topic.members back into chat members to preselect them the next
        // time the picker opens.
        topic.members = affairMembers;
        topic.setMemberCount(affairMembers.size());
        // The builder always holds at least the separator after selfname, so lastIndexOf finds a
        // "、" and the last one is removed.
        if (members.length() > 0) {
            members.deleteCharAt(members.lastIndexOf("、"));
        }
        memberNames = members.toString();
        topic.setMemberName(memberNames);
    }

    //跳转到回复界面
    public void openReplyActivity(TopicSummary affair) {
        Intent intent = new Intent(this, ReplyActivity.class);
        intent.putExtra("content_type", 1);
        // The topic reaches ReplyActivity through TopicManager, not as an intent extra. The result
        // comes back with request code 6.
        TopicManager.getInstance().setContentInfoA(affair);
        startActivityForResult(intent, 6);
    }

    //標題
    protected void openSetTitle(String hint) {
        Intent setTitle = new Intent(this, SetTitleActivity.class);
        setTitle.putExtra("title", hint);
        // Request code 0. This class's onActivityResult acts only on request 1.
        startActivityForResult(setTitle, 0);
    }

    //選擇群成员
    protected void openRoomSelect(boolean isAffair, ArrayList<TopicUser> affMeminfos) {
        // uidsJids becomes the "key_unmodify_jid_list" extra. The affair branch sends the topic's
        // current members as "chat_member" and lists affairCount's jid, using request 1, which
        // loadMembersFromIntent handles. The other branch uses request 7.
        ArrayList<String> uidsJids = new ArrayList<String>();
        Intent mMemberSelectIntent = new Intent(this, CreateRoomSelectActivity.class);
        int request;
        if (isAffair) {
            request = 1;
            mMemberSelectIntent.putExtra("choseType", 2);
            mMemberSelectIntent.putExtra("creatAffair", true);

            chatMembers = TopicManager.getInstance().affairM2ChatM(topic.members);
            mMemberSelectIntent.putParcelableArrayListExtra("chat_member", chatMembers);
            uidsJids.add(ImUtils.uid2jid(ScheduleState.affairCount));
        } else {
            request = 7;
            mMemberSelectIntent.putExtra("topic", true);
            ArrayList<ChatMember> chatMembers = convertToChatMembers(affMeminfos, uidsJids);
            // The jids of affMeminfos are already copied into uidsJids, so clearing leaves the
            // "chat_member" extra empty. Only the jid list carries those members.
            chatMembers.clear();
            mMemberSelectIntent.putParcelableArrayListExtra("chat_member", chatMembers);
        }
        mMemberSelectIntent.putExtra("key_create_room_select", 1);
        mMemberSelectIntent.setFlags(1);
        mMemberSelectIntent.putStringArrayListExtra("key_unmodify_jid_list", uidsJids);
        startActivityForResult(mMemberSelectIntent, request);
    }

    protected int loadDraftAffair() {
        Intent intent = getIntent();
        // The draft id arrives as a long and is narrowed to int. The default is 0, and only
        // negative ids load a draft from TopicManager, which is also registered as the base topic.
        int id = (int) intent.getLongExtra("draftaid", 0);
        if (id < 0) {
            topic = TopicManager.getInstance().getDraftAffair(id, context);
            TopicManager.getInstance().setBaseTopic(topic);
        }
        return id;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful member pick (request 1) is handled. loadMembersFromIntent then
        // rebuilds topic.members and memberNames.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadMembersFromIntent(data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_submit:
                // Re-sends only the request whose file transfer last failed. Without a failure,
                // the click does nothing here.
                if (canRetry) {
                    retryRequest.request();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. Saved fields go into the constructor's topic before the subclass builds
        // its views. initViews needs the views from setView. loadDraftAffair runs after that, so a
        // draft replaces the topic object filled so far, while memberNames keeps its earlier
        // value. Click binding comes last, once submitButton is assigned.
        super.setupActivity(savedInstanceState);

        if (savedInstanceState != null) {
            restoreDraft(savedInstanceState);
        }
        setView();
        initViews(savedInstanceState);
        loadDraftAffair();    //如果是草稿，加载草稿内容。
        setListener();
        bindClickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog opened by showProgress that is still open when the activity is
        // destroyed.
        DialogUtils.closeProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPostTopicBack(TopicRequest request, TopicResponse response) {
        // Only requests of type 1001 are treated as topic creation and cast to TopicCreate. Any
        // other type is released and ignored.
        if (request.reqtype() != 1001) {
            request.delete();
            response.delete();
            return;
        }
        // The button becomes clickable again before the sent() check. When sent() is -2, the
        // method returns with the dialog still open and isSending unchanged.
        submitButton.setClickable(true);
        TopicCreate create = (TopicCreate) request;
        if (create.sent() == -2) {
            request.delete();
            response.delete();
            return;
        }

        DialogUtils.closeProgressDialog();
        int errno = response.error();
        final String errmsg = response.errmsg();

        // errno 0 clears the pending files in both TopicManager and AffairsManager. Otherwise, the
        // error is shown and the topic keeps the local row id of the failed create. Both cases
        // then finish the activity.
        if (errno == 0) {
            TopicManager.getInstance().clearFiles();
            AffairsManager.getInstance().clearChoseFiles();
            AffairsManager.getInstance().clearFiles();
            ToastHelper.makeText(getApplicationContext(), getString(R.string.topic_create_success)).show();
        } else {
            ToastHelper.makeText(getApplicationContext(), CallbackMessages.getCallBackMsg(context, errno, errmsg)).show();
            topic.settLocalId(create.topic_row_id());
        }

        // Each path through this method calls delete() on both the request and the response
        // exactly once.
        request.delete();
        response.delete();
        isSending = false;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back by restoreDraft when the activity is recreated.
        outState.putString("title", topic.getTitle());
        outState.putString("contant", topic.getContent());
        outState.putString("names", memberNames);
    }

    @Override
    public void onTransferFile(TopicRequest request, FileTransfer fte) {
        // A non-zero error arms the retry that onClick uses and closes the progress dialog.
        // isSending stays true.
        if (fte.error() != 0) {
            ToastHelper.makeText(getApplicationContext(), getString(R.string.aff_file_created_failed)).show();

            canRetry = true;
            retryRequest = request;
            DialogUtils.closeProgressDialog();
        } else {
            // A thumbnail is made once, when the transfer reports completion or exactly 100
            // percent. Every non-error callback, including progress updates, clears canRetry.
            if (fte.is_completed() || fte.percent() == 100.0) {
                Logger.iForTopic("z------------r filename=" + fte.filename() + "========fte.hashvalue()=" + fte.hashvalue());
                ImageUtils.creatThumbIcon(fte.filename(),
                        fte.hashvalue());
            }
            canRetry = false;
        }
    }
}
