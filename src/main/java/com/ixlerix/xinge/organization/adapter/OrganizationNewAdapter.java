/*
 * Shows each pending invitation as a row with the organization name and a button for joining it.
 * The name comes from parsing the invitation's stored JSON into an OrgInfoJsonModel with fastjson
 * each time the row is bound. Pressing the button checks the network and how many organizations
 * are stored locally, then either shows a toast or hands the invitation to the real-name chooser
 * screen.
 */
package com.ixlerix.xinge.organization.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovel.android.utils.NetWork;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.manager.ActivityForwardManager;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.OrgInfoJsonModel;
import com.ixlerix.xinge.organization.db.dbmanager.OrganizationCursorManager;

public class OrganizationNewAdapter extends XingeAdapter<InvitedGroup>{


    private LayoutInflater mInflater = null;
    private Dialog mDialog;
    private Context mContext;
    private CustomToast toast;
    
    public OrganizationNewAdapter(Context context){
        super(context);
        mContext = context;
        toast = new CustomToast(context);
        mDialog = new ProgressDialog(mContext);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_organization_new_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.bt_add = (Button) convertView.findViewById(R.id.bt_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The listener is attached again on every bind so a recycled button acts on the invitation
        // now at this position, not the one it first showed.
        holder.bt_add.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!NetWork.isConnected(mContext)){
                    toast.makeText(R.drawable.toast_error, mContext.getString(R.string.CONNECTION_REQUIRED_MESSAGE));
                }else{
                    // When the local database already holds 50 or more organizations, a toast is
                    // shown and no navigation happens; below that the invitation at this position
                    // is passed on.
                    int orgcout = OrganizationCursorManager.queryOrganizationCount(mContext);
                    if (orgcout >= 50) {
                        ToastFactory.showToast(mContext, mContext.getString(R.string.org_join_more_error));
                    }
                    else{
                        ActivityForwardManager.getInstance().gotoChooseRealNameActivity(mContext, mList.get(position));
                    }
                }
            }
        });
        
        // Parses the invitation's JSON on every bind; only the name is read from the result.
        OrgInfoJsonModel orginfo = JSON.parseObject(mList.get(position).getOrgJson(), OrgInfoJsonModel.class);
        holder.name.setText(orginfo.getName());
        
        return convertView;
    }
    
    private void closeDialog() {
        if (null != mDialog) {
            if(mDialog.isShowing()){
                mDialog.dismiss();
            }
        }
    }
    
    /**
     * Holds the row's views, kept in the row's tag after the first inflation.
     */
    static class ViewHolder {
        ImageView iv_avatar;
        public TextView name;
        Button bt_add;
    }

}
