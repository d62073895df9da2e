/*
 * Shows a person's card screen, built either from a ContactCard in the launch bundle or, when only
 * an id string is given, from an asynchronous profile lookup. setupCard works out isSelf and the
 * relationship state, picks the layout and finds the views. onResume then registers roster,
 * service and content listeners for roster and contacts cards, and calls bindCardData to fill the
 * fields, buttons, shared organizations and menus. The state field decides which buttons, popup
 * and primary action apply; onResponse and roster callbacks such as onFriendAddOK change it later.
 * onPause removes the listeners and observers.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.android.util.DensityUtil;
import com.cynovel.android.util.NetworkUtil;
import com.cynovel.lang.check.CheckUtil;
import com.cynovel.common.util.StringUtil;
import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.IXingeRosterListener;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.channel.protocal.message.roster.IReceivedNewFriendNotify;
import com.ixlerix.connect.channel.protocal.message.roster.RosterAddRequest;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBUserProfile;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.dialog.DialogMenuItem;
import com.ixlerix.xinge.common.dialog.DialogUtil;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.common.utils.ActivityUtil;
import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.SystemTitle;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.common.widget.CustomToast;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.adapter.MenuAdapter;
import com.ixlerix.xinge.im.chatting.actions.MessageShareHelper;
import com.ixlerix.xinge.im.account.RosterRequest;
import com.ixlerix.xinge.im.account.UserInfoRequest;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.ActivityForwardManager;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.model.MenuItem2;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.GroupDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.ixlerix.xinge.setting.activity.SignatureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives roster events as IXingeRosterListener and new-friend notifications as
 * IReceivedNewFriendNotify. Those callbacks act on the shared state field, so what they do depends
 * on whatever setupCard or onResponse set last.
 */
public class CardActivity extends IMServiceListenerBaseActivity implements
		IXingeRosterListener, IReceivedNewFriendNotify {
	/**
	 * Obtained from the application in onCreate; onPause and onResume null-check it before adding
	 * or removing roster listeners.
	 */
	private IXingeConnect xingeConnect;

	/**
	 * Card model for the person shown. It is read from the launch bundle in onCreate and then
	 * changed in place as lookups supply a missing mobile or avatar, so it is also the screen's
	 * working copy.
	 */
	ContactCard cardInfo;
	/**
	 * Copied from cardInfo in onCreate. It picks the layout in setupCard, the button setup run by
	 * bindCardData, and whether onResume registers roster listeners.
	 */
	CardType cardType;

	SimpleDraweeView avatarView;
	ImageView starIcon;
	TextView signatureView;
	LinearLayout signatureLayout;
	private LinearLayout stateZeroLayout;
	private TextView nameView, mobileHintView, verificationView, phoneView,
			departmentView, positionView, emailView, mobileView,
			onlineStatusView;
	private ImageView sexIcon;
	private LinearLayout verificationLayout;
	private Button primaryButton, secondaryButton, moreButton;;
	/**
	 * True when ImUtils.isSelf reports the card's jid as the logged-in user. setupCard sets it and
	 * showOrgs reads it to hide the shared-organization block.
	 */
	private boolean isSelf;
	ProgressDialog progressDialog2;
	private LinearLayout profileLayout;
	/**
	 * Taken from the card in onCreate and overwritten by the profile response. shareCard and the
	 * name and uid lookup in onResume use it.
	 */
	String mobile;
	Dialog addFriendDialog;

	/**
	 * Uid of the logged-in user, looked up in initViews by the mobile stored in preferences. It is
	 * paired with the card's uid to query shared organizations and organization friendship.
	 */
	private int myUid;

	/**
	 * Registered on the user table URI in onResume for roster and contacts cards, and unregistered
	 * in onPause.
	 */
	UserProfileObserver rosterObserver = new UserProfileObserver(this);
	private LinearLayout orgsLayout, org1Layout, org2Layout, org3Layout,
			orgMoreLayout;
	private View org1Divider, org2Divider, org3Divider;
	private TextView org1NameView, org2NameView, org3NameView;

	/**
	 * 0: 陌生人 1: 非好友 2: 好友
	 */
	int state = 0;
	/**
	 * 1 means starred and 0 means not starred. initViews reads it from the stored user row and
	 * uses 0 when no row exists.
	 */
	int starState;

	/**
	 * Organization ids behind the three visible org rows, filled by showOrgs. A row that was never
	 * filled keeps 0, which the org click handlers ignore.
	 */
	private int org1Id, org2Id, org3Id;
	private SystemTitle titleBar;

	private int flags = 0;
	Bundle cardArgs;
	/**
	 * The popup view, window and list are created once in initViews; each show call gives the list
	 * a fresh adapter.
	 */
	private View popupView = null;
	PopupWindow popupWindow = null;
	private ListView popupList = null;
	private MenuAdapter popupAdapter = null;

	/**
	 * Shared by buildMenuItems and buildSingleMenu. Each of them clears it first, so it only holds
	 * the menu built most recently.
	 */
	private ArrayList<DialogMenuItem> menuItems;

	/**
	 * Organizations shared with the card's user, loaded by querySameOrg in bindCardData.
	 * onOrgMoreClick also passes the whole list to the more-organizations screen.
	 */
	private ArrayList<Organization> orgs = new ArrayList<Organization>();

	CustomToast toaster;

	/**
	 * Writes the star flag for the jid, sets RESULT_OK so the caller can refresh, and returns the
	 * database result unchanged.
	 */
	int updateStarFriend(String jid, int starState) {
		int result = ImDbFacade.setStarFriend(jid, starState);
		setResult(RESULT_OK);
		return result;
	}

	/**
	 * Takes the first name in the department list for this mobile in the given organization.
	 */
	private String getDepartmentName(Context context, int orgId,
			String mobile) {
		return OrganizationManager
				.getInstance().getDepartment2Left(context, orgId, mobile).get(0);
	}

	/**
	 * Builds the add-friend dialog with the dismiss listener and an invite listener that carries
	 * the greeting. It keeps the dialog in addFriendDialog and then shows it.
	 */
	private void showAddFriendDialog(String message) {
		addFriendDialog = DialogFactory.getDialogFactory()
				.createXingeAddFriendDialog(this, message,
						new CardDismissListener(this), new CardInviteListener(
								this, message));
		addFriendDialog.show();
	}

	/**
	 * Must run before any view is touched. It fixes isSelf and state, inflates the content through
	 * setContentViewBase, and only then can initViews find the views that the later binders use.
	 */
	final void setupCard() {
		Logger.iForIm("mState = " + state);
		if (!ImUtils.isSelf(cardInfo
				.getJid())) {

			// State -1 asks for the relationship to be worked out. A positive uid found in the
			// friend table gives 2, any other positive uid gives 1, and a missing uid gives 0. For
			// example, uid 42 that is not in the friend table gives state 1.
			if (state == -1) {
				// 如果拿到了Uid 则继续后面的流程
				if (cardInfo.getUid() > 0) {
					boolean isFriend = ImDbFacade.isMyFriendByUid(String
							.valueOf(cardInfo.getUid()));
					if (isFriend) {
						state = 2;
					} else {
						state = 1;
					}
				} else {
					state = 0;
				}
			}
			isSelf = false;
		} else {
			isSelf = true;
			state = 2;
		}

		Logger.iForIm("mState 1 = " + state);

		// layoutType goes straight to setContentViewBase. Roster cards use 3 only in state 0, and
		// contacts cards use 3 in states 0 and 1; all other combinations, member cards included,
		// use 4. For example, a contacts card in state 1 gets 3, while a roster card in state 1
		// gets 4.
		int layoutType;
		switch (cardType) {
		case ROSTER_CARD:
			switch (state) {
			case 0:
				layoutType = 3;
				break;
			case 1:
			case 2:
			default:
				layoutType = 4;
				break;
			}
			break;
		case CONTACTS_CARD:
			switch (state) {
			case 0:
			case 1:
				layoutType = 3;
				break;
			case 2:
			default:
				layoutType = 4;
				break;
			}
			break;
		case INVITED_MEMBER_CARD:
		case MEMBER_CARD:
		default: // 如果忘记指定了状态，则仍然正常显示
			layoutType = 4;
			break;
		}
		setContentViewBase(cardInfo.getViewResId(), layoutType,
				R.string.person);

		initViews();
		// Online status is requested only when a positive uid is known; the reply arrives in the
		// online-status branch of onResponse.
		if(cardInfo !=null){
			if (cardInfo.getUid()>0) {
				String uid = String.valueOf(cardInfo.getUid());
				UserInfoRequest.checkOnlineStatus(context, uid, 5);
			}
		}
	}

	/**
	 * Sends a roster add by uid with the card name and the greeting, without showing the dialog.
	 */
	void addFriendRoster(String message) {
		RosterRequest.addRosterByUid(cardInfo.getUid(),
				cardInfo.getName(), message);
	}

	/**
	 * Packs the display name, avatar URL and the mobile field into an embedded card and hands it
	 * to the share helper, with this activity as context.
	 */
	final void shareCard() {
		MessageShareHelper chatHelper = new MessageShareHelper();
		EmbeddedCard embedded = new EmbeddedCard();
		String name = cardInfo.getRelNameOrName();
		embedded.name = name;
		embedded.url = cardInfo.getAvatar();
		embedded.mobile = mobile;
		chatHelper.shareCard(embedded, CardActivity.this);
	}

	// 初始化界面控件
	private void initViews() {
		toaster = new CustomToast(this);
		// The popup content is inflated without a parent. The window is focusable, and giving it a
		// background drawable is what lets a touch outside the popup dismiss it.
		popupView = getLayoutInflater().inflate(R.layout.popup_card_menu, null);
		moreButton = (Button) findViewById(R.id.button_extra);
		moreButton.setBackgroundResource(R.drawable.title_more_selector);
		popupList = (ListView) popupView.findViewById(R.id.popup_list);
		popupList.setOnItemClickListener(itemClickListener);

		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Requires a local user row for the mobile stored in preferences, because getuID is called
		// directly on the query result.
		myUid = UserDao
				.getInstance().queryUserByMobile(
						this.getApplicationContext(),
						UserPreferences
								.getMobile()).getuID();
		titleBar = (SystemTitle) findViewById(R.id.system_title);
		titleBar.setRightText(getString(R.string.topic_more));
		signatureLayout = (LinearLayout) findViewById(R.id.layout_signature);
		profileLayout = (LinearLayout) findViewById(R.id.layout_display_profile);
		starIcon = (ImageView) findViewById(R.id.img_star);
		avatarView = (SimpleDraweeView) findViewById(R.id.img_avatar);
		sexIcon = (ImageView) findViewById(R.id.img_sex);
		nameView = (TextView) findViewById(R.id.txt_name);
		mobileHintView = (TextView) findViewById(R.id.txt_mobile_hint);
		verificationView = (TextView) findViewById(R.id.txt_verification);
		verificationLayout = (LinearLayout) findViewById(R.id.layout_verification);
		signatureView = (TextView) findViewById(R.id.txt_signature);
		phoneView = (TextView) findViewById(R.id.txt_phone);
		findViewById(R.id.layout_display_profile).setVisibility(View.GONE);
		departmentView = (TextView) findViewById(R.id.txt_department);
		positionView = (TextView) findViewById(R.id.txt_position);
		emailView = (TextView) findViewById(R.id.txt_email);
		stateZeroLayout = (LinearLayout) findViewById(R.id.layout_big_button);
		primaryButton = (Button) findViewById(R.id.btn_primary);
		secondaryButton = (Button) findViewById(R.id.btn_secondary);
		progressDialog2 = new ProgressDialog(this);
		mobileView = (TextView) findViewById(R.id.txt_mobile);

		DBXingeUser starUser = ImDbFacade.queryXingeUserByJid(cardInfo.getJid());
		starState = starUser != null ? starUser.getStar() : 0;


		// Only the values 1 and 0 change the star icon; any other value leaves it as the layout
		// defines it.
		if (starState == 1) {
			starIcon.setVisibility(View.VISIBLE);
		} else if (starState == 0) {
			starIcon.setVisibility(View.GONE);
		}
		orgsLayout = (LinearLayout) findViewById(R.id.layout_orgs);
		org1Layout = (LinearLayout) findViewById(R.id.layout_org1);
		org2Layout = (LinearLayout) findViewById(R.id.layout_org2);
		org3Layout = (LinearLayout) findViewById(R.id.layout_org3);
		orgMoreLayout = (LinearLayout) findViewById(R.id.layout_org_more);
		org1Divider = findViewById(R.id.divider_org1);
		org2Divider = findViewById(R.id.divider_org2);
		org3Divider = findViewById(R.id.divider_org3);
		org1NameView = (TextView) findViewById(R.id.txt_org_name1);
		org2NameView = (TextView) findViewById(R.id.txt_org_name2);
		org3NameView = (TextView) findViewById(R.id.txt_org_name3);

		onlineStatusView = (TextView) findViewById(R.id.txt_online_status);

	}

	/**
	 * Called from onResume and again after the uid lookup response, so it must cope with running
	 * more than once. It rebuilds the buttons, text fields, avatar, shared organizations and popup
	 * menu list from cardInfo and state each time.
	 */
	private void bindCardData() {
		switch (cardType) {
		case CONTACTS_CARD:
			setupContactsButtons();
			break;
		case MEMBER_CARD:
			setupMemberButtons();
			break;
		case ROSTER_CARD:
			setupRosterButtons();
			break;
		default:
			break;
		}
		// The title's more button is removed on your own card.
		if(!StringUtil.isNullOrEmpty(cardInfo.getJid())){
			if (ImUtils.isSelf(cardInfo.getJid())) {
				titleBar.removeRightButton();
			}
		}

		if (nameView != null) {
			nameView.setText(XingeStringUtils.unescapeFromXML(cardInfo.getRelNameOrName()));
		}

		if (mobileView != null && !StringUtil.isNullOrEmpty(cardInfo.getMobile())) {
			mobileView.setText(cardInfo.getMobile());
		}
		// When the card has no mobile but has a jid, the stored profile phone fills both the view
		// and cardInfo, so later share, edit and invite actions see that number.
		if(StringUtil.isNullOrEmpty(cardInfo.getMobile()) 
				&& !StringUtil.isNullOrEmpty(cardInfo.getJid())){
			DBUserProfile userinfo = ImDbFacade.queryByJid(cardInfo.getJid());
			if(userinfo!=null){
				String phone = userinfo.getPhone();
				mobileView.setText(phone);
				cardInfo.setMobile(phone);
			}
		}
		// The signature is converted with getXMLChar and then unescaped from XML; when there is no
		// signature the row is hidden.
		if (signatureLayout != null && signatureView != null
				&& !StringUtil.isNullOrEmpty(cardInfo.getSignature())) {
			signatureLayout.setVisibility(View.VISIBLE);
			signatureView.setText(XingeStringUtils.unescapeFromXML(CommonUtils.getXMLChar(cardInfo.getSignature())));
		} else {
			signatureLayout.setVisibility(View.GONE);
		}

		if (phoneView != null && !StringUtil.isNullOrEmpty(cardInfo.getPhone())) {
			phoneView.setText(cardInfo.getPhone());
		}

		if (departmentView != null
				&& !StringUtil.isNullOrEmpty(cardInfo.getDepartment())) {
			departmentView.setText(cardInfo.getDepartment());
		}

		if (positionView != null
				&& !StringUtil.isNullOrEmpty(cardInfo.getPosition())) {
			positionView.setText(cardInfo.getPosition());
		}

		if (emailView != null && !StringUtil.isNullOrEmpty(cardInfo.getEmail())) {
			emailView.setText(cardInfo.getEmail());
		}

		// An empty avatar is filled from the stored user and profile tables. A null result becomes
		// an empty string, so Uri.parse and later isNullOrEmpty checks get an empty value instead
		// of null.
		if (avatarView != null) {
			if (StringUtil.isNullOrEmpty(cardInfo.getAvatar())) {
				String avatarUrl = ImDbFacade.getAvatarFromDBXingeUserAndUserProfile(cardInfo.getJid());
				cardInfo.setAvatar(avatarUrl==null?"":avatarUrl);
				Uri uri = Uri.parse(avatarUrl==null?"":avatarUrl);
				avatarView.setImageURI(uri);
			} else {
				Uri uri = Uri.parse(cardInfo.getAvatar());
				avatarView.setImageURI(uri);
			}
		}
		// Shared organizations are fetched again on every bind, so showOrgs shows the current
		// database rows for myUid and the card's uid.
		orgs = OrganizationDao.querySameOrg(this, myUid,
				cardInfo.getUid());
		// 显示同属机构

		showOrgs();

		// The menu list is built last, so menuItems ends up holding the four-entry list instead of
		// any delete menu built before.
		buildMenuItems();
	}

	/**
	 * Hidden on your own card and on contacts cards that are not yet friends. Otherwise rows are
	 * filled in order with department name and org id, at most three of them. A fourth
	 * organization shows the third divider and the more row, then stops. For example, five shared
	 * orgs fill rows 1 to 3 and show the more row; two orgs fill rows 1 and 2 and show only the
	 * first divider.
	 */
	private void showOrgs() {
		if ((cardType.equals(CardType.CONTACTS_CARD) && state != 2)
				|| isSelf) {
			orgsLayout.setVisibility(View.GONE);
		} else {
			String mobile = cardInfo.getMobile();
			int size = orgs.size();
			if (size > 0) {
				orgsLayout.setVisibility(View.VISIBLE);
				int count = 0;
				for (int i = 0; i < size; i++) {
					// This index check comes before any lookup, so department names are never
					// fetched for organizations past the third.
					if (i == 3) {
						org3Divider.setVisibility(View.VISIBLE);
						orgMoreLayout.setVisibility(View.VISIBLE);
						return;
					}
					int orgId = orgs.get(i).getOrgid();
					String departName = getDepartmentName(context,
							orgId, mobile);

					// count always equals i + 1 at this point, so the switch fills the slot that
					// matches the loop position.
					count++;
					switch (count) {
					case 1:
						org1Layout.setVisibility(View.VISIBLE);
						org1NameView.setText(departName);
						org1Id = orgId;
						break;
					case 2:
						org2Layout.setVisibility(View.VISIBLE);
						org2NameView.setText(departName);
						org1Divider.setVisibility(View.VISIBLE);
						org2Id = orgId;
						break;
					case 3:
						org3Layout.setVisibility(View.VISIBLE);
						org3NameView.setText(departName);
						org2Divider.setVisibility(View.VISIBLE);
						org3Id = orgId;
						break;
					default:
						break;
					}
				}
			} else {
				orgsLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds four text items for the mobile-number dialog: app service, FAQ, share honor and
	 * share. Each is inflated from the same row layout and gets its own listener holding this
	 * activity.
	 */
	private void buildMenuItems() {
		View emailView = LayoutInflater.from(this).inflate(
				R.layout.popup_item_auto_text, null);
		((TextView) emailView.findViewById(R.id.text_content))
				.setText(R.string.app_service);
		DialogMenuItem item1 = new DialogMenuItem(emailView,
				new AppServiceMenuListener(this));

		View faqView = LayoutInflater.from(this).inflate(
				R.layout.popup_item_auto_text, null);
		((TextView) faqView.findViewById(R.id.text_content))
				.setText(R.string.faq);
		DialogMenuItem item2 = new DialogMenuItem(faqView,
				new FaqMenuListener(this));

		View visitCodeView = LayoutInflater.from(this).inflate(
				R.layout.popup_item_auto_text, null);
		((TextView) visitCodeView.findViewById(R.id.text_content))
				.setText(R.string.share_honor);
		DialogMenuItem item3 = new DialogMenuItem(visitCodeView,
				new ShareHonorMenuListener(this));

		View shareView = LayoutInflater.from(this).inflate(
				R.layout.popup_item_auto_text, null);
		((TextView) shareView.findViewById(R.id.text_content))
				.setText(R.string.share);
		DialogMenuItem item4 = new DialogMenuItem(shareView,
				new ShareMenuListener(this));

		// Cleared or created so that menuItems holds exactly these four entries.
		if (menuItems != null) {
			menuItems.clear();
		} else {
			menuItems = new ArrayList<DialogMenuItem>();
		}
		menuItems.add(item1);
		menuItems.add(item2);
		menuItems.add(item3);
		menuItems.add(item4);
	}

	/**
	 * Static, so it works with any context. It loads the full member record and the organization's
	 * root group, then opens the member card in look mode; if the member is missing it shows a
	 * not-exist toast instead. The root group is queried even when the member is absent.
	 */
	public static void gotoOrgMemberCard(Context context, int orgId, int uid) {
		OrgMember bean = OrganizationManager.getInstance()
				.queryFullMemberByUid(context, orgId, uid);
		OrgGroup group = GroupDao.getInstance().queryRootGroupIdByOrgId(
				context, orgId);
		if (bean != null) {
			ActivityForwardManager.getInstance().gotoMemberCardActivity(
					context, "group_known", group, bean, "look");
		} else {
			ToastFactory.showToast(
					context, context.getString(R.string.not_exist));
		}
	}

	/**
	 * Replaces menuItems with a single delete-friend entry. showMenuDialog uses it, and the next
	 * buildMenuItems call discards it.
	 */
	private void buildSingleMenu() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_image_single_text, null);
		((TextView) view.findViewById(R.id.text_content))
				.setText(R.string.delete_friend);
		DialogMenuItem item1 = new DialogMenuItem(view,
				new DeleteRosterClickListener(this));
		if (menuItems != null) {
			menuItems.clear();
		} else {
			menuItems = new ArrayList<DialogMenuItem>();
		}
		menuItems.add(item1);
	}

	/**
	 * Matches the title's more button and the signature row to state: state 0 hides both, and
	 * states 1 and 2 show both.
	 */
	private void updateRightButton() {
		switch (state) {
		case 0:
			titleBar.removeRightButton();
			signatureLayout.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
			titleBar.showRightButton();
			signatureLayout.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	/**
	 * Sets the primary and secondary buttons for each state. In state 1 a new friend request shows
	 * accept-and-add with the verification text. Otherwise the button reads add-friend, and when
	 * the two users share an organization a dark chat button appears beside a light add-friend
	 * button. onFriendAddOK also calls this after moving to state 2.
	 */
	private void setupRosterButtons() {
		switch (state) {
		case 0:
			stateZeroLayout.setVisibility(View.VISIBLE);
			primaryButton.setText(getString(R.string.invite_friend_button));
			primaryButton.setTextColor(Color.WHITE);
			primaryButton.setText(getString(R.string.chat_honor));
			secondaryButton.setVisibility(View.GONE);
			break;
		case 1:
			if (cardInfo.isNewFriend()) {
				primaryButton.setText(R.string.accept_and_add);
				verificationLayout.setVisibility(View.VISIBLE);
				verificationView.setText(cardInfo.getVerification());
				secondaryButton.setVisibility(View.GONE);
			} else {
				secondaryButton.setVisibility(View.GONE);
				primaryButton.setText(getString(R.string.add_friend_button));
				verificationLayout.setVisibility(View.GONE);

				if (MemberManager
						.getInstance()
						.isOrgFriends(this, myUid,
								cardInfo.getUid())) {
					secondaryButton.setVisibility(View.VISIBLE);
					primaryButton.setVisibility(View.VISIBLE);
					secondaryButton.setTextColor(Color.WHITE);
					secondaryButton.setText(getString(R.string.chat_honor));
					secondaryButton
							.setBackgroundResource(R.drawable.bg_btn_dark_universal);
					primaryButton.setText(getString(R.string.add_friend_button));
					primaryButton
							.setBackgroundResource(R.drawable.bg_btn_light_universal);
					primaryButton.setTextColor(Color.BLACK);
				}
			}
			break;
		case 2:
			primaryButton
					.setBackgroundResource(R.drawable.bg_card_chat);
			primaryButton.setTextColor(Color.WHITE);
			primaryButton.setText(getString(R.string.chat_honor));
			verificationLayout.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		if(ImUtils.isSelf(cardInfo.getJid())){
			if(profileLayout!=null){
				profileLayout.setClickable(false);
			}
		}
		// Asks for fresh user info by jid every time the roster buttons are set up.
		UserInfoRequest.getUserInfoByAddr(context, cardInfo.getJid(), "");
	}

	/**
	 * Unlike the roster version, state 1 always shows the verification row, whether or not the
	 * request is new, and the secondary button is left alone.
	 */
	private void setupMemberButtons() {
		switch (state) {
		case 0:
			stateZeroLayout.setVisibility(View.VISIBLE);
			primaryButton.setText(getString(R.string.invite_friend_button));
			break;
		case 1:
			if (cardInfo.isNewFriend()) {
				primaryButton.setText(R.string.accept_and_add);
			} else {
				primaryButton.setText(getString(R.string.add_friend_button));
			}
			verificationLayout.setVisibility(View.VISIBLE);
			verificationView.setText(cardInfo.getVerification());
			break;
		case 2:
			primaryButton.setText(getString(R.string.chat_honor));
			verificationLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The verification row is always hidden on contacts cards. In state 0 the invite layout is
	 * shown, and a formatted hint with the mobile appears only when a mobile is known.
	 */
	private void setupContactsButtons() {

		verificationLayout.setVisibility(View.GONE);
		switch (state) {

		case 0:
			stateZeroLayout.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
			primaryButton.setText(getString(R.string.invite_friend_button));
			if (mobileHintView != null) {
				if (!StringUtil
						.isNullOrEmpty(cardInfo.getMobile())) {
					mobileHintView.setVisibility(View.VISIBLE);
					mobileHintView.setText(String.format(
							getString(R.string.mobile_number),
							cardInfo.getMobile()));
				} else {
					mobileHintView.setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			if (cardInfo.isNewFriend()) {
				primaryButton.setText(R.string.accept_and_add);
			} else {
				secondaryButton.setVisibility(View.GONE);
				primaryButton.setTextColor(Color.WHITE);
				primaryButton.setText(getString(R.string.add_friend_button));
				primaryButton
						.setBackgroundResource(R.drawable.bg_btn_dark_universal);
			}
			break;
		case 2:
			secondaryButton.setVisibility(View.GONE);
			primaryButton.setVisibility(View.VISIBLE);
			primaryButton.setText(getString(R.string.chat_honor));
			break;
		default:
			break;
		}
	}

	/**
	 * The list's click listener receives positions in this order: star toggle, edit, forward,
	 * share, delete. The toggle reads remove-star when starred and set-star when not. If starState
	 * is neither 0 nor 1, the star entry is left out and every later position moves down by one.
	 */
	private List<MenuItem2> buildFullMenuItems() {
		List<MenuItem2> items = new ArrayList<MenuItem2>();
		if (starState == 1) {
			items.add(new MenuItem2(getString(R.string.remove_firend_star),
					R.drawable.ico_star_bright));
		} else if (starState == 0) {
			items.add(new MenuItem2(getString(R.string.set_star_honor),
					R.drawable.ico_cardimprove));
		}
		items.add(new MenuItem2(getString(R.string.improve_cardinfo),
				R.drawable.ico_edituser));
		items.add(new MenuItem2(getString(R.string.transmit_card_honor),
				R.drawable.ico_transfer));
		items.add(new MenuItem2(getString(R.string.share_honor), R.drawable.ico_send));
		items.add(new MenuItem2(getString(R.string.delete_friend),
				R.drawable.ico_delfriend));

		return items;
	}

	/**
	 * Three entries, with no star toggle and no delete; onExtraClick uses this list in state 1.
	 */
	private List<MenuItem2> buildBasicMenuItems() {
		List<MenuItem2> items = new ArrayList<MenuItem2>();

		items.add(new MenuItem2(getString(R.string.improve_cardinfo),
				R.drawable.ico_edituser));
		items.add(new MenuItem2(getString(R.string.transmit_card_honor),
				R.drawable.ico_transfer));
		items.add(new MenuItem2(getString(R.string.share_honor), R.drawable.ico_send));

		return items;
	}

	/**
	 * A new adapter is built on each show, so the star entry matches the current starState. The
	 * window is shown first and then resized, because it was created at wrap-content size. The new
	 * width is the measured list width plus 40dp converted to pixels, and the new height is the
	 * list height.
	 */
	private void showFullPopup() {
		popupAdapter = new MenuAdapter(this);

		popupAdapter.setDatas(buildFullMenuItems());
		popupList.setAdapter(popupAdapter);
		if (popupWindow != null) {
			popupWindow.showAsDropDown(moreButton, 0, 0);
			popupWindow.update(
					CommonUtils.getListViewWidth(
							context, popupList)
							+ DensityUtil.dip2px(context, 40.0F),
					CommonUtils.getListViewHeight(context,
							popupList));
		}
	}

	/**
	 * Same show-then-resize steps as showFullPopup, using the three-entry list.
	 */
	private void showBasicPopup() {
		popupAdapter = new MenuAdapter(this);

		popupAdapter.setDatas(buildBasicMenuItems());
		popupList.setAdapter(popupAdapter);
		if (popupWindow != null) {
			popupWindow.showAsDropDown(moreButton, 0, 0);
			popupWindow.update(
					CommonUtils.getListViewWidth(
							context, popupList)
							+ DensityUtil.dip2px(context, 40.0F),
					CommonUtils.getListViewHeight(context,
							popupList));
		}
	}

	/**
	 * Opens the contact editor filled with the name and mobile only; the other fields are passed
	 * as empty strings.
	 */
	final void openContactEdit() {
		ActivityUtil.toContactsEditActivity(this,
				cardInfo.getRelNameOrName(), cardInfo.getMobile(), "", "", "",
				"");
	}

	/**
	 * Rebuilds menuItems as the single delete entry, then shows it in a multi-line dialog.
	 */
	final void showMenuDialog() {
		buildSingleMenu();
		DialogUtil.createMutilLineDialog(this, menuItems);
	}

	/**
	 * Only cards with a jid can be forwarded. The card's jid, names, avatar and mobile go to
	 * ForwardActivity, marked as coming from a card.
	 */
	final void forwardCard() {
		if (!StringUtil.isNullOrEmpty(cardInfo.getJid())) {
			Intent intent = new Intent(this, ForwardActivity.class);
			intent.putExtra("type", ContactType.friend.getId());
			intent.putExtra("cardJid", cardInfo.getJid());
			intent.putExtra("real_name", cardInfo.getRelNameOrName());
			intent.putExtra("name", cardInfo.getName());
			intent.putExtra("avatar_url", cardInfo.getAvatar());
			intent.putExtra("mobile", cardInfo.getMobile());
			intent.putExtra("cardFrom", ForwardActivity.FROM_CARD);
			ActivityUtil.startPreviewActivity(context, intent);
		}
	}

	/**
	 * The action depends on state. In state 0 it invites by SMS, after checking that a mobile
	 * exists and passes the mobile-number check. In state 1 it needs a network connection, then
	 * either accepts a pending request or adds the friend. In state 2 it opens the one-to-one chat
	 * for the jid.
	 */
	final void performPrimaryAction() {
		switch (state) {
		case 0:
			if (StringUtil
					.isNullOrEmpty(cardInfo.getMobile())) {
				ToastFactory.showToast(
						getApplicationContext(),
						getString(R.string.user_phone_not_exist));
			} else if (!CheckUtil
					.isMobileNumber(cardInfo.getMobile())) {
				ToastFactory.showToast(
						getApplicationContext(),
						getString(R.string.ensure_mobile_legal));
			} else {
				CommonUtils
						.inviteFriendsBySMS(
								cardInfo.getMobile(),
								getString(R.string.send_sms_content));
			}
			break;
		case 1:
			if (NetworkUtil.isConnected(context)) {
				String name = cardInfo.getRelNameOrName();
				if (cardInfo.isNewFriend()) {
					// When accepting and the card has no name, the logged-in user's own name from
					// the local user table is used instead.
					name = StringUtil.isNullOrEmpty(name) ?UserDao
							.getInstance()
							.queryUserByMobile(
									getApplicationContext(),
									UserPreferences
											.getMobile()).getName()
							: name;
					RosterRequest.acceptAddRoster(
							cardInfo.getJid(), name);
				} else {
					String message = String.format(
							getString(R.string.add_friend_msg), name);
					// When ImDbFacade reports this uid as in the other roster list, the add is
					// sent at once with the default greeting; otherwise the add-friend dialog
					// opens with that greeting.
					boolean inOthersRoster = ImDbFacade.isInOthersRosterList(cardInfo.getUid());
					if(inOthersRoster){
						addFriendRoster(message);
					}else{
						showAddFriendDialog(message);
					}
				}
			} else {
				toaster.makeText(
						R.drawable.ico_toast_tip,
						getString(R.string.no_connect_message));
			}
			break;
		case 2: {
			// The chat intent carries which_activity 0, swipe enabled and chat_type 0, together
			// with the jid and display name.
			Intent intent = new Intent(this, ChatRoomActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("which_activity", 0);
			intent.putExtra("is_swipe", true);
			intent.putExtra("chat_type", 0);
			intent.putExtra("jid", cardInfo.getJid());
			intent.putExtra("name", cardInfo.getRelNameOrName());
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onExtraClick(View v) {
		super.onExtraClick(v);
		// States 0 and 2 open the full menu and state 1 the basic one; any other state shows
		// nothing.
		switch (state) {
		case 0:
			showFullPopup();
			break;
		case 1:
			showBasicPopup();
			break;
		case 2:
			showFullPopup();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击头像触发 大图显示头像
	 */
	public void onAvatarClick(View v) {
		String pic = cardInfo.getAvatar();
		if (!StringUtil.isNullOrEmpty(pic)) {
			Intent intent = new Intent(this, ShowImageActivity.class);
			intent.putExtra("pic", pic);
			ActivityUtil.startPreviewActivity(context, intent);
		}
	}

	public void onBtnAddFriend(View v) {
		// Opens MainActivity with the same chat extras used for ChatRoomActivity, then finishes
		// this card.
		Intent intent = new Intent(
				this,
				MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("which_activity", 0);
		intent.putExtra("is_swipe", true);
		intent.putExtra("chat_type", 0);
		intent.putExtra("jid", cardInfo.getJid());
		intent.putExtra("name", cardInfo.getName());
		startActivity(intent);
		finish();
	}

	/**
	 * 聊天或者是添加好友 触发动作
	 */
	public void onBtnConversation(View v) {
		// The primary action needs the logged-in user to have a name. If the stored name is empty,
		// a dialog asks for a real name first and its listeners take over. setRealNameComplete
		// then resumes the primary action.
		String name = UserManager.getInstance()
				.getUserFromSP().getName();
		if (!"".equals(name) && name != null) {
			performPrimaryAction();
		} else {
			final String hint = getString(R.string.honor_real_name);
			final ExEditText exText = new ExEditText(this, null);
			DialogFactory.getDialogFactory().showExEditDialog(
					this,
					null,
					getString(R.string.card_remark_hint),
					DialogFactory.getExEditView(
							this, exText, hint,
							16),
					new UpdateRealNameClickListener(this, exText),
					new RealNameCancelListener(this));
		}
	}

	public void onClickSignature(View v) {
		// Opens the signature screen in read-only mode with the displayed text, converted by
		// getXMLChar.
		Intent intent = new Intent(context, SignatureActivity.class);
		String signature = CommonUtils
				.getXMLChar(signatureView.getText().toString());
		intent.putExtra("signature_text", signature);
		intent.putExtra("edit_mode", false);
		ActivityUtil.startPreviewActivity(context, intent);
	}

	public void onEmailClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The bundle returned by setupActivity holds either an id string for a profile lookup or a
		// serialized ContactCard. In the lookup branch cardInfo and cardType stay unset here, so
		// onResume only registers the network listener.
		cardArgs = super.setupActivity(savedInstanceState);

		xingeConnect = XingeApplication.getInstance()
				.getXingeConnect();
		final String omlyUid = cardArgs
				.getString("key_card_info_omly_uid");
		if (cardArgs != null) {
			if (!CheckUtil
					.isEmpty(omlyUid)) {
				xingeConnect.getProfileProperty(omlyUid,
						new CardProfileCallback(this, omlyUid));
			} else {
				cardInfo = (ContactCard) cardArgs
						.getSerializable("key_card_info");
				// cardType and state are copied out before setupCard, because it relies on both.
				if (cardInfo != null) {
					cardType = cardInfo.getCardType();
					state = cardInfo.getState();
					mobile = cardInfo.getMobile();
					setupCard();
				}
			}
		}
	}

	public void onPhoneClick(View v) {

	}

	public void onMobileClick(View v) {
		// Reads the number on screen rather than cardInfo, so a mobile filled in by a later
		// response also counts.
		String mobile = mobileView.getText().toString();
		if (mobile != null && !StringUtil.isNullOrEmpty(mobile)) {
			buildMenuItems();
			DialogUtil.createMutilLineDialog(context, menuItems);
		}
	}

	@Override
	protected void onPause() {
		// Dismisses the popup, cancels the progress dialog, and removes the roster, receive,
		// service and network listeners and the content observer.
		super.onPause();

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (progressDialog2 != null && progressDialog2.isShowing()) {
			progressDialog2.cancel();
		}
		if (xingeConnect != null) {
			xingeConnect.getAsXingeRoster().removeRosterListener(this);
		}
		getApplicationContext().getContentResolver().unregisterContentObserver(
				rosterObserver);
		XingeRosterManager.getInstance()
				.removeRosterRcvListener(this);
		if (imService != null) {
			imService.removeServiceListener(this);
		}
		NetManager.getInstance().unRegisterImNetListener(this);
	}

	@Override
	protected void onResume() {
		// Without a card it only registers the network listener. For roster and contacts cards it
		// first adds the roster, service and content listeners. It then binds the card and asks
		// for the name and uid by mobile; the reply reaches onResponse, which can change state and
		// bind again.
		super.onResume();

		if (cardType == null || cardInfo == null) {
			NetManager.getInstance().registerImNetListener(this);
			return;
		}
		switch (cardType) {
		case ROSTER_CARD:
		case CONTACTS_CARD:
			if (xingeConnect != null) {
				xingeConnect.getAsXingeRoster().addRosterListener(this);
				xingeConnect.addServiceListener(this);
			}
			getApplicationContext()
					.getContentResolver()
					.registerContentObserver(
							XingeConnectTable.XingeUser.getContentUri(), true,
							rosterObserver);

			XingeRosterManager.getInstance()
			.setRosterRcvListener(this);

			break;
		default:
			break;
		}
		bindCardData();
		UserInfoRequest.getNameAndUidFromCms(context,
				mobile);
		NetManager.getInstance().registerImNetListener(this);
	}

	@Override
	public void onRosterStart() {

	}

	@Override
	public void onRosterCompleted(String jid) {

	}

	@Override
	public void onFriendAddOK() {
		// Acts only in states 0 and 1. Accepting a pending request closes the screen with
		// RESULT_OK. A fresh add moves to state 2 and reapplies the title button and roster
		// buttons, whatever the card type.
		switch (state) {
		case 0:
		case 1:
			Logger.iForIm("onFriendAddOK");
			if (cardInfo.isNewFriend()) {
				if (progressDialog2 != null && progressDialog2.isShowing()) {
					progressDialog2.cancel();
				}
				setResult(RESULT_OK);
				finish();
			} else {
				state = 2;
				updateRightButton();
				setupRosterButtons();
				ToastFactory.showToast(
						getApplicationContext(),
						getString(R.string.now_become_friend));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNewFriendReceived() {

	}

	@Override
	public void onRosterFailed(int code) {

	}

	@Override
	public void onReceiveNewFriendNotify(RosterAddRequest request, String id) {

	}

	@Override
	public void onFriendDeleteOK() {
		// Only a friend card in state 2 reacts: it closes with RESULT_OK and a result intent whose
		// add_org_status is false.
		switch (state) {
		case 2:
			Logger.iForIm("onFriendDeleteOK");
			if (progressDialog2 != null && progressDialog2.isShowing()) {
				progressDialog2.cancel();
			}
			Intent intent = new Intent();
			intent.putExtra("add_org_status", false);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Created when the field is initialized and attached to the popup list in initViews.
	 */
	AdapterView.OnItemClickListener itemClickListener = new CardItemClickListener(this);

	/**
	 * Each org row opens that organization's member card for the shown uid, but only if showOrgs
	 * stored a positive id for the row.
	 */
	public void onOrg1Click(View v) {
		if (org1Id > 0) {
			gotoOrgMemberCard(this, org1Id, cardInfo.getUid());
		}
	}
	public void onOrg2Click(View v) {
		if (org2Id > 0) {
			gotoOrgMemberCard(this, org2Id, cardInfo.getUid());
		}
	}

	public void onOrg3Click(View v) {
		if (org3Id > 0) {
			gotoOrgMemberCard(this, org3Id, cardInfo.getUid());
		}
	}
	
	/**
	 * Passes the full shared-organization list, the uid and the mobile, so the next screen can
	 * list every organization, not only the first three.
	 */
	public void onOrgMoreClick(View v) {
		Intent intent = new Intent(this, MoreOrgActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("key_orgs", orgs);
		bundle.putInt("key_uid", cardInfo.getUid());
		bundle.putString("key_mobile", cardInfo.getMobile());
		intent.putExtras(bundle);
		ActivityUtil.startPreviewActivity(context, intent);
	}

	/**
	 * Resumes the primary action once a real name has been set.
	 */
	public void setRealNameComplete() {
		performPrimaryAction();
	}

	@Override
	public void onResponse(Request request, Response response) {
		//获取名片信息
		if(request.getRequestCode() == 16){
			if(response.getErrorCode() == 0){
				ProfileBean userInfo = (ProfileBean) response;
				String mobile = userInfo.getMobile();
				// Stored in the field so that shareCard uses the fetched number.
				this.mobile = mobile;
				String status = userInfo.getStatus();
				String sex = userInfo.getSex();
				String relname = userInfo.getName();
				if (nameView != null && !StringUtil.isNullOrEmpty(relname)) {
					nameView.setText(XingeStringUtils.unescapeFromXML(relname));
				}
				if (mobileView != null && !StringUtil.isNullOrEmpty(mobile)) {
					mobileView.setText(mobile);
					cardInfo.setMobile(mobile);
					// showOrgs runs again because department names are looked up by mobile.
					showOrgs();
				}
				if (signatureView != null && !StringUtil.isNullOrEmpty(status)) {
					signatureLayout.setVisibility(View.VISIBLE);
					signatureView.setText(XingeStringUtils.unescapeFromXML(CommonUtils.getXMLChar(status)));
				}
				if(sexIcon !=null&&!StringUtil.isNullOrEmpty(sex)){
					sexIcon.setImageResource(CommonUtils.getSexIcon(sex));
				}
			}
		}else if(request.getRequestCode() == 9){
			if(response.getErrorCode() == 0){
				UserInfo userInfo = (UserInfo) response;
				int uid = userInfo.getuID();
				// Same rule as setupCard: a positive uid in the friend table gives 2, another
				// positive uid gives 1, and anything else gives 0.
				if (uid > 0) {
					boolean isFriend = ImDbFacade.isMyFriendByUid(String.valueOf(uid));
					if (isFriend) {
						state = 2;
					} else {
						state = 1;
					}
					
				} else {
					state = 0;
				}
				bindCardData();
			}
		}else if(request.getRequestCode() == 17){
			UserInfo u = (UserInfo) response;
			if (onlineStatusView != null) {
				onlineStatusView.setVisibility(View.VISIBLE);
				// Only this status literal switches to the offline background; any other status
				// string keeps the layout's background.
				if("离线".equals(u.getOnLineStatus())){
					onlineStatusView.setBackgroundResource(R.drawable.ic_offline);
				}
				onlineStatusView.setText(u.getOnLineStatus());
			}
		}

	}

}
