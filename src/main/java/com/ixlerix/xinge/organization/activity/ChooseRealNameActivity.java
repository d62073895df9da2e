/*
 * Asks a user invited into a group which name to use there: their own account name or the other
 * name carried by the invitation. onCreate loads the current user by the mobile stored in
 * UserPreferences and the InvitedGroup from the "invite_group" extra, and the two radio handlers
 * keep selectedName in step with the checked button. onClickSetRealName sends the choice through
 * OrganizationManager2, and the type 11 answer in onOrgNetResponse closes the screen, reporting a
 * result to the caller on success and on code 200.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.db.dao.InvitedGroupDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;

public class ChooseRealNameActivity extends IMServiceListenerBaseActivity
{
    private RadioGroup nameGroup;
    
    private RadioButton otherNameButton;
    
    private RadioButton realNameButton;
    
    private UserInfo currentUser;
    
    /**
     * Starts as the user's own name, matching the radio button checked in onCreate.
     */
    private String selectedName;
    
    private InvitedGroup inviteGroup = null;
    
    private CustomToast toaster;
    
    private IXingeConnect connect = null;
    
    public void onClickOtherName(View view)
    {
        
        selectedName = otherNameButton.getText().toString();
        
    }
    
    public void onClickRealName(View view)
    {
        selectedName = realNameButton.getText().toString();
    }
    
    public void onClickSetRealName(View view)
    {
        // Without a connection no request is sent and no dialog is shown.
        if (!NetworkUtils.isConnected(context))
        {
            toaster.makeText(R.drawable.warning, getString(R.string.net_warning));
            return;
        }        
        showDialog();
        OrganizationManager2.getInstance().choseRealName(context, inviteGroup,
                        currentUser.getuID(), selectedName);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewBase(R.layout.choose_real_name_layout, 3,
                        R.string.choose_real_name_title);
        toaster = new CustomToast(this);
        currentUser = UserDao.getInstance().queryUserByMobile(context.getApplicationContext(),
                        UserPreferences.getMobile());
        inviteGroup = (InvitedGroup) this.getIntent().getSerializableExtra("invite_group");
        selectedName = currentUser.getName();
        
        nameGroup = (RadioGroup) findViewById(R.id.name_radio_group);
        otherNameButton = (RadioButton) findViewById(R.id.other_name);
        realNameButton = (RadioButton) findViewById(R.id.real_name);
        otherNameButton.setText(inviteGroup.getOtherName());
        realNameButton.setText(currentUser.getName());
        // selectedName was just set to the user's name, so the real name button starts checked and
        // the other one unchecked.
        realNameButton.setChecked(currentUser.getName().equals(selectedName));
        otherNameButton.setChecked(!currentUser.getName().equals(selectedName));
        
        connect = XingeApplication.getInstance().getXingeConnect();
    }
    
    @Override
    public void onOrgNetResponse(int position, int type)
    {
        super.onOrgNetResponse(position, type);
        // 11: response to choosing the real name
        if (11 == type)
        {
            closeDialog();
            // On success the caller gets RESULT_OK with json_status true, after a toast naming the
            // group.
            if (position == 0)
            {
                ToastHelper.showToast(getApplicationContext(), context.getString(
                                R.string.set_real_name_success, inviteGroup.getName()));
                Intent intent = new Intent();
                intent.putExtra("json_status", true);
                setResult(RESULT_OK, intent);
                this.finish();
            }
            else
            {
                // Any failure removes the invitation from the local store. Code 200 also reports
                // RESULT_OK with json_status true after its own message; other codes finish
                // without setting a result, so the caller gets the Activity default
                // RESULT_CANCELED.
                InvitedGroupDao.deleteInvitedGroup(context, inviteGroup);
                if (position == 200)
                {
                    ToastHelper.showToast(getApplicationContext(), context
                                    .getString(R.string.set_real_name_fail_tips));
                    Intent intent = new Intent();
                    intent.putExtra("json_status", true);
                    setResult(RESULT_OK, intent);
                }                
                this.finish();
            }
        }
    }
    
    @Override
    protected void onPause()
    {
        // Both listeners are attached in onResume and removed here, so responses are handled only
        // while the screen is resumed.
        super.onPause();
        if(connect != null)
        {
            connect.removeServiceListener(this);
        }
        OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if(connect != null)
        {
            connect.addServiceListener(this);
        }
        OrganizationManager2.getInstance().registerOrgNetListener(this);
    }
}
