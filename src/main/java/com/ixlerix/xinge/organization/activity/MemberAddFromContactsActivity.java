/*
 * Lists the phone's contacts so they can be added to an organization group. onCreate probes the
 * contacts cursor: if it is null or empty it shows the empty stub, otherwise it starts
 * LoadContactsTask for the group, and that task feeds contactList, which ContactsAdapter shows
 * below a search header. Tapping a contact already added opens the matching member's card. Any
 * other contact opens ContactCardActivity with request code 1001, and its result marks that
 * contact as added.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.PhoneContact;
import com.ixlerix.xinge.organization.db.dao.ContactDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录页面
 */
public class MemberAddFromContactsActivity extends IMServiceListenerBaseActivity
        implements AdapterView.OnItemClickListener {
    OrgGroup group;
    /**
     * The list passed to ContactsAdapter; onActivityResult changes its entries in place and then
     * notifies the adapter.
     */
    List<PhoneContact> contactList = new ArrayList<PhoneContact>();
    ContactsAdapter contactAdapter;
    ExEditText searchEdit = null;
    private TextWatcher searchWatcher = new ContactsSearchWatcher(this);
    RelativeLayout contentLayout;
    ViewStub emptyStub;
    FrameLayout loadingLayout;
    TextView emptyText;
    private Button nextButton;
    ScrollListView listView;
    TextView searchCountText;
    /**
     * Read from the "titletype" extra with default 1; 1 and 2 pick the organization or enterprise
     * contacts title.
     */
    private int titleType;

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        emptyStub = (ViewStub) findViewById(R.id.empty_stub);
        loadingLayout = (FrameLayout) findViewById(R.id.loading_data_progress);
        loadingLayout.setVisibility(View.GONE);
        nextButton = (Button) findViewById(R.id.next_btn);
        listView = (ScrollListView) findViewById(R.id.list);

        nextButton.setText(getString(R.string.title_contacts));
        // The search field and result count live in a list header, so they scroll with the
        // contacts.
        View headerView = LayoutInflater.from(this).inflate(R.layout.member_list_search_activity, null);
        searchEdit = (ExEditText) headerView.findViewById(R.id.search_edit);
        searchCountText = (TextView) headerView.findViewById(R.id.search_result_count_txt);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins of 7, 7, 20 and 7 dp (left, top, right, bottom) are converted to pixels for the
        // device density.
        params.setMargins(DensityUtil.dip2px(MemberAddFromContactsActivity.this, 7),
                DensityUtil.dip2px(MemberAddFromContactsActivity.this, 7),
                DensityUtil.dip2px(MemberAddFromContactsActivity.this, 20),
                DensityUtil.dip2px(MemberAddFromContactsActivity.this, 7));
        searchEdit.setLayoutParams(params);
        searchEdit.setRightDrawableOnClickListener(new ContactsClearSearchListener(this));
        final TextView cancelSearch = (TextView) headerView.findViewById(R.id.cancle_txt);
        searchEdit.setOnFocusChangeListener(new ContactsSearchFocusListener(this, cancelSearch));
        searchEdit.addTextChangedListener(searchWatcher);
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(this);
        contactAdapter = new ContactsAdapter(this, contactList);
        listView.setAdapter(contactAdapter);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onExtraClick(View v) {
        super.onExtraClick(v);
        // The extra action navigates to the main activity with radio index 2.
        AppNavigator.getInstance().gotoMainActivityByRadio(context, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for request code 1001, the ContactCardActivity launch, are handled; the
        // returned contact is matched by id.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            if (data != null) {
                PhoneContact contact = (PhoneContact) data.getSerializableExtra("reslut_data");
                final int size = contactList.size();
                for (int i = 0; i < size; i++) {
                    // Only the first contact with the same id is marked as added, then the loop
                    // stops after refreshing the adapter.
                    if (contact.getId() == contactList.get(i).getId()) {
                        contactList.get(i).setAdd(true);
                        contactAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleType = getIntent().getIntExtra("titletype", 1);
        if (titleType == 1) {
            setContentViewBase(R.layout.contacts_list_activity, 3, R.string.org_contact);
        } else if (titleType == 2) {
            setContentViewBase(R.layout.contacts_list_activity, 3, R.string.enterprise_contact);
        }
        group = (OrgGroup) getIntent().getExtras().getSerializable("group");
        initViews();
        systemTitle.setDoubleClickListener(new ContactsDoubleClickListener(this));
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
        // The cursor only tests whether contacts can be read and is closed in both branches; null
        // or empty is logged as missing permission.
        Cursor cursor = ContactDao.getContactCursorMangerInstance().queryContacts(context);
        if (cursor == null || cursor.getCount() == 0) {
            loadingLayout.setVisibility(View.GONE);
            emptyStub.setVisibility(View.VISIBLE);
            if (cursor != null) {
                cursor.close();
            }
            Logger.iForOrganization("no contacts promission");
        } else {
            cursor.close();
            emptyStub.setVisibility(View.GONE);
            // The contacts themselves are loaded by the task, which receives the group.
            new LoadContactsTask(this).execute(group);
        }
    }

    /**
     * listView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The search header shifts positions by one: position 0 becomes -1 and is ignored,
        // position 1 maps to contactList index 0.
        position = position - listView.getHeaderViewsCount();// 去掉头部
        if (position < 0) {
            return;
        }
        PhoneContact contact = contactList.get(position);
        int groupId = group.getId();
        // Members of this group whose mobile matches the contact's phone are looked up before
        // branching.
        List<OrgMember> memberList =
                MemberDao.getInstance().queryMemberByGroupIdMobile(context, groupId, contact.getPhone());
        if (contact.isAdd()) {
            // An added contact opens the card of the first matching member with "group_known" and
            // "look"; with no match nothing opens.
            if (group != null && memberList.size() > 0) {
                AppNavigator.getInstance().gotoMemberCardActivity(context, "group_known", group, memberList.get(0),
                        "look");
            }
        } else {
            // A contact not yet added opens ContactCardActivity with the group and contact, and
            // its result returns through onActivityResult with code 1001.
            Intent intent = new Intent(context, ContactCardActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("group", group);
            bundle.putSerializable("nativecontact", contact);
            bundle.putBoolean("hasAdd", contact.isAdd());
            intent.putExtras(bundle);
            startActivityForResult(intent, 1001);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
