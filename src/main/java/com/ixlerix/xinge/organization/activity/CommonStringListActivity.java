/*
 * Shows a list of strings for an organization, configured by the "type", "mobile", "orgid" and
 * "value" extras; the type picks the title and whether rows react to taps. onCreate starts
 * LoadCommonStringListTask, and getRealNames supplies the real names of the organization's admins
 * while keeping the matching members in adminMembers.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.adapter.DepartmentNameListAdapter;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;

public class CommonStringListActivity extends IMServiceListenerBaseActivity
{
    
    ListView listView = null;
    
    /**
     * Values 1 to 4 are checked in getTitleResId; only 2 makes rows clickable.
     */
    int listType;
    
    String mobile;
    
    int orgId;
    
    List<String> values;
    
    List<OrgMember> adminMembers;
    
    DepartmentNameListAdapter adapter;


    private IXingeConnect connect = null;
    
    private void initListView()
    {
        listView = (ListView) findViewById(R.id.common_list_view);
        if (listType == 2)
        {
            listView.setOnItemClickListener(new CommonStringItemClickListener(this));
        }
    }
    
    private int getTitleResId()
    {
        // Types 1, 4 and any other value keep the organization title.
        int titleId = R.string.org_group_organization;
        if (listType == 1)
        {
        }
        else if (listType == 2)
        {
            titleId = R.string.confirm_tel;
        }
        else if (listType == 3)
        {
            titleId = R.string.schedule_notice;
        }
        else if (listType == 4)
        {
        }
        
        return titleId;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        listType = getIntent().getIntExtra("type", 0);
        mobile = getIntent().getStringExtra("mobile");
        orgId = getIntent().getIntExtra("orgid", 0);
        values = getIntent().getStringArrayListExtra("value");
        setContentViewBase(R.layout.common_string_list_layout, 3, getTitleResId());
        connect = XingeApplication.getInstance().getXingeConnect();
        systemTitle.setListViewToTop(listView);
        initListView();
        loadAdmins();
    }
    
    private void loadAdmins()
    {
        new LoadCommonStringListTask(this).execute();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        if(connect != null)
        {
            connect.removeServiceListener(this);
        }
    }
    
    /**
     * The names keep the order of adminMembers, so index i of the result matches
     * adminMembers.get(i); MemberDao is queried on the calling thread.
     */
    final List<String> getRealNames()
    {
        adminMembers = MemberDao.getInstance().queryAdminByOrgid(context, orgId);
        List<String> realnames = new ArrayList<String>();
        for (OrgMember m : adminMembers)
        {
            realnames.add(m.getRealName());
        }
        return realnames;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if(connect != null)
        {
            connect.addServiceListener(this);
        }
    }
    
}
