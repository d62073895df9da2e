/*
 * Lets the user edit one field of an organization member (name, position, telephone or email),
 * chosen by the integer "type" argument, and sends the change through OrganizationManager2.
 * onCreate reads the member and group from the page arguments and prefills the editor.
 * onClickUpdateGroupName validates the text, then either finishes at once when nothing changed or
 * shows a progress dialog and calls saveChanges. The server answer comes back through
 * onOrgNetResponse as type 18, which on success returns the edited member to the caller. The org
 * network listener is attached in onResume and removed in onPause, so answers are handled between
 * those two calls.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager2;

public class CardModifyActivity extends IMServiceListenerBaseActivity
{
    /**
     * One of 100 to 103 selecting the edited field; any other value keeps the name title and an
     * empty starting value.
     */
    private int editType;
    
    private String originalValue;
    
    /**
     * Trimmed text to save; it is set only when the editor text differs from originalValue.
     */
    private String newValue;
    
    private Bundle pageArgs;
    
    private OrgMember member;
    
    private OrgGroup group;
    
    ExEditText editText;
    
    private Button actionButton;
    
    private IXingeConnect connect = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setupActivity returns the page arguments; when it returns null, no layout, field values
        // or views are set up here.
        pageArgs = setupActivity(savedInstanceState);
        if (null != pageArgs)
        {
            editType = pageArgs.getInt("type");
            member = (OrgMember) pageArgs.getSerializable("member");
            group = (OrgGroup) pageArgs.getSerializable("group");
            originalValue = "";
            int titleId;
            // 100: name, 101: position, 102: telephone, 103: email
            switch (editType)
            {
                case 100:
                    titleId = R.string.org_modify_name;
                    originalValue = member.getName();
                    break;
                case 101:
                    titleId = R.string.org_modify_report;
                    originalValue = member.getPosition();
                    break;
                case 102:
                    titleId = R.string.org_modify_tel;
                    originalValue = member.getTelphone();
                    break;
                case 103:
                    titleId = R.string.org_modify_email;
                    originalValue = member.getEmail();                
                    break;
                default:
                    titleId = R.string.org_modify_name;
                    break;
            }
            // Null member fields become empty so the equals call in onClickUpdateGroupName always
            // has a non-null receiver.
            if (null == originalValue)
            {
                originalValue = "";
            }
            setContentViewBase(R.layout.create_group_step0_layout, 3, titleId);
            initViews();
        }
        connect = XingeApplication.getInstance().getXingeConnect();
    }
    
    private void initViews()
    {
        editText = (ExEditText) findViewById(R.id.edit_text);
        
        // Names are capped at 16 characters and positions at 100; the telephone gets a numeric
        // keyboard and the email has no extra limit.
        if (editType == 100)
        {
            editText.setMaxLength(16);
        }
        else if (editType == 102)
        {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else if (editType == 101)
        {
            editText.setMaxLength(100);
        }
        
        editText.setRightDrawableOnClickListener(new CardModifyClearListener(this));
        
        editText.addTextChangedListener(new CardModifyTextWatcher(this));
        
        // The text is set after the watcher is added, so the watcher also sees the prefilled
        // value.
        editText.setText(originalValue);
        
        editText.requestFocus();
        
        actionButton = (Button) findViewById(R.id.title_right_btn);
        actionButton.setText(R.string.save);
        actionButton.setVisibility(View.INVISIBLE);
    }
    
    public void onClickUpdateGroupName(View view)
    {
        boolean whereStateOk = true;
        boolean isModified = true;
        int nullEmailState = 0;
        if (editType == 100)
        {
            whereStateOk = CommonUtils.checkOrganizationNameRule(editText.getText().toString());
        }
        
        if (whereStateOk == false)
        {
            ToastHelper.showToast(getApplicationContext(), getString(R.string.group_name_illegal));
            return;
        }
        
        // The comparison uses the untrimmed text, but the saved value is trimmed: with
        // originalValue "Tom", typing "Tom " counts as a change and saves "Tom".
        if (!originalValue.equals(editText.getText().toString()))
        {
            newValue = editText.getText().toString().trim();
        }
        else
        {
            isModified = false;
        }
        
        // An unchanged field still reports success and closes, with no request sent and no result
        // set.
        if (isModified == false)
        {
            ToastHelper.showToast(context, getString(R.string.save_success));
            this.finish();
            return;
        }
                
        // An empty email skips the format check, so clearing the email is accepted and saves an
        // empty value.
        if (editType == 103 && !StringUtils.isNullOrEmpty(newValue))
        {
            nullEmailState = 1;
        }
        
        if (nullEmailState == 1 && !CommonUtils.emailFormat(newValue))
        {
            ToastHelper.showToast(getApplicationContext(),
                            getString(R.string.email_format_error));
            return;
        }        
        // The dialog opened here is closed in onOrgNetResponse when the type 18 answer arrives.
        showDialog();
        saveChanges();
    }
    
    private void saveChanges()
    {
        switch (editType)
        {
            case 100:
                // A non-empty name also sets the full and initial pinyin from newValue; an empty
                // name clears the name and copies the real name, when present, into the pinyin
                // field.
                if (!StringUtils.isNullOrEmpty(editText.getText().toString().trim()))
                {
                    member.setName(newValue);
                    member.setPyName(PinyinUtil.cn2Spell(newValue));
                    member.setFirstPyName(PinyinUtil.cn2FirstSpell(newValue));
                }
                else
                {
                    member.setName("");
                    if (member.getRealName() != null)
                    {
                        member.setPyName(member.getRealName());
                    }
                }
                break;
            case 101:
                member.setPosition(newValue);
                break;
            case 102:
                member.setTelphone(newValue);
                break;
            case 103:
                member.setEmail(newValue);
                break;
            default:
                break;
        }
        // The member object is changed in place before the request, so it already holds the new
        // value whatever the server answers.
        OrganizationManager2.getInstance().updateMemberInfo(context, group.getOrgId(), member, editType);
    }
    
    @Override
    public void onOrgNetResponse(int position, int type)
    {
        super.onOrgNetResponse(position, type);
        
        // 18: response to the member info update
        if (18 == type)
        {
            closeDialog();
            ToastHelper.showToast(getApplicationContext(), getString(OrganizationManager2
                            .getAlterMsgId(type, position)));
            // Position 0 means success; any other code leaves the screen open with the edited text
            // after the message.
            if (position == 0)
            {                
                ToastHelper.showToast(getApplicationContext(),
                                getString(R.string.save_success));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller gets the updated member and the edited field type under the same keys
                // it passed in.
                bundle.putSerializable("member", member);
                bundle.putInt("type", editType);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
    
    @Override
    protected void onPause()
    {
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
