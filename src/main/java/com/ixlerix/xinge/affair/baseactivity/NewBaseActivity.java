/*
 * Holds the shared state and plumbing for the affair create/edit screens, built around one Affair
 * object. It may be replaced by a stored draft and is refilled from saved instance state. onCreate
 * runs in a fixed order: load any draft, restore saved fields, then the subclass hooks setView,
 * init and setListener, and finally the button wiring. Sub-editors are launched with
 * startActivityForResult under request codes 0, 1, 2, 4, 6 and 7, and member selection results
 * return through onActivityResult. Post and file-transfer callbacks close the progress dialog,
 * report errors, and keep a failed upload request so the send button can retry it.
 */
package com.ixlerix.xinge.affair.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.ixlerix.api.affairs.AffairPost;
import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.activity.ReplyBaseActivity;
import com.ixlerix.xinge.schedule.activity.SetAttachmentActivity;
import com.ixlerix.xinge.schedule.activity.SetContantActivity;
import com.ixlerix.xinge.affair.activity.SetTitleActivity;
import com.ixlerix.xinge.affair.activity.WeekCalendarActivity;
import com.ixlerix.xinge.affair.engine.OnPostCallback;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.affair.model.AffairMember;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.ixlerix.xinge.common.widget.EllipsizeTextListener;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.affair.utils.ErrorCodeUtil;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.schedule.utils.PromptManager;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.im.activity.CreateRoomSelectActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.SelectedMember;
import com.ixlerix.xinge.utils.ToastFactory;

import java.util.ArrayList;

/**
 * Base activity for creating and editing affairs: member selection, sub-editors
 * for title, content, location and attachments, and post/upload callbacks.
 */
public abstract class NewBaseActivity extends IMServiceListenerBaseActivity
        implements View.OnClickListener, OnPostCallback {

    /**
     * Starts as the manager's fresh affair; initDraftAffair may swap in a stored draft, and the
     * rest of the class reads and writes this single instance.
     */
    protected Affair affair = AffairsManager.getInstance().initAffair();
    protected TextView mTitle;
    protected Button mBack;
    protected Button mSend;
    protected String memberNames;
    protected ArrayList<AffairMember> members;

    /**
     * The request whose file upload last failed, kept by onTransferFile so the send button can
     * call request() on it again.
     */
    private AffairsRequest reques;

    private ArrayList<ChatMember> mChatMemberSelected = new ArrayList<ChatMember>();
    /**
     * True only after an upload error and until the next error-free transfer callback; onClick
     * checks it before retrying.
     */
    private boolean isReSend = false;
    /**
     * 是否是草稿箱
     */
    private boolean isDraft = false;

    /**
     * Set in initView from the launching intent; it also selects which member source setMembers
     * reads.
     */
    protected boolean isFromOrg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateBase(savedInstanceState);
        // Runs before the saved state is applied, so restored edits are kept over the stored draft.
        initDraftAffair();
        if (savedInstanceState != null) {
            initAffair(savedInstanceState);
        }
        setView();
        initView(savedInstanceState);
        setListener();
        setBtnListener();
    }

    private void initAffair(Bundle savedInstanceState) {
        affair.setTitle(savedInstanceState.getString(KEY_SAVASTUTAS_TITLE));
        affair.setContent(savedInstanceState.getString(KEY_SAVASTUTAS_CONTANT));
        affair.setMemberNames(savedInstanceState.getString(KEY_SAVASTUTAS_MEMBER_NAME));
        affair.setAttaName(savedInstanceState.getString(KEY_SAVASTUTAS_ATTA_NAME));
        affair.setStarttime(savedInstanceState.getString(KEY_SAVASTUTAS_STARTTIME));
        affair.setEndtime(savedInstanceState.getString(KEY_SAVASTUTAS_ENDTIME));
        affair.setLocation(savedInstanceState.getString(KEY_SAVASTUTAS_LOCATION));
        affair.setReminder(savedInstanceState.getString(KEY_SAVASTUTAS_REMIND));
        affair.acceptorList =
                savedInstanceState.getParcelableArrayList(KEY_SAVASTUTAS_MEMBERS);
        affair.setAllDay(savedInstanceState.getBoolean(KEY_SAVASTUTAS_ISALLDAY));
        affair.attachmentList =
                savedInstanceState.getParcelableArrayList(KEY_SAVASTUTAS_ATTAS);
    }

    protected int initDraftAffair() {
        // A missing "draftaid" extra yields 0, which leaves the default affair and isDraft false.
        int aid = getIntent().getIntExtra("draftaid", 0);
        if (aid > 0) {
            isDraft = true;
            affair = AffairsManager.getInstance().getDraftAffair(aid);
            // Registers the loaded draft with the manager as well, so code that reads the
            // manager's affair sees the same object.
            AffairsManager.getInstance().setAffair(affair);
        }
        return aid;
    }

    protected void setBtnListener() {
        // The buttons may be absent from a subclass layout, so null is checked rather than
        // assumed.
        if (mSend != null) {
            mSend.setOnClickListener(this);
        }
        if (mBack != null) {
            mBack.setOnClickListener(this);
        }
    }

    private boolean isAllDay;

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left open by showPro when the screen leaves the foreground.
        PromptManager.closeProgressDialog();
    }

    public final static String KEY_CREAT_AFFAIR_FROM_ORG = "creatOrgAffair";
    public static final String KEY_IS_CREAT_SCHEDULE = "creatSchedule";
    public static final String KEY_SAVASTUTAS_CONTANT = "contant";
    public static final String KEY_SAVASTUTAS_MEMBER_NAME = "names";
    public static final String KEY_SAVASTUTAS_ATTA_NAME = "attaName";
    public static final String KEY_SAVASTUTAS_TITLE = "title";
    public static final String KEY_SAVASTUTAS_LOCATION = "location";
    public static final String KEY_SAVASTUTAS_REMIND = "remind";
    public static final String KEY_SAVASTUTAS_MEMBERS = "members";
    public static final String KEY_SAVASTUTAS_ENDTIME = "endtime";
    public static final String KEY_SAVASTUTAS_STARTTIME = "starttime";
    public static final String KEY_SAVASTUTAS_ATTAS = "attas";
    public static final String KEY_SAVASTUTAS_ISALLDAY = "allday";

    protected abstract void init(Bundle savedInstanceState);

    private void initView(Bundle savedInstanceState) {
        // The subclass init runs before the send button lookup and the org-member setup, so
        // anything it sets on mSend is overwritten by the lookup.
        init(savedInstanceState);
        mSend = (Button) findViewById(R.id.send_btn);
        Intent intent = getIntent();
        isFromOrg = intent.getBooleanExtra(KEY_CREAT_AFFAIR_FROM_ORG, false);
        // When launched from the organization view, the selected members arrive in the start
        // intent, so they are applied at once instead of waiting for a roster result.
        if (isFromOrg) {// 来自组织结构
            setMembers(intent);
        }
        memberNames = affair.getUsername();
    }

    protected void toRosterActivity(boolean isNewAffair, ArrayList<AffairMember> oldMember) {
        ArrayList<String> mJidList = new ArrayList<String>();
        Intent mIntent = new Intent(NewBaseActivity.this, CreateRoomSelectActivity.class);
        // The request code is 1 for a new affair and 7 for an existing one; onActivityResult acts
        // on code 1.
        int type = -1;
        if (isNewAffair) {
            mIntent.putExtra("creatAffair", true);
            type = 1;
            // Existing acceptors are converted to chat members only for a draft or a non-empty
            // acceptor list, leaving the previous selection untouched otherwise.
            if (isDraft || (affair.acceptorList != null && affair.acceptorList.size() > 0)) {
                mChatMemberSelected = AffairsManager.getInstance().affairM2ChatM(
                        affair.acceptorList);
            }
            // The current user's jid goes into the unmodifiable list, so the picker cannot
            // deselect them.
            String jid = ImUtils.uid2jid(GlobalParamers.userId);
            mJidList.add(jid);
        } else {
            mIntent.putExtra("affair", true);
            // For an existing affair every old member's jid is marked unmodifiable; the converted
            // list is then cleared, so an empty "chat_member" list is sent.
            ArrayList<ChatMember> chatMs = initMembers(oldMember, mJidList);
            type = 7;
            chatMs.clear();
            mIntent.putParcelableArrayListExtra("chat_member", chatMs);
        }
        mIntent.putExtra("key_create_room_select", 1);
        mIntent.setFlags(1);
        mIntent.putStringArrayListExtra("key_unmodify_jid_list", mJidList);
        startActivityForResult(mIntent, type);
    }

    private ArrayList<ChatMember> initMembers(ArrayList<AffairMember> oldMember,
            ArrayList<String> mJidList) {
        ArrayList<ChatMember> chatMs = AffairsManager.getInstance().affairM2ChatM(oldMember);
        for (ChatMember chatMember : chatMs) {
            mJidList.add(chatMember.getmJid());
        }
        return chatMs;
    }

    protected void setTitle(String title) {
        Intent setTitle = new Intent(NewBaseActivity.this, SetTitleActivity.class);
        setTitle.putExtra("title", title);
        startActivityForResult(setTitle, 0);
    }

    protected void setAttachment() {
        Intent setAttachment = new Intent(NewBaseActivity.this, SetAttachmentActivity.class);
        // Hands the affair's attachment list to the manager's files field before the attachment
        // editor starts.
        AffairsManager.getInstance().files = affair.attachmentList;
        startActivityForResult(setAttachment, 4);

    }

    protected void setContent(String content) {
        Intent setContant = new Intent(NewBaseActivity.this, SetContantActivity.class);
        setContant.putExtra("content", content);
        startActivityForResult(setContant, 6);
    }

    protected void setContentInfo(Affair affair) {
        Intent setContant = new Intent(NewBaseActivity.this, ReplyBaseActivity.class);
        setContant.putExtra("setAffairContent", true);
        // Passes the affair through the manager rather than the intent, then reuses request code
        // 6, the same one the plain content editor uses.
        AffairsManager.getInstance().setContentInfoA(affair);
        startActivityForResult(setContant, 6);
    }

    protected void setLocation(String localtion) {
        Intent setLocaltionIntent = new Intent(NewBaseActivity.this, SetTitleActivity.class);
        // Reuses the title editor; the "setLocaltion" flag together with request code 2 marks this
        // call as location editing.
        setLocaltionIntent.putExtra("localtion", localtion);
        setLocaltionIntent.putExtra("setLocaltion", true);
        startActivityForResult(setLocaltionIntent, 2);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.send_btn) {
            // The send button does something here only when a failed upload is pending; in that
            // case the stored request is sent again.
            if (isReSend) {
                reques.request();
            }
        }

    }

    protected void showPro() {
        PromptManager.showProgressDialog(NewBaseActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the new-affair roster result, request code 1, is handled; a cancelled picker leaves
        // the members unchanged.
        if (requestCode == 1 && resultCode != RESULT_CANCELED) {
            setMembers(data);
        }
    }

    private void setMembers(Intent data) {
        // Rebuilds the member list and the joined name string from scratch on every call, so
        // earlier selections are replaced, not merged.
        members = new ArrayList<AffairMember>();
        StringBuilder builder = new StringBuilder();
        String userName = AffairsManager.getInstance().initUserInfo(mContext);
        // The current user's name always leads the string, followed by the 、 separator.
        builder.append(userName).append("、");
        if (isFromOrg) {
            // 选中的成员列表
            mChatMemberSelected = data.getExtras().getParcelableArrayList("chat_member");
            if (mChatMemberSelected != null && mChatMemberSelected.size() > 0) {
                // The first entry is dropped because the picker returns the current user first.
                mChatMemberSelected.remove(0); // 删除第一个默认自己
                for (ChatMember m : mChatMemberSelected) {
                    // Entries whose jid is "first" are placeholders and are skipped in both
                    // branches.
                    if (!m.getmJid().equals("first")) {
                        AffairMember member = AffairsManager.getInstance().chatM2AffairM(m);
                        members.add(member);
                        // The user's own name is already at the front, so it is not added a second
                        // time, though the member still counts in the list.
                        if (!m.getmName().equals(userName)) {
                            builder.append(member.getUsername()).append("、");
                        }
                    }
                }
            }
        } else {
            for (SelectedMember m : XingeApplication.selectedMembers) {
                if (!m.getmJid().equals("first")) {
                    AffairMember member = AffairsManager.getInstance().SelectM2AffairM(m);
                    members.add(member);
                    if (!m.getmName().equals(userName)) {
                        builder.append(member.getUsername()).append("、");
                    }
                }
            }
        }
        affair.acceptorList = members;
        affair.setMembers(members.size());
        // Because the user name and a separator are always appended first, a separator is always
        // found. For example, the user A with B and C selected gives "A、B、C、", which is trimmed to
        // "A、B、C".
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.lastIndexOf("、"));
        }
        memberNames = builder.toString();
        affair.setMemberNames(memberNames);
    }

    @Override
    public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {
        // Only request type 1 is handled here; the send button is re-enabled for every such reply.
        if (request.reqtype() == 1) {
            mSend.setClickable(true);
            AffairPost post = (AffairPost) request;
            // A post whose sent() is 0 gets no feedback here and leaves the progress dialog open.
            if (post.sent() != 0) {
                PromptManager.closeProgressDialog();
                int error = response.error();
                String errmsg = response.errmsg();
                if (error == 0) {
                    AffairsManager.getInstance().clearFiles();
                    ToastFactory.makeText(getApplicationContext(),
                            getString(R.string.a_affair_resend_sucess)).show();
                    // Affairs of type 2 open the week calendar before this screen finishes.
                    if (affair.getType() == 2) {
                        Intent intent = new Intent(this, WeekCalendarActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    ToastFactory
                            .makeText(getApplicationContext(),
                                    ErrorCodeUtil.getCallBackMsg(mContext, error, errmsg))
                            .show();
                    // On failure the affair keeps the aid returned in the post and the screen
                    // stays open.
                    affair.setAid(post.aid());
                }
            }
        }
    }

    @Override
    public void onTransferFile(AffairsRequest request, FileTransfer fte) {
        // An upload error stores the request and enables the retry path in onClick instead of
        // failing the whole post.
        if (fte.error() != 0) {
            ToastFactory.makeText(getApplicationContext(),
                    getString(R.string.A_ERROR_UPLOADFILE)).show();
            isReSend = true;
            reques = request;
            PromptManager.closeProgressDialog();
        } else {
            // A thumbnail is built from the file name and hash once the transfer reports
            // completion or reaches 100 percent.
            if (fte.is_completed() || fte.percent() == 100) {
                Logger.i("z------------r filename=" + fte.filename() + "========fte.hashvalue()="
                        + fte.hashvalue());
                ImageUtils.creatThumbIcon(fte.filename(), fte.hashvalue());
            }
            // Any error-free progress callback cancels a pending retry.
            isReSend = false;
        }
    }

    protected void clearFile() {
        // If files still refers to the affair's attachment list from setAttachment, clear()
        // empties that list too, before the reference is dropped.
        if (AffairsManager.getInstance().files != null) {
            AffairsManager.getInstance().files.clear();
            AffairsManager.getInstance().files = null;
        }
        AffairsManager.getInstance().clearChoseFiles();
    }

    @Override
    protected void OnleftButtonListener(View v) {
        super.OnleftButtonListener(v);
    }

    private void sentDraftAffair() {
        // 发送草稿箱中没有发送过的事务
        if (affair.getSend() == 0) {
            if (affair.isDraft()) {
                AffairsManager.getInstance().setTotop(true);
                AffairsManager.getInstance().createAffair(affair, null);
                clearFile();
            } else {
                if (affair.getAid() != 0) {
                    AffairsManager.getInstance().deleteAffair(affair.getAid());
                }
            }
        }
    }

    protected String formatDate(String date, boolean isAllday) {
        String strDate = null;
        // A null or empty date returns null. Otherwise the string is parsed with DateUtils pattern
        // 1 and formatted with pattern 2 for all-day affairs or pattern 7 otherwise.
        if (!Strings.isNullOrEmpty(date)) {
            if (isAllday) {
                strDate = DateUtils.dateToStr(DateUtils.strToCalender(date, 1), 2);
            } else {
                strDate = DateUtils.dateToStr(DateUtils.strToCalender(date, 1), 7);
            }
        }
        return strDate;
    }

    protected String getDraftMemberNames() {
        StringBuilder builder = new StringBuilder();
        // Prefixes the current user's name and a separator to the names stored on the affair.
        builder.append(AffairsManager.getInstance().initUserInfo(mContext)).append("、");
        builder.append(affair.getMemberNames());
        return builder.toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save away the original text, so we still have it if the activity
        // needs to be killed while paused.
        outState.putString(KEY_SAVASTUTAS_TITLE, affair.getTitle());// 标题
        // Uses the same keys that initAffair reads back, so any field added here must also be
        // restored there.
        outState.putString(KEY_SAVASTUTAS_CONTANT, affair.getContent());// 内容
        outState.putString(KEY_SAVASTUTAS_MEMBER_NAME, affair.getMemberNames());
        outState.putString(KEY_SAVASTUTAS_STARTTIME, affair.getStarttime());// 开始时间
        outState.putString(KEY_SAVASTUTAS_ENDTIME, affair.getEndtime());// 结束时间
        outState.putString(KEY_SAVASTUTAS_LOCATION, affair.getLocation()); // 地址
        outState.putString(KEY_SAVASTUTAS_REMIND, affair.getReminder());// 提醒方式
        outState.putString(KEY_SAVASTUTAS_ATTA_NAME, affair.getAttaName());
        outState.putBoolean(KEY_SAVASTUTAS_ISALLDAY, affair.isAllDay()); // 是否全天
        outState.putParcelableArrayList(KEY_SAVASTUTAS_ATTAS, affair.attachmentList);
        // 参与成员
        outState.putParcelableArrayList(KEY_SAVASTUTAS_MEMBERS, affair.acceptorList);

    }

    protected void setMemberNames(EllipsizingTextView mTvContact, final String names) {
        // Names are limited to 6 lines; when they overflow, the listener below rewrites the text.
        mTvContact.setMaxLines(6);
        mTvContact.setText(names);
        mTvContact.addEllipsizeListener(new EllipsizeTextListener() {
            @Override
            public void ellipsizeStateChanged(boolean ellipsized, CharSequence shown) {
                if (ellipsized) {
                    // On overflow the text is cut through Utils.getEllilsisText with 6 and 9 and
                    // followed by the member count in brackets, for example "A、B…(12 members)".
                    String text = Utils.getEllilsisText(mTvContact, 6, 9);
                    StringBuilder builder = new StringBuilder();
                    builder.append(text)
                            .append("(")
                            .append(affair.getMembers())
                            .append(mContext.getString(R.string.a_affair_member_count))
                            .append(")");
                    mTvContact.setText(builder.toString());
                }
            }
        });
    }

    public abstract void setView();

    public abstract void setListener();

    public final static int MAX_NAME_LENGTH = 25;

}
