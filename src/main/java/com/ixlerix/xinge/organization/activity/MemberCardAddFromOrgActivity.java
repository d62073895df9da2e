/*
 * Shows the profile card of one organization member taken from the launching intent and offers
 * actions on it: chat, call, message, add, share, add to contacts and report. onCreate reads the
 * "group" and "member_complex" extras, works out whether the member is registered and whether the
 * member is the current user, builds the profile lookup key, and then fills the views in
 * initViews. onStart calls updateVisibility, which requests profile status and hides rows whose
 * text ended up empty, so it relies on initViews having run first. The action button and hint
 * depend on three states (invited, registered, unregistered) combined with whether a group was
 * passed. Clicks, popup items and messages go to helper classes that are handed this activity, and
 * the service and roster listeners stay attached only between onResume and onPause.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.android.util.DensityUtil;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.protocal.message.roster.IReceivedNewFriendNotify;
import com.ixlerix.connect.channel.protocal.message.roster.RosterAddRequest;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogItem;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.im.activity.ShowImageActivity;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.setting.activity.SignatureActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberCardAddFromOrgActivity
  extends IMServiceListenerBaseActivity
  implements IReceivedNewFriendNotify
{
  /**
   * Set in onCreate when the member's uid is above zero, and it picks the registered branch in
   * initViews.
   */
  private boolean isRegistered = false;
  String name = "";
  String realName = "";
  int uid = 0;
  String mobile;
  String avatarUrl;
  private UserInfo currentUser;
  /**
   * True when the member's uid equals the current user's uid, and in that case the chat, call and
   * message rows get no click listener.
   */
  private boolean isSelf;
  private boolean dataReady = true;
  Dialog popupDialog;
  private IXingeConnect xingeConnect = null;
  
  private LinearLayout chatRow;
  private LinearLayout callRow;
  private LinearLayout messageRow;
  private LinearLayout moreRow;
  LinearLayout signatureRow;
  CheckBox selectCheckBox;
  private TextView actionHint;
  private Button actionButton;
  private LinearLayout avatarLayout;
  SimpleDraweeView avatarView;
  private TextView realNameText;
  private TextView nameText;
  private TextView nameLabel;
  private ImageView sexIcon;
  TextView signatureText;
  private TextView departmentText;
  private TextView positionText;
  private LinearLayout telephoneRow;
  TextView mobileText;
  TextView telephoneText;
  private LinearLayout emailRow;
  TextView emailText;
  private LinearLayout positionRow;
  private LinearLayout organizationRow;
  private View telephoneDivider;
  private View emailDivider;
  /**
   * Checked before isRegistered in initViews, so when both are true the invited layout is used.
   */
  private boolean isInvited;
  /**
   * Filled in place by initPopupItems, which clears it first so repeated calls do not pile up
   * entries.
   */
  ArrayList<DialogItem> popupItems;
  
  /** 查询资料属性时使用的用户标识 */
  private String profileKey;
  
  /**
   * Built with this activity at field initialization, so it exists before onCreate runs.
   */
  Handler handler = new MemberCardHandler(this);
  OrgGroup group;
  OrgMember member;

  /**
   * Binds the views, fills them from member, and picks the action button and hint. It runs from
   * onCreate after member and group have been read, and it dereferences member without a null
   * check.
   */
  private void initViews()
  {
    this.selectCheckBox = ((CheckBox)this.findViewById(R.id.select_check));
    this.avatarLayout = ((LinearLayout)this.findViewById(R.id.info_layout));
    this.chatRow = ((LinearLayout)this.findViewById(R.id.chat_row));
    this.callRow = ((LinearLayout)this.findViewById(R.id.telephone_row));
    this.messageRow = ((LinearLayout)this.findViewById(R.id.email_row));
    this.signatureRow = ((LinearLayout)this.findViewById(R.id.signature_row));
    this.avatarLayout.setVisibility(View.VISIBLE);
    this.avatarView = ((SimpleDraweeView)this.findViewById(R.id.avatar_view));
    this.realNameText = ((TextView)this.findViewById(R.id.name_real_text));
    this.nameText = ((TextView)this.findViewById(R.id.name_text));
    this.nameLabel = ((TextView)this.findViewById(R.id.name_label));
    this.signatureText = ((TextView)this.findViewById(R.id.signature_info_text));
    this.sexIcon = ((ImageView)this.findViewById(R.id.sex_icon));
    this.actionHint = ((TextView)this.findViewById(R.id.action_hint_text));
    this.actionButton = ((Button)this.findViewById(R.id.action_button));
    this.moreRow = ((LinearLayout)this.findViewById(R.id.more_row));
    this.mobileText = ((TextView)this.findViewById(R.id.mobile_text));
    this.departmentText = ((TextView)this.findViewById(R.id.department_info_text));
    this.positionText = ((TextView)this.findViewById(R.id.position_text));
    this.telephoneText = ((TextView)this.findViewById(R.id.telephone_text));
    this.emailText = ((TextView)this.findViewById(R.id.email_text));
    this.emailRow = ((LinearLayout)this.findViewById(R.id.email_row));
    this.positionRow = ((LinearLayout)this.findViewById(R.id.position_row));
    this.telephoneRow = ((LinearLayout)this.findViewById(R.id.telephone_row));
    this.organizationRow = ((LinearLayout)this.findViewById(R.id.chat_row));
    this.emailDivider = this.findViewById(R.id.email_divider_line);
    this.telephoneDivider = this.findViewById(R.id.telephone_divider_line);
    int orgId = this.member.getOrgid();
    // An invite id of 0 takes the full-profile path, which sets the nickname, real name, sex icon
    // and a department only if one is found. Any other invite id shows just the name and a
    // department.
    if (this.member.getInviteId() == 0)
    {
      String name = this.member.getName();
      String realName = this.member.getRealName();
      // With no nickname, both the nickname text and its label are removed.
      if (StringUtils.isNullOrEmpty(name))
      {
        this.nameText.setVisibility(View.GONE);
        this.nameLabel.setVisibility(View.GONE);
      }
      if (!StringUtils.isNullOrEmpty(realName)) {
        this.realNameText.setText(this.realName);
      }
      this.nameText.setText(name);
      if (this.sexIcon != null)
      {
        // A sex value of 1 shows the male icon and 2 the female icon. Any other value leaves the
        // icon as the layout sets it.
        if (this.member.getSex() == 1) {
          this.sexIcon.setImageResource(R.drawable.larger_male_selected);
        } else if (this.member.getSex() == 2) {
          this.sexIcon.setImageResource(R.drawable.larger_female_selected);
        }
      }
      List localGroupList = GroupMemberDao.getInstance().queryByOidMid(this.context,
              this.member.getMid(), orgId);
      // The department is filled only when the local group-member table has at least one row for
      // this member in this org. Otherwise departmentText keeps its layout text.
      if ((localGroupList != null) && (localGroupList.size() > 0))
      {
        String strOrg = OrganizationManager.getInstance().getSingleDepartment2Left(this.context,
                orgId, member.getMobile(), member.getGroupid());
        this.departmentText.setText(strOrg);
      }
    }
    else
    {
      this.nameText.setText(this.member.getName());
      String strOrg = OrganizationManager.getInstance().getSingleDepartment2Left(this.context,
              orgId, member.getMobile(), member.getGroupid());
      this.departmentText.setText(strOrg);
    }
    this.mobileText.setText(this.member.getMobile());
    this.positionText.setText(this.member.getPosition());
    this.telephoneText.setText(this.member.getTelphone());
    this.emailText.setText(this.member.getEmail());
    // Priority is invited, then registered, then unregistered. Inside each state, a non-null group
    // means the card was opened in the context of a department.
    if (this.isInvited)
    {
      this.selectCheckBox.setVisibility(View.GONE);
      if (this.group != null)
      {
        this.actionHint.setVisibility(View.VISIBLE);
        this.actionHint.setText(R.string.invite_relative_text);
        this.actionButton.setVisibility(View.GONE);
      }
      else
      {
        this.actionHint.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setText(R.string.send_message_text);
      }
    }
    else if (this.isRegistered)
    {
      this.selectCheckBox.setVisibility(View.GONE);
      if (this.group != null)
      {
        this.actionHint.setText(R.string.orgnization_label_already_exist);
        this.actionButton.setText(R.string.update_member_text);
      }
      else
      {
        // Hides the add-friend button when the member is the logged-in user, found by looking up
        // the current user by the saved mobile number. The lookup result is dereferenced directly.
        int uid = this.member.getUid();
        UserInfo userInfo = UserDao.getInstance().queryUserByMobile(
                getApplicationContext(), UserPreferences.getMobile());
        if (userInfo.getuID() == uid) {
          this.actionButton.setVisibility(View.GONE);
        }
        this.actionButton.setText(R.string.add_friend_text);
      }
    }
    else
    {
      // An unregistered member starts pre-selected through the visible, checked checkbox.
      this.selectCheckBox.setVisibility(View.VISIBLE);
      this.selectCheckBox.setChecked(true);
      if (this.group != null)
      {
        this.actionHint.setVisibility(View.VISIBLE);
        this.actionHint.setText(R.string.selected_add_group_text);
        this.actionButton.setText(R.string.update_member_text);
      }
      else
      {
        this.actionButton.setText(R.string.add_invite_text);
        this.actionButton.setVisibility(View.GONE);
      }
    }
    // One listener instance serves the action button and every row, so it must tell the clicks
    // apart by view.
    MemberCardAddClickListener listener = new MemberCardAddClickListener(this);
    this.actionButton.setOnClickListener(listener);
    // Self cards leave the contact rows without listeners, while the more row stays clickable in
    // every case.
    if (!this.isSelf)
    {
      this.messageRow.setOnClickListener(listener);
      this.callRow.setOnClickListener(listener);
      this.chatRow.setOnClickListener(listener);
    }
    this.moreRow.setOnClickListener(listener);
  }

  
  /**
   * Runs on every onStart, after initViews has set the texts, so the emptiness checks see member
   * data. Rows are only ever set to GONE here and are never shown again.
   */
  private void updateVisibility()
  {
    if (this.member.getInviteId() == 0)
    {
      // Profile status is requested only for non-invited members, and only when a connection
      // exists. The reply goes to ProfileStatusCallback with profileKey as the user identifier.
      IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
      if (xingeConnect != null) {
        xingeConnect.getProfileProperty(this.profileKey, new ProfileStatusCallback(this));
      }
    }
    else
    {
      // Invited members get the default invite avatar and no signature row.
      this.avatarView.setImageResource(R.drawable.default_invite_header_nor);
      this.signatureRow.setVisibility(View.GONE);
    }

    DensityUtil.dip2px(context, 14f);
    if ((this.positionText != null) && ("".equals(this.positionText.getText().toString())))
    {
      this.positionRow.setVisibility(View.GONE);
    }
    if ((this.emailText != null) && ("".equals(this.emailText.getText().toString())))
    {
      this.emailRow.setVisibility(View.GONE);
      this.emailDivider.setVisibility(View.GONE);
    }
    // The telephone divider is removed only when the email text is empty too. With an email
    // present, the divider stays in place to separate the rows that remain.
    if ((this.telephoneText != null) && ("".equals(this.telephoneText.getText().toString())))
    {
      this.telephoneRow.setVisibility(View.GONE);
      if ("".equals(this.emailText.getText().toString())){
        this.telephoneDivider.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Builds three popup entries in a fixed order (share card, add to contacts, report), each
   * inflated from the same item layout with its own click listener.
   */
  final void initPopupItems()
  {
    View vCard = LayoutInflater.from(this).inflate(R.layout.menu_popup_item, null);
    ((TextView)vCard.findViewById(R.id.menu_text)).setText(R.string.share_card_text);
    DialogItem cardItem = new DialogItem(vCard, new OnMemberCardItemClickListener1(this));
    View vAdd = LayoutInflater.from(this).inflate(R.layout.menu_popup_item, null);
    ((TextView)vAdd.findViewById(R.id.menu_text)).setText(R.string.add_to_contacts_text);
    DialogItem addItem = new DialogItem(vAdd, new OnMemberCardItemClickListener2(this));
    View vReport = LayoutInflater.from(this).inflate(R.layout.menu_popup_item, null);
    ((TextView)vReport.findViewById(R.id.menu_text)).setText(R.string.report_text);
    DialogItem reportItem = new DialogItem(vReport, new CardActionListener(this));
    if (this.popupItems != null) {
      this.popupItems.clear();
    } else {
      this.popupItems = new ArrayList();
    }
    this.popupItems.add(cardItem);
    this.popupItems.add(addItem);
    this.popupItems.add(reportItem);
  }
  
  /**
   * Chooses the display name in this order: realName, then the nickname, then a fixed placeholder.
   * For example, an empty realName and a nickname "Lee" give "Lee". Each contact field falls back
   * to "" when member is null.
   */
  final void openContactsEdit()
  {
    String name = "未知";
    if (!StringUtils.isNullOrEmpty(this.realName)) {
      name = this.realName;
    } else if (!StringUtils.isNullOrEmpty(this.name)) {
      name = this.name;
    }
    PreviewLauncher.toContactsEditActivity(
            this,
            name,
            this.member != null ? this.member.getMobile() : "",
            this.member != null ? this.member.getTelphone() : "",
            this.member != null ? this.member.getOrgname() : "",
            this.member != null ? this.member.getPosition() : "",
            this.member != null ? this.member.getEmail() : "");
  }
  
  /**
   * Opens SignatureActivity with the current signature text passed through CommonUtils.getXMLChar
   * and edit_mode set to false.
   */
  public void onClickSignature(View view)
  {
    Intent intent = new Intent(this.context, SignatureActivity.class);
    intent.putExtra("signature_text",
            CommonUtils.getXMLChar(this.signatureText.getText().toString()));
    intent.putExtra("edit_mode", false);
    PreviewLauncher.startPreviewActivity(this.context, intent);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout must be set before initViews runs findViewById at the end of this method.
    setContentViewBase(R.layout.member_card_from_org2, 3, R.string.title_for_member_info);
    this.group = ((OrgGroup)getIntent().getSerializableExtra("group"));
    this.member = ((OrgMember)getIntent().getSerializableExtra("member_complex"));
    UserDao dao = UserDao.getInstance();
    // The current user is looked up by the saved mobile number, and the uid comparison below
    // assumes the lookup finds a row.
    this.currentUser = dao.queryUserByMobile(getApplicationContext(), UserPreferences.getMobile());
    this.dataReady = true;
    this.name = this.member.getName();
    this.realName = this.member.getRealName();
    this.uid = this.member.getUid();
    this.mobile = this.member.getMobile();
    if (this.member.getUid() > 0) {
      this.isRegistered = true;
    }
    if (this.member.getUid() == this.currentUser.getuID()) {
      this.isSelf = true;
    }

    this.xingeConnect = XingeApplication.getInstance().getXingeConnect();

    // The key is the member uid, "@", and the stored current-carrier setting. For example, uid
    // 1024 with carrier value c gives "1024@c".
    this.profileKey = this.uid + "@" + DBSetting.get("com.ixlerix.user.current.carrier");

    initViews();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Dismisses the popup if it is still showing, so the dialog is not left attached to a
    // destroyed window.
    if ((this.popupDialog != null) && (this.popupDialog.isShowing())) {
      this.popupDialog.dismiss();
    }
  }
  
  @Override
  public void onFriendAddOK()
  {
    // After a successful friend add, the button text changes and the result RESULT_OK (-1) is set
    // with add_org_status true for the caller.
    this.actionButton.setText(R.string.vcard_send_btn_already);
    Intent data = new Intent();
    data.putExtra("add_org_status", true);
    setResult(-1, data);
  }
  
  @Override
  public void onFriendDeleteOK() {}
  
  @Override
  public void onNewFriendReceived() {}
  
  public void onNormalAvatarClick(View view)
  {
    Logger.iForOrganization("lln---imageUrl---" + this.avatarUrl);
    // Without an avatar URL there is nothing to enlarge, so the click is ignored.
    if ((this.avatarUrl == null)
            || (StringUtils.isNullOrEmpty(this.avatarUrl))) {
      return;
    }
    Intent intent = new Intent(this, ShowImageActivity.class);
    intent.putExtra("pic", this.avatarUrl);
    PreviewLauncher.startPreviewActivity(this, intent);
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    if (this.xingeConnect != null) {
      // Undoes the registration done in onResume, so no callbacks reach a paused card.
      this.xingeConnect.removeServiceListener(this);
    }
    XingeRosterManager.getInstance().removeRosterRcvListener(this);
  }
  
  @Override
  public void onReceiveNewFriendNotify(RosterAddRequest request, String invitation) {}
  
  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.xingeConnect != null) {
      this.xingeConnect.addServiceListener(this);
    }
    XingeRosterManager.getInstance().setRosterRcvListener(this);
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    // Refreshes status and hides rows each time the card becomes visible again.
    updateVisibility();
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
  }
}
