/*
 * Shows one organization member's card and, depending on the viewer, lets them edit it, manage the
 * member, chat, add the member as a friend or invite them. onCreate reads the group, the member
 * and the flags from the launch extras. It derives a role ("manager", or "look" for everyone
 * else), an isSelf flag and a relationState: 0 when there is no uid, 1 when there is a uid but no
 * IM friendship, and 2 when they are friends. onStart asks for the profile and calls updateView,
 * which uses these values to choose the panels, texts and buttons. In the overflow popup, manager
 * entries go through handleMenuItem, which stores a pendingAction code; executePendingAction then
 * runs that code. Server results come back through onOrgNetResponse, and onResume and onPause
 * register and unregister the listeners as a pair.
 */
package com.ixlerix.xinge.organization.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.android.util.DensityUtil;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.ToastUtil;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.channel.protocal.message.roster.IReceivedNewFriendNotify;
import com.ixlerix.connect.channel.protocal.message.roster.RosterAddRequest;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.dialog.DialogItem;
import com.ixlerix.xinge.common.dialog.MultiLineDialogs;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.util.PreviewLauncher;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.activity.ContactType;
import com.ixlerix.xinge.im.activity.ForwardActivity;
import com.ixlerix.xinge.im.activity.ShowImageActivity;
import com.ixlerix.xinge.im.adapter.MenuAdapter;
import com.ixlerix.xinge.im.chatting.actions.ChatDialogHelper;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.MenuItem2;
import com.ixlerix.xinge.model.MenuItemType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.OrganizationManager2;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.setting.activity.SignatureActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberInfoDetailActivity extends IMServiceListenerBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IXingeConnect.ProfileQueryCallback, IReceivedNewFriendNotify {

	CustomToast customToast;

	private Button menuButton;

	private TextView realNameLabel;

	private SimpleDraweeView avatarView;

	private ImageView nameIcon;

	private TextView nickNameLabel;

	private LinearLayout signatureLayout;

	private TextView signatureText;

	ImageView levelIcon;

	private ImageView roleIcon;

	LinearLayout onlineStatusLayout;

	private LinearLayout nameRow;

	private SimpleDraweeView defaultAvatarView;

	private TextView displayNameText;

	TextView statusText;

	ImageView sexIcon;

	private TextView realNameText;

	private TextView actionHintText;

	private Button primaryButton;

	private ImageView editIcon;

	private TextView infoTitle1;
	private TextView infoTitle2;
	private TextView infoTitle3;
	private TextView infoTitle4;
	private TextView infoTitle5;

	private TextView infoValue1;
	private TextView infoValue2;
	private TextView infoValue3;
	private TextView infoValue4;
	private TextView infoValue5;

	private Button chatButton;

	private Button addFriendButton;

	private LinearLayout manageLayout;

	LinearLayout friendActionLayout;

	private LinearLayout inviteLayout;

	private LinearLayout inviteActionLayout;

	/**
	 * Action code set by handleMenuItem or by the "look" menu and consumed by
	 * executePendingAction. 100 to 109 select an operation; -1, or any other value, makes
	 * executePendingAction do nothing.
	 */
	int pendingAction;

	/**
	 * Group the card was opened from. Its org id, group id and parent id drive the menu labels,
	 * the forwarded card, the invite SMS and most server calls.
	 */
	OrgGroup group;

	OrgMember member;

	UserInfo currentUser;

	private Organization organization;

	/**
	 * Group picked for set-top, either the current group or the one chosen in setTopInParentGroup;
	 * setMemberTop passes it to updateMemberTopStatus.
	 */
	OrgGroup pendingGroup;

	/**
	 * 对外显示名
	 */
	String memberName;

	TextView telephoneText;

	TextView mobileText;

	TextView departmentText;

	private TextView positionText;

	TextView emailText;

	private ImageView contactIcon;

	/**
	 * Four call/SMS/save/copy entries, rebuilt on every updateView; they are not shown by code in
	 * this class.
	 */
	ArrayList<DialogItem> memberMenuItems;

	private ArrayList<DialogItem> deleteMenuItems;

	ArrayList<DialogItem> inviteMenuItems;

	private LinearLayout mobileRow;
	private LinearLayout actionRow;
	private LinearLayout telephoneRow;
	private LinearLayout emailRow;
	private LinearLayout positionRow;
	private LinearLayout departmentRow;
	private LinearLayout realNameRow;
	private LinearLayout expandRow;
	private LinearLayout detailsLayout;
	private LinearLayout infoRow1;
	private LinearLayout infoRow2;
	private LinearLayout infoRow3;
	private LinearLayout infoRow4;
	private LinearLayout infoRow5;
	private ImageView expandIcon;

	/**
	 * 是否已经邀请
	 */
	private boolean isInvited;

	TextView onlineStatusText;

	private List<MenuItem2> menuItems;

	/**
	 * 真实姓名
	 */
	String realName;

	/**
	 * 电话
	 */
	String telephone;

	/**
	 * 手机号
	 */
	String mobile;

	/**
	 * 部门
	 */
	String departmentName;

	String position;

	private String email;

	private String signature;

	int sex;

	/**
	 * Member uid copied from member. A value above 0 means a registered account and gives
	 * relationState 1 or 2 in onCreate; 0 or below gives relationState 0.
	 */
	int uid;

	/**
	 * jid
	 */
	String jid;

	Dialog dialog;

	private String departmentNames;

	private String cardDepartmentName;

	private String messageId;

	private View telephoneDivider;

	private View signatureDivider;

	private int inviteId;

	/**
	 * Set from the "key_from_im" extra. When true, onCreate starts no loader thread, the invite
	 * and re-invite buttons are hidden, and updateFriendButtons uses uid rather than
	 * member.getUid().
	 */
	boolean fromIm;

	private Bundle extras = null;

	private LinearLayout containerLayout = null;

	private View popupView = null;

	private PopupWindow popupWindow = null;

	private ListView popupListView = null;

	private MenuAdapter menuAdapter = null;

	/**
	 * Passed to the custom field editor: 1 when the viewer is the member or a manager, 2 otherwise
	 * (read-only, as set in onCreate).
	 */
	private int editMode = 1;

	private SystemTitle titleBar = null;

	/**
	 * Role string from the "manager" extra; onCreate turns a null or empty value into "look".
	 * Layout and menu branches test only "manager" and "look".
	 */
	String memberRoles = "";

	private String groupType = "";

	/**
	 * 0 = no uid, 1 = registered but not an IM friend, 2 = IM friend. Set once in onCreate and
	 * used by updateView, onClick and onResume.
	 */
	int relationState = 0;

	private int recordId = 0;

	/**
	 * True when the logged-in user's uid equals the member's uid; computed in onCreate before
	 * initViews, which depends on it.
	 */
	boolean isSelf = false;

	/**
	 * From the "isShow" extra. When set, the viewer's own card is shown through the non-self
	 * branches, and the add-field row is hidden in favour of the plain divider icon.
	 */
	boolean showFlag = false;

	/**
	 * Extra width in dp that showMenuPopup adds to the measured list width when sizing the popup.
	 */
	private int popupWidthDp = 40;

	private String avatarUrl = "";

	/**
	 * Created on every onResume and started only when relationState is 0; onPause interrupts it if
	 * it is still alive.
	 */
	private MemberUidFetchThread statusThread = null;

	private IXingeConnect mIXingeConnect = null;

	Handler mHandler = new MemberInfoDetailHandler(this);

	/**
	 * Opens the full-size image viewer with the avatar URL under "pic", but only when a URL is
	 * present; otherwise the tap does nothing.
	 */
	public void onNormalAvatarClick(View v) {
        Logger.iForOrganization("dev---imageUrl---" + avatarUrl);
        if (null != avatarUrl && !StringUtils.isNullOrEmpty(avatarUrl)) {
            Intent intent = new Intent(this, ShowImageActivity.class);
            intent.putExtra("pic", avatarUrl);
            PreviewLauncher.startPreviewActivity(context, intent);
        }
	}

	public void onAvatarClick(View v) {
	}

	/**
	 * The contact name is chosen in priority order realName, then memberName, then a fixed
	 * placeholder. The mobile and company are read from the displayed TextViews, not from the
	 * fields, so the mobile is exactly what setLLMobileStatus put on screen.
	 */
	final void saveToContacts() {
		// 创建联系人
		String contactName = "\u672a\u77e5";
		if (!StringUtils.isNullOrEmpty(realName)) {
			contactName = realName;
		} else if (!StringUtils.isNullOrEmpty(memberName)) {
			contactName = memberName;
		}
		Logger.iForOrganization("HW_SAVECONTACTS name = " + contactName);
		Logger.iForOrganization("HW_SAVECONTACTS mMobileNumber = " + mobile);
		Logger.iForOrganization("HW_SAVECONTACTS mPhoneNumber = " + telephone);
		Logger.iForOrganization("HW_SAVECONTACTS mDepartment = " + departmentName);
		Logger.iForOrganization("HW_SAVECONTACTS mPosition = " + position);
		Logger.iForOrganization("HW_SAVECONTACTS mEmail = " + email);
		String companyName = (String) departmentText.getText();
		PreviewLauncher.toContactsEditActivity(this, contactName, (String) mobileText.getText(), telephone, companyName, position, email);
	}

	/**
	 * Invited members always get the invite-placeholder drawable. For the viewer's own card or a
	 * manager, the image goes into avatarView, the only case in which onCreate makes that view
	 * visible; otherwise it goes into defaultAvatarView. An empty URL falls back to the default
	 * avatar drawable.
	 */
	final void loadAvatar() {
		if (isInvited || member.getInviteId() != 0) {//邀请中的成员用邀请头像
			defaultAvatarView.setImageResource(R.drawable.nojoin_l);
		} else {
			if (isSelf || "manager".equals(memberRoles)) {
                if (!StringUtils.isNullOrEmpty(avatarUrl)) {
                    Uri uri = Uri.parse(avatarUrl);
                    avatarView.setImageURI(uri);
                } else {
                    avatarView.setImageResource(R.drawable.default_avatar);
                }
			} else {

                if (!StringUtils.isNullOrEmpty(avatarUrl)) {
                    Uri uri = Uri.parse(avatarUrl);
                    defaultAvatarView.setImageURI(uri);
                } else {
                    defaultAvatarView.setImageResource(R.drawable.default_avatar);
                }
			}
		}
	}

	private void setMemberTop() {
        OrganizationManager2.getInstance().updateMemberTopStatus(context, pendingGroup, member);
	}

	/**
	 * Writes the target group id into member before handing the member over in a single-element
	 * list, so the move screen gets the updated id. Request code 2 is used; onActivityResult
	 * finishes this card when that request returns RESULT_OK with data.
	 */
	void moveMemberToGroup(int toGroupId) {
		ArrayList<OrgMember> moveList = new ArrayList<OrgMember>();
		member.setGroupid(toGroupId);
		moveList.add(member);
		AppNavigator.getInstance().gotoMemberMoveListActivity(this, group, moveList, 2);
	}

	/**
	 * 按性别更新图标
	 * @param icon
	 */
	void updateSexIcon(ImageView icon) {
		if (null != icon) {
			if ("look".equals(memberRoles) && !isSelf) {
				icon.setVisibility(View.VISIBLE);
			}
			if (sex == 0) {
				icon.setVisibility(View.GONE);
			} else if (sex == 1) {
				icon.setImageResource(R.drawable.woman);
			} else if (sex == 2) {
				icon.setImageResource(R.drawable.man);
			}
		}
	}

	/**
	 * 移除空的view
	 * 
	 * @param topView
	 * @param buttomView
	 */
	private void hideRowIfEmpty(TextView topView, View buttomView) {
		if (null != topView) {
			if ("".equals(topView.getText().toString())) {
				buttomView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A null text leaves the previous content in place rather than clearing it.
	 */
	private void setTextIfNotNull(TextView textView, String text) {
		if (textView != null && text != null) {
			textView.setText(text);
		}
	}

	/**
	 * 对外显示名：有名称直接显示，否则向服务器查询
	 * @param displayNameText
	 * @param callNet 
	 */
	private void showDisplayName(TextView displayNameText, boolean callNet) {
		if (!StringUtils.isNullOrEmpty(memberName)){
			displayNameText.setText(memberName);
		}else {
			String uidToJid = ImUtils.uid2jid(uid);
			if (!StringUtils.isNullOrEmpty(uidToJid) && XingeApplication.getInstance().getXingeConnect() != null) {
				XingeApplication.getInstance().getXingeConnect().getProfilePropertyByCard(uidToJid, new ProfileNameCallback(this, displayNameText));
			}
		}
	}

	/**
	 * Only records what to do; onItemClick calls executePendingAction right after this. Invited
	 * members get -1 for set-top and admin, after a toast from canChangePermission. A root group
	 * (parent id 0) goes to setTopInParentGroup, which may need a chooser. Delete on another
	 * member shows a confirm dialog and sets -1, so nothing runs immediately. Move and copy have
	 * no permission check.
	 */
	private void handleMenuItem(MenuItem2 menuItem) {
		switch (menuItem.getMenuId()) {
		case Menu_Item_Card_Set_Top:
			if (!canChangePermission()) {//邀请中的成员不能设置置顶

				pendingAction = -1;
			} else {
				if (group.getParentId() == 0) {
					setTopInParentGroup();
				} else {
					showDialog();
					pendingGroup = group;
					pendingAction = 104;
				}
			}

			break;
		case Menu_Item_Card_Set_Mobile:
			showDialog();
			pendingAction = 100;
			break;
		case Menu_Item_Card_Del_Member:
			if (isSelf) {
				ToastHelper.showToast(getApplicationContext(), getString(R.string.card_cannot_delete_self));
			} else {

				buildDeleteMenuItems();
				MultiLineDialogs.createMutilLineDialog(context, deleteMenuItems);
				pendingAction = -1;
			}
			break;
		case Menu_Item_Card_Move_Member:
			pendingAction = 102;
			break;
		case Menu_Item_Card_Copy_Member:
			pendingAction = 103;
			break;
		case Menu_Item_Card_Admin:
			if (!canChangePermission()) {
				pendingAction = -1;
			} else {
				if (!isSelf) {
					showDialog();
					pendingAction = 105;
				} else {
					ToastHelper.showToast(getApplicationContext(), getString(R.string.card_cannot_set_self_admin));
					pendingAction = -1;
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Static helper: puts the text on the system clipboard as plain text with no label and
	 * confirms with a short toast.
	 */
	@TargetApi(11)
	public static void copyToClipBoard(Context context, String text) {
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clpData = ClipData.newPlainText(null, text);
		clip.setPrimaryClip(clpData);
		Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置联系方式
	 * @param contactArray
	 */
	private void showCustomFields(String contactArray[][]) {
		clearCustomFields();
		// With fewer than five entries, or null, every row stays hidden and
		// updateDetailsVisibility is skipped, so the details block keeps its previous visibility.
		if (contactArray != null && contactArray.length >= 5) {//保证数组长度至少为5
			String key = contactArray[0][0];
			String value = contactArray[0][1];
			if (!TextUtils.isEmpty(key)) {
				infoTitle1.setText(key);
				infoValue1.setText(value);
				infoRow1.setVisibility(View.VISIBLE);
			}
			key = contactArray[1][0];
			value = contactArray[1][1];
			if (!TextUtils.isEmpty(key)) {
				infoTitle2.setText(key);
				infoValue2.setText(value);
				infoRow2.setVisibility(View.VISIBLE);
			}
			key = contactArray[2][0];
			value = contactArray[2][1];
			if (!TextUtils.isEmpty(key)) {
				infoTitle3.setText(key);
				infoValue3.setText(value);
				infoRow3.setVisibility(View.VISIBLE);
			}
			key = contactArray[3][0];
			value = contactArray[3][1];
			if (!TextUtils.isEmpty(key)) {
				infoTitle4.setText(key);
				infoValue4.setText(value);
				infoRow4.setVisibility(View.VISIBLE);
			}
			key = contactArray[4][0];
			value = contactArray[4][1];
			if (!TextUtils.isEmpty(key)) {
				infoTitle5.setText(key);
				infoValue5.setText(value);
				infoRow5.setVisibility(View.VISIBLE);
			}
			updateDetailsVisibility();
		}
	}

	/**
	 * 设置底部详细的签名
	 * @param signature
	 */
	void showSignature(String signature) {
		if (StringUtils.isNullOrEmpty(signature)) {
			signatureLayout.setVisibility(View.GONE);
			signatureDivider.setVisibility(View.GONE);
		} else {
			signatureDivider.setVisibility(View.VISIBLE);
			signatureLayout.setVisibility(View.VISIBLE);
			signatureText.setText(XingeStringUtils.unescapeFromXML(CommonUtils.getXMLChar(signature)));
		}
	}

	/**
	 * The online-status query is made only for registered members who are not invited.
	 * OnlineStatusCallback receives the answer asynchronously; other members have the status row
	 * hidden.
	 */
	private void checkOnlineStatus() {
		onlineStatusText = (TextView) findViewById(R.id.tv_online);
		if (uid > 0 && !isInvitedMember()) {
			ImUtils.CheckOnlineStatus(String.valueOf(uid), new OnlineStatusCallback(this));
		}else {
			onlineStatusLayout.setVisibility(View.GONE);
			onlineStatusText.setVisibility(View.GONE);
		}
	}

	final void loadMemberFields() {
		uid = member.getUid();
		memberName = member.getName();
		realName = member.getRealName();
		mobile = member.getMobile();
		telephone = member.getTelphone();
		position = member.getPosition();
		email = member.getEmail();
		sex = member.getSex();
		avatarUrl = member.getPicture();
		inviteId = member.getInviteId();
	}

	/**
	 * Four entries in the fixed order call, SMS, save to contacts, copy. The list is cleared and
	 * refilled rather than replaced, because updateView calls this on every onStart and any holder
	 * of the list sees the new items.
	 */
	final void buildMemberMenuItems() {

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_item_normal, null);
		TextView textViewcall1 = (TextView) view.findViewById(R.id.text);
		textViewcall1.setText(R.string.call_phone);

		DialogItem dialogItem1 = new DialogItem(view, new ManageItemOneListener(this));

		View view2 = LayoutInflater.from(this).inflate(R.layout.dialog_item_normal, null);
		TextView textViewcall2 = (TextView) view2.findViewById(R.id.text);
		textViewcall2.setText(R.string.contact_menu_sms);
		DialogItem dialogItem2 = new DialogItem(view2, new SendSmsClickListener2(this));

		View view3 = LayoutInflater.from(this).inflate(R.layout.dialog_item_normal, null);
		TextView textViewcall3 = (TextView) view3.findViewById(R.id.text);
		textViewcall3.setText(R.string.save_to_contacts);
		DialogItem dialogItem3 = new DialogItem(view3, new MemberActionClickListener(this));

		View view4 = LayoutInflater.from(this).inflate(R.layout.dialog_item_normal, null);
		TextView textViewcall4 = (TextView) view4.findViewById(R.id.text);
		textViewcall4.setText(R.string.menu_copy);
		DialogItem dialogItem4 = new DialogItem(view4, new CopyMobileClickListener(this));

		if (memberMenuItems != null) {
			memberMenuItems.clear();
		} else {
			memberMenuItems = new ArrayList<DialogItem>();
		}
		memberMenuItems.add(dialogItem1);
		memberMenuItems.add(dialogItem2);
		memberMenuItems.add(dialogItem3);
		memberMenuItems.add(dialogItem4);
	}

	/**
	 * 邀请的逻辑
	 */
	final void buildInviteMenuItems() {

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_item_normal, null);
		TextView textViewcall1 = (TextView) view.findViewById(R.id.text);
		textViewcall1.setText(R.string.call_phone);

		DialogItem dialogItem1 = new DialogItem(view, new InviteItemOneListener(this));

		View view2 = LayoutInflater.from(this).inflate(R.layout.dialog_item_normal, null);
		TextView textViewcall2 = (TextView) view2.findViewById(R.id.text);
		textViewcall2.setText(R.string.save_to_contacts);
		DialogItem dialogItem2 = new DialogItem(view2, new RefreshActionClickListener(this));

		View view3 = LayoutInflater.from(this).inflate(R.layout.dialog_item_normal, null);
		TextView textViewcall3 = (TextView) view3.findViewById(R.id.text);
		textViewcall3.setText(R.string.menu_copy);
		DialogItem dialogItem3 = new DialogItem(view3, new CopyIdClickListener(this));

		if (inviteMenuItems != null) {
			inviteMenuItems.clear();
		} else {
			inviteMenuItems = new ArrayList<DialogItem>();
		}
		inviteMenuItems.add(dialogItem1);
		inviteMenuItems.add(dialogItem2);
		inviteMenuItems.add(dialogItem3);
	}

	/**
	 * 删除成员时的对话框选项
	 */
	private void buildDeleteMenuItems() {
		View view = LayoutInflater.from(this).inflate(R.layout.base_text_dialog, null);

		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(R.string.card_confirm_delete_member);

		DialogItem dialogItem = new DialogItem(view, new ConnectedRefreshListener(this));

		if (deleteMenuItems != null) {
			deleteMenuItems.clear();
		} else {
			deleteMenuItems = new ArrayList<DialogItem>();
		}
		deleteMenuItems.add(dialogItem);

	}

	/**
	 * 转发名片
	 */
	private void forwardCard() {
		Intent intent = new Intent(this, ForwardActivity.class);
		if (!StringUtils.isNullOrEmpty(messageId)) {
			intent.putExtra("msg_id", messageId);
		} else {

			intent.putExtra("type", ContactType.org.getId());
			intent.putExtra("cardJid", jid);
			intent.putExtra("invite_id", inviteId);
			if (!StringUtils.isNullOrEmpty(memberName)) {
				intent.putExtra("name", memberName);
			} else {
				intent.putExtra("name", "");
			}
			intent.putExtra("real_name",realName);
			if (relationState == 0) {
				intent.putExtra("register", "false");
			} else {
				intent.putExtra("register", "true");
			}
			intent.putExtra("avatar_url", avatarUrl);
			intent.putExtra("mobile", mobile);
			intent.putExtra("org_id" ,group.getOrgId());
			intent.putExtra("group_id", group.getId());
			intent.putExtra("sex", sex);
			Logger.iForOrganization("mGroup.getOrgId() = " + group.getOrgId());
			intent.putExtra("cardFrom", ForwardActivity.FROM_CARD);

		}
		PreviewLauncher.startPreviewActivity(context, intent);
	}

	/**
	 * Managers get six typed entries whose labels depend on the current state. A root group
	 * (parent id 0) uses the "from organization" and "to group" wording. The "look" role gets
	 * three untyped entries that onItemClick matches by position; any other role gets an empty
	 * list.
	 */
	private List<MenuItem2> buildMenuItems() {
		menuItems = new ArrayList<MenuItem2>();
		if ("manager".equals(memberRoles)) {
			int delMemberText = R.string.card_delete_member;
			int moveMemberText = R.string.card_move_member;
			int copyMemberText = R.string.card_copy_member;
			if (group.getParentId() == 0) {
				delMemberText = R.string.card_remove_member_from_org;
				copyMemberText = R.string.card_copy_member_to_group;
				moveMemberText = R.string.card_move_member_to_group;
			}

			boolean isSetFirst = GroupMemberDao.getInstance().isMemberSetFirst(context, member.getGroupid(), member);
			// Inverts the stored flag: open_mobile 0 gives isopen 1, so the entry offers "show
			// mobile"; open_mobile 1 gives isopen 0 and offers "hide mobile".
			int isopen = member.getOpen_mobile() == 0 ? 1 : 0;

			boolean isAdmin = OrganizationManager.getInstance().isAdmin(context, member.getOrgid(), member.getUid());
			int set_top_text = isSetFirst ? R.string.card_cancel_top : R.string.card_set_top;
			int set_top_icon = isSetFirst ? R.drawable.cancletop : R.drawable.totop;
			int isopen_text = isopen != 0 ? R.string.card_show_mobile : R.string.card_hide_mobile;
			int isopen_icon = isopen != 0 ? R.drawable.shownub : R.drawable.hindnub;
			int is_admin_text = isAdmin ? R.string.card_cancel_admin : R.string.card_set_admin;
			int is_admin_icon = isAdmin ? R.drawable.canclemng : R.drawable.setmng;
			menuItems.add(new MenuItem2(getString(set_top_text), set_top_icon, MenuItemType.Menu_Item_Card_Set_Top));
			menuItems.add(new MenuItem2(getString(isopen_text), isopen_icon, MenuItemType.Menu_Item_Card_Set_Mobile));
			menuItems.add(new MenuItem2(getString(delMemberText), R.drawable.delete, MenuItemType.Menu_Item_Card_Del_Member));
			menuItems.add(new MenuItem2(getString(moveMemberText), R.drawable.move, MenuItemType.Menu_Item_Card_Move_Member));
			menuItems.add(new MenuItem2(getString(copyMemberText), R.drawable.copy, MenuItemType.Menu_Item_Card_Copy_Member));
			menuItems.add(new MenuItem2(getString(is_admin_text), is_admin_icon, MenuItemType.Menu_Item_Card_Admin));
		} else if ("look".equals(memberRoles)) {
			menuItems.add(new MenuItem2(getString(R.string.send_card), R.drawable.namecard));
			menuItems.add(new MenuItem2(getString(R.string.share_card), R.drawable.cbb_sharecard));
			menuItems.add(new MenuItem2(getString(R.string.save_to_contacts), R.drawable.savephone));
		}
		return menuItems;
	}

	/**
	 * 显示更多的菜单栏
	 */
	private void showMenuPopup() {
		menuAdapter = new MenuAdapter(this);
		menuAdapter.setDatas(buildMenuItems());
		popupListView.setAdapter(menuAdapter);
		if (popupWindow != null) {
			popupWindow.showAsDropDown(menuButton, 0, 0);
			popupWindow.update(CommonUtils.getListViewWidth(context, popupListView)+ DensityUtil.dip2px(context, popupWidthDp), CommonUtils.getListViewHeight(context, popupListView));
		}
	}

	/**
	 * Must run after memberRoles and isSelf are set, because the mobile TextView chosen below
	 * depends on them. The custom rows and the add-field row route their clicks to onClick.
	 */
	private void initViews() {
		mobileRow = (LinearLayout) findViewById(R.id.ll_user_name);
		actionRow = (LinearLayout) findViewById(R.id.ll_mobile);
		telephoneRow = (LinearLayout) findViewById(R.id.ll_phone);
		emailRow = (LinearLayout) findViewById(R.id.ll_email);
		positionRow = (LinearLayout) findViewById(R.id.ll_position);
		departmentRow = (LinearLayout) findViewById(R.id.ll_department);
		realNameRow = (LinearLayout) findViewById(R.id.ll_real_name);
		customToast = new CustomToast(this);
		editIcon = (ImageView) findViewById(R.id.iv_phone_arrow);
		expandRow = (LinearLayout) findViewById(R.id.ll_add_customer_field);
		detailsLayout = (LinearLayout) findViewById(R.id.ll_customer_field);
		infoRow1 = (LinearLayout) findViewById(R.id.ll_customer_field_1);
		infoRow2 = (LinearLayout) findViewById(R.id.ll_customer_field_2);
		infoRow3 = (LinearLayout) findViewById(R.id.ll_customer_field_3);
		infoRow4 = (LinearLayout) findViewById(R.id.ll_customer_field_4);
		infoRow5 = (LinearLayout) findViewById(R.id.ll_customer_field_5);
		expandRow.setOnClickListener(this);
		infoRow1.setOnClickListener(this);
		infoRow2.setOnClickListener(this);
		infoRow3.setOnClickListener(this);
		infoRow4.setOnClickListener(this);
		infoRow5.setOnClickListener(this);
		expandIcon = (ImageView) findViewById(R.id.iv_customer_field_top_div);
		expandIcon.setVisibility(View.GONE);
		detailsLayout.setVisibility(View.GONE);
		infoRow1.setVisibility(View.GONE);
		infoRow2.setVisibility(View.GONE);
		infoRow3.setVisibility(View.GONE);
		infoRow4.setVisibility(View.GONE);
		infoRow5.setVisibility(View.GONE);
		infoTitle1 = (TextView) findViewById(R.id.tv_custom_key_1);
		infoTitle2 = (TextView) findViewById(R.id.tv_custom_key_2);
		infoTitle3 = (TextView) findViewById(R.id.tv_custom_key_3);
		infoTitle4 = (TextView) findViewById(R.id.tv_custom_key_4);
		infoTitle5 = (TextView) findViewById(R.id.tv_custom_key_5);
		infoValue1 = (TextView) findViewById(R.id.tv_custom_value_1);
		infoValue2 = (TextView) findViewById(R.id.tv_custom_value_2);
		infoValue3 = (TextView) findViewById(R.id.tv_custom_value_3);
		infoValue4 = (TextView) findViewById(R.id.tv_custom_value_4);
		infoValue5 = (TextView) findViewById(R.id.tv_custom_value_5);
		avatarView = (SimpleDraweeView) findViewById(R.id.iv_user_avatar);
		nameIcon = (ImageView) findViewById(R.id.iv_name_arrow);
		realNameLabel = (TextView) findViewById(R.id.tv_real_name);
		nickNameLabel = (TextView) findViewById(R.id.tv_user_name);
		signatureLayout = (LinearLayout) findViewById(R.id.ll_signature);
		signatureText = (TextView) findViewById(R.id.tv_signature);
		levelIcon = (ImageView) findViewById(R.id.iv_sex);
		nameRow = (LinearLayout) findViewById(R.id.ll_normal_orgname);
		defaultAvatarView = (SimpleDraweeView) findViewById(R.id.iv_normal_avatar);
		displayNameText = (TextView) findViewById(R.id.tv_normal_name);
		onlineStatusLayout = (LinearLayout) findViewById(R.id.ll_normal_signature);
		statusText = (TextView) findViewById(R.id.tv_normal_signature);
		sexIcon = (ImageView) findViewById(R.id.iv_nomal_sex);
		realNameText = (TextView) findViewById(R.id.tv_normal_real_name);
		actionHintText = (TextView) findViewById(R.id.tv_invited_status);
		primaryButton = (Button) findViewById(R.id.bt_invited_status);
		roleIcon = (ImageView) findViewById(R.id.iv_invite_sex);
		if (primaryButton != null) {
			primaryButton.setOnClickListener(this);
		}
		telephoneText = (TextView) findViewById(R.id.tv_phone);
		// Managers and the member themself use the editable "own" mobile view; everyone else uses
		// the read-only one.
		if ("manager".equals(memberRoles)) {
			mobileText = (TextView) findViewById(R.id.tv_mobile_own);
		} else if (isSelf) {
			Logger.iForOrganization("mMobileNumber self = " + mobile);
			mobileText = (TextView) findViewById(R.id.tv_mobile_own);
		} else {
			Logger.iForOrganization("mMobileNumber other = " + mobile);
			mobileText = (TextView) findViewById(R.id.tv_mobile);
		}
		departmentText = (TextView) findViewById(R.id.tv_department);
		positionText = (TextView) findViewById(R.id.tv_position);
		contactIcon = (ImageView) findViewById(R.id.iv_position);
		emailText = (TextView) findViewById(R.id.tv_email);
		chatButton = (Button) findViewById(R.id.btn_conversation);
		addFriendButton = (Button) findViewById(R.id.btn_addfriend);
		if (addFriendButton != null) {
			addFriendButton.setOnClickListener(this);
		}
		if (chatButton != null) {
			chatButton.setOnClickListener(this);
		}
		popupView = getLayoutInflater().inflate(R.layout.member_info_popup_menu, null);
		menuButton = (Button) findViewById(R.id.system_title_right);
		if (menuButton != null) {
			menuButton.setBackgroundResource(R.drawable.extension);
		}
		popupListView = (ListView) popupView.findViewById(R.id.lv_menu);
		popupListView.setOnItemClickListener(this);
		// -2 is WRAP_CONTENT. The popup is focusable, and a background drawable is set so that
		// touches outside it dismiss it.
		popupWindow = new PopupWindow(popupView, -2, -2, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		manageLayout = (LinearLayout) findViewById(R.id.member_info_own);
		friendActionLayout = (LinearLayout) findViewById(R.id.member_info_normal);
		inviteLayout = (LinearLayout) findViewById(R.id.member_info_invited);
		inviteActionLayout = (LinearLayout) findViewById(R.id.ll_info_invited);
		telephoneDivider = findViewById(R.id.ll_phone_div);
		signatureDivider = findViewById(R.id.ll_user_name_div);
	}

	/**
	 * 显示具体的人员信息
	 */
	final void updateView() {
		Logger.iForOrganization("updateView");
		if (member.getInviteId() == 0) {
			uid = member.getUid();
			mobile = member.getMobile();
			telephone = member.getTelphone();
			position = member.getPosition();
			email = member.getEmail();
			sex = member.getSex();
			if (!TextUtils.isEmpty(member.getPicture())) {
				avatarUrl = member.getPicture();
			}

			titleBar.showRightButton();
			realName = member.getRealName();
			memberName = member.getName();
			setTextIfNotNull(realNameText,realName);
		} else {
			if (realName != null && !StringUtils.isNullOrEmpty(realName)) {
				realNameText.setText(realName);
				showDisplayName(displayNameText, false);
			}else {
				showDisplayName(realNameText,true);
				nameRow.setVisibility(View.GONE);
			}
		}
		String contactArray[][] = OrgMember.parseCustomDataToArray(member.getCustom_data());
		showCustomFields(contactArray);
		setTextIfNotNull(realNameLabel,realName);
		setTextIfNotNull(nickNameLabel,memberName);
		updateSexIcon(levelIcon);
		updateSexIcon(sexIcon);
		updateSexIcon(roleIcon);
		updateDepartment();
		setTextIfNotNull(signatureText,(XingeStringUtils.unescapeFromXML(CommonUtils.getXMLChar(signature))));
		setTextIfNotNull(mobileText, mobile);
		setTextIfNotNull(telephoneText, telephone);
		setTextIfNotNull(positionText, position);
		setTextIfNotNull(emailText, email);
		setTextIfNotNull(displayNameText, memberName);
		if (StringUtils.isNullOrEmpty(memberName)) {
			nameRow.setVisibility(View.GONE);
		}
		// Managers always see the "own" layout with the friend and invite panels hidden. Empty
		// real-name and signature rows are removed.
		if ("manager".equals(memberRoles)) {
			manageLayout.setVisibility(View.VISIBLE);
			hideRowIfEmpty(realNameLabel,realNameRow);
			hideRowIfEmpty(signatureText,signatureLayout);
			friendActionLayout.setVisibility(View.GONE);
			inviteLayout.setVisibility(View.GONE);
			inviteActionLayout.setVisibility(View.GONE);
		} else if ("look".equals(memberRoles)) {
			
			// The viewer's own card, unless showFlag forces the other-member layout, uses the
			// "own" layout without the edit arrow.
			if(uid == currentUser.getuID()&& !showFlag){
				//自己
				manageLayout.setVisibility(View.VISIBLE);
				editIcon.setVisibility(View.GONE);
				friendActionLayout.setVisibility(View.GONE);
				inviteLayout.setVisibility(View.GONE);
				inviteActionLayout.setVisibility(View.GONE);
			}else{
				
				friendActionLayout.setVisibility(View.VISIBLE);
				inviteLayout.setVisibility(View.GONE);
				// No uid: chat and add-friend are hidden, and an invite-to-register button is
				// offered, except when the card was opened from IM.
				if (relationState == 0) {
					chatButton.setVisibility(View.GONE);
					addFriendButton.setVisibility(View.GONE);
					actionHintText.setText(R.string.card_unregistered_hint);
					if (fromIm) {
						primaryButton.setVisibility(View.GONE);
					} else {
						primaryButton.setText(R.string.card_invite_to_register);
					}
					manageLayout.setVisibility(View.GONE);
				} else if (member.getInviteId() == 0 && !isInvited) {
					friendActionLayout.setVisibility(View.VISIBLE);
					if(uid == currentUser.getuID()){
						friendActionLayout.setVisibility(View.GONE);
						manageLayout.setVisibility(View.VISIBLE);
						mobileRow.setVisibility(View.GONE);
						primaryButton.setVisibility(View.GONE);
					}else{
						manageLayout.setVisibility(View.GONE);
					}
					inviteActionLayout.setVisibility(View.GONE);
				} else {
					inviteActionLayout.setVisibility(View.GONE);
					primaryButton.setVisibility(View.GONE);
				}
				hideRowIfEmpty(positionText, positionRow);
				hideRowIfEmpty(emailText, emailRow);
				hideRowIfEmpty(telephoneText, telephoneRow);
				hideRowIfEmpty(telephoneText, telephoneDivider);
			}
		}
		// The mobile text is reformatted here and again on result 15 in onOrgNetResponse, so the
		// display follows the open-mobile flag.
		setLLMobileStatus();
		// Second pass over the same flags that adjusts buttons per relation state; it runs after
		// the layout branch above and can override it.
		switch (relationState) {
		case 0:
			if ("manager".equals(memberRoles)) {
				inviteActionLayout.setVisibility(View.GONE);
				chatButton.setVisibility(View.GONE);
				addFriendButton.setVisibility(View.GONE);
			} else if ("look".equals(memberRoles)) {
				inviteActionLayout.setVisibility(View.VISIBLE);
				actionHintText.setText(R.string.card_unregistered_hint);
				primaryButton.setText(R.string.card_invite_to_register);
			}
			break;
		case 1:
			if ("manager".equals(memberRoles)) {
				chatButton.setVisibility(View.GONE);
				addFriendButton.setVisibility(View.GONE);
			} else if ("look".equals(memberRoles)) {
				updateFriendButtons();
			}
			break;
		// Friends: add-friend is always hidden. For "look" and another member, the card shows
		// either the re-invite action (invited and not from IM) or the chat button.
		case 2:
			addFriendButton.setVisibility(View.GONE);
			if ("manager".equals(memberRoles)) {
				chatButton.setVisibility(View.GONE);
			} else if ("look".equals(memberRoles)){
				if(uid != currentUser.getuID()){
					if (isInvitedMember() && !fromIm) {
						inviteLayout.setVisibility(View.GONE);
						manageLayout.setVisibility(View.GONE);
						showInviteAction();
					} else {
						showChatButton();
					}
				}else{
					if(showFlag){
						chatButton.setVisibility(View.GONE);
					}else{
						chatButton.setText(R.string.send_message);
					}
				}
				

			}
			break;

		default:
			break;
		}

		// Hides add-friend when the jid passes ImUtils.isSelf, whatever branch ran above.
		if (ImUtils.isSelf(jid)) {
			addFriendButton.setVisibility(View.GONE);
		}

		buildMemberMenuItems();
		buildDeleteMenuItems();
		buildInviteMenuItems();

		// When the chat button is visible, add-friend is restyled as a secondary gray button with
		// lighter text; otherwise it keeps the primary style.
		int top_addFriend_TextColor_resid = R.color.card_add_friend_text;
		int bottom_addFriend_backColor_resid = R.drawable.btn_style_one;
		if (chatButton.getVisibility() == View.VISIBLE) {
			top_addFriend_TextColor_resid = R.color.card_add_friend_text_light;
			bottom_addFriend_backColor_resid = R.drawable.btn_style_gray;
		}
		addFriendButton.setTextColor(getResources().getColor(top_addFriend_TextColor_resid));
		addFriendButton.setBackgroundResource(bottom_addFriend_backColor_resid);
	}

	/**
	 * True when the member carries an invite id or the caller passed "is_invited".
	 */
	final boolean isInvitedMember() {
		return member.getInviteId() != 0 || isInvited;
	}

	/**
	 * Own card: chat is hidden. An invited member opened outside IM gets the re-invite action.
	 * Otherwise add-friend is shown, and chat appears only when OrgMemberCmsService reports the
	 * two uids as organization friends; the viewer's uid comes from the stored current-user jid.
	 */
	private void updateFriendButtons() {

		if (uid == currentUser.getuID()) {

			chatButton.setVisibility(View.GONE);
		} else {
			if (isInvitedMember() && !fromIm) {
				showInviteAction();
			} else {
				int myuid = ImUtils.jid2uidInt(DBSetting.get("com.ixlerix.user.current.user"));
				int friend_id = fromIm ? uid : member.getUid();

				if (fromIm) {

					inviteActionLayout.setVisibility(View.GONE);
					primaryButton.setVisibility(View.GONE);
				}
				addFriendButton.setVisibility(View.VISIBLE);

				if (OrgMemberCmsService.getInstance().isOrgFriends(context, myuid, friend_id)) {

					showChatButton();
				} else {

					chatButton.setVisibility(View.GONE);
				}

			}
		}
	}

	private void showChatButton() {
		chatButton.setVisibility(View.VISIBLE);
		chatButton.setText(getString(R.string.send_message));
	}

	/**
	 * Replaces the chat and add-friend buttons with the pending-invite hint and a "send invite
	 * again" button.
	 */
	private void showInviteAction() {
		addFriendButton.setVisibility(View.GONE);
		chatButton.setVisibility(View.GONE);
		inviteActionLayout.setVisibility(View.VISIBLE);
		actionHintText.setText(R.string.card_invite_pending_hint);
		primaryButton.setVisibility(View.VISIBLE);
		primaryButton.setText(R.string.card_send_invite_again);
	}

	/**
	 * With a department name, it checks whether a member with this mobile exists in the current
	 * group. For the viewer's own card with no such match, it shows the department of the member's
	 * first group link instead. Without a department name it falls back to the first
	 * comma-separated entry of departmentNames, or to the card's department extra.
	 */
	private void updateDepartment() {
		if (departmentText != null && departmentName != null && !StringUtils.isNullOrEmpty(departmentName)) {
			if (member != null) {
				List<OrgMember> mMembersList = MemberDao.getInstance().queryMemberByGroupIdMobile(context, group.getId(), member.getMobile());
				boolean isFirstMobile = false;
				if (mMembersList != null && mMembersList.size() > 0) {
					isFirstMobile = true;
				}
				if (isSelf && !isFirstMobile) {
					List<GroupMember> mGroupMembers = GroupMemberDao.getInstance().queryByMemeberId(context, member.getMid());
					if (mGroupMembers != null && mGroupMembers.size() > 0) {
						String mOrgname = ActionConstants.getInstance().getDepartment(context, mGroupMembers.get(0).getGroupid());
						departmentText.setText(mOrgname);
					}
				} else {
					departmentText.setText(departmentName);
				}
			} else {
				departmentText.setText(departmentName);
			}
		} else {
			if (!StringUtils.isNullOrEmpty(departmentNames)) {
				String str[] = departmentNames.split(",");
				// The split drops trailing empty parts. For example, "Sales,Support" shows
				// "Sales", while "," yields a zero-length array and falls back to
				// cardDepartmentName.
				if (str.length > 0) {
					departmentText.setText(str[0]);
				} else {
					departmentText.setText(cardDepartmentName);
				}
			} else {
				departmentText.setText(cardDepartmentName);
			}
		}
	}

	private void clearCustomFields() {
		infoRow1.setVisibility(View.GONE);
		infoRow2.setVisibility(View.GONE);
		infoRow3.setVisibility(View.GONE);
		infoRow4.setVisibility(View.GONE);
		infoRow5.setVisibility(View.GONE);
		infoTitle1.setText("");
		infoValue1.setText("");
		infoTitle2.setText("");
		infoValue2.setText("");
		infoTitle3.setText("");
		infoValue3.setText("");
		infoTitle4.setText("");
		infoValue4.setText("");
		infoTitle5.setText("");
		infoValue5.setText("");
	}

	/**
	 * 根据联系方式键值对是否显示来决定详情区域的显示
	 */
	private void updateDetailsVisibility() {
		if (infoRow1.getVisibility() != View.VISIBLE && infoRow2.getVisibility() != View.VISIBLE && infoRow3.getVisibility() != View.VISIBLE && infoRow4.getVisibility() != View.VISIBLE && infoRow5.getVisibility() != View.VISIBLE) {
			detailsLayout.setVisibility(View.GONE);
		} else {
			detailsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * In an organization of more than three members, it takes the first two members other than the
	 * viewer and the invitee, preferring real name over name, and uses the longer message with the
	 * full member count. For example, with the viewer, the invitee, C and D, the count is 4 and
	 * the names are C and D.
	 */
	private void inviteBySms() {
		Logger.iForOrganization("HW_INVITE_MMS mOrg.getGrpid() = " + organization.getGrpid() + "  mOrg.getOrgid() = " + organization.getOrgid());
		List<OrgMember> mOrgMembers = OrganizationManager.getInstance().getOrgMember(context, group.getOrgId());
		String number1 = "";
		String number2 = "";
		String inviteMessage;
		if (mOrgMembers.size() > 3) {
			String jid = member.getJid();
			int number = 0;
			for (OrgMember orgMember : mOrgMembers) {
				String memberJid = ImUtils.uid2jid(orgMember.getUid());
				Logger.iForOrganization("HW_INVITE_MMS jid = " + memberJid);
				Logger.iForOrganization("HW_INVITE_MMS mUser.getuID() = " + currentUser.getuID());
				if (memberJid == null || memberJid.equals(ImUtils.uid2jid(currentUser.getuID())) || memberJid.equals(jid)) {//过滤掉自己及被邀请人
					continue;
				}
				if (number == 0) {
					String n1 = orgMember.getRealName();
					if (StringUtils.isNullOrEmpty(n1)) {
						number1 = orgMember.getName();
					} else {
						number1 = n1;
					}
					number += 1;
				} else if (number == 1) {
					String n2 = orgMember.getRealName();
					if (StringUtils.isNullOrEmpty(n2)) {
						number2 = orgMember.getName();
					} else {
						number2 = orgMember.getRealName();
					}
					number += 1;
				} else if (number == 2) {
					break;
				}
			}
			Logger.iForOrganization("HW_INVITE_MMS name1 = " + number1 + " name2 = " + number2);
			inviteMessage = getString(R.string.card_invite_sms_with_members, member.getName(), currentUser.getName(), organization.getName(), number1, number2, mOrgMembers.size());
		} else {
			inviteMessage = getString(R.string.card_invite_sms, member.getName(), currentUser.getName(), organization.getName());
		}
		Logger.iForOrganization("HW_INVITE_MMS " + inviteMessage);
		// The SMS goes to the member's mobile only when the member has an invite id; otherwise the
		// message is only logged.
		if (member.getInviteId() != 0) {
			CommonUtils.inviteFriendsBySMS(member.getMobile(), inviteMessage);
		} else {
			Logger.e("dbg : show invite install dialog, invite Mmeber can't be NULL !!!");
		}
	}

	/**
	 * 名片转发
	 */
	private void shareCard() {
		ChatDialogHelper mDialogHelper = new ChatDialogHelper();
		EmbeddedCard mCard = new EmbeddedCard();
		mCard.url = avatarUrl;
		mCard.name = realName;
		mCard.mobile = mobile;
		mCard.org_name = memberName;
		mCard.position = position;
		mCard.orgInfo = departmentName;
		mCard.tel = telephone;
		mCard.email = email;
		mCard.custom_data = member.getCustom_data();
		mDialogHelper.shareCard(mCard, this);
	}

	/**
	 * If the member is linked to this group, set-top uses it directly. Otherwise the member's
	 * groups in the organization are looked up. Exactly one group is used at once; any other count
	 * opens a chooser of group names handled by SelectItemListener, and pendingAction is not set
	 * here.
	 */
	private void setTopInParentGroup() {
		List<GroupMember> list = GroupMemberDao.getInstance().queryByGidMid(context, member.getMid(), group.getId());
		if (list != null) {
			Logger.iForOrganization("HW_SETTOP groupMembers.size() = " + list.size());
		}
		if (list != null && list.size() > 0) {
			showDialog();
			pendingGroup = group;
			pendingAction = 104;
		} else {
			//可能存在多个父亲时寻找哪个父级群组来执行置顶
			List<OrgGroup> gList = GroupDao.getInstance().queryByMemberId(context, member.getMid(), member.getOrgid());
			if (gList.size() == 1) {
				showDialog();
				pendingGroup = gList.get(0);
				pendingAction = 104;
			} else {
				String[] itemList = new String[gList.size()];
				for (int i = 0; i < gList.size(); i++) {
					itemList[i] = gList.get(i).getName();
				}
				new AlertDialog.Builder(context).setTitle(getString(R.string.card_choose_group)).setItems(itemList, new SelectItemListener(this, gList)).show();
			}
		}
	}

	/**
	 * Invited members are refused with one of two toasts, chosen by whether they already have a
	 * uid; everyone else is allowed.
	 */
	private boolean canChangePermission() {
		boolean ret = true;
		if (member.getInviteId() != 0 || isInvited) {
			if (member.getUid() > 0) {
				ToastHelper.showToast(this, getString(R.string.card_invited_member_no_permission));
			} else {
				ToastHelper.showToast(this, getString(R.string.card_unregistered_member_no_permission));
			}
			ret = false;
		}
		return ret;
	}

	/**
	 * Codes come in pairs with the same effect: 100/106, 101/107, 102/108 and 103/109. For 100,
	 * the open-mobile flag is flipped locally before the server call; result 15 in
	 * onOrgNetResponse flips it again when reqId is non-zero.
	 */
	final void executePendingAction() {
		ArrayList<OrgMember> list = new ArrayList<OrgMember>();
		switch (pendingAction) {
		case 100:
		case 106:
			member.changOpenMobileMode();
            OrganizationManager2.getInstance().updateOpenMobile(context, group.getOrgId(), member);
			break;

		case 101:
		case 107:
			deleteMember();

			break;

		case 102:
		case 108:
			moveMember();
			break;
		// Copying opens the copy screen with request code -8 and the member as a single-element
		// list.
		case 103: {
			list.add(member);
			AppNavigator.getInstance().gotoMemberCopyListActivity(this, group, list, -8);
			break;
		}
		case 104:

			setMemberTop();
			break;
		case 105:
            OrganizationManager2.getInstance().setAdmin(context, member);
			break;
		case 109: {
			list.add(member);
			AppNavigator.getInstance().gotoMemberCopyListActivity(this, group, list, -8);
			break;
		}

		default:
			break;
		}

	}

	private void deleteMember() {
        OrganizationManager2.getInstance().deleteSingleMember(context, group, member);
	}

	/**
	 * "group_known" moves the member within the current group id straight away. Otherwise the
	 * member's groups are queried and the chooser is shown on the UI thread through
	 * ShowItemsDialogRunnable.
	 */
	private void moveMember() {
		if ("group_known".equals(groupType)) {
			moveMemberToGroup(group.getId());
		} else {
			List<OrgGroup> oList = queryMemberGroups();
			runOnUiThread(new ShowItemsDialogRunnable(this, oList));
		}

	}

	/**
	 * Registered members are matched by member id, invited members by mobile number within the
	 * organization.
	 */
	private List<OrgGroup> queryMemberGroups() {
		List<OrgGroup> orgGroups;
		if (member.getInviteId() == 0) {
			orgGroups = GroupDao.getInstance().queryByMemberId(context, member.getMid(), member.getOrgid());
		} else {
			orgGroups = GroupDao.getInstance().queryByInviteMobileOid(context, member.getMobile(), member.getOrgid());
		}
		return orgGroups;
	}

	/**
	 * The title bar's right button opens the overflow popup.
	 */
	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
        showMenuPopup();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
			Bundle bundle = data.getExtras();
			int type = bundle.getInt("type");
			OrgMember member = (OrgMember) bundle.getSerializable("member");
			if (member != null) {

				switch (type) {
				case 100:
					this.memberName = member.getName();
					Logger.iForOrganization("dev--MemberInfoActivity--name" + member.getName());
					this.member.setName(member.getName());
					break;
				case 101:
					position = member.getPosition();
					this.member.setPosition(member.getPosition());
					positionText.setText(position);
					break;
				case 102:
					this.telephone = member.getTelphone();
					this.member.setTelphone(member.getTelphone());
					telephoneText.setText(member.getTelphone());
					break;
				
				case 103:
					this.email = member.getEmail();
					this.member.setEmail(member.getEmail());
					emailText.setText(member.getEmail());
					break;

				default:
					break;
				}
			}
		}
		if (requestCode == 1 && resultCode == 2) {
			setResult(2);
			finish();
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 2 && data != null) {
			finish();
		}

        // The local copy above is out of scope here, so "member" is the field and the custom data
        // is stored on the shown member itself.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            String custom_data =data.getStringExtra("custom_data");
            if (member != null) {
                member.setCustom_data(custom_data);
            }
			// onStart has already run by now, so the rows are refilled from the new custom data
			// here, and then the visibility of the details block is refreshed.
			showCustomFields(OrgMember.parseCustomDataToArray(member.getCustom_data()));
			updateDetailsVisibility();
        }
	}

	@Override
	public void onClick(View v) {
		int index = 1;
		if (v==chatButton) {
			Bundle bundle;
			switch (relationState) {
			case 1:
				if (!"manager".equals(memberRoles)) {
					bundle = new Bundle();
					bundle.putSerializable("group", group);
					bundle.putSerializable("member", member);
					bundle.putString("jid", ImUtils.uid2jid(uid));
					bundle.putString("name", this.realName);
					AppNavigator.getInstance().createConvertion(context, bundle);
				}
				break;
			case 2:
				bundle = new Bundle();
				// Friends are addressed by uid plus the stored carrier setting, and this card
				// closes once the conversation opens.
				String toJid = uid + "@" + DBSetting.get("com.ixlerix.user.current.carrier");
				bundle.putString("jid", toJid);
				bundle.putString("name", this.realName);
				AppNavigator.getInstance().createConvertion(context, bundle);
				finish();
				break;

			default:
				break;
			}
		} else if (v==addFriendButton) {
			switch (relationState) {
			case 1:
				String contactName = this.realName;
				if (StringUtils.isNullOrEmpty(contactName)) {
					contactName = this.memberName;
				}
				String inviteMessage = String.format(getString(R.string.add_friend_request_message), contactName);
                // Kept in a field so that onDestroy can dismiss it if it is still showing.
                dialog = DialogFactory.getDialogFactory().createXingeAddFriendDialog(this, inviteMessage, new DismissDialogClickListener2(this), new AddRosterDialogListener(this, inviteMessage));
                dialog.show();
				break;

			default:
				break;
			}
		} else if (v==primaryButton) {
			// No uid: the invite goes by SMS. Otherwise the progress dialog is shown and the
			// server re-invite runs; onOrgNetResponse closes the dialog.
			if (relationState == 0) {//没有关系的发送邀请短信
				inviteBySms();
			} else {
				showDialog();
				OrganizationManager2.getInstance().invitedMember(context, group.getId(), member.getMobile(), member.getName());
			}
		} else {
			CharSequence key = "";
			CharSequence value = "";
			switch (v.getId()) {
			case R.id.ll_customer_field_1:
				key = infoTitle1.getText();
				value = infoValue1.getText();
				break;
			case R.id.ll_customer_field_2:
				key = infoTitle2.getText();
				value = infoValue2.getText();
				index = 2;
				break;
			case R.id.ll_customer_field_3:
				key = infoTitle3.getText();
				value = infoValue3.getText();
				index = 3;
				break;
			case R.id.ll_customer_field_4:
				key = infoTitle4.getText();
				value = infoValue4.getText();
				index = 4;
				break;
			case R.id.ll_customer_field_5:
				key = infoTitle5.getText();
				value = infoValue5.getText();
				index = 5;
				break;
			// Reveals the first hidden custom row in order 1 to 5, showing the details block with
			// row 1. When all five are already visible it only toasts, and it opens no editor.
			case R.id.ll_add_customer_field:
				if (infoRow1.getVisibility() != View.VISIBLE) {
					detailsLayout.setVisibility(View.VISIBLE);
					infoRow1.setVisibility(View.VISIBLE);
				} else if (infoRow2.getVisibility() != View.VISIBLE) {
					infoRow2.setVisibility(View.VISIBLE);
				} else if (infoRow3.getVisibility() != View.VISIBLE) {
					infoRow3.setVisibility(View.VISIBLE);
				} else if (infoRow4.getVisibility() != View.VISIBLE) {
					infoRow4.setVisibility(View.VISIBLE);
				} else if (infoRow5.getVisibility() != View.VISIBLE) {
					infoRow5.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.getInstance(this).makeText(getString(R.string.card_custom_fields_full));// 只有当全部键值对都显示出来才出现
				}
				break;
			default:
				key = "";
				value = "";
				break;
			}
			if (v.getId() != R.id.ll_add_customer_field) {
				MemDetailInfoCustomerFieldActivity.LaunchSelf(this, index, member, key, value, editMode, 100);
			}
		}
	}

	/**
	 * 点击签名的时候跳转到签名界面
	 * 
	 * @param view
	 */
	public void onClickSignature(View view) {
		Intent intent = new Intent(context, SignatureActivity.class);
		Logger.iForOrganization("mSignature = " + signature);
		intent.putExtra("signature_text", CommonUtils.getXMLChar(signature));
		intent.putExtra("edit_mode", false);// 不可编辑
		PreviewLauncher.startPreviewActivity(context, intent);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.iForOrganization("MemberInfoDetailActivity ... ");
		extras = super.setupActivity(savedInstanceState);
		if (extras != null) {
			memberRoles = extras.getString("manager");
			showFlag = extras.getBoolean("isShow");
			groupType = extras.getString("model_group_type");
			super.setContentViewBase(R.layout.member_info_detail_activity, 4, R.string.member_card_title);

			if (StringUtils.isNullOrEmpty(memberRoles)) {
				memberRoles = "look";
			}
			group = (OrgGroup) extras.getSerializable("group");
			member = (OrgMember) extras.getSerializable("member");
			isInvited = extras.getBoolean("is_invited");
			messageId = extras.getString("message_id");
			organization = new Organization();
			fromIm = extras.getBoolean("key_from_im");
			if (group != null) {
				if (member.getGroupid() == 0) {
					member.setGroupid(group.getId());
				}
				// The organization record is looked up by the group's org id; if none is found,
				// the empty Organization created above remains.
				List<Organization> mOrganization = OrganizationDao.queryByOrgId(context, group.getOrgId());
				if (mOrganization.size() > 0) {
					organization = mOrganization.get(0);
				}
			} else {
				Logger.e("dbg : member info detail, group can't be null !!");
			}
			currentUser = UserDao.getInstance().queryUserByMobile(getApplicationContext(), UserPreferences.getMobile());
			recordId = extras.getInt("recordId");
			if (member != null) {
				isSelf = currentUser.getuID() == member.getUid();
			}
			titleBar = (SystemTitle) findViewById(R.id.system_title);
			titleBar.setRightText(getString(com.ixlerix.xinge.R.string.topic_more));
			if (member != null) {
				uid = member.getUid();
				memberName = member.getName();
				realName = member.getRealName();
				mobile = member.getMobile();
				Logger.iForOrganization("mMobileNumber 1 = " + mobile);
				telephone = member.getTelphone();
				position = member.getPosition();
				email = member.getEmail();
				sex = member.getSex();
				avatarUrl = member.getPicture();
				titleBar.showRightButton();
			}
			if (uid > 0) {
				boolean isMyFriend = ImDbFacade.isMyFriendByUid(String.valueOf(uid));
				relationState = isMyFriend ? 2 : 1;
			} else {
				relationState = 0;

			}
			initViews();
			jid = uid + "@" + DBSetting.get("com.ixlerix.user.current.carrier");
			cardDepartmentName = extras.getString("card_department_ORGNAME");
			signature = extras.getString("signature");
			if (!"manager".equals(memberRoles) && !isSelf) {
				expandRow.setVisibility(View.GONE);
				expandIcon.setVisibility(View.VISIBLE);
			}
			if(showFlag){
				expandRow.setVisibility(View.GONE);
				expandIcon.setVisibility(View.VISIBLE);
			}
			if (isSelf || "manager".equals(memberRoles)) {
				editMode = 1;
				avatarView.setVisibility(View.VISIBLE);
			} else {
				editMode = 2;//名片详细页面非自己不可以编辑
				avatarView.setVisibility(View.GONE);

			}

		}
		MemberInfoDetailClickListener mClickListener = new MemberInfoDetailClickListener(this);
		actionRow.setOnClickListener(mClickListener);
		telephoneRow.setOnClickListener(mClickListener);
		emailRow.setOnClickListener(mClickListener);
		mobileRow.setOnClickListener(mClickListener);
		positionRow.setOnClickListener(mClickListener);
		departmentRow.setOnClickListener(mClickListener);

		mIXingeConnect = XingeApplication.getInstance().getXingeConnect();
		Logger.iForOrganization("mMember = " + member);

		// Computed before updateView runs in onStart, which reads departmentName through
		// updateDepartment.
		departmentName = OrganizationManager.getInstance().getSingleDepartment2Left(this, member.getOrgid(), mobile, member.getGroupid());

		// Opened from IM, no loader thread runs. Otherwise registered and invited members each get
		// their own loader thread.
		if (!fromIm) {
			if(member.getInviteId() == 0&& !isInvited){
				new MemberInfoLoadThread(this).start();
			}else{
				new InvitedMemberLoadThread(this).start();
			}
		}

		loadAvatar();
		checkOnlineStatus();

	}

	/**
	 * Both windows are dismissed so that they do not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
	}

	@Override
	public void onFriendAddOK() {
		if (addFriendButton != null) {
			addFriendButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFriendDeleteOK() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (popupListView == parent) {
			if ("manager".equals(memberRoles)) {
				handleMenuItem(menuItems.get(position));
				executePendingAction();
			} else if ("look".equals(memberRoles)) {
				if (position == 0) {
					this.forwardCard();
				} else if (position == 1) {
					shareCard();
				} else if (position == 2) {
					saveToContacts();
				} else if (position == 3) {
					pendingAction = 100;
					executePendingAction();
				}
			}
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}

	@Override
	public void onNewFriendReceived() {

	}

	@Override
	public void onOrgNetResponse(int reqId, int resultCode) {
		super.onOrgNetResponse(reqId, resultCode);
		int resId = OrganizationManager2.getAlterMsgId(resultCode, reqId);
		if (resultCode == 13) {
			closeDialog();
			ToastHelper.showToast(getApplicationContext(), getString(resId));
			if (reqId == 0) {
				finish();
			}
		} else if (resultCode == 14) {
			closeDialog();
			ToastHelper.showToast(getApplicationContext(), getString(resId));
		} else if (resultCode == 15) {
			closeDialog();
			ToastHelper.showToast(getApplicationContext(), getString(resId));
			if (reqId != 0) {
				member.changOpenMobileMode();
			}
			setLLMobileStatus();
		} else if (resultCode == 16) {
			closeDialog();
			ToastHelper.showToast(getApplicationContext(), getString(resId));
		} else if (resultCode == 17) {
			closeDialog();
			ToastHelper.showToast(getApplicationContext(), getString(resId));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (mIXingeConnect != null) {
			mIXingeConnect.removeServiceListener(this);
		}
		if (statusThread != null && statusThread.isAlive()) {
			statusThread.interrupt();
			statusThread = null;
		}
        OrganizationManager2.getInstance().unRegisterOrgNetListener(this);
		XingeRosterManager.getInstance().removeRosterRcvListener(this);
	}

	@Override
	public void onReceiveNewFriendNotify(RosterAddRequest rosterinter, String fromid) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mIXingeConnect != null) {
			mIXingeConnect.addServiceListener(this);
		}

		statusThread = new MemberUidFetchThread(this);
		if (relationState == 0) {
			statusThread.start();
		}
        OrganizationManager2.getInstance().registerOrgNetListener(this);
		XingeRosterManager.getInstance().setRosterRcvListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("manager", memberRoles);
		outState.putString("model_group_type", groupType);
		outState.putSerializable("group", group);
		outState.putSerializable("member", member);
		outState.putString("message_id", messageId);
		outState.putInt("recordId", recordId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (containerLayout != null) {
			containerLayout.removeAllViews();
		}
		if (!jid.equals("0@im.example")) {

			Logger.iForOrganization("dev--mJid--" + jid);
			IXingeConnect xingeConnectService = XingeApplication.getInstance().getXingeConnect();
			if (xingeConnectService != null) {

				xingeConnectService.getProfilePropertyByCard(jid, this);
			}
		}
		updateView();
	}

	@Override
	public void profileQuery(ProfileBean user) {
		final String status = user.getStatus();
		final String sex = user.getSex();
		runOnUiThread(new UpdateViewRunnable(this, status, sex));
		signature = user.getStatus();
	}

	/**
	 * 设置手机号可见状态
	 */
	public void setLLMobileStatus() {
		Logger.iForOrganization("mMobileNumber 111 = " + mobile);
		if (member != null) {
			if (mobile.contains("*")) {
				mobileText.setText(mobile);
			} else {
				if (member.getOpen_mobile() == 0) {
					mobileText.setText(CommonUtils.reBuildMobile(mobile));
				} else {
					mobileText.setText(mobile);
				}
			}
		}
	}

}
