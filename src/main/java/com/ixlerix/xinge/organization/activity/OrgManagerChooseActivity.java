/*
 * Lists the organizations the current user administers so one can be chosen. The list is
 * re-queried on every onResume: a non-empty result fills a lazily created OrganizationAdapter2 in
 * choose mode with member counts shown, and an empty result shows the empty-state layout and wires
 * the create button. A mask overlay appears at most once, controlled by a stored preference. Only
 * the IM service listener is registered here, in onResume, and removed in onPause.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.common.widget.ScrollListView;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.adapter.OrganizationAdapter2;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import java.util.List;

public class OrgManagerChooseActivity extends IMServiceListenerBaseActivity {

    private ViewStub emptyStub;
    private Button createButton;
    FrameLayout maskLayout;
    private ImageView maskImage;

    private ScrollListView listView = null;
    private OrganizationAdapter2 adapter;

    List<Organization> organizations = null;

    private IXingeConnect connect = null;

    private void initViews() {
        maskLayout = (FrameLayout) findViewById(R.id.common_mask_frame);
        maskImage = (ImageView) findViewById(R.id.common_mask_img);

        emptyStub = (ViewStub) findViewById(R.id.org_empty_layout_stub);
        // Inflated once, before the lookups below. Later setVisibility calls on the stub then act
        // on the inflated layout.
        emptyStub.inflate();

        createButton = (Button) findViewById(R.id.create_org_button);

        listView = (ScrollListView) findViewById(R.id.organizationListview);
        listView.setOnItemClickListener(new OrgManagerChooseItemClickListener(this));

        // The mask shows only while the stored flag is false and the API level, parsed from
        // Build.VERSION.SDK (for example "19" becomes 19), is at least 11. Setting the flag at
        // once means later launches skip it.
        boolean isCloseBack = AppPreferences.getMaskBackShowStatus();
        int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        // 遮罩层只修改3.0以上手机
        if (!isCloseBack && sdkVersion >= 11) {
            maskLayout.setVisibility(View.VISIBLE);
            maskLayout.setOnClickListener(new OrgManagerChooseCloseListener(this));
            AppPreferences.setMaskBackShowStatus(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState);

        this.setContentViewBase(R.layout.org_list_activity, 3, R.string.org_manager);

        // The title color comes from a color state list, so it can vary with the view's state.
        ColorStateList cs = this.getResources().getColorStateList(R.color.chat1_text_title);

        titleText.setTextColor(cs);

        initViews();

        systemTitle.setListViewToTop(listView);
        connect = XingeApplication.getInstance().getXingeConnect();
    }

    protected void onPause() {
        super.onPause();
        if (null != connect) {
            connect.removeServiceListener(this);
        }
    }

    protected void onResume() {
        super.onResume();
        // Re-queried on every resume, so changes made on other screens appear on return. The
        // adapter is created only on the first non-empty result, then reused with
        // notifyDataSetChanged.
        organizations = OrganizationDao.queryOrganizationsByAdmin(context);
        if (organizations.size() > 0) {
            if (adapter == null) {
                adapter = new OrganizationAdapter2(context);
                adapter.setDatas(organizations);
                listView.setAdapter(adapter);
            }
            else {
                adapter.setDatas(organizations);
                adapter.notifyDataSetChanged();
            }
            // Choose mode and member counts are applied on each non-empty load, whether the
            // adapter was just created or reused.
            adapter.setIsChooseOrg(true);
            adapter.isShowMemberCount(true);
            emptyStub.setVisibility(View.GONE);
        }
        else {
            // An existing adapter is given the empty list so that stale rows disappear before the
            // empty state is shown.
            if (adapter != null) {
                adapter.setDatas(organizations);
                adapter.notifyDataSetChanged();
            }
            emptyStub.setVisibility(View.VISIBLE);
            createButton.setOnClickListener(new OrgManagerChooseClickListener(this));
        }
        if (null != connect) {
            connect.addServiceListener(this);
        }
    }
}
