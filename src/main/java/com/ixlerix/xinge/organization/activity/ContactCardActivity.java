/*
 * Shows a contact card for either a phone-book contact or a person known only by mobile and real
 * name. The status text, checkbox and action button are chosen from the hasAdd flag, whether the
 * contact is a registered user, the optional group and the state value. onCreate reads these
 * inputs, starts RealNameFetchThread and builds the views. refreshView holds all display rules and
 * binds a fresh click listener to the action button each time it runs.
 */
package com.ixlerix.xinge.organization.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.PhoneContact;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.ContactDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;

public class ContactCardActivity extends IMServiceListenerBaseActivity
{
    private ImageView avatarView;
    
    private TextView nameView;
    
    private TextView phoneView;
    
    private TextView statusView;
    
    private Button actionButton;
    
    private String realName;
    
    private String mobile;
    
    private boolean hasAdd = false;
    
    /**
     * Set to true in refreshView when the phone contact has a uid above 0; nothing in this class
     * sets it back to false.
     */
    private boolean isUser = false;
    
    /**
     * From the "state" value: 0 with no phone contact and no group offers creating a contact, and
     * 1 offers the registered-user action.
     */
    private int state = 0;
    
    private Bundle extras = null;
    
    OrgGroup group;
    
    PhoneContact nativeContact;
    
    int uid;
    
    CheckBox checkBox;
    
    private IXingeConnect connect = null;
    
    Handler handler = new ContactCardHandler(this);
    
    CustomToast toaster;
    
    private void initViews()
    {
        avatarView = (ImageView) findViewById(R.id.avatar_view);
        nameView = (TextView) findViewById(R.id.name_view);
        phoneView = (TextView) findViewById(R.id.phone_view);
        statusView = (TextView) findViewById(R.id.status_view);
        actionButton = (Button) findViewById(R.id.action_item);
        checkBox = (CheckBox)findViewById(R.id.contact_checkbox);
        refreshView();
    }
    
    final void refreshView()
    {
        // A phone contact supplies the photo, name and number; otherwise the realname and mobile
        // values are shown.
        if (nativeContact != null)
        {
            Bitmap bitmap = ContactDao.getContactCursorMangerInstance()
                            .getNativeContactImageByContactId(nativeContact.getRecordid(), context);
            if (null == bitmap)
            {
                avatarView.setBackgroundResource(R.drawable.avatar_contact);
            }
            else
            {
                avatarView.setImageBitmap(bitmap);
            }
            nameView.setText(nativeContact.getName());
            phoneView.setText(getString(R.string.cellphone_format, nativeContact.getPhone()));
            if (nativeContact.getUid() > 0)
            {
                isUser = true;
            }
        }
        else
        {
            nameView.setText(realName);
            phoneView.setText(getString(R.string.cellphone_format, mobile));
        }
        
        // The three branches are tested in order, so hasAdd takes precedence over isUser.
        if (hasAdd)
        {
            checkBox.setVisibility(View.GONE);
            if (group!=null)
            {
                statusView.setText(R.string.friend_contacts);
            }
            else
            {                
                statusView.setText(getString(R.string.has_joint));
            }
            actionButton.setVisibility(View.GONE);
        }
        else if (isUser)
        {
            checkBox.setVisibility(View.GONE);
            if (group!=null)
            {
                actionButton.setText(R.string.save_contact);
                statusView.setVisibility(View.GONE);
            }
            else
            {
                // The current user is looked up by the stored mobile; when the contact is the
                // user, the button is hidden but still gets its text.
                UserInfo userInfo = UserDao.getInstance().queryUserByMobile(getApplicationContext(), UserPreferences.getMobile());
                //隐藏当前号码的发送信息Button
                if(userInfo.getuID() == nativeContact.getUid()) 
                {
                    actionButton.setVisibility(View.GONE);
                }
                actionButton.setText(R.string.reg_user);
            }
        }
        else
        {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(true);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(getString(R.string.vip_differs));
            if (group!=null)
            {
                actionButton.setText(R.string.save_contact);
            }
            else
            {
                actionButton.setText(R.string.invite_info);
                actionButton.setVisibility(View.GONE);
            }
        }
        // These state rules run last and override the branches above. Example: with no phone
        // contact, no group, hasAdd false and state 0, the else branch hides the invite button,
        // then this block shows it again as create_new_contacts.
        if (state == 0 && nativeContact == null && group == null)
        {
            actionButton.setVisibility(View.VISIBLE);
            statusView.setText(getString(R.string.vip_differs));
            actionButton.setText(R.string.create_new_contacts);
        }
        else if (state == 1)
        {
            actionButton.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            actionButton.setText(R.string.reg_user);
        }
        // A new listener is set on each refresh and replaces the previous one.
        ContactCardClickListener listener = new ContactCardClickListener(ContactCardActivity.this);
        actionButton.setOnClickListener(listener);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        extras = setupActivity(savedInstanceState);
        setContentViewBase(R.layout.contact_card_layout1, 3,
                        R.string.form_name);
        toaster = new CustomToast(this);
        // hasAdd, group and nativeContact are read from the intent extras, while mobile, realname,
        // uid and state come from the bundle setupActivity returns; with a null bundle those keep
        // their defaults, uid and state 0.
        hasAdd = getIntent().getBooleanExtra("hasAdd", false);
        group = (OrgGroup) getIntent().getSerializableExtra("group");
        nativeContact = (PhoneContact) getIntent().getSerializableExtra("nativecontact");
        if (extras != null)
        {
            mobile = extras.getString("mobile");
            realName = extras.getString("realname");
            uid = extras.getInt("uid");
            state = extras.getInt("state");
        }
        // The fetch thread is started before initViews builds and fills the views.
        Thread thread = new RealNameFetchThread(ContactCardActivity.this);
        thread.start();
        connect = XingeApplication.getInstance().getXingeConnect();
        initViews();
        
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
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
