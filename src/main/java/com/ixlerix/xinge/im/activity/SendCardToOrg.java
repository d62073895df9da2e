/*
 * Lets the user pick an organization as the first step of choosing a contact card to send. Each
 * resume registers an OrganizationUpdateReceiver for "load_org_action" and starts an
 * OrganizationLoadTask, both built with this activity. Each pause unregisters the receiver and
 * detaches the connection listener. Tapping an organization looks up its root group and opens
 * SendCardToUser for that org and group. When that screen returns RESULT_OK, its result Intent is
 * passed back unchanged to this activity's caller, and this activity finishes.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.organization.listview.ScrollListView;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.adapter.OrganizationAdapter2;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

import java.util.ArrayList;
import java.util.List;

public class SendCardToOrg extends IMServiceListenerBaseActivity implements
        AdapterView.OnItemClickListener {

    ScrollListView orgListView;
    ViewStub emptyViewStub;
    ViewStub errorViewStub;
    OrganizationAdapter2 orgAdapter;
    /**
     * The adapter is given this same list instance in initViews, and onItemClick indexes into it
     * by row position, so both always see the same contents.
     */
    List<Organization> organizations = new ArrayList<Organization>();
    private OrganizationUpdateReceiver orgLoadReceiver;

    boolean hasLoaded = false;
    // xmpp链接对象,处理接口与接收事件
    private IXingeConnect xingeConnect = null;

    /**
     * 获取组织列表
     */
    private void loadOrgs() {
        // Runs on every resume, so the organization list is reloaded each time the screen comes
        // back to the foreground.
        OrganizationLoadTask loadTask = new OrganizationLoadTask(this);
        loadTask.execute(0);
    }

    private void initViews() {
        orgListView = (ScrollListView) findViewById(R.id.f_organization_list);
        orgListView.setOnItemClickListener(this);
        emptyViewStub = (ViewStub) findViewById(R.id.f_organization_empty_view);
        errorViewStub = (ViewStub) findViewById(R.id.error_view);
        orgAdapter = new OrganizationAdapter2(context);
        orgAdapter.setDatas(organizations);
        orgListView.setAdapter(orgAdapter);
    }

    /**
     * Hides the empty view, the error view and the list, then makes only the given view visible,
     * so passing one of those three switches the screen into that state.
     */
    final void showOnlyView(View view) {
        emptyViewStub.setVisibility(View.GONE);
        errorViewStub.setVisibility(View.GONE);
        orgListView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick in SendCardToUser is forwarded; a cancelled pick leaves this
        // screen open so another organization can be chosen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);
        super.setContentViewBase(R.layout.f_select_org,
                3, R.string.t_choose_from_org);
        xingeConnect = XingeApplication.getInstance().getXingeConnect();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Header rows count as list positions, so they are subtracted before indexing; with one
        // header, position 3 maps to organizations.get(2).
        int headerViewsCount = orgListView.getHeaderViewsCount();
        Organization organization = organizations.get(position
                - headerViewsCount);
        // The root group supplies the org_id and group_id extras that SendCardToUser reads in its
        // onCreate.
        OrgGroup rootGroup = GroupDao.getInstance().queryRootGroupIdByOrgId(
                context, organization.getOrgid());
        Intent intent = new Intent(context, SendCardToUser.class);
        intent.putExtra("chat_type", ContactType.org.getId());
        intent.putExtra("org_id", rootGroup.getOrgId());
        intent.putExtra("group_id", rootGroup.getId());
        // Request code 0; the outcome comes back through onActivityResult above.
        PreviewLauncher.startPreviewActivityForResult(context, intent, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume; a new receiver is created on every
        // resume, so each one must be unregistered here.
        unregisterReceiver(orgLoadReceiver);
        if (xingeConnect != null) {
            xingeConnect.removeServiceListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        orgLoadReceiver = new OrganizationUpdateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("load_org_action");
        registerReceiver(orgLoadReceiver, intentFilter);
        loadOrgs();

        if (xingeConnect != null) {
            xingeConnect.addServiceListener(this);
        }
    }
}
