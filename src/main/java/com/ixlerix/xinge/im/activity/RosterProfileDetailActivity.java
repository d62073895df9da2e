/*
 * Shows one user's profile card, opened from the friend list, the phone-contacts list or the
 * organization list, and offers the actions that fit the viewer's relation to that user. onCreate
 * reads the inputs from a bundle and works out mState from the uid and the local friend table.
 * init then finds the views and shapes the card for that list and state, and bindData fills the
 * fields on every onResume. The button, popup-menu and bottom-menu handlers act on that state:
 * invite by SMS, accept or send a friend request, open a chat, star, send a card, save to contacts
 * or delete. Roster, receiver, content-observer and profile-query callbacks keep mState and the
 * shown fields current. Every listener is registered in onResume and removed in onPause.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixlerix.connect.channel.oldProtocal.XingePresence;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbTable.DBUserProfile;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.XingeCursorFactory;
import com.ixlerix.connect.base.filetransfer.XingeImageUtils;
import com.ixlerix.connect.channel.base.IXingeRosterListener;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.notification.XingePushNotificationType;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.IntentUtils;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.db.dbmanager.UserCursorManager;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.im.adapter.TitleMenuAdapter;
import com.ixlerix.connect.channel.protocal.message.roster.IReceivedNewFriendNotify;
import com.ixlerix.connect.channel.protocal.message.roster.RosterAddRequest;
import com.ixlerix.xinge.im.receiver.XingeNotifyNewFriendReceiver;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.manager.UserManager;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.TitleMenuItem;
import com.ixlerix.xinge.organization.activity.MemberInfoDetailActivity;
import com.ixlerix.xinge.setting.activity.SignatureActivity;
import com.ixlerix.xinge.utils.ContactsUtil;
import com.ixlerix.xinge.utils.DensityUtil;
import com.ixlerix.xinge.utils.DeviceUtil;
import com.ixlerix.xinge.utils.ListViewUtil;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.utils.StringUtil;
import com.ixlerix.xinge.utils.SystemFunction;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.utils.UserSharedPreferencesHelper;
import com.ixlerix.xinge.wiget.BottomMenuItem;
import com.ixlerix.xinge.wiget.BottomMenuTool;
import com.ixlerix.xinge.wiget.CustomToast;
import com.ixlerix.xinge.wiget.ExEditText;
import com.ixlerix.xinge.wiget.SetRealNameDialog;
import com.ixlerix.xinge.wiget.SystemTitle;
import com.ixlerix.xinge.wiget.XingeDialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The implemented interfaces let this activity serve as its own click handler, popup-list item
 * handler, profile-query callback, roster listener and new-friend receiver listener, so all
 * replies land on the same fields (mState, mMobileNumber, mSignature, mAvatarUrl and so on).
 */
public class RosterProfileDetailActivity extends IMServiceListenerBaseActivity 
	implements AdapterView.OnItemClickListener, View.OnClickListener, IXingeConnect.ProfileQueryCallback, SetRealNameDialog.SetRealNameListener, IXingeRosterListener, IReceivedNewFriendNotify {
	private static final String TAG = "RosterProfileDetailActivity";
	
	/**
	 * Identifies which list opened the screen. init and bindData switch on it to pick the matching
	 * set*CardView and set*CardData pair; any other value hits default and leaves the layout's
	 * views as inflated.
	 */
	public static final int FLAG_FRIEND_LIST = 0;
	public static final int FLAG_CONTACTS_LIST = 1;
	public static final int FLAG_ORG_LIST = 2;
	
	/**
	 * Bundle keys read in onCreate and written back in onSaveInstanceState, so a recreated
	 * activity reads the same keys it was first started with.
	 */
	public static final String KEY_FLAG = "flag";
	public static final String KEY_UID = "uid";
	public static final String KEY_STATE = "state";
	public static final String KEY_RECORD_ID = "recordId";
	public static final String KEY_NAME = "name";
	public static final String KEY_VERIFICATION = "verification";
	public static final String KEY_SEX = "sex";
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_DEPARTMENT = "department";
	public static final String KEY_POSITION = "position";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_SIGN = "signature";
	public static final String KEY_NEW_FRIEND = "new_friend";
	public static final String KEY_AVATAR = "avatar";
	public static final String KEY_GROUP = "group";
	public static final String KEY_MEMBER = "member";
	
	/**
	 * Relation of the viewed user to the viewer. onCreate sets NOT_XINGE whenever the uid is 0 or
	 * less, and onFriendAddOK can later move NOT_FRIEND to FRIEND.
	 */
	public static final int STATE_NOT_XINGE = 0;
	public static final int STATE_XINGE_NOT_FRIEND = 1;
	public static final int STATE_XINGE_FRIEND = 2;
	
	/**
	 * Request code checked in onActivityResult; only a child result of 2 under this code is passed
	 * on.
	 */
	private static final int REQUEST_CODE = 1;
	
	/**
	 * Holds the bundle returned by onCreateBase; it is null when there is nothing to read, and
	 * then every field keeps its default.
	 */
	private Bundle bundle = null;
	
	private LinearLayout mProfileInfo1;//profile_info_1
	private ViewStub mProfileInfo2;
	private SystemTitle mSystemTitle;
	private Button mBTRight,btnConversation, btnAddFriend;
	private View controlView = null;
	private PopupWindow controler = null;
	private ListView lv_menu = null;
	private TitleMenuAdapter menuAdapter = null;
	
	private ImageView ivUserAvatar, ivSex;
	private TextView tvUserName, tvVerification, tvPhoneNumber, tvSignature, tvDepartment, tvPosition, tvEmail,tvContactMoblieNumber;
	private LinearLayout llVerificationField, llNotXingeUserField, llMobileNumber;
	
	
	/**
	 * Defaults to the friend-list layout and the NOT_XINGE state; onCreate overwrites both only
	 * when the bundle is non-null.
	 */
	private int mFlag = FLAG_FRIEND_LIST;
	private int mState = STATE_NOT_XINGE;
	
	private DisplayImageOptions options;
	
	/**
	 * Raw state from the bundle. It counts only when the uid is absent from the local friend table
	 * and the value equals STATE_XINGE_FRIEND; any other value becomes STATE_XINGE_NOT_FRIEND.
	 */
	private int addFriendState = STATE_NOT_XINGE;
	/**
	 * True when the card answers a pending incoming request: the main button then accepts it, and
	 * a later onFriendAddOK closes the screen instead of redrawing it.
	 */
	private boolean isNewFriend = false;
	private int mUid;
	private String mJid, mName,mPhoneNumber, mMobileNumber,mRealName, mVerification, mSex, mDepartment, mPosition, mEmail, mSignature;
	/**
	 * Chooses which position table onItemClick applies: true for the two-item non-friend menu,
	 * false for the four-item friend menu.
	 */
	private boolean isMenuX = false;
	private int mRecordId = 0;
	private String mAvatarUrl = "";
	/**
	 * Extra width in dp that openPopupwin adds to the measured menu list width so the popup is not
	 * clipped.
	 */
	private int MOUNT = 40;
	
	private OrgGroup mGroup;
	private OrgMember mMember;
	
	private ProgressDialog mProgressDialog;
	private Bitmap bitmap;
	
	private TextView tvMobileNumber;
	
	private ImageView starFriend;
	/**
	 * Star flag read from the user table: 1 means starred and 0 means not. It picks the first
	 * friend-menu item and the star icon; any other value shows neither.
	 */
	private int isStarFriend;
	
	/**
	 * Found through the stored login mobile and used by setFriendCardData to check whether both
	 * users share an organization.
	 */
	private int myUid; //我的uid
	private CustomToast toast;
	
	/**
	 * Receives the friend-add and friend-delete broadcasts and forwards them to onFriendAddOK and
	 * onFriendDeleteOK through setReceivedListener.
	 */
	private XingeNotifyNewFriendReceiver mXingeNotifyNewFriendReceiver = new XingeNotifyNewFriendReceiver();
	
	/**
	 * Both fields take the same getXingeConnect value. This one carries the roster listener and
	 * the other carries the service listener, and each is added in onResume and removed in
	 * onPause.
	 */
	private IXingeConnect mConnect;
	private Dialog dialog;
	
	private IXingeConnect xingeConnect = null;
	
	/**
	 * Watches the user table while the activity is resumed, so edits to this user's signature or
	 * avatar are redrawn without reopening the screen.
	 */
	MyContentObserver contentObserver =new MyContentObserver(); 
	private int displayWidth;   //手机屏幕宽度
	private int displayHeight; 
	
	/**
	 * Positions in the list built by getmenuList, whose order is star, card, save, delete; the
	 * friend branch of onItemClick switches on these values.
	 */
	private  static final int MENU_STAR_FRIEND = 0;
	private  static final int MENU_SEND_CARD = 1;
	private  static final int MENU_SAVE_TO_CONTACTS = 2;
	private  static final int MENU_DELETE_FRIEND = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreateBase supplies the bundle; everything below depends on it, including which layout
		// mode setContentViewBase gets.
		bundle = super.onCreateBase(savedInstanceState);
		Logger.d("dev___RosterProfileDetailActivity__oncreate");
		if (bundle != null) {
			mFlag = bundle.getInt(KEY_FLAG);
			mUid = bundle.getInt(KEY_UID);
			addFriendState = bundle.getInt(KEY_STATE);
			// Example: uid 1234 found in the friend table gives FRIEND. If it is absent and the
			// bundle state is 2, the result is still FRIEND; if it is absent with any other state,
			// the result is NOT_FRIEND. A uid of 0 gives NOT_XINGE without a table lookup.
			if (mUid > 0) {
				final boolean isMyFriend = ManagedObjectFactory.XingeUser.isMyFriendByUid(String.valueOf(mUid));
				
				if (isMyFriend) {
					mState = STATE_XINGE_FRIEND;
				} else {
					if (addFriendState == STATE_XINGE_FRIEND) {
						mState = addFriendState;
					} else {
						mState = STATE_XINGE_NOT_FRIEND;
					}
				}
			} else {
				mState = STATE_NOT_XINGE;
			}
			// The second argument is 4 for the contacts list or for a friend, and 3 otherwise; it
			// is handed to setContentViewBase unchanged, together with the same layout and title.
			if (mFlag == 1) {
				super.setContentViewBase(R.layout.contact_info, 4, R.string.profile);
			} else if (mState == STATE_XINGE_FRIEND){
				super.setContentViewBase(R.layout.contact_info, 4, R.string.profile);
			} else {
				super.setContentViewBase(R.layout.contact_info, 3, R.string.profile);
			}
			// The jid is derived from the uid even when the uid is 0; later code guards against
			// that case (see the fixed jid skipped in setFriendCardData).
			mJid = ImUtils.uid2jid(mUid);
			mRecordId = bundle.getInt(KEY_RECORD_ID);
			mName = bundle.getString(KEY_NAME);
			mVerification = bundle.getString(KEY_VERIFICATION);
			mSex = bundle.getString(KEY_SEX);
			mMobileNumber = bundle.getString(KEY_MOBILE);
			mPhoneNumber = bundle.getString(KEY_PHONE);
			mDepartment = bundle.getString(KEY_DEPARTMENT);
			mPosition = bundle.getString(KEY_POSITION);
			mEmail = bundle.getString(KEY_EMAIL);
			mSignature = bundle.getString(KEY_SIGN);
			isNewFriend = bundle.getBoolean(KEY_NEW_FRIEND, false);
			mAvatarUrl = bundle.getString(KEY_AVATAR);
			
			// Records the screen size in pixels; it is only read here when the bundle is non-null.
			DisplayMetrics metric = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metric);
	        displayWidth = metric.widthPixels;
	        displayHeight = metric.heightPixels;
		} 
		Logger.d("---------------------------- Roster Profile Detail --------------------------");
		Logger.d("mUid = " + mUid);
		Logger.d("mName = " + mName + " mRecordId = " + mRecordId);
		Logger.d("mMobileNumber = " + mMobileNumber + " mPhoneNumber = " + mPhoneNumber);
		Logger.d("mDepartment = " + mDepartment + " mPosition = " + mPosition);
		Logger.d("mEmail = " + mEmail + " mSignature = " + mSignature);
		Logger.d("isNewFriend = " + isNewFriend + " mFlag = " + mFlag + " mState = " + mState);
		// init must run first: it looks up the starFriend view that the star query below shows or
		// hides.
		init();
		//查询该uid用户是否为星级好友
		isStarFriend  = ManagedObjectFactory.XingeUser.queryStarFriend(mJid);
		if(isStarFriend == 1) {
			starFriend.setVisibility(View.VISIBLE);
		} else if(isStarFriend == 0) {
			starFriend.setVisibility(View.GONE);
		}
		
		mConnect = XingeApplication.getInstance().getXingeConnect();
		//获取我的uid
		myUid = UserCursorManager.getInstance().queryUserByMobile(getApplicationContext(), UserSharedPreferencesHelper.getMobile()).getuID();
		
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
		
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the derived mState under KEY_STATE, so on restore onCreate treats it as
		// addFriendState. A saved FRIEND therefore survives even if the friend table no longer
		// lists the user.
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_FLAG, mFlag);
		outState.putInt(KEY_UID, mUid);
		outState.putInt(KEY_STATE, mState);
		outState.putInt(KEY_RECORD_ID, mRecordId);
		// Empty strings are not saved, so after a restore those fields come back null; the checks
		// in bindData treat null and empty the same way.
		if (!Strings.isNullOrEmpty(mName)) {
			outState.putString(KEY_NAME, mName);
		}
		if (!Strings.isNullOrEmpty(mVerification)) {
			outState.putString(KEY_VERIFICATION, mVerification);
		}
		if (!Strings.isNullOrEmpty(mSex)) {
			outState.putString(KEY_SEX, mSex);
		}
		if (!Strings.isNullOrEmpty(mMobileNumber)) {
			outState.putString(KEY_MOBILE, mMobileNumber);
		}
		if (!Strings.isNullOrEmpty(mPhoneNumber)) {
			outState.putString(KEY_PHONE, mPhoneNumber);
		}
		if (!Strings.isNullOrEmpty(mDepartment)) {
			outState.putString(KEY_DEPARTMENT, mDepartment);
		}
		if (!Strings.isNullOrEmpty(mPosition)) {
			outState.putString(KEY_POSITION, mPosition);
		}
		if (!Strings.isNullOrEmpty(mEmail)) {
			outState.putString(KEY_EMAIL, mEmail);
		}
		if (!Strings.isNullOrEmpty(mSignature)) {
			outState.putString(KEY_SIGN, mSignature);
		}
		outState.putBoolean(KEY_NEW_FRIEND, isNewFriend);
		if (!Strings.isNullOrEmpty(mAvatarUrl)) {
			outState.putString(KEY_AVATAR, mAvatarUrl);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A child that returns code 2 under REQUEST_CODE makes this screen pass 2 to its own
		// caller and close, so the result chains back one more level.
		if(requestCode == REQUEST_CODE && resultCode == 2) {
			setResult(2);
			Logger.d("dev___RosterProfileDetailActivity__onActivityResult");
			finish();
		}
	}

	@Override 
	protected void onResume() {
		// Adds the roster listener, rebinds the data, then registers the observer, the broadcast
		// receiver and the service listener. onPause removes each one, so they are active only
		// while the screen is in front.
		super.onResume();
		if (mConnect != null) {
			mConnect.getAsXingeRoster().addRosterListener(this);
		}
		// bindData runs on every resume, so fields edited elsewhere, such as the signature, are
		// refreshed when the user comes back.
		bindData();
		//注册contentObserver
		this.getApplicationContext().getContentResolver().registerContentObserver(XingeConnectTable.XingeUser.getContentUri(), true, contentObserver);
		// A single receiver handles both the friend-delete and friend-add actions;
		// setReceivedListener must come before registerReceiver so the first broadcast already has
		// a listener.
		IntentFilter filter = new IntentFilter(XingePushNotificationType.FRIENDDELETE.getAlias());
		filter.addAction(XingePushNotificationType.FRIENDADD.getAlias());
		mXingeNotifyNewFriendReceiver.setReceivedListener(this);
		registerReceiver(mXingeNotifyNewFriendReceiver,filter);
		if(xingeConnect != null) {
			xingeConnect.addServiceListener(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		 
	}
	
	@Override
	protected void onDestroy() {
		// Closes the popup and any invite dialog so they do not outlive the window, and recycles
		// the bitmap field when it was set.
		super.onDestroy();
		if (controler != null) {
			controler.dismiss();
		}
		if (ivUserAvatar != null) {
			ivUserAvatar.setDrawingCacheEnabled(false);
		}
		if (ivSex != null) {
			ivSex.setDrawingCacheEnabled(false);
		}
	   if(bitmap != null){
			bitmap.recycle();
		}
	   if(dialog != null && dialog.isShowing()){
		   dialog.dismiss();
	   }
	}

	@Override
	protected void OnRightButtonListener(View v) {
		super.OnRightButtonListener(v);
		openPopupwin();
		
	}
	@Override
	protected void onPause() {
		// Undoes each registration from onResume, and closes the popup and any spinner still
		// showing from a pending add or delete.
		super.onPause();
		if (controler != null) {
			controler.dismiss();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		if (mConnect != null) {
			mConnect.getAsXingeRoster().removeRosterListener(this);
		}
		//反注册
		this.getApplicationContext().getContentResolver().unregisterContentObserver(contentObserver);
		unregisterReceiver(mXingeNotifyNewFriendReceiver);
		
		if(xingeConnect != null) {
			xingeConnect.removeServiceListener(this);
		}
		
	}
	/**
	 * Item order must match the MENU_* constants. The star item reads "cancel" when starred and
	 * "set" when not, so it always reflects isStarFriend at the moment the menu opens.
	 */
	private List<TitleMenuItem> getmenuList() {
		List<TitleMenuItem> items = new ArrayList<TitleMenuItem>();
		if (isStarFriend == 1) {
			TitleMenuItem item = new TitleMenuItem(getString(R.string.cancel_star_friend), R.drawable.cancelfriend);
			items.add(item);
		} else if (isStarFriend == 0) {
			TitleMenuItem Star = new TitleMenuItem(getString(R.string.set_star_friend), R.drawable.starfriend);
			items.add(Star);
		}
		
		TitleMenuItem namcard = new TitleMenuItem(getString(R.string.send_card), R.drawable.namecard);
		items.add(namcard);
		TitleMenuItem savephone = new TitleMenuItem(getString(R.string.save_to_contacts), R.drawable.savephone);
		items.add(savephone);
		TitleMenuItem deletefriend = new TitleMenuItem(getString(R.string.delete_friend), R.drawable.delete);
		items.add(deletefriend);
		return items;
	}
	
	/**
	 * Only two items, at positions 0 and 1, which the isMenuX branch of onItemClick maps to send
	 * card and save to contacts.
	 */
	private List<TitleMenuItem> getmenuListByNoFriend() {
		List<TitleMenuItem> items = new ArrayList<TitleMenuItem>();
		TitleMenuItem namcard = new TitleMenuItem(getString(R.string.send_card), R.drawable.namecard);
		items.add(namcard);
		TitleMenuItem savephone = new TitleMenuItem(getString(R.string.save_to_contacts), R.drawable.savephone);
		items.add(savephone);
		return items;
	}

	/**
	 * Builds a fresh adapter each time so the star label is current, shows the popup under the
	 * right title button, then resizes it to the measured list size. Example: a list width of 300
	 * plus dip2px of MOUNT (40 dp) gives the new width, and the measured list height gives the new
	 * height.
	 */
	private void openPopupwin() {
		menuAdapter = new TitleMenuAdapter(RosterProfileDetailActivity.this);
		menuAdapter.setDatas(getmenuList());
		lv_menu.setAdapter(menuAdapter);
		if (controler != null) {
			controler.showAsDropDown(mBTRight, 0, 0);
			controler.update(ListViewUtil.getListViewWidth(mContext, lv_menu)+DensityUtil.dip2px(mContext, MOUNT), ListViewUtil.getListViewHeight(mContext, lv_menu));
		}
	}
	
	/**
	 * Same show-and-resize steps as openPopupwin, but with the two-item list used for users who
	 * are not yet friends.
	 */
	private void openPopupwinByNoFriend() {
		menuAdapter = new TitleMenuAdapter(RosterProfileDetailActivity.this);
		menuAdapter.setDatas(getmenuListByNoFriend());
		lv_menu.setAdapter(menuAdapter);
		if (controler != null) {
			controler.showAsDropDown(mBTRight, 0, 0);
			controler.update(ListViewUtil.getListViewWidth(mContext, lv_menu)+DensityUtil.dip2px(mContext, MOUNT), ListViewUtil.getListViewHeight(mContext, lv_menu));
		}
	}
	
	/**
	 * Builds the views once per creation. The card-view switch needs only the title and the two
	 * profile sections, so it can run before the other views are looked up.
	 */
	private void init() {
		toast = new CustomToast(this);
		mSystemTitle = (SystemTitle) findViewById(R.id.system_title);
		
		//mProfileInfo1 bind data
		mProfileInfo1 = (LinearLayout)findViewById(R.id.profile_info_1);//profile_info_1
		mProfileInfo2 = (ViewStub)findViewById(R.id.profile_info_2);
		llMobileNumber = (LinearLayout) findViewById(R.id.ll_mobile_number);
		starFriend = (ImageView)findViewById(R.id.iv_star_friend);
		// Picks the title button and section visibility for the list that opened the screen;
		// bindData later fills in data with the matching set*CardData.
		switch (mFlag) {
		case FLAG_FRIEND_LIST:
			setFriendCardView();
			break;
		case FLAG_CONTACTS_LIST:
			setContactCardView();
			break;
		case FLAG_ORG_LIST:
			setOrgCardView();
			break;
		default:
			break;
		}
		
		ivUserAvatar = (ImageView) findViewById(R.id.iv_user_avatar);
		ivSex = (ImageView) findViewById(R.id.iv_sex);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvContactMoblieNumber = (TextView) findViewById(R.id.tv_contact_mobile_number);
		tvVerification = (TextView) findViewById(R.id.tv_verification);
		llVerificationField = (LinearLayout) findViewById(R.id.ll_verification_field);
		tvSignature = (TextView) findViewById(R.id.tv_signature);
		tvPhoneNumber = (TextView) findViewById(R.id.tv_phone);
		// The mobile row starts hidden here; none of the code below shows it again.
		findViewById(R.id.ll_mobile_number).setVisibility(View.GONE);
		
		tvDepartment = (TextView) findViewById(R.id.tv_department);
		tvPosition = (TextView) findViewById(R.id.tv_position);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		llNotXingeUserField = (LinearLayout) findViewById(R.id.ll_not_xinge_user_field);
		
		btnConversation = (Button) findViewById(R.id.btn_conversation);
		btnConversation.setOnClickListener(this);
		btnAddFriend = (Button)findViewById(R.id.btn_add_friend);
		btnAddFriend.setOnClickListener(this);
	
		// The popup content is inflated without a parent. The popup is focusable, and it gets a
		// background drawable so that touches outside it can dismiss it.
		controlView = this.getLayoutInflater().inflate(R.layout.roster_add_title_poupwindow, null);
		mBTRight = (Button) this.findViewById(R.id.system_title_right);
		mBTRight.setBackgroundResource(R.drawable.extension);
		lv_menu = (ListView) controlView.findViewById(R.id.lv_menu);
		lv_menu.setOnItemClickListener(this);
		controler = new PopupWindow(controlView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		controler.setBackgroundDrawable(new BitmapDrawable());
		
		// Every case — loading, empty URL and failure — shows the default avatar. Loaded images
		// are cached in memory and on disk and drawn with corners rounded by 10.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
		// One progress dialog is reused for accept and delete requests; onFriendAddOK,
		// onFriendDeleteOK and onPause cancel it.
		mProgressDialog = new ProgressDialog(this);
		tvMobileNumber = (TextView) findViewById(R.id.tv_tel);
	}
	private ArrayList<BottomMenuItem> bottomMenuItemsPhone;
	/**
	 * Menu shown by onMobileClick. Each action reads mMobileNumber when it is tapped, so a number
	 * that arrived later from the profile query or the database is the one used.
	 */
	private  void prepareBottomPhoneMenuData() {
		bottomMenuItemsPhone = new ArrayList<BottomMenuItem>();
		bottomMenuItemsPhone.add(new BottomMenuItem(getString(R.string.send_mobile), R.layout.a_bottom_menu_normal_green) {
			@Override
			public void onClick() {
				// ACTION_CALL places the call directly rather than opening the dialer.
				Intent intent = new Intent(
						"android.intent.action.CALL", Uri.parse("tel:"
								+ mMobileNumber));
				startActivity(intent);
				
			}
		});
		bottomMenuItemsPhone.add(new BottomMenuItem(getString(R.string.send_sms), R.layout.bottom_menu_normal_gray) {
			@Override
			public void onClick() {
				// An smsto: URI with ACTION_SENDTO opens a message composer addressed to the
				// number.
				Uri smsToUri = Uri.parse("smsto:" + mMobileNumber);
		        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		        startActivity(intent);
			}
		});
		bottomMenuItemsPhone.add(new BottomMenuItem(getString(R.string.save_to_contacts), R.layout.bottom_menu_normal_gray) {
			@Override
			public void onClick() {
				//save to contacts
				saveToContacts();
			}
		});
		bottomMenuItemsPhone.add(new BottomMenuItem(getString(R.string.copy), R.layout.bottom_menu_normal_gray) {
			@Override
			public void onClick() {
				MemberInfoDetailActivity.copyToClipBoard(mContext,mMobileNumber);
			}
		});
		// The cancel entry has no action of its own; closing the menu is left to BottomMenuTool.
		bottomMenuItemsPhone.add(new BottomMenuItem(getString(R.string.cancel), R.layout.bottom_menu_cancel) {
			@Override
			public void onClick() {
			}
		});
	}
	private ArrayList<BottomMenuItem> bottomMenuItems;
	/**
	 * Confirmation menu opened from the friend menu's delete item: a title row with no action, the
	 * delete action and cancel.
	 */
	private void prepareBottomMenuData() {
		bottomMenuItems = new ArrayList<BottomMenuItem>();
		bottomMenuItems.add(new BottomMenuItem(getString(R.string.delete_friend_tip), R.layout.bottom_menu_title) {
			@Override
			public void onClick() {
			}
		});
		bottomMenuItems.add(new BottomMenuItem(getString(R.string.delete_friend), R.layout.bottom_menu_normal) {
			@Override
			public void onClick() {
				//delete friend
				if (NetworkChecker.isNetworkConnected(mContext)) {
					deleteFriend(mJid);
					mProgressDialog.show();					
				} else {
					toast.makeText(R.drawable.toast_error, getString(R.string.CONNECTION_REQUIRED_MESSAGE));
				}
			}
		});
		bottomMenuItems.add(new BottomMenuItem(getString(R.string.cancel), R.layout.bottom_menu_cancel) {
			@Override
			public void onClick() {
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void bindData() {
		
		// Fills the data for the current list and state first, then the fields common to every
		// card.
		switch (mFlag) {
		case FLAG_FRIEND_LIST:
			setFriendCardData();
			break;
		case FLAG_CONTACTS_LIST:
			setContactCardData();
			break;
		case FLAG_ORG_LIST:
			setOrgCardData();
			break;
		default:
			break;
		}
		
		//如果是本人，不显示菜单项
		if(!Strings.isNullOrEmpty(mJid) && ImUtils.isSelf(mJid)) {
			mSystemTitle.removeRightButton();
		}
		if (tvUserName != null && !StringUtil.isEmpty(mName)) {
			tvUserName.setText(XingeStringUtils.unescapeFromXML(mName));
		}
		//mMobileNumber
		if (tvMobileNumber != null && mMobileNumber != null && !StringUtil.isEmpty(mMobileNumber)) {
			tvMobileNumber.setText(mMobileNumber);
		}
		//如果添加好友后，mMobileNumber，mSignature为空，就直接从数据库中取出mMobileNumber，mSignature
		if(Strings.isNullOrEmpty(mMobileNumber) && !Strings.isNullOrEmpty(mJid)) {
			DBUserProfile dbUserProfile = ManagedObjectFactory.UserProfile.queryByJid(mJid);
			if(dbUserProfile != null) {
				mMobileNumber = dbUserProfile.getPhone();
				tvMobileNumber.setText(mMobileNumber);
				mSignature = dbUserProfile.getStatus();
			}
		}
		//mProfileInfo1
		if (mProfileInfo1 != null && tvSignature != null && mSignature != null && !StringUtil.isEmpty(mSignature)) {
			mProfileInfo1.setVisibility(View.VISIBLE);
			tvSignature.setText(XingeStringUtils.unescapeFromXML(StringUtil.getXMLChar(mSignature)));
		}
		// An empty or null signature hides the whole first profile section, even if
		// setFriendCardView made it visible.
		if (mProfileInfo1 != null && StringUtil.isEmpty(mSignature)) {
			mProfileInfo1.setVisibility(View.GONE);
		}
		
		if (tvPhoneNumber != null && mPhoneNumber != null && !StringUtil.isEmpty(mPhoneNumber)) {
			tvPhoneNumber.setText(mPhoneNumber);
		}
		if (tvDepartment != null && mDepartment != null && !StringUtil.isEmpty(mDepartment)) {
			tvDepartment.setText(mDepartment);
		}
		if (tvPosition != null && mPosition != null && !StringUtil.isEmpty(mPosition)) {
			tvPosition.setText(mPosition);
		}
		if (tvEmail != null && mEmail != null && !StringUtil.isEmpty(mEmail)) {
			tvEmail.setText(mEmail);
		}
		//avatar
		if (ivUserAvatar != null) {
			if(Strings.isNullOrEmpty(mAvatarUrl)) {
				mAvatarUrl = ImDbFacade.getAvatarFromDBXingeUserAndUserProfile(mJid);
			} 
			Logger.d("mAvatarUrl = " + mAvatarUrl);
			ImageLoader.getInstance().displayImage(mAvatarUrl, ivUserAvatar, options);
		}
		//准备数据
		prepareBottomMenuData();
		//phone menu
		prepareBottomPhoneMenuData();
	}
	
	/**
	 * The second profile section is always hidden on this card. Non-friends get the short menu and
	 * friends the full one, each through its own click listener that also sets isMenuX.
	 */
	private void setFriendCardView() {
		mProfileInfo2.setVisibility(View.GONE);
		switch (mState) {
		case STATE_NOT_XINGE:
			mSystemTitle.removeRightButton();
			mProfileInfo1.setVisibility(View.GONE);
			break;
		case STATE_XINGE_NOT_FRIEND:
			 mSystemTitle.showRightButton();
             // Sets isMenuX so onItemClick uses the short menu layout. The friend menu listener
             // sets it back to false.
             mSystemTitle.setRightClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isMenuX = true;
					openPopupwinByNoFriend();
					
				}
			});
           mProfileInfo1.setVisibility(View.VISIBLE);
			break;
		case STATE_XINGE_FRIEND:
			mSystemTitle.showRightButton();
            mSystemTitle.setRightClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 isMenuX = false;
					 openPopupwin();
					
					}
				});
			mProfileInfo1.setVisibility(View.VISIBLE);
		default:
			break;
		}	
	}
	
	/**
	 * On a contact card the right button shows only for friends; no menu listener is attached
	 * here.
	 */
	private void setContactCardView() {
		mProfileInfo2.setVisibility(View.GONE);
		switch (mState) {
		case STATE_NOT_XINGE:
			mSystemTitle.removeRightButton();
			mProfileInfo1.setVisibility(View.GONE);
			break;
		case STATE_XINGE_NOT_FRIEND:
			mSystemTitle.removeRightButton();
            mProfileInfo1.setVisibility(View.VISIBLE);
			break;
		case STATE_XINGE_FRIEND:
			 mSystemTitle.showRightButton();
            mProfileInfo1.setVisibility(View.VISIBLE);
		default:
			break;
		}
	}
	
	/**
	 * Only the organization card shows the second profile section. For a friend, the first section
	 * is hidden here, though bindData may show it again when a signature is present.
	 */
	private void setOrgCardView() {
		mProfileInfo2.setVisibility(View.VISIBLE);
		switch (mState) {
		case STATE_NOT_XINGE:
			 mSystemTitle.removeRightButton();
			mProfileInfo1.setVisibility(View.GONE);
			break;
		case STATE_XINGE_NOT_FRIEND:
			mSystemTitle.removeRightButton();
            mProfileInfo1.setVisibility(View.VISIBLE);
			break;
		case STATE_XINGE_FRIEND:
			mSystemTitle.showRightButton();
			mProfileInfo1.setVisibility(View.GONE);
		default:
			break;
		}
	}
	
	/**
	 * In the NOT_XINGE case the button reads invite_into_xinge.
	 */
	private void setFriendCardData() {
		// Sets the button labels and visibility for each state. For an incoming request, the main
		// button approves it and the request message is shown.
		switch (mState) {
		case STATE_NOT_XINGE:
			llNotXingeUserField.setVisibility(View.VISIBLE);
			btnConversation.setText(getString(R.string.invite_into_xinge));
			btnConversation.setTextColor(Color.WHITE);
			btnAddFriend.setVisibility(View.GONE);
			break;
		case STATE_XINGE_NOT_FRIEND :
			if (isNewFriend) {
				btnConversation.setText(R.string.through_validation);
				llVerificationField.setVisibility(View.VISIBLE);
				tvVerification.setText(mVerification);
				btnAddFriend.setVisibility(View.GONE);
			} else {
				btnAddFriend.setVisibility(View.GONE);
				btnConversation.setText(getString(R.string.addFriend));
				llVerificationField.setVisibility(View.GONE);
				// if myUid and mUid are in the same org ,show btnAddFriend.
				if (MemberManager.getInstance().isOrgFriends(this, myUid, mUid)) {
					btnAddFriend.setVisibility(View.VISIBLE);
					btnConversation.setVisibility(View.VISIBLE);
					btnAddFriend.setTextColor(Color.WHITE);
					btnAddFriend.setText(getString(R.string.start_conversation));
					btnAddFriend.setBackgroundResource(R.drawable.btn_green_style_one);
					
					btnConversation.setText(getString(R.string.addFriend));
					btnConversation.setBackgroundResource(R.drawable.btn_style_gray);
					btnConversation.setTextColor(Color.BLACK);
				}
			}
			break;
		case STATE_XINGE_FRIEND:
			btnConversation.setBackgroundResource(R.drawable.btn_style_one);
			btnConversation.setTextColor(Color.WHITE);
			btnConversation.setText(getString(R.string.start_conversation));
			llVerificationField.setVisibility(View.GONE);
			btnAddFriend.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		//xinge self
		if(ImUtils.isSelf(mJid) && llMobileNumber != null) {
			llMobileNumber.setClickable(false);
		}
		//请求好友个人资料信息
        if((Strings.isNullOrEmpty(mMobileNumber) || Strings.isNullOrEmpty(mSignature) || Strings.isNullOrEmpty(mSex))
        		&& XingeApplication.getInstance().getXingeConnect() != null
        		&& !Strings.isNullOrEmpty(mJid) && !mJid.equals("0@im-host.example")) { 
        	// Runs only while the mobile, signature or sex is still missing, a connection exists
        	// and the jid is neither empty nor the fixed jid above. The answer arrives in
        	// profileQuery.
        	XingeApplication.getInstance().getXingeConnect().getProfileProperty(mJid, this);       	
        } 
	}
	
	/**
	 * Unlike the friend card, the request message field shows in both non-friend cases here, and
	 * an incoming request reads "agree".
	 */
	private void setOrgCardData() {
		switch (mState) {
		case STATE_NOT_XINGE:
			llNotXingeUserField.setVisibility(View.VISIBLE);
			btnConversation.setText(getString(R.string.invite_into_xinge));
			break;
		case STATE_XINGE_NOT_FRIEND:
			if (isNewFriend) { 
				btnConversation.setText(R.string.agree);
			} else { //申请加好友
				btnConversation.setText(getString(R.string.addFriend));
			}
			llVerificationField.setVisibility(View.VISIBLE);
			tvVerification.setText(mVerification);
			break;
		case STATE_XINGE_FRIEND:
			btnConversation.setText(getString(R.string.start_conversation));
			llVerificationField.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Contact cards never show a request message. For non-users, the button invites by SMS and the
	 * contact's number is shown as formatted text when it is known.
	 */
	private void setContactCardData() {
		llVerificationField.setVisibility(View.GONE);
		switch (mState) { 
		case STATE_NOT_XINGE:
			llNotXingeUserField.setVisibility(View.VISIBLE);
			btnAddFriend.setVisibility(View.GONE);
			btnConversation.setText(getString(R.string.invite_into_xinge));
			if(tvContactMoblieNumber != null) {
				if(!Strings.isNullOrEmpty(mMobileNumber)) {
					tvContactMoblieNumber.setVisibility(View.VISIBLE);
					tvContactMoblieNumber.setText(String.format(getString(R.string.contact_mobile_number), mMobileNumber));
				} else {
					tvContactMoblieNumber.setVisibility(View.GONE);
				}
			}
			break;
		case STATE_XINGE_NOT_FRIEND:
			if (isNewFriend) {
				btnConversation.setText(R.string.agree);
			} else {
				btnAddFriend.setVisibility(View.GONE);
				btnConversation.setTextColor(Color.WHITE);
				btnConversation.setText(getString(R.string.addFriend));
				btnConversation.setBackgroundResource(R.drawable.btn_green_style_one);
			}
			break;
		case STATE_XINGE_FRIEND:
			btnAddFriend.setVisibility(View.GONE);
			btnConversation.setVisibility(View.VISIBLE);
			btnConversation.setText(getString(R.string.start_conversation));
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// Before any main-button action, the viewer must have a name. If the stored name is empty,
		// a dialog asks for one (the 16 goes to getExEditView as is), and the action continues
		// once the upload has been attempted.
		if (v == btnConversation) {
			
			String userName = UserManager.getInstance().getUserFromSP().getName();
			if ("".equals(userName) || userName == null) {
				
				final String hint = getString(R.string.hint_name_input);
				final ExEditText mEditText = new ExEditText(this, null);

				XingeDialogFactory
				.getDialogFactory()
				.showExEditDialog(this
									, null
									, getString(R.string.name_input_title)
									, XingeDialogFactory.getExEditView(this
											, mEditText
											, hint
											, 16)
									, new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog,int which) {
										final String name = mEditText.getText().toString();
										// An empty entry gives only a toast; the action is not
										// run, and the dialog handling is left to the dialog
										// factory.
										if (StringUtil.isEmpty(name)) {
											ToastFactory.makeText(getApplicationContext(), mContext.getString(R.string.hint_name_input)).show();
										} else {
											// The name upload runs off the UI thread.
											// onBtnConversationClick runs on the UI thread after
											// the upload attempt. The local copy is updated only
											// when the server result code is 0; a network failure
											// is shown as a toast.
											new Thread(){
												public void run() {
													try {
														String result = UserManager.getInstance().updateUserRealName2CMS(mContext, name);
														if (UserManager.getInstance().getResultCode(result) == 0) {// 设置成功
															UserManager.getInstance().saveUserName2Sp(name);
														}
													} catch (final NetworkException e) {
														Logger.e(e.getMessage());
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																ToastFactory.makeText(getApplicationContext(), e.getMessage()).show();
															}
														});
													} finally {
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																onBtnConversationClick();
															}
														});
													}
												}
											}.start();
										}
									}
								},
								new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
							});
			} else {
				onBtnConversationClick();
			}
			
		} else if(v == btnAddFriend) {
			// Opens the chat with this user in MainActivity and closes the card, the same way as
			// the friend case of onBtnConversationClick.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("which_activity", 0);
			intent.putExtra("is_swipe", true);
			intent.putExtra("chat_type", 0);
			intent.putExtra("jid",ImUtils.uid2jid(mUid));
			intent.putExtra("name", mName);
			
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Does the main action for mState: a non-user gets an SMS invite after the number checks, a
	 * non-friend gets the request or acceptance flow, and a friend gets the chat.
	 */
	private void onBtnConversationClick() {
		switch (mState) {
		case STATE_NOT_XINGE:
			// The invite needs a number that is present and passes isMobileNO; each failure shows
			// its own toast instead.
			if(StringUtil.isEmpty(mMobileNumber)){
				ToastFactory.showToast(getApplicationContext(), getString(R.string.mobile_is_empty));
			}else if(!DeviceUtil.isMobileNO(mMobileNumber)){
				ToastFactory.showToast(getApplicationContext(), getString(R.string.common_mobile_format_failed));
			}else{
				SystemFunction.inviteFriendsBySMS(mMobileNumber, getString(R.string.inviteSms));
			}
			break;
		case STATE_XINGE_NOT_FRIEND:
			if (NetworkChecker.isNetworkConnected(mContext)) {
					// Accepting sends a subscribed presence and shows the spinner; onFriendAddOK
					// then cancels it and finishes with RESULT_OK.
					if (isNewFriend) {// 同意好友申请 
						String jid = ImUtils.uid2jid(mUid);
						XingePresence response = new XingePresence(XingePresence.Type.subscribed);
						IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
						if (xingeConnect != null) {
							xingeConnect.sendAcceptPresence(response, jid, mName);
						}
						mProgressDialog.show();
					} else { // 请求添加好友
						final String hint = String.format(getString(R.string.request_add_friend_hint), mName);
						// If this viewer is already in the other user's roster list, the default
						// request text is sent straight away; otherwise the dialog lets the viewer
						// edit it first.
						if(XingeCursorFactory.isInOthersRosterList(mUid)) {
							sendInviteMsg(hint);
						}else {
							showInviteDialog(hint);
						}
					}
			} else {
				toast.makeText(R.drawable.toast_error, getString(R.string.CONNECTION_REQUIRED_MESSAGE));
			}
			break;
		case STATE_XINGE_FRIEND:
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("which_activity", 0);
			intent.putExtra("is_swipe", true);
			intent.putExtra("chat_type", 0);
			intent.putExtra("jid",ImUtils.uid2jid(mUid));
			intent.putExtra("name", mName);
			
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is kept in a field so onDestroy can dismiss it. Confirming reads the text typed
	 * into the factory's shared hintContent and falls back to the default text when it is empty.
	 */
	private void showInviteDialog(final String hint) {
		dialog = XingeDialogFactory.getDialogFactory().createXingeAddFriendDialog(this
				,hint
			    ,new View.OnClickListener() {
					   
					   @Override
					   public void onClick(View v) {
						   dialog.dismiss();
						   
					   }
				   }
		,new View.OnClickListener() {
					   
					   @Override
					   public void onClick(View v) {
						    
						    String message = XingeDialogFactory.getDialogFactory().hintContent.getText().toString();
						    if(Strings.isNullOrEmpty(message)) {
						    	message = hint;
						    }
						    sendInviteMsg(message);
						    ToastFactory.showToast(getApplicationContext(),getString(R.string.hasSendInviteToRoster));
						    dialog.dismiss();
					   }
				   });
		dialog.show();
		
	}
	
	/**
	 * The request carries the target uid and name, the viewer's own name from preferences, and the
	 * message. It is dropped silently when there is no connection.
	 */
	private void  sendInviteMsg(String message) {
		IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
		if (xingeConnect != null) {
			xingeConnect.sendAddRosterPresenceByUid(String.valueOf(mUid), mName, UserManager.getInstance().getUserFromSP().getName(), message);
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only clicks from the popup's list are handled. isMenuX picks which item table the
		// position belongs to, and the popup is dismissed after any item.
		if(lv_menu == parent) {
			
			if(isMenuX) {
				switch (position) {
				case 0: {
					// Sending a card needs a jid; ForwardActivity gets the user's type, jid, name
					// and avatar together with the card marker.
					if(mJid != null) {
						Intent intent = new Intent(this, ForwardActivity.class);
						intent.putExtra("type", ContactType.friend.getId());
						intent.putExtra("jid", mJid);
						intent.putExtra("name", mName);
						intent.putExtra("avatar_url", mAvatarUrl);
						intent.putExtra("cardFrom", ForwardActivity.FROM_CARD);
						IntentUtils.startPreviewActivity(mContext, intent);
					}
					break;
				}
				case 1: {
					//to contacts
					saveToContacts();
					break;
				}
				default:
					break;
				}
				if(controler != null) {
					controler.dismiss();
				}
				
			} else {
				switch (position) {
				// The star toggle changes isStarFriend and the icon only when setStarFriend
				// returns a non-zero result. A result of 0 means failure: a toast is shown and
				// both stay unchanged.
				case MENU_STAR_FRIEND: {// 设为星级好友或 取消星级好友
					if(mJid != null) {
						if(isStarFriend == 1) {//取消星级好友
							int result = setStarFriend(mJid, 0);
							if(result == 0) {
								ToastFactory.showToast(getApplicationContext(), getString(R.string.toast_cancel_star_friend_failed));
							} else {
								starFriend.setVisibility(View.GONE);
								isStarFriend = 0;
								ToastFactory.showToast(getApplicationContext(), getString(R.string.toast_cancel_star_friend));
							}
						} else if(isStarFriend == 0) {	//设为星级好友
							int result = setStarFriend(mJid, 1);
							if(result == 0) {
								ToastFactory.showToast(getApplicationContext(), getString(R.string.toast_set_star_friend_failed));
							} else {
								starFriend.setVisibility(View.VISIBLE);
								isStarFriend = 1;
								ToastFactory.showToast(getApplicationContext(), getString(R.string.toast_set_star_friend));
							}
						}
					}
					break;
				}
				case MENU_SEND_CARD: {
						Intent intent = new Intent(this, ForwardActivity.class);
						intent.putExtra("type", ContactType.friend.getId());
						intent.putExtra("jid", mJid);
						intent.putExtra("name", mName);
						intent.putExtra("avatar_url", mAvatarUrl);
						intent.putExtra("cardFrom", ForwardActivity.FROM_CARD);
						IntentUtils.startPreviewActivity(mContext, intent);
					break;
				}
				case MENU_SAVE_TO_CONTACTS: {
					//to contacts
					saveToContacts();
					break;
				}
				// Delete first opens the confirmation bottom menu built in prepareBottomMenuData;
				// the unsubscribe is sent only from there.
				case MENU_DELETE_FRIEND: {
					popBottomMenu();
					break;
				}
				default:
					break;
				}
				if(controler != null) {
					controler.dismiss();
				}
			}
		}
	}
	
	private void saveToContacts(){
		// Opens the system contact editor with only the name and mobile filled in; the other four
		// fields are passed as empty strings.
		ContactsUtil.toContactsEditActivity(this, mName, mMobileNumber, "", "", "", "");
	}
	
	/**
	 * Sets RESULT_OK (-1) whether or not the database update worked, so the caller sees a change
	 * after any toggle attempt.
	 */
	private int setStarFriend(String jid, int star) {
		int result = ManagedObjectFactory.XingeUser.setStarFriend(jid, star);
		setResult(-1);
		return result;
	}
	
	private void popBottomMenu() {
		BottomMenuTool.createBottomMenu(this,bottomMenuItems);
	}
	
	/**
	 * Sends an unsubscribe presence for the jid; success comes back through the friend-delete
	 * broadcast to onFriendDeleteOK.
	 */
	private void deleteFriend(String jid) {
		XingePresence response = new XingePresence(XingePresence.Type.unsubscribe);
		IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
		if (xingeConnect != null) {
			xingeConnect.sendRemoveRosterPresence(response, jid);
		}
	}
	
	/**
	 * Opens the full-size avatar by removing "_small" from the URL, for example "a_small.jpg"
	 * becomes "a.jpg". The image currently shown is encoded as JPEG at quality 100 and passed
	 * along as the small preview.
	 */
	public void onAvatarClick(View v) {
		if(mAvatarUrl != null && !StringUtil.isEmpty(mAvatarUrl)) {
			String bigAvatar = mAvatarUrl.replace("_small", "");
			Logger.d("bigAvatar = " + bigAvatar);
			Intent intent = new Intent(this, ShowImageActivity.class);
			intent.putExtra("pic", bigAvatar); 
			
			Bitmap avatarBitmap = ((BitmapDrawable)ivUserAvatar.getDrawable()).getBitmap();
			String encoded = XingeImageUtils.endcodeBitmapToBytes(avatarBitmap, 100, Bitmap.CompressFormat.JPEG);
			intent.putExtra("smallpicture", encoded);
			
	    	IntentUtils.startPreviewActivity(mContext, intent);
		}
	}

	@Override
	public void profileQuery(final ProfileBean bean) {
		mRealName = bean.getRealname();
		mMobileNumber = bean.getMobile();
		mSignature = bean.getStatus();
		mName = bean.getRealname();
		mAvatarUrl = bean.getAvatar();
		mSex = bean.getSex();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(tvMobileNumber != null && !Strings.isNullOrEmpty(mMobileNumber)) {
					tvMobileNumber.setText(mMobileNumber);
				}
				if (tvSignature != null && !Strings.isNullOrEmpty(mSignature)) {
					mProfileInfo1.setVisibility(View.VISIBLE);
					tvSignature.setText(XingeStringUtils.unescapeFromXML(StringUtil.getXMLChar(mSignature)));
					
				}
				//显示性别
				if(ivSex != null && !Strings.isNullOrEmpty(mSex)) {
					// Sex can arrive as a word or as a number: "Male" or 2 shows the man icon,
					// "Female" or 1 shows the woman icon. Other numbers are ignored, and text that
					// is not a number is caught and logged.
					if(mSex.equals("Male")) {
						ivSex.setImageResource(R.drawable.man);
					} else if (mSex.equals("Female")) {
						ivSex.setImageResource(R.drawable.woman);
					} else {
						try {
							int sex = Integer.parseInt(mSex);
							switch (sex) {
							case 1:
								ivSex.setImageResource(R.drawable.woman);
								break;
							case 2:
								ivSex.setImageResource(R.drawable.man);
							default:
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		
		
	}
	
	/**
	 * Checks the shown number text, not mMobileNumber, and opens the call/SMS/save/copy menu only
	 * when it is non-empty.
	 */
	public void onMobileClick(View v) {
		String mobileNumber = tvMobileNumber.getText().toString();
        if(mobileNumber != null && !StringUtil.isEmpty(mobileNumber)){
        	BottomMenuTool.createBottomMenu(mContext, bottomMenuItemsPhone,R.style.BottomMenu);
        } 
	}

	public void onPhoneClick(View v) {
	}
	
	public void onEmailClick(View v) {
	}

	@Override
	public void setRealNameComplete() {
		// Once the real name is set, the main button's action continues.
		onBtnConversationClick();
	}

	@Override
	public void onRosterStart() {
	}

	@Override
	public void onRosterCompleted(String version) {
		//用来表示客户端已请求到好友信息，在这里不使用 
		
	} 

	@Override
	public void onRosterFailed(int errorCode) {
	}
	
	/**
	 * Created with a null handler, so onChange is not tied to the UI thread; the refresh is
	 * therefore posted with runOnUiThread.
	 */
	private class MyContentObserver extends ContentObserver{
		public MyContentObserver() {
			super(null);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			RosterProfileDetailActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Re-reads this user's row on every table change. The signature is redrawn
					// only when it is non-empty, and the avatar falls back to the profile table
					// when the row has no photo URL.
					DBXingeUser dbXingeUser = ManagedObjectFactory.XingeUser.queryXingeUserByJid(mJid);
					if(dbXingeUser != null) {
						mSignature = dbXingeUser.getStatus();
						if (!Strings.isNullOrEmpty(mSignature)) {
							mProfileInfo1.setVisibility(View.VISIBLE);
							tvSignature.setText(XingeStringUtils.unescapeFromXML(StringUtil.getXMLChar(mSignature)));
						}
						mAvatarUrl = dbXingeUser.getPhotoUrl();
						if(Strings.isNullOrEmpty(mAvatarUrl) && !Strings.isNullOrEmpty(mJid)) {
							//这里是从UserProfile取出，是为了获得avatarUrl
							ProfileBean profileBean = ManagedObjectFactory.UserProfile.queryProfileBeanWithAvatarSex(mJid);
							if(profileBean != null) {
								mAvatarUrl = profileBean.getAvatar();
								Logger.d(" UserProfile avatarUrl = " + mAvatarUrl);
							}
						}
						Logger.d("mAvatarUrl = " + mAvatarUrl);
						ImageLoader.getInstance().displayImage(mAvatarUrl, ivUserAvatar, options);
					}
				}
			});
		}
	}

	@Override
	public void onReceiveNewFriendNotify(RosterAddRequest request, String avatar) {
		// Nothing to show here: this screen reacts to onFriendAddOK/onFriendDeleteOK.
	}

	@Override
	public void onNewFriendReceived() {
		 
	}

	/**
	 * Only non-friend states react. Accepting an incoming request closes the card with RESULT_OK;
	 * a request this viewer sent switches mState to friend and redraws the friend card in place.
	 */
	@Override
	public void onFriendAddOK() {
		
		switch (mState) {
		case STATE_NOT_XINGE:
		case STATE_XINGE_NOT_FRIEND:
     		Logger.d("onFriendAddOK");
    		if(isNewFriend) {
    			if (mProgressDialog != null && mProgressDialog.isShowing()) {
    				mProgressDialog.cancel();
    			}
    			setResult(RESULT_OK);
    			finish();
    		} else {
    			mState = STATE_XINGE_FRIEND;
    			setFriendCardView();
    			setFriendCardData();
    			ToastFactory.showToast(getApplicationContext(), getString(R.string.add_friend_successful));
    		}
			break;
		default:
			break;
		}
		
		
	}

	@Override
	public void onFriendDeleteOK() {
		
		switch (mState) {
		case STATE_XINGE_FRIEND:
			Logger.d("onFriendDeleteOK");
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			Intent intent = new Intent();
			intent.putExtra("add_org_status", false);
			setResult(RESULT_OK,intent);
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Opens the signature screen in view-only mode with the signature text passed through
	 * getXMLChar.
	 */
	public void onClickSignature(View view) {
		Intent intent = new Intent(mContext,SignatureActivity.class);
		String signature = StringUtil.getXMLChar(mSignature); 
		intent.putExtra("signature_text", signature);
		intent.putExtra("edit_mode", false);
		IntentUtils.startPreviewActivity(mContext, intent);
	}
}
