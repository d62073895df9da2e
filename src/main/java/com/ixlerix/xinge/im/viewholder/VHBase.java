/*
 * Renders one chat message row and is the base that each message-type view holder extends.
 * inflate() builds the shared row frame and fills the content container with either the group-send
 * layout or the subclass's own layout. refresh(item) turns the database row into a XingeMessage
 * and caches the message, sender, id and chat type. It then sets the name, avatar, time, status,
 * listeners and content position in a fixed order, and only then lets the subclass bind its
 * content. The click listeners read these cached fields when tapped, so they act on whatever
 * message the row was last refreshed with, and they report user actions through mChatCallback.
 */
package com.ixlerix.xinge.im.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynovel.android.utils.NetWork;
import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.utils.DateUtils;
import com.ixlerix.xinge.common.utils.IntentUtils;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.activity.CardActivity;
import com.ixlerix.xinge.im.adapter.ChatRoomAdapter;
import com.ixlerix.xinge.im.base.IVH;
import com.ixlerix.xinge.im.chatting.manager.ChattingRoomUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.imageUtil.IAvatarUrlCallBack;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.schedule.GlobalParamers;

import java.util.ArrayList;

/**
 * Subclasses supply the content layout and its inflate and bind steps, and may override the click
 * and long-click hooks; everything else about the row frame is handled here.
 */
public abstract class VHBase extends IVH {

	/**
	 * The four group-send widgets are looked up on every inflate but used only by
	 * showGroupSendView and updateContainerStatus, which run only for group-send messages.
	 */
	private Button btn_send_one_more;

	private TextView group_send_fail;

	private TextView group_send_members;

	private TextView group_send_number_info;

	/**
	 * Set to true by showName for group and bulletin chats; together with direction and system
	 * checks it decides whether tvName is shown.
	 */
	private boolean isShowName = false;// 回复消息人的名字是否显示

	/**
	 * Recomputed by showName on every refresh through getDisplayName; kept protected so subclasses
	 * can reuse it in their content.
	 */
	protected String displayName;

	private ProgressBar progressBar;

	private TextView tvName;

	private TextView tvTime;

	private ImageView ivAvatarLeft;

	private ImageView ivAvatarRight;

	private ImageView ivStatus;

	private FrameLayout contentContainer;

	/**
	 * The raw row as passed to refresh; direction, room id and creation date are read from it
	 * rather than from the converted message.
	 */
	private DBChatMessage mDBChatMessage;
	protected XingeMessage mChatMessage;
	/**
	 * May be null; getDisplayName, showAvatar and the avatar long-press all check it before use.
	 */
	protected XingeChatMember mSender;

	private String mMsgId;

	private XingeChatType mChatType;

	/**
	 * The cast is unchecked, so a wrong target type only fails with ClassCastException where the
	 * caller assigns the result.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * Layout inflated into the content container for every row that is not a group-send message.
	 */
	protected abstract int getContentResId();

	/**
	 * Runs once in inflate, after the content layout is in the container and before the group-send
	 * widgets are looked up.
	 */
	protected abstract void inflateContentView();

	/**
	 * Called last in refresh, after all cached fields, listeners and layout positions for the new
	 * message are in place.
	 */
	protected abstract void bindContentView();

	protected void onItemClick() {

	}

	/**
	 * Returning false leaves the long press unconsumed by default.
	 */
	protected boolean onItemLongClick() {
		return false;
	}

	// 判断是否是系统消息，如非好友消息，添加好友等
	protected boolean isSystemMsg() {
		boolean result = false;
		switch (mChatMessage.getContentType()) {
		case not_friend:
		case groupchat_joined:
		case groupchat_left:
		case groupchat_subject:
		case addFriend:
		case normal_html:
			result = true;
			break;
		case normal:
		case image:
		case file:
		case audio:
		case other_emotion: // 表情
		case card: // 名片
		case json:
		case groupchat_property:
		case forward_html:// 转发html
			if (XingeChatType.GROUP_SEND.equals(mChatMessage.getChatType())) {
				result = true;
			}
			break;

		default:
			break;
		}

		return result;
	}

	protected boolean isReceivedMessage() {
		return mDBChatMessage.getDirection() == MessageDirection.INCOMING;
	}

	@Override
	protected ChatRoomAdapter getAdapter() {
		return (ChatRoomAdapter) adapter;
	}

	@Override
	protected int getResId() {
		return R.layout.im_chat_item;
	}

	/**
	 * The choice between group-send and subclass layout depends on isGroupSendMsg at inflate time;
	 * refresh never re-inflates.
	 */
	@Override
	protected void inflate() {
		tvTime = (TextView) findViewById(R.id.chat_item_date);
		ivAvatarLeft = (ImageView) findViewById(R.id.chat_item_avatar_left);
		ivAvatarRight = (ImageView) findViewById(R.id.chat_item_avatar_right);
		progressBar = (ProgressBar) findViewById(R.id.chat_item_progress);
		ivStatus = (ImageView) findViewById(R.id.chat_item_send_status);
		tvName = (TextView) findViewById(R.id.chat_item_name);
		contentContainer = (FrameLayout) findViewById(R.id.chat_item_content);
		if (isGroupSendMsg()) {
			View.inflate(view.getContext(),R.layout.chat_group_send_item, contentContainer);
		} else {
			View.inflate(view.getContext(), getContentResId(), contentContainer);
		}
		inflateContentView();
		inflateGroupSendView();
	}

	private void inflateGroupSendView() {
		group_send_number_info = (TextView) findView(R.id.tv_group_send_info_1);
		group_send_members = (TextView) findView(R.id.tv_group_send_info_2);
		group_send_fail = (TextView) findView(R.id.group_send_fail);
		btn_send_one_more = (Button) findView(R.id.btn_send_one_more);
	}

	@Override
	protected void refresh(Object item) {
		mDBChatMessage = (DBChatMessage) item;
		mChatMessage = XingeMessage.fromObject(mDBChatMessage);
		mSender = mChatMessage.getSender();

		setParameter();
		showName();
		showAvatar();
		showTime();
		showStatus();
		setOnClickListener();
		setLongClickListener();
		setContent();
		bindContentView();
	}

	private void setParameter() {
		mMsgId = mChatMessage.getMessageId();
		mChatType = mChatMessage.getChatType();
	}

	/**
	 * Incoming messages put the content container at child index 0 of the body (before the avatar
	 * side), outgoing ones at index 2; the view is only moved when it is not already there, so a
	 * recycled row of the same direction skips the remove and add.
	 */
	private void setContent() {
		LinearLayout bodyContainer = (LinearLayout) view.findViewById(R.id.chat_item_body);
		int index;
		if (isReceivedMessage()) {
			index = 0;
		} else {
			index = 2;
		}
		if (bodyContainer.getChildAt(index) != contentContainer) {
			bodyContainer.removeView(contentContainer);
			bodyContainer.addView(contentContainer, index);
		}
		if (isSystemMsg()) {
			setGravity(bodyContainer, Gravity.CENTER);
			// Group-send rows get a full-width body and then their recipient summary and buttons.
			if (isGroupSendMsg()){
				FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); //根据设备宽度进行自适应
				bodyContainer.setLayoutParams(layoutParams2);
				showGroupSendView();
			}
		} else if (isReceivedMessage()) {
			setGravity(bodyContainer, Gravity.LEFT);
		} else {
			setGravity(bodyContainer, Gravity.RIGHT);
		}
	}

	/**
	 * The recipient list comes from the message's group-send JSON; its size fills the count string
	 * and the joined names are XML-unescaped before display, e.g. three parsed members give a
	 * count of 3.
	 */
	private void showGroupSendView() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); //根据设备宽度进行自适应
		contentContainer.setLayoutParams(layoutParams);
		String json = mChatMessage.getData().getGroupSendInfo();
		Logger.d("GROUP_SEND... json = " + json);
		ArrayList<ChatMember> groupSendMembers =  MemberManager.getInstance().paraseGroupSendJson(json);
		int numberInt = groupSendMembers.size();
		String members = ImUtils.getChatMemberNameList(groupSendMembers);
		group_send_number_info.setText(String.format(mContext.getString(R.string.str_group_send_receiver), numberInt));
		group_send_members.setText(XingeStringUtils.unescapeFromXML(members));
		group_send_members.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mChatCallback.showGroupSendInfo(mChatMessage);
			}
		});
		// Tapping the fail label retries only when the message status is OUTGOING_DELIVERY_FAILED
		// at tap time; any other status does nothing.
		group_send_fail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否是fail
				if(mChatMessage.getData().getStatus().equals(MessageStatus.OUTGOING_DELIVERY_FAILED)){
					mChatCallback.retrySend(mChatMessage);
				}
			}
		});
		btn_send_one_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the same message again to the recipients through the chat callback.
				mChatCallback.sendGroupOneMore(mChatMessage);
			}
		});
	}

	/**
	 * Changes the existing params object in place, so the view's params must already be
	 * FrameLayout.LayoutParams or the cast throws.
	 */
	private final void setGravity(View view, int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.gravity = gravity;
	}

	private void setLongClickListener() {
		// The avatar long-press is attached only to incoming non-system rows and only acts in
		// GROUP chats; it still returns true and consumes the press in other chat types.
		if (!isSystemMsg() && isReceivedMessage()) {
			ivAvatarLeft.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (XingeChatType.GROUP.equals(mChatType)) {
						String name = null;
						if (mSender != null)
							name = mSender.getDisplayName(null);
						// Name falls back from the sender's display name to the member's real name
						// looked up by the uid taken from the jid; the callback fires only when
						// the sender has a non-empty jid, even if the name stays null.
						if (Common.isNullOrEmpty(name)) {
							if (mSender == null || Common.isNullOrEmpty(mSender.getJid()))
								name = null;
							else
								name = MemberCursorManager.getInstance().getMemberRealName(mContext,
										ImUtils.jid2uidString(mSender.getJid()));
						}
						if (mSender != null && !Common.isNullOrEmpty(mSender.getJid()))
							mChatCallback.longPressAvatar(mSender.getJid(), name);
					}
					return true;
				}
			});
		}

		// Long press on the content is delegated to the subclass hook.
		contentContainer.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return onItemLongClick();
			}
		});
	}

	private void setOnClickListener() {
		// Avatar taps open the profile card, except in the my-computer and assistant rooms; a null
		// bundle from the profile lookup means nothing opens.
		if (!isSystemMsg()) {
			OnClickListener onAvatarClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isMyComputer() && !isMyAssistant()) {
						Bundle bundle = ChattingRoomUtils.gotoProfileFuc(mChatMessage, mContext);
						if (bundle != null) {
							Intent intent = new Intent();
							intent.putExtras(bundle);
							intent.setClass(mContext, CardActivity.class);
							IntentUtils.startPreviewActivity(mContext, intent);
						}
					}
				}
			};
			ivAvatarLeft.setOnClickListener(onAvatarClickListener);
			ivAvatarRight.setOnClickListener(onAvatarClickListener);
		}

		// A failed send is retried only when the network is available, otherwise a network error
		// toast is shown; a server-received status opens the unread-members popup instead.
		ivStatus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageStatus status = mChatMessage.getData().getStatus();
				if (MessageStatus.OUTGOING_DELIVERY_FAILED.equals(status)) {
					// 判断网络是否可用
					if (NetWork.isAvailable(mContext)) {
						mChatCallback.retrySend(mChatMessage);
					} else {
						ToastFactory.showToast(mContext, mContext.getString(R.string.net_error));
					}
				}
				// 功能：条条出来后信息状态为OUTGOING_SERVER_RECEIVED（未读）,点击后弹出popwindow
				if (MessageStatus.OUTGOING_SERVER_RECEIVED.equals(status)) {
					mChatCallback.createUnReadPopUpDialog(mChatMessage);
				}
			}
		});

		contentContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick();
			}
		});
	}

	/**
	 * Group-send rows hide both indicators and show failure through the fail label instead.
	 * Otherwise DELIVERING and DELIVERED show the spinner, received states show the unread icon
	 * and READ the read icon only when isShowStatus allows, and a failed send always shows the
	 * retry icon, even where isShowStatus is false.
	 */
	private void showStatus() {
		MessageStatus status = mChatMessage.getData().getStatus();
		if (isGroupSendMsg()) {
			progressBar.setVisibility(View.GONE);
			ivStatus.setVisibility(View.GONE);
			updateContainerStatus(status);
		} else {
			switch (status) {
			case OUTGOING_DELIVERING:
				progressBar.setVisibility(View.VISIBLE);
				ivStatus.setVisibility(View.GONE);
				break;
			case OUTGOING_DELIVERED:
				ivStatus.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			case OUTGOING_SERVER_RECEIVED:
				progressBar.setVisibility(View.GONE);
				if (isShowStatus()) {
					ivStatus.setVisibility(View.VISIBLE);
					ivStatus.setImageResource(R.drawable.icon_unread);
				} else {
					ivStatus.setVisibility(View.GONE);
				}
				break;
			case OUTGOING_CLIENT_RECEIVED:
				progressBar.setVisibility(View.GONE);
				if (isShowStatus()) {
					ivStatus.setVisibility(View.VISIBLE);
					ivStatus.setImageResource(R.drawable.icon_unread);
				} else {
					ivStatus.setVisibility(View.GONE);
				}
				break;
			case OUTGOING_DELIVERY_FAILED:
				progressBar.setVisibility(View.GONE);
				ivStatus.setVisibility(View.VISIBLE);
				ivStatus.setImageResource(R.drawable.retry_send);
				break;
			case OUTGOING_READ:
				progressBar.setVisibility(View.GONE);
				if (isShowStatus()) {
					ivStatus.setVisibility(View.VISIBLE);
					ivStatus.setImageResource(R.drawable.icon_readed);
				} else {
					ivStatus.setVisibility(View.GONE);
				}
				break;
			default:
				ivStatus.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Only OUTGOING_DELIVERY_FAILED reveals the group-send fail label; every other status hides
	 * it.
	 */
	protected void updateContainerStatus(MessageStatus status) {
		switch (status) {
		case OUTGOING_DELIVERING:
		case OUTGOING_DELIVERED:
		case OUTGOING_SERVER_RECEIVED:
		case OUTGOING_CLIENT_RECEIVED:
		case OUTGOING_READ:
			group_send_fail.setVisibility(View.GONE);
			break;
		case OUTGOING_DELIVERY_FAILED:
			group_send_fail.setVisibility(View.VISIBLE);
			break;
		default:
			group_send_fail.setVisibility(View.GONE);
			break;
		}
	}

	protected boolean isGroupSendMsg() {
		return isGroupSend;
	}

	private boolean isSelfTalk() {
		return ImUtils.isSelf(getRoomJid());
	}

	/**
	 * Compared case-insensitively after getRoomJid strips "(NATIVE)", so a room id of
	 * "mine.xinge.com(MY_COMPUTER)(NATIVE)" also matches.
	 */
	protected boolean isMyComputer() {
		return "mine.xinge.com(MY_COMPUTER)".equalsIgnoreCase(getRoomJid());
	}

	protected boolean isMyAssistant() {
		return "feedback.xinge.com(SYSTEM_TEAM)".equalsIgnoreCase(getRoomJid());
	}

	private boolean isGroupChat() {
		return mChatMessage.getChatType().equals(XingeChatType.GROUP);
	}

	private boolean isBulletin() {
		return mChatMessage.getChatType().equals(XingeChatType.BULLETIN);
	}

	/**
	 * A null or empty room id becomes "", and every "(NATIVE)" occurrence is removed from the
	 * rest.
	 */
	private String getRoomJid() {
		String roomId = mDBChatMessage.getRoomId();
		return Common.isNullOrEmpty(roomId) ? "" : roomId.replace("(NATIVE)", "");
	}

	/**
	 * Read and unread icons appear only for outgoing messages in ordinary one-to-one rooms; for
	 * example an outgoing message in a GROUP chat gives false.
	 */
	private boolean isShowStatus() {
		return !isMyAssistant() && !isReceivedMessage() && !isMyComputer() && !isSelfTalk() && !isSystemMsg()
				&& !isBulletin() && !isGroupSendMsg() && !isGroupChat();
	}

	@SuppressWarnings("static-access")
	private void showTime() {
		// The adapter decides per list position whether this row carries a timestamp; hidden rows
		// use GONE so they take no space.
		if (getAdapter().isShowTime(position)) {
			tvTime.setVisibility(View.VISIBLE);
			String nowDateStr = DateUtils.getDateTime(mDBChatMessage.getCreationDate(), mContext);
			tvTime.setText(nowDateStr);
		} else {
			tvTime.setVisibility(View.GONE);
		}
	}

	private void showAvatar() {
		String jidSender = "";
		if (mSender != null) {
			jidSender = mSender.getJid();
			// Incoming messages in the my-computer room are treated as coming from
			// "mine.ixlerix.com", so the computer icon branch below is taken.
			if (mDBChatMessage.getRoomId().equals("mine.xinge.com(MY_COMPUTER)") && isReceivedMessage()) {
				jidSender = "mine.ixlerix.com";
			}
		}
		Logger.iForIm("showAvatar-- [" + mMsgId + "] type = " + mChatMessage.getChatType());
		// System rows hide both avatars.
		if (isSystemMsg()) {
			ivAvatarLeft.setVisibility(View.GONE);
			ivAvatarRight.setVisibility(View.GONE);
		} else if (isReceivedMessage()) {
			ivAvatarLeft.setVisibility(View.VISIBLE);
			ivAvatarRight.setVisibility(View.GONE);
			if ("feedback.ixlerix.com".equalsIgnoreCase(jidSender)) {
				// Clearing the tag makes any pending avatar callback from a previous binding of
				// this view fail its tag check and leave the fixed image alone.
				ivAvatarLeft.setTag(R.string.other_avatar_key_id, null);// 将tag置为空，用于检测是 否脏数据
				// Sex values 0 and 2 pick the female call-center image and 1 the male one; other
				// values set no image here.
				if (GlobalParamers.Sex == 0 || GlobalParamers.Sex == 2) {
					ivAvatarLeft.setImageResource(R.drawable.callcenter_woman);
				} else if (GlobalParamers.Sex == 1) {
					ivAvatarLeft.setImageResource(R.drawable.callcenter_man);
				}
			} else if ("mine.ixlerix.com".equalsIgnoreCase(jidSender)) {
				ivAvatarLeft.setTag(R.string.other_avatar_key_id, null);// 将tag置为空，用于检测是 否脏数据
				ivAvatarLeft.setImageResource(R.drawable.computer);
			} else if (mChatMessage.getChatType().equals(XingeChatType.NATIVE)
					|| mChatMessage.getChatType().equals(XingeChatType.GROUP)
					|| mChatMessage.getChatType().equals(XingeChatType.BULLETIN)) {
				final String otherJidSender = jidSender;
				// The tag records which sender this view now shows; the placeholder background is
				// set and the old image cleared so a recycled row never shows the previous
				// sender's face.
				ivAvatarLeft.setTag(R.string.other_avatar_key_id, otherJidSender);
				ivAvatarLeft.setBackgroundResource(R.drawable.default_avatar);
				ivAvatarLeft.setImageDrawable(null);
				Logger.iForIm("showAvatar-- jidSender = " + jidSender);
				final String otherAvaUrl = chtUtil.GetAvatarPath("other", ivAvatarLeft, mSender,
						jidSender, new IAvatarUrlCallBack() {
							@Override
							public void AvatarUrlLoad(final ImageView avaImg, String url) {
								// The path may arrive later through this callback, by which time
								// the row may show another sender, so the image is loaded only
								// when the tag still matches this sender's jid.
								if (avaImg.getTag(R.string.other_avatar_key_id) != null
										&& avaImg.getTag(R.string.other_avatar_key_id).equals(otherJidSender)) {
									Logger.iForIm("showAvatar-- url = " + url);
									ImageLoader.getInstance().displayImage(url, avaImg, options,
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(String imageUri, View view,
														Bitmap loadedImage) {
													avaImg.setImageBitmap(loadedImage);
												}
											});
								}
							}
						});
				Logger.iForIm("showAvatar-- otherAvaUrl = " + otherAvaUrl);
				// A path returned synchronously is displayed at once; an empty one leaves the
				// placeholder until the callback delivers a URL.
				if (!Common.isNullOrEmpty(otherAvaUrl)) {
					ImageLoader.getInstance().displayImage(otherAvaUrl, ivAvatarLeft, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									ivAvatarLeft.setImageBitmap(loadedImage);
								}
							});
				}
			}
		} else {
			ivAvatarRight.setVisibility(View.VISIBLE);
			ivAvatarLeft.setVisibility(View.GONE);
			// Outgoing rows use a separate tag key so the self-avatar callback can check it
			// independently of the left avatar's tag.
			ivAvatarRight.setTag(R.string.jid_self_avatar_key, jidSender);
			final String selfJidSender = jidSender;
			String selfAvaUrl = chtUtil.GetAvatarPath("self", ivAvatarRight, mSender, jidSender,
					new IAvatarUrlCallBack() {

						@Override
						public void AvatarUrlLoad(final ImageView avaImg, String url) {
							if (avaImg.getTag(R.string.jid_self_avatar_key) != null
									&& avaImg.getTag(R.string.jid_self_avatar_key).equals(selfJidSender)) {
								ImageLoader.getInstance().displayImage(url, avaImg, optionsRight,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(String imageUri, View view,
													Bitmap loadedImage) {
												ivAvatarRight.setImageBitmap(loadedImage);
											}
										});
							}
						}
					});
			if (!Common.isNullOrEmpty(selfAvaUrl)) {
				ImageLoader.getInstance().displayImage(selfAvaUrl, ivAvatarRight, optionsRight,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								ivAvatarRight.setImageBitmap(loadedImage);
							}
						});
			} else {
				// With no synchronous path the default avatar is shown until the callback replaces
				// it.
				ivAvatarRight.setImageResource(R.drawable.default_avatar);
			}
		}
	}

	@SuppressWarnings("static-access")
	private void showName() {
		// displayName is computed for every row, but the name label is shown only for incoming,
		// non-system messages once isShowName is true.
		if (isGroupChat() || isBulletin())
			isShowName = true;

		displayName = getDisplayName();

		if (isReceivedMessage() && !isSystemMsg() && isShowName) {
			if (tvName != null) {
				tvName.setText(displayName);
				tvName.setVisibility(View.VISIBLE);
			}
		} else {
			tvName.setVisibility(View.GONE);
		}

	}

	// 确定名字，聊天记录的，显示死的名字
	protected String getDisplayName() {
		// Tries the name stored on the message first, then the sender's display name for this
		// room, then the member's real name found by the uid derived from the jid; with a null
		// sender and no stored name it returns that empty or null value.
		String name = mChatMessage.getSendJIDName();
		if (mSender != null) {
			if (Common.isNullOrEmpty(name)) {
				name = mSender.getDisplayName(mDBChatMessage.getRoomId());
			}
			if (Common.isNullOrEmpty(name)) {
				String jid = mSender.getJid();
				if (!Common.isNullOrEmpty(jid)) {
					name = MemberCursorManager.getInstance().getMemberRealName(view.getContext(),
							ImUtils.jid2uidString(jid));
				}
			}
		}
		return name;
	}
}
