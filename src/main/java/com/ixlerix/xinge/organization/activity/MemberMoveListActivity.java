/*
 * Shows the group tree of an organization so the user can pick a target group for copying or
 * moving members passed in the intent. onCreate reads the type, the member list and the source
 * group, sets the title from the type, and builds the tree from every group of the source group's
 * org. The confirm click finds the checked node and hands the work to MemberMoveThread, or posts
 * message 2 to the handler when nothing is checked. A receiver for group-structure updates is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynovel.android.util.DensityUtil;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.tree.CheckableNode;
import com.ixlerix.xinge.organization.tree.TreeItem;
import com.ixlerix.xinge.organization.tree.TreeView;

import java.util.ArrayList;
import java.util.List;

public class MemberMoveListActivity
    extends IMServiceListenerBaseActivity
{
    TreeView nodeTreeView;
    List<OrgMember> members;
    private OrgGroup group;
    private Button confirmButton;
    private IXingeConnect xingeConnect = null;
    private MemberMoveListRefreshReceiver rosterReceiver = null;

    

    
    /**
     * Can run more than once, since it first removes any earlier tree, and the removal assumes the
     * divider sits directly after the tree.
     */
    final void initViews()
    {
        this.confirmButton = ((Button)findViewById(R.id.rightbutton));
        this.confirmButton.setText(R.string.sure_action_text);
        LinearLayout parentLayout = (LinearLayout)findViewById(R.id.layout_tree);
        // Drop the tree and divider added by an earlier call before adding new ones.
        int oldTreeIndex = parentLayout.indexOfChild(this.nodeTreeView);
        if (oldTreeIndex >= 0) {
            parentLayout.removeViews(oldTreeIndex, 2);
        }
        this.nodeTreeView = new TreeView(this, initNodeTree());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 3 is RelativeLayout.BELOW, tied to the title layout id.
        layoutParams.addRule(3, R.id.title_layout);
        this.nodeTreeView.setLayoutParams(layoutParams);
        
        ImageView divLineImag = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, 
                DensityUtil.dip2px(this, 1.0F));
        divLineImag.setLayoutParams(params);
        divLineImag.setBackgroundResource(R.drawable.list_divider);
        parentLayout.addView(this.nodeTreeView);
        parentLayout.addView(divLineImag);
    }
    
    @Override
    protected void onExtraClick(View view)
    {
        super.onExtraClick(view);
        // The progress dialog is shown before the scan, so both the worker thread and the handler
        // path must close it.
        this.progressDialog.show();
        CheckableNode sltNode = null;
        // Every item is scanned without stopping early, so if several nodes are checked, the last
        // one wins.
        for (int i = 0; i < this.nodeTreeView.getCount(); i++)
        {
            CheckableNode node = (CheckableNode)this.nodeTreeView.getItemAtPosition(i);
            if (node.isChecked()) {
                sltNode = node;
            }
        }
        if (sltNode != null)
        {
            new MemberMoveThread(this, sltNode).start();
        }
        else
        {
            Message message = new Message();
            message.what = 2;
            this.handler.sendMessage(message);
        }
    }
    
    /**
     * Stays -1 until onCreate replaces it with the "type" extra, where 0 means copy and anything
     * else means move.
     */
    int type = -1;
    Handler handler = new MemberMoveListHandler(this);
    
    /**
     * Turns each group of the source org into a flat TreeItem that carries the parent id and the
     * id as strings. For example, group 7 under parent 3 gives ("3", "7", name, "7"). Group lookup
     * uses group, so onCreate must set it before this runs.
     */
    public List<TreeItem> initNodeTree()
    {
        List<OrgGroup> groups = GroupDao.getInstance().queryGroupsByOrgid(this.context, this.group.getOrgId());
        List<TreeItem> rootItems = new ArrayList();
        for (int i = 0; i < groups.size(); i++)
        {
            OrgGroup group = groups.get(i);
            TreeItem item = new TreeItem(("" + group.getParentId()).trim(), ("" + group.getId()).trim(),
                    group.getName(), "" + group.getId(), R.drawable.icon_org);
            rootItems.add(item);
        }
        return rootItems;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.type = getIntent().getIntExtra("type", 0);
        this.members = ((ArrayList)getIntent().getSerializableExtra("members"));
        this.group = ((OrgGroup)getIntent().getSerializableExtra("group"));
        setContentViewBase(R.layout.member_move_activity, 4, this.type == 0 ? R.string.title_for_copy : R.string.title_for_move);
        this.xingeConnect = XingeApplication.getInstance().getXingeConnect();
        // initViews needs group already read, because initNodeTree queries groups by its org id.
        initViews();
        this.systemTitle
                .setDoubleClickListener(new MemberMoveListDoubleClickListener(this));

        this.rosterReceiver = new MemberMoveListRefreshReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstants.ACTION_GROUP_STRUCT_UPDATE);
        registerReceiver(this.rosterReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //unregister rosterReceiver
        unregisterReceiver(this.rosterReceiver);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (this.xingeConnect != null) {
            this.xingeConnect.removeServiceListener(this);
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if (this.xingeConnect != null) {
            this.xingeConnect.addServiceListener(this);
        }
    }
}
