/*
 * Shows a list of people to choose from, as either organization members or friends depending on
 * the chat_type extra. onCreate reads the chat type, org id and group id, computes the isOrgMember
 * and isAdmin flags, and builds the views. Each resume starts a load task for the current type.
 * The members list is shared by reference with RosterAdapter and indexed by click position.
 * Tapping a member packs that member's card fields and a group id into a result Intent, sets
 * RESULT_OK, and finishes. When SendCardToOrg starts this screen, it forwards that RESULT_OK
 * intent on to its own caller.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.im.adapter.RosterAdapter;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.schedule.ScheduleState;

import java.util.ArrayList;
import java.util.List;

public class SendCardToUser extends IMServiceListenerBaseActivity implements
        AdapterView.OnItemClickListener {
    ScrollListView memberListView;
    RosterAdapter memberAdapter;

    ExEditText searchEdit;
    private SystemTitle title;
    private TextView hintTextView;
    private LinearLayout headerLayout = null;
    FrameLayout contentFrame;
    ViewStub emptyStub;
    TextView firstTextView;
    TextView secondTextView;

    RelativeLayout emptyLayout = null;
    /**
     * Given to memberAdapter by reference, so the rows shown and the indexes used in onItemClick
     * refer to the same list.
     */
    ArrayList<ChatMember> members = new ArrayList<ChatMember>();
    List<DBXingeUser> dbUsers;
    List<OrgMember> invitedMembers;
    int selectedCount;

    private ContactType chatType;
    /**
     * Fallback group id from the starting intent, or -1 when the extra is absent; onItemClick uses
     * it when no group can be found for a member.
     */
    private int groupId;
    /**
     * Organization id from the starting intent, or -1 when absent; it is copied into the result
     * intent for org picks.
     */
    int orgId;

    // xmpp链接对象,处理接口与接收事件
    private IXingeConnect xingeConnect = null;

    private TextView headerTextView;
    boolean isOrgMember = false;
    boolean isAdmin = false;

    private void initViews() {
        title = (SystemTitle) findViewById(R.id.title);
        // Any chat type other than org or friend keeps the title set by setContentViewBase.
        switch (chatType) {
        case org:
            title.setTitle(getString(R.string.t_choose_from_org));
            break;
        case friend:
            title.setTitle(getString(R.string.t_choose_from_friend));
            break;
        default:
            break;
        }

        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        emptyStub = (ViewStub) findViewById(R.id.error_view);

        firstTextView = (TextView) findViewById(R.id.f_first);
        secondTextView = (TextView) findViewById(R.id.f_second);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // The header is inflated with no parent and added to the list below, so it takes position
        // 0, which onItemClick skips.
        View view = mInflater.inflate(R.layout.f_default_item_list_head, null);
        headerTextView = (TextView) view
                .findViewById(R.id.f_default_item_title);

        memberListView = (ScrollListView) findViewById(R.id.roster_list);
        memberListView.addHeaderView(view);

        memberListView.setOnItemClickListener(this);
        memberAdapter = new RosterAdapter(this);
        memberAdapter.setRosterDatas(members);
        // Called after the member list is attached, so search data is prepared from the same
        // members instance that the load tasks fill.
        memberAdapter.prepareSearchData();
        memberListView.setAdapter(memberAdapter);

        searchEdit = (ExEditText) findViewById(R.id.f_search_edit);
        searchEdit.setRightDrawableOnClickListener(new SendCardClearListener(
                this));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted to pixels for the current screen density, in left,
        // top, right, bottom order: 7, 7, 20, 7.
        params.setMargins(DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this,
                7), DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 7));
        searchEdit.setLayoutParams(params);

        TextView hintView = (TextView) findViewById(R.id.f_hint);
        searchEdit.setOnFocusChangeListener(new SendCardFocusListener(this,
                hintView));

        searchEdit.addTextChangedListener(new SearchTextWatcher6(this));

        headerLayout = (LinearLayout) findViewById(R.id.f_header_layout);

        // This looks up R.id.f_second again, so hintTextView and secondTextView refer to the same
        // view.
        hintTextView = (TextView) findViewById(R.id.f_second);
        hintTextView.setText(R.string.find_friend_hint);
        emptyLayout = (RelativeLayout) findViewById(R.id.f_header);
    }

    /**
     * 获取成员列表
     */
    private void loadMembers() {
        // Org picks load organization members and friend picks load starred friends; any other
        // type loads nothing and leaves the list as it is.
        switch (chatType) {
        case org:
            new LoadOrgMembersTask(this).execute();
            break;
        case friend:
            new LoadStarFriendsTask(this).execute();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        super.setContentViewBase(R.layout.f_select_user,
                3, R.string.t_choose_from_friend);

        Intent intent = getIntent();
        // A missing chat_type defaults to the org type, and missing org_id or group_id default to
        // -1.
        chatType = ContactType.formId(intent.getIntExtra("chat_type",
                ContactType.org.getId()));
        orgId = intent.getIntExtra("org_id", -1);
        groupId = intent.getIntExtra("group_id", -1);

        isOrgMember = OrganizationManager.getInstance().isHitOrgMember(context,
                orgId);
        // Both flags depend on orgId, so they are computed after orgId has been read from the
        // intent.
        isAdmin = OrganizationManager.getInstance().isAdmin(context, orgId,
                ScheduleState.affairCount);
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        int headerViewsCount = memberListView.getHeaderViewsCount();
        // Taps on header rows carry no member and are ignored.
        if (position < headerViewsCount) {
            return;
        }
        Logger.iForIm("position = " + (position - headerViewsCount));
        // Positions are offset by the header count; with one header, position 1 maps to
        // members.get(0).
        ChatMember member = members.get(position - headerViewsCount);
        
        
        Intent intent=new Intent();
        switch (chatType) {
        case org:
            intent.putExtra("type", ContactType.org.getId());
            intent.putExtra("org_id", orgId);
            // For an invited member, the group comes from that member's invitation record; if no
            // record is found, the group id passed in by the caller is used.
            if (member.isInvited()) {
                OrgMember orgMember = OrganizationManager.getInstance()
                        .queryInvitedMemberByInvitedId(this,
                                member.getmInvitedId());
                if (orgMember != null) {
                    intent.putExtra("group_id", orgMember.getGroupid());
                } else {
                    intent.putExtra("group_id", groupId);
                }
            } else {
                // 非邀请人员根据成员id寻找组id
                int mid = member.getMid();
                List<GroupMember> list = GroupMemberDao.getInstance()
                        .queryByMemeberId(this, mid);
                // A member can belong to several groups; only the first row returned is used, and
                // the caller's group id is used when there are none.
                if (list.size() > 0) {
                    intent.putExtra("group_id", list.get(0).getGroupid());
                } else {
                    intent.putExtra("group_id", groupId);
                }

            }
            break;
        case friend:
            intent.putExtra("type", ContactType.friend.getId());
            break;
        default:
            break;
        }

        // 是否已经注册
        if (member.getUserId() > 0) {
            intent.putExtra("register", "true");
        } else {
            intent.putExtra("register", "false");
        }

        intent.putExtra("cardJid", member.getmJid());
        intent.putExtra("invite_id", member.getmInvitedId());
        intent.putExtra("name", member.getmName());
        intent.putExtra("real_name", member.getRealName());
        intent.putExtra("avatar_url", member.getmImageUrl());
        intent.putExtra("sex", member.getSex());
        intent.putExtra("signature", member.getmSignature());
        intent.putExtra("mobile", member.getPhone());
        // The caller receives these extras as the card to send. The type, org_id and group_id
        // extras are only present for the chat types handled in the switch above.
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (xingeConnect != null) {
            xingeConnect.removeServiceListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Members are reloaded on every resume, not only when the activity is first created.
        loadMembers();
        if (xingeConnect != null) {
            xingeConnect.addServiceListener(this);
        }
    }
}
