/*
 * Shows the details of one multi-user chat room: its name, and a grid of its members followed by
 * an add cell and a remove cell. The room is looked up by the id passed in the start bundle. Its
 * listener callbacks from MultipleUserChat update the name through a Handler. Grid clicks open a
 * member's card, start the invite picker, or toggle remove mode, in which tapping a removable
 * member kicks them out. Results from the rename and invite screens are applied in
 * onActivityResult, which also registers the room listener again after onStop removed it.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;
import com.ixlerix.xinge.activity.IntentUtils;
import com.ixlerix.xinge.im.adapter.ChatRoomMemberInfoAdapter;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ContactCard;
import com.ixlerix.xinge.model.CardType;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.utils.NetworkChecker;
import com.ixlerix.xinge.utils.ToastFactory;
import com.ixlerix.xinge.wiget.SystemTitle;
import com.ixlerix.xinge.wiget.XingeDialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告群详情
 */
public class ChatRoomInfoActivity extends IMServiceListenerBaseActivity implements MultipleUserChat.ChatRoomListener,
		AdapterView.OnItemClickListener {

	private SystemTitle systemTitle = null;
	private TextView mTitle;
	private TextView mSubject = null;
	private GridView mGridView = null;
	private Bundle bundle = null;
	private XingeChatRoom chatRoom = null;

	private IXingeConnect xingeConnect = null;
	private MultipleUserChat mMultipleUserChat;
	private String mChatRoomId = null;

	/**
	 * Grid modes: in MODE_REMOVE, updateGridItems flags the members that a tap may kick out, and
	 * the flags are cleared again in MODE_NORMAL.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_REMOVE = 1;
	private int mMode;

	/**
	 * OPTION_MODIFY_SUBJECT and CHATROOM_INVITE_OTHERS are request codes for child screens, while
	 * ROOMNAME_CHANGE is a Handler message code.
	 */
	private static final int OPTION_MODIFY_SUBJECT = 100;

	private static final int ROOMNAME_CHANGE = 101;
	private static final int CHATROOM_INVITE_OTHERS = 102;

	private ArrayList<ChatMember> mStartChatMembers;
	/**
	 * Holds the room members first, then the two function cells at the very end, so the add cell
	 * is always at size-2 and the remove cell at size-1.
	 */
	private ArrayList<ChatMember> mChatMembers;
	private ChatRoomMemberInfoAdapter adapter;

	private int mChatMemberNum = 0;
	/**
	 * Counts the trailing function cells so they can be subtracted from the list size when the
	 * members are counted.
	 */
	private int mFuncAvatarNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bundle = super.onCreateBase(savedInstanceState);
		super.setContentViewBase(R.layout.chatroom_info_new, 3, R.string.chatroom_info);
		this.xingeConnect = XingeApplication.getInstance().getXingeConnect();
		mMultipleUserChat = this.xingeConnect.getAsMultipleUserChat();

		// chatRoom is only assigned when the bundle carries chatRoomId, and init reads it
		// directly.
		if (bundle != null) {
			if (bundle.containsKey("chatRoomId")) {
				mChatRoomId = bundle.getString("chatRoomId");
				chatRoom = mMultipleUserChat.getMucChatRoom(mChatRoomId);
				// Paired with removeChatRoomListener in onStop.
				mMultipleUserChat.addChatRoomListener(mChatRoomId, this);
			}
		}
		// updateTitleNum needs mChatMembers and mTitle, which are both set up by init, so it must
		// come after it.
		this.init();
		updateTitleNum();

		xingeConnect = XingeApplication.getInstance().getXingeConnect();
	}

	private void updateTitleNum() {
		// For example, 5 members plus the 2 function cells give a size of 7, and 7 - 2 shows 5 in
		// the title.
		mChatMemberNum = mChatMembers.size() - mFuncAvatarNum;
		mTitle.setText(String.format(getString(R.string.chat_info), mChatMemberNum));
	}

	private void init() {
		systemTitle = (SystemTitle) this.findViewById(R.id.system_title);
		mTitle = (TextView) systemTitle.findViewById(R.id.tv_title);
		mSubject = (TextView) this.findViewById(R.id.tv_subject);

		String subject = chatRoom.getRoomName();

		// A null or empty room name is shown as the no_subject text.
		if (subject != null && !subject.equals("")) {
			mSubject.setText(subject);
		} else {
			mSubject.setText(getString(R.string.no_subject));
		}

		mGridView = (GridView) this.findViewById(R.id.gridview);
		refreshData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service listener is only registered while the screen is in the foreground, and
		// onPause removes it.
		if (xingeConnect != null) {
			this.xingeConnect.addServiceListener(this);
		}
	}

	@Override
	protected void onPause() {
		if (xingeConnect != null)
			this.xingeConnect.removeServiceListener(this);
		super.onPause();
	}

	/** 载入适配器游览链表数据 **/
	private void refreshData() {
		mChatMembers = new ArrayList<ChatMember>();

		// The room's own member list is kept so that a kick can also remove the matching entry
		// from it.
		mXingeChatMembers = chatRoom.getMembers();
		for (XingeChatMember xingeChatMember : mXingeChatMembers) {
			// Members whose jid equals "first" are left out of the grid.
			if (!xingeChatMember.getJid().equals("first")) {
				ChatMember chatMember = new ChatMember();
				chatMember.setmJid(xingeChatMember.getJid());
				chatMember.setmName(xingeChatMember.getName());
				ProfileBean profileBean = xingeChatMember.getUserProfile();
				if (profileBean != null) {
					chatMember.setmImageUrl(profileBean.getAvatar());
				} else {
					// A member without a profile gets an empty avatar URL.
					chatMember.setmImageUrl("");
				}
				mChatMembers.add(chatMember);
			}
		}

		// Reset because every refresh rebuilds the list and appends the function cells again.
		mFuncAvatarNum = 0;
		// 加好友

		ChatMember add = new ChatMember("flag_add");
		mChatMembers.add(add);
		mFuncAvatarNum++;

		// 减好友
		ChatMember remove = new ChatMember("flag_remove");
		mChatMembers.add(remove);
		mFuncAvatarNum++;

		// A new adapter is built over the rebuilt list, and the grid click listener is set again.
		adapter = new ChatRoomMemberInfoAdapter(this);
		adapter.setDatas(mChatMembers);

		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mMultipleUserChat.removeChatRoomListener(mChatRoomId, this);
	}

	/** 群名称的跳转修改 **/
	public void onSubjectClick(View v) {
		Bundle param = new Bundle();
		// The rename screen receives the current name and the room id, and its result comes back
		// under OPTION_MODIFY_SUBJECT.
		param.putString("roomName", chatRoom.getRoomName());
		param.putString("roomId", mChatRoomId);
		startActivityForResultBase(ChatRoomNameUpdateActivity.class, param, OPTION_MODIFY_SUBJECT);
	}

	/** 另存至新群 **/
	public void onSaveAsOrgClick(View v) {
		;
	}

	/** 更多设置事件 **/
	public void onMoreSettingClick(View v) {
		Intent intent = new Intent(this, DetailSetActivity.class);
		intent.putExtra("chatroomid", mChatRoomId);
		IntentUtils.startPreviewActivity(mContext, intent);
	}

	/** 删除并退出群 **/
	public void onExitButtonClick(View v) {
		final IXingeConnect xingeconnect = XingeApplication.getInstance().getXingeConnect();
		// Three cases: with no connection object a service-unavailable dialog is shown, when not
		// connected a no-network dialog is shown, and otherwise a confirmation is asked for.
		if (xingeconnect == null) {
			XingeDialogFactory.getDialogFactory().createXingeServicesNotAvailableDialog(this).show();
		} else if (!xingeconnect.isConnected()) {
			XingeDialogFactory.getDialogFactory().createNoNetWorkDialog(this).show();
		} else {
			// The positive button carries the cancel label and only dismisses the dialog, while
			// the negative button carries the ok label and leaves the room.
			XingeDialogFactory.getDialogFactory()
					.createBaseAlertDialog(this, 0, R.string.confirm_delete_chat_room, 0)
					.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					})
					.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The network is checked again at the moment of confirmation, because
							// it may have dropped while the dialog was open.
							if (NetworkChecker.isNetworkConnected(mContext)) {
								// Leaves the room as the current user, whose id is read from
								// DBSetting, and then closes this screen.
								mMultipleUserChat.leaveRoom(mChatRoomId, DBSetting.get("com.ixlerix.user.current.user"), null);
								finish();
							} else {
								ToastFactory.showToast(getApplicationContext(),
										mContext.getString(R.string.CONNECTION_REQUIRED_MESSAGE));
							}
						}
					}).show();
		}
	}

	/**
	 * 接受Activity返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The listener is registered again because onStop removed it while the child screen was in
		// front.
		mMultipleUserChat.addChatRoomListener(mChatRoomId, this);
		// Only RESULT_OK results are handled, and data and its extras are then read without a null
		// check.
		if (Activity.RESULT_OK == resultCode) {

			switch (requestCode) {
			case OPTION_MODIFY_SUBJECT:
				// 修改群姓名
				mMultipleUserChat.changeRoomName(mChatRoomId, data.getExtras().getString("subject"), null);
				break;
			case CHATROOM_INVITE_OTHERS:

				ArrayList<ChatMember> listChatMember = data.getExtras().getParcelableArrayList("chat_member");

				for (ChatMember tChatMember : listChatMember) {
					// Each invite is sent as a "jid,name" string.
					mMultipleUserChat.inviteOtherToRooms(mChatRoomId, tChatMember.getmJid() + "," + tChatMember.getmName(), null);
				}

				// New members are inserted in front of the function cells: with a size of 7 and 2
				// cells, they go in at index 5.
				mChatMembers.addAll(mChatMembers.size() - mFuncAvatarNum, listChatMember);

				adapter.setDatas(mChatMembers);
				adapter.notifyDataSetChanged();
				updateTitleNum();

				break;
			default:
				break;
			}
		}

	}

	private List<XingeChatMember> mXingeChatMembers;
	/**
	 * nameChanged may arrive off the UI thread, so the label is updated through this Handler.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ROOMNAME_CHANGE:
				if (chatRoom != null) {
					String subject = chatRoom.getRoomName();

					if (subject != null && !subject.equals("")) {
						mSubject.setText(subject);
					} else {
						mSubject.setText(getString(R.string.no_subject));
					}
				}
			}
		}
	};

	@Override
	public void nameChanged(String newName) {

		// The room is fetched again so the handler reads the new name.
		chatRoom = mMultipleUserChat.getMucChatRoom(mChatRoomId);
		uiHandler.sendEmptyMessage(ROOMNAME_CHANGE);
	}

	@Override
	public void memberChanged(String roomId, int memberSize) {
		// Only redraws the grid; the member list itself is not rebuilt here.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.d("onItemClick --- position = " + position);
		Logger.d("onItemClick --- mChatMembers.size() = " + mChatMembers.size());
		if (parent == mGridView) {

			// 增加群好友
			if (position == (mChatMembers.size() - 2)) {
				Logger.d("onItemClick --- add");
				Bundle bundle = new Bundle();
				bundle.putInt("key_create_room_select", 1);
				startActivityForResultBase(CreateRoomSelectActivity.class, bundle, CHATROOM_INVITE_OTHERS);
				// 减群好友
			} else if (position == (mChatMembers.size() - 1)) {
				if (mMode == MODE_REMOVE) {
					updateGridItems(MODE_NORMAL);
				} else {
					updateGridItems(MODE_REMOVE);
				}
			} else {

				switch (mMode) {
				case MODE_NORMAL:
					// 点击后跳转至好友资料
					int uid = mChatMembers.get(position).getUserId();
					Bundle bundle = new Bundle();

					ContactCard cardInfo = new ContactCard();
					cardInfo.setCardType(CardType.ROSTER_CARD);
					cardInfo.setName(mChatMembers.get(position).getmName());
					cardInfo.setRealName("");
					cardInfo.setJid(ImUtils.uid2jid(uid));
					cardInfo.setUid(uid);
					cardInfo.setAvatar(mChatMembers.get(position).getmImageUrl());
					cardInfo.setSex("");
					cardInfo.setSignature("");

					bundle.putSerializable("key_card_info", cardInfo);
					startActivityForResultBase(CardActivity.class, bundle, 1);
					break;
				case MODE_REMOVE:
					// 点击后删除好友
					if (mChatMembers.get(position).isRemove()) {
						// True only means the kick request was sent; the server's answer is not
						// awaited.
						if (kickOutMember(mChatMembers.get(position).getmJid())) {
							ChatMember chatMember = mChatMembers.remove(position);
							chatMember.setSubMember(true);
							// The room member list entry is matched by jid, since grid positions do
							// not line up with that list.
							for (int i = 0; i < mXingeChatMembers.size(); i++) {
								if (mXingeChatMembers.get(i).getJid().equals(chatMember.getmJid())) {
									mXingeChatMembers.remove(i);
									break;
								}
							}
							adapter.setDatas(mChatMembers);
							adapter.notifyDataSetChanged();
							// The title is recounted, so one kick turns 5 members into 4.
							updateTitleNum();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Sends leaveRoom for the given jid when the network is up; otherwise it shows a toast and
	 * returns false.
	 */
	private boolean kickOutMember(String jid) {
		boolean isKicked = false;
		if (NetworkChecker.isNetworkConnected(mContext)) {
			mMultipleUserChat.leaveRoom(mChatRoomId, jid, null);
			isKicked = true;
		} else {
			ToastFactory.showToast(getApplicationContext(), mContext.getString(R.string.CONNECTION_REQUIRED_MESSAGE));
		}
		return isKicked;
	}

	/**
	 * Stores the mode and sets the remove flag on every list entry. In remove mode the flag is
	 * false only where ImUtils.isSelf matches the entry's jid, so the user cannot kick themselves.
	 */
	private void updateGridItems(int mode) {
		mMode = mode;
		switch (mode) {
		case MODE_NORMAL:
			for (int i = 0; i < mChatMembers.size(); i++) {
				mChatMembers.get(i).setRemove(false);
			}
			break;
		case MODE_REMOVE:
			for (int i = 0; i < mChatMembers.size(); i++) {
				if (ImUtils.isSelf(mChatMembers.get(i).getmJid())) {
					mChatMembers.get(i).setRemove(false);
				} else {
					mChatMembers.get(i).setRemove(true);
				}
			}
			break;
		default:
			break;
		}

		// The adapter is notified so the changed flags are drawn.
		adapter.notifyDataSetChanged();

	}

}
