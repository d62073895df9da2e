/*
 * Renders each message of one chat room as a list row. getView turns the stored DBChatMessage at a
 * position into a XingeMessage and inflates a layout chosen by chat type, content type and
 * direction through createViewByMessage. It caches that layout's child views in a ViewHolder, then
 * binds avatar, sender name, send status, the time header and the type-specific content through
 * the handle*Msg methods. Taps, long presses, popup choices, retries and playback go out through
 * the MessageItemContexualCallback given at construction, and every popup reuses one
 * PopupMenuWhiteBg. Voice playback state is kept in adapter fields and advanced by the
 * playCompleted listener callback, and refreshTimeViews must run before the first getView because
 * isShowTimeView reads the map it builds.
 */
package com.ixlerix.xinge.im.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.cynovel.android.utils.BitmapUtil;
import com.cynovel.android.utils.DisplayUtil;
import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixlerix.connect.base.util.JsonMessageBody;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedFile;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.utils.DateUtils;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.common.utils.IntentUtils;
import com.ixlerix.xinge.common.widget.CommonTextView;
import com.ixlerix.xinge.common.widget.PopupMenuWhiteBg;
import com.ixlerix.xinge.im.chatting.manager.ChattingImage;
import com.ixlerix.xinge.im.chatting.manager.ChattingImageUtil;
import com.ixlerix.xinge.im.emotion.ImagerGetter;
import com.ixlerix.xinge.im.emotion.XingeEmoticonUtils;
import com.ixlerix.xinge.im.media.MyPlayAudioListener;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.imageUtil.AvatarUtils;
import com.ixlerix.xinge.im.utils.imageUtil.ChatRoomAdapterUtil;
import com.ixlerix.xinge.im.utils.imageUtil.IAvatarUrlCallBack;
import com.ixlerix.xinge.im.utils.imageUtil.IImageDownLoadCallBack;
import com.ixlerix.xinge.im.utils.sdcardCache.AppCacheDir;
import com.ixlerix.xinge.common.widget.EllipsizingTextView;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.callback.AlterClickListener;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatRoomAdapterNew extends BaseAdapter implements MyPlayAudioListener {
	private static final boolean IS_PLAY_NEXT = true;
	/**
	 * View type ids returned by getItemViewType, one SENT and one RECV id per content type.
	 * ListView keeps one recycle bin per id, so every id used must stay in the range 0 to
	 * getViewTypeCount() - 1.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
	private static final int MESSAGE_TYPE_SENT_VOICE = 4;
	private static final int MESSAGE_TYPE_RECV_VOICE = 5;
	private static final int MESSAGE_TYPE_SENT_CARD = 6;
	private static final int MESSAGE_TYPE_RECV_CARD = 7;
	private static final int MESSAGE_TYPE_SENT_FILE = 8;
	private static final int MESSAGE_TYPE_RECV_FILE = 9;
	private static final int MESSAGE_TYPE_SENT_OTHER_EMOTION = 10;
	private static final int MESSAGE_TYPE_RECV_OTHER_EMOTION = 11;
	private static final int MESSAGE_TYPE_SENT_VOIP = 12;
	private static final int MESSAGE_TYPE_RECV_VOIP = 13;
	private static final int MESSAGE_TYPE_SYSTEM = 14;
	private static final int MESSAGE_TYPE_GROUP_SEND_ITEM = 15;
	/**
	 * Returned by getViewTypeCount, so ids 0 to 15 are valid view types.
	 */
	private static final int VIEW_TYPE_SIZE = 16;

	/**
	 * Sender of the row being bound. getView overwrites it on every call, and handleAddFriendMsg,
	 * handleSubjectMsg and handleLeftMsg read it later in the same pass, so it only describes the
	 * current row during one getView call.
	 */
	XingeChatMember sender;
	/**
	 * When true, outgoing non-voip rows in the server-received, client-received and read states
	 * show an unread or read icon, and tapping a server-received icon opens the SMS/call popup.
	 * Set through setIsShowMsgStatus.
	 */
	private boolean isShowMsgStatus;

	/**
	 * Drawable resource ids assigned by setTheme, which applyTheme runs for each newly inflated
	 * row. The private get*Drawable helpers resolve these ids on demand.
	 */
	int leftBubbleResId;
	int rightBubbleResId;
	int statusServerReceivedResId;
	int statusClientRead;
	int statusUserReceivedResId;
	int statusUnread;
	int statusErrorResId;
	/**
	 * Message id of the incoming voice message that is playing or was chained to; empty means
	 * none. A row whose message id matches restarts the left playing animation when it is rebound.
	 */
	private String soundMsgId = "";
	/**
	 * When true, playCompleted goes on to the next unread incoming voice message. A tap sets it
	 * only if the tapped incoming message was still unread, and any outgoing play or stop clears
	 * it.
	 */
	private boolean isPlayNext = false;
	/**
	 * List index of the voice message started last. getNextAudioMsg searches from the index after
	 * it and resets it to 0 when no further unread voice message exists.
	 */
	private int mSoundPosition;
	/**
	 * Backing rows in display order. setData(list) replaces the reference, and setData(index,
	 * list) inserts into whatever list is currently held.
	 */
	private ArrayList<DBChatMessage> mListChatMessage = new ArrayList<DBChatMessage>();
	/**
	 * Message id of the outgoing voice message that is playing, used to restore the right-side
	 * animation when its row is rebound. playCompleted and any stop tap set it back to empty.
	 */
	private String mSendSoundMsgId = "";
	/**
	 * One popup shared by all three dialog builders; each call replaces its items and observer
	 * before showing it.
	 */
	private PopupMenuWhiteBg popMenu = null;
	/**
	 * Sender name shown on rows and used by the system-message handlers. It is an adapter field,
	 * so getView changes it only for incoming rows that have a sender or when the member-table
	 * lookup succeeds; other rows see the value left by an earlier bind.
	 */
	String displayName = "未知";

	private LayoutInflater inflater;

	private final Context mContext;
	private final ImagerGetter imagerGetter;
	private boolean isShowName;
	/**
	 * Inline emoticon size in dp, converted to pixels once in the constructor for the
	 * ImagerGetter.
	 */
	private static final int EMOTION_SIDE = 25;
	private AnimationDrawable animationLeft;
	private AnimationDrawable animationRight;
	/**
	 * Host callback that receives every user action from the rows; it is not replaced after
	 * construction.
	 */
	MessageItemContexualCallback micc;
	private XingeChatType chatType;
	/**
	 * Cleared and returned under the adapter's monitor. getForwardList hands out this same list
	 * object, not a copy.
	 */
	private List<String> forwardList;

	/**
	 * Maps a three-minute age bucket to the list index of the first message in that bucket. Built
	 * by refreshTimeViews and read by isShowTimeView.
	 */
	SparseIntArray timeItem;
	/**
	 * Image view that currently owns the left or right playing animation. Each start method resets
	 * both tracked views to their static icons and then tracks only its own side, so after a start
	 * exactly one of the pair is non-null.
	 */
	private ImageView preSoundViewLeft;
	private ImageView preSoundViewRight;
	/**
	 * Helper for avatar URL lookup, bitmap decoding and thumbnail sizing; ClearBitmap releases it.
	 */
	private ChatRoomAdapterUtil chtUtil = null;

	private Bitmap newbitmap;

	/**
	 * Longest join-message body shown; handleJoinMsg cuts longer bodies with substring.
	 */
	private static final int MESSAGE_LENGTH_SIZE_LIMIT = 1000;


	private View hostView;

	/**
	 * options is used for avatars and card pictures, with rounded corners and the default avatar
	 * as fallback; optionsImg is used for chat image thumbnails, with the download-failed drawable
	 * as fallback. Both cache in memory and on disk.
	 */
	protected DisplayImageOptions options;
	protected DisplayImageOptions optionsImg;

	/**
	 * Implemented by the hosting screen. Rows call it for deleting, copying, sharing and
	 * forwarding messages, profile navigation, retrying sends, file transfer, group-send actions
	 * and audio playback.
	 */
	public interface MessageItemContexualCallback {

		void removeMessage(XingeMessage xingeMessage);

		void copyMessage(XingeMessage chatMessage);

		void shareMessage(XingeMessage chatMessage);

		void forwardMessage(XingeMessage chatMessage);

		/**
		 * handleAddFriendMsg and handleLeftMsg use it to choose between second-person and
		 * third-person wording.
		 */
		boolean isCurrentUser(XingeChatMember sender);

		void gotoProfile(XingeMessage chatMessage, boolean longClick);

		void stopSoundPlaying();

		/**
		 * Fallback duration for outgoing voice rows whose message has no embedded file. The value
		 * is used both as the number shown next to the bar and in the bar width.
		 */
		int getSoundLength();

		/**
		 * The adapter passes itself as the listener, so playCompleted can reset the animations and
		 * chain to the next unread message.
		 */
		void playAudioFile(XingeMessage chatMessage, MyPlayAudioListener listener);

		void copyImageMessage(XingeMessage chatMessage);

		void shareImageMessage(XingeMessage chatMessage);

		void displayImage(XingeMessage chatMessage);

		void shareFileMessage(XingeMessage chatMessage);

		void shareCardMessage(XingeMessage chatMessage);

		void showCardInfo(EmbeddedCard ec,String msgid);

		void startDialActivity(String text);

		void updateTitle(String string);

		void startSMSDialActivity();

		void retrySend(XingeMessage chatMessage);
		
		void revokeMessage(XingeMessage chatMessage);

		void showFile(XingeMessage xingeMessage);

		/**
		 * Called on every bind of an outgoing file row, after the row's progress bar is reset to
		 * 0.
		 */
		void uploadFile(ProgressBar sendFileProgressBar, XingeMessage chatMessage);

		void sendGroupOneMore(XingeMessage chatMessage);

		void showGroupSendInfo(XingeMessage chatMessage);

		/**
		 * Used as the title of the long-press message popup.
		 */
		String getRoomName();

		void showBulletinHtml(String msgid);

		void showInviteDialog();

		/**
		 * Reached only from incoming avatars in GROUP rooms, with the sender's jid and a name that
		 * may still be null when no lookup succeeds.
		 */
		void longPressAvatar(String jid, String name);
	}

	/**
	 * Stores the collaborators and builds the per-adapter resources: the emoticon image getter,
	 * the name-visibility flag, the inflater, both image-loader option sets and the
	 * ChatRoomAdapterUtil. The caller still has to supply rows with setData and call
	 * refreshTimeViews before the list is shown.
	 */
	public ChatRoomAdapterNew(Activity context, View hostView, XingeChatType chatType, MessageItemContexualCallback micc,
			PopupMenuWhiteBg popupMenu) {
		this.mContext = context;
		this.hostView = hostView;
		this.micc = micc;
		this.chatType = chatType;
		this.forwardList = Lists.newArrayList();
		int side = BitmapUtil.dip2px(mContext, EMOTION_SIDE);
		imagerGetter = new ImagerGetter(mContext, side, side);
		// Runs after chatType is assigned, because it reads that field.
		isShowName();
		inflater = LayoutInflater.from(mContext);
		/** 头像配置属性信息设置 */
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(4))
				.build();

		// Chat image thumbnails get no rounding and show the download-failed drawable for empty or
		// failed URIs.
		optionsImg = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_download_fail)
				.showImageOnFail(R.drawable.image_download_fail)
				.cacheInMemory(true).cacheOnDisc(true).build();

		chtUtil = new ChatRoomAdapterUtil(mContext);

		this.popMenu = popupMenu;

	}

	/**
	 * Clears the incoming-voice chain so playCompleted will not start another message. It leaves
	 * mSendSoundMsgId, mSoundPosition and the running animations unchanged.
	 */
	public void stopPlayNext() {
		soundMsgId = "";
		isPlayNext = false;
	}

	/**
	 * Keeps the caller's list by reference, so the caller's later edits show after
	 * notifyDataSetChanged. refreshTimeViews must be rerun, or the time headers stay tied to the
	 * old indexes.
	 */
	public void setData(ArrayList<DBChatMessage> data) {

		this.mListChatMessage = data;
	}

	/**
	 * Inserts into the list currently held, which after setData(list) is the caller's own list.
	 * For example, index 0 puts a page of older messages in front of those already shown.
	 */
	public void setData(int index, ArrayList<DBChatMessage> data) {

		this.mListChatMessage.addAll(index, data);
	}
	
	public ArrayList<DBChatMessage> getData(){
		return mListChatMessage;
	}

	/**
	 * Like the other get*Drawable helpers, resolves the id chosen by setTheme through the
	 * application context's resources on every call.
	 */
	private Drawable getUnReadDrawable() {

		return mContext.getApplicationContext().getResources()
				.getDrawable(statusUnread);
	}

	private Drawable getClientReadDrawable() {

		return mContext.getApplicationContext().getResources().getDrawable(statusClientRead);
	}

	private Drawable getUserReceivedDrawable() {

		return mContext.getApplicationContext().getResources()
				.getDrawable(statusUserReceivedResId);
	}

	private Drawable getServerReceivedDrawable() {

		return mContext.getApplicationContext().getResources()
				.getDrawable(statusServerReceivedResId);
	}

	private Drawable getErrorDrawable() {

		return mContext.getApplicationContext().getResources()
				.getDrawable(statusErrorResId);
	}

	/**
	 * The theme argument is ignored and the same drawables are always assigned. applyTheme calls
	 * this for every newly created row.
	 */
	public void setTheme(String theme) {

		leftBubbleResId = R.drawable.dialogue_left;
		rightBubbleResId = R.drawable.dialogue_right;
		statusClientRead = R.drawable.icon_readed;
		statusUnread = R.drawable.icon_unread;
		statusErrorResId = R.drawable.retry_send;

	}

	/**
	 * Per-row cache of child views, built once when a row view is inflated and stored as that
	 * view's tag. Fields that the inflated layout or the first message's content type does not use
	 * stay null, which is why the binding code checks many of them before use.
	 */
	public class ViewHolder {

		/**
		 * True for system rows, require rows and group-send rows; getView then skips avatar, name
		 * and per-message status binding.
		 */
		public boolean isControlMessage = false;
		public boolean isImage = false;
		public String imageUrl = "";// 原图
		public String fileName = "";// 文件名
		public String avatar = "";

		TextView senderTimeView;

		TextView tip_save_money;

		TextView tip_save_flow;
		public Button btn_send_one_more;
		public ImageView card_avatar;
		public TextView card_name;
		public RelativeLayout card_layout;
		public TextView group_send_fail;
		public TextView group_send_number_info;
		public TextView group_send_members;
		public LinearLayout group_send_ll_info;
		public String messageId;
		public String message;
		public ProgressBar sendFileProgressBar;
		public ImageView other_emotion;
		public RelativeLayout file_layout;
		public TextView file_size;
		public ImageView file_icon;
		public EllipsizingTextView file_name;
		ImageView iv_avatar;
		TextView tv_chat_name;
		String direction;
		protected int itemPosition;

		TextView system_message;

		ViewGroup wholeView;

		ProgressBar sendImageProgressBar;

		// Text Message
		CommonTextView tv_chat_txt;
		ImageView leftBubbleImageView;
		/** 时间显示控件 */
		TextView headerDateView;
		/** 时间实体 */
		long time;

		/** 右侧发送失败视图 */
		ImageView sendStatusImageView;
		/** 进度圈 */
		ProgressBar sendStatusProgress;

		// Image Messgae
		ImageView rightBubbleImageView;
		LinearLayout leftBubbleImageFrame;
		FrameLayout rightBubbleImageFrame;
		LinearLayout recevierSoundLayout;
		ImageView imageMask;
		LinearLayout senderSoundLayout;
		ImageView soundImageLeft;
		ImageView soundImageRight;
		ImageView soundOrangeLeft;
		TextView soundTimeLeft;
		TextView soundTimeRight;
		LinearLayout htmllayout_innormal;
		LinearLayout htmllayout_inbull;
		EllipsizingTextView bullhtml_btxt;
		TextView bullhtml_bsender;
		ImageView bullhtml_icon;
		ImageView bullhtml_bimg;
		EllipsizingTextView bullhtml_title;
		TextView bullhtml_orgname;
		ImageView bullhtml_btype;
		TextView bullhtml_btitle;
		TextView tv_progress;
		LinearLayout layout_innormal;

	}

	/**
	 * Names are shown only in GROUP and BULLETIN rooms; every other chat type hides the name view.
	 */
	private void isShowName() {

		isShowName = false;
		if(XingeChatType.GROUP.equals(chatType) || XingeChatType.BULLETIN.equals(chatType)){
			isShowName = true;
		}

	}

	/**
	 * Maps content type and direction to one of the ids above so ListView only recycles rows into
	 * compatible layouts. System types share MESSAGE_TYPE_SYSTEM. Content types without a case,
	 * such as require, stay at -1, which ListView treats as a type whose views are not recycled.
	 */
	@Override
	public int getItemViewType(int position) {
		// 获取当前消息用于区别是否为自己或者别人消息。

		int type = -1;
		DBChatMessage dbChatMessage = mListChatMessage.get(position);

		XingeMessage.MessageDirection direction = dbChatMessage.getDirection();
		switch (dbChatMessage.getType()) {
		case groupchat_property:
		case not_friend:
		case groupchat_joined:
		case groupchat_left:
		case groupchat_subject:
		case addFriend:
			type = MESSAGE_TYPE_SYSTEM;
			break;
		case normal:
			if (direction == XingeMessage.MessageDirection.INCOMING) {
				type = MESSAGE_TYPE_RECV_TXT;
			} else {
				type = MESSAGE_TYPE_SENT_TXT;
			}
			break;
		case image:
			if (direction == XingeMessage.MessageDirection.INCOMING) {
				type = MESSAGE_TYPE_RECV_IMAGE;
			} else {
				type = MESSAGE_TYPE_SENT_IMAGE;
			}
			break;
		case audio:
			if (direction == XingeMessage.MessageDirection.INCOMING) {
				type = MESSAGE_TYPE_RECV_VOICE;
			} else {
				type = MESSAGE_TYPE_SENT_VOICE;
			}
			break;
		case other_emotion:
			if (direction == XingeMessage.MessageDirection.INCOMING) {
				type = MESSAGE_TYPE_RECV_OTHER_EMOTION;
			} else {
				type = MESSAGE_TYPE_SENT_OTHER_EMOTION;
			}
			break;
		case card:
			if (direction == XingeMessage.MessageDirection.INCOMING) {
				type = MESSAGE_TYPE_RECV_CARD;
			} else {
				type = MESSAGE_TYPE_SENT_CARD;
			}
			break;
		case file:
			if (direction == XingeMessage.MessageDirection.INCOMING)
				type = MESSAGE_TYPE_RECV_FILE;
			else {
				type = MESSAGE_TYPE_SENT_FILE;
			}
			break;
		case voip:
			if (direction == XingeMessage.MessageDirection.INCOMING)
				type = MESSAGE_TYPE_RECV_VOIP;
			else {
				type = MESSAGE_TYPE_SENT_VOIP;
			}
			break;
		// BaseAdapter's default returns 0, the received-text id. There is no break, so control
		// continues into default and the value stays 0.
		case json:
			type = super.getItemViewType(position);
		default:
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {

		return VIEW_TYPE_SIZE;
	}

	@Override
	public int getCount() {

		return mListChatMessage.size();
	}

	@Override
	public Object getItem(int position) {

		return mListChatMessage.get(position);
	}

	/**
	 * Ids are list positions, so they shift when setData(index, list) inserts rows in front.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Binds one row in a fixed order: build or reuse the ViewHolder, resolve sender and
	 * displayName, set the group-send and self-chat status views, bind avatar, name and outgoing
	 * status for non-control rows, then the time header, then the avatar and retry listeners, then
	 * the content-specific handler. Views are recycled within a view type, so each step that shows
	 * an indicator also hides it in the other cases.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		DBChatMessage dbChatMessage = mListChatMessage.get(position);
		final XingeMessage.MessageDirection direction = dbChatMessage.getDirection();
		final boolean isInComing;
		if (direction == XingeMessage.MessageDirection.INCOMING) {
			isInComing = true;
		} else {
			isInComing = false;
		}

		// Converted on every call, including for recycled views, so the handlers and listeners
		// below always work on the message at this position.
		final XingeMessage chatMessage = XingeMessage.fromObject(dbChatMessage);

		ViewHolder holder;
		// A new ViewHolder is created only in this branch, so holder.messageId, message and
		// direction keep the values of the message the view was first inflated for when the view
		// is reused later.
		if (convertView == null) {
			holder = new ViewHolder();
			// Runs before inflation; it only refreshes the adapter-wide drawable ids.
			applyTheme(holder, mContext);

			convertView = createViewByMessage(chatMessage, position);
			holder.wholeView = (ViewGroup) convertView;
			// 获取消息ID
			holder.messageId = chatMessage.getMessageId();
			holder.isControlMessage = false;
			// 获取消息内容
			holder.message = chatMessage.getBody();
			// 获取消息方向
			holder.direction = chatMessage.getData().getDirection().name();

			holder.headerDateView = (TextView) convertView
					.findViewById(R.id.header_date);

			holder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.chat_avatar);

			holder.tv_chat_name = (TextView) convertView
					.findViewById(R.id.chat_name);

			// Only outgoing layouts have the send-status spinner and the retry/status icon; the
			// icon's tag points back to its row view.
			if (!isInComing) {
				holder.sendStatusProgress = (ProgressBar) convertView
						.findViewById(R.id.send_status_progress);
				holder.sendStatusImageView = (ImageView) convertView
						.findViewById(R.id.send_status_right);
				if (null != holder.sendStatusImageView) {
					holder.sendStatusImageView.setTag(convertView);
				}
			}
			// Looks up the child views each content type needs. System content types mark the row
			// as a control message and turn off long-press on the whole row.
			switch (chatMessage.getContentType()) {
			case not_friend:
				//陌生人

				holder.isControlMessage = true;
				holder.system_message = (TextView) convertView
					.findViewById(R.id.system_message);
				holder.wholeView.setLongClickable(false);

				break;
			case groupchat_joined:
				holder.isControlMessage = true;

				holder.system_message = (TextView) convertView
						.findViewById(R.id.system_message);
				holder.wholeView.setLongClickable(false);
				break;
			case groupchat_left:
				holder.isControlMessage = true;
				holder.system_message = (TextView) convertView
						.findViewById(R.id.system_message);
				holder.wholeView.setLongClickable(false);
				break;
			case groupchat_subject:
				holder.isControlMessage = true;
				holder.wholeView.setLongClickable(false);
				holder.system_message = (TextView) convertView
						.findViewById(R.id.system_message);
				break;
			case addFriend:
				holder.isControlMessage = true;
				holder.wholeView.setLongClickable(false);
				holder.system_message = (TextView) convertView
						.findViewById(R.id.system_message);
				break;
			// Text and json rows use either the bulletin text view or the ordinary one and hide
			// the other. Group-send rows look up the group-send widgets instead, including the
			// image, audio and file containers that handleNormalMsg hides.
			case json:
			case normal:
				Logger.iForIm("chatMessage.getChatType() = " + chatMessage.getChatType());
				try {
					if (XingeChatType.BULLETIN.equals(chatMessage.getChatType())) {
						holder.tv_chat_txt = (CommonTextView) convertView
								.findViewById(R.id.bulletin_chat_txt);
						holder.tv_chat_txt.setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.chat_txt).setVisibility(View.GONE);
					} else if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
						holder.isControlMessage = true;
						holder.group_send_ll_info = (LinearLayout) convertView.findViewById(R.id.group_send_item);
						holder.group_send_fail = (TextView) convertView.findViewById(R.id.group_send_fail);
						holder.group_send_number_info = (TextView) convertView.findViewById(R.id.tv_group_send_info_1);
						holder.group_send_members = (TextView) convertView.findViewById(R.id.tv_group_send_info_2);
						holder.btn_send_one_more = (Button) convertView.findViewById(R.id.btn_send_one_more);
						holder.tv_chat_txt = (CommonTextView) convertView.findViewById(R.id.tv_group_send_content);
						holder.rightBubbleImageFrame = (FrameLayout) convertView.findViewById(R.id.sent_image_layout);
						holder.senderSoundLayout = (LinearLayout) convertView.findViewById(R.id.sender_sound_layout);
						holder.file_layout = (RelativeLayout) convertView.findViewById(R.id.file_layout);
					} else {
						holder.tv_chat_txt = (CommonTextView) convertView.findViewById(R.id.chat_txt);
						convertView.findViewById(R.id.bulletin_chat_txt).setVisibility(View.GONE);
					}
					Logger.iForIm("Chat Room :  ---position = " + position + " ---" + " "
							+ " holder.tv_chat_txt = " + holder.tv_chat_txt);
					// LinkMovementMethod makes clickable spans in the rendered text respond to
					// taps.
					holder.tv_chat_txt.setTag(holder);
					holder.tv_chat_txt.setMovementMethod(LinkMovementMethod.getInstance());
				} catch (Exception e) {

					// A failed lookup or cast here, as in the cases below, is only logged, and the
					// remaining holder fields stay null.
					e.printStackTrace();
				}
				break;
			// Group-send image rows reuse the group-send layout with its text view hidden. The
			// progress text and the left or right image views are then chosen by direction.
			case image:
				if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
					holder.isControlMessage = true;
					holder.group_send_ll_info = (LinearLayout) convertView.findViewById(R.id.group_send_item);
					holder.group_send_fail = (TextView) convertView.findViewById(R.id.group_send_fail);
					holder.group_send_number_info = (TextView) convertView.findViewById(R.id.tv_group_send_info_1);
					holder.group_send_members = (TextView) convertView.findViewById(R.id.tv_group_send_info_2);
					holder.btn_send_one_more = (Button) convertView.findViewById(R.id.btn_send_one_more);
					holder.tv_chat_txt = (CommonTextView) convertView.findViewById(R.id.tv_group_send_content);
					holder.tv_chat_txt.setVisibility(View.GONE);
					holder.senderSoundLayout = (LinearLayout) convertView.findViewById(R.id.sender_sound_layout);
					holder.file_layout = (RelativeLayout) convertView.findViewById(R.id.file_layout);
				}
				try {
					holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_process);
					if (isInComing) {
						holder.leftBubbleImageView = (ImageView) convertView.findViewById(R.id.image);
						holder.leftBubbleImageFrame = (LinearLayout) convertView
								.findViewById(R.id.received_image_layout);
						holder.leftBubbleImageFrame.setTag(holder);
					} else {
						holder.imageMask = (ImageView) convertView.findViewById(R.id.image_masking);
						// The upload mask starts hidden; RightMaskAndImageUpload2 shows it only
						// while the image is still being delivered.
						holder.imageMask.setVisibility(View.GONE);
						holder.rightBubbleImageView = (ImageView) convertView.findViewById(R.id.image);
						holder.rightBubbleImageFrame = (FrameLayout) convertView.findViewById(R.id.sent_image_layout);
						holder.rightBubbleImageFrame.setTag(holder);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				break;
			// Incoming voice rows get the left bubble, duration text and unread dot. Outgoing ones
			// get the right bubble and duration text.
			case audio:
				if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
					holder.isControlMessage = true;
					holder.group_send_ll_info = (LinearLayout) convertView.findViewById(R.id.group_send_item);
					holder.group_send_fail = (TextView) convertView.findViewById(R.id.group_send_fail);
					holder.group_send_number_info = (TextView) convertView.findViewById(R.id.tv_group_send_info_1);
					holder.group_send_members = (TextView) convertView.findViewById(R.id.tv_group_send_info_2);
					holder.btn_send_one_more = (Button) convertView.findViewById(R.id.btn_send_one_more);
					holder.tv_chat_txt = (CommonTextView) convertView.findViewById(R.id.tv_group_send_content);
					holder.tv_chat_txt.setVisibility(View.GONE);
					holder.rightBubbleImageFrame = (FrameLayout) convertView.findViewById(R.id.sent_image_layout);
					holder.file_layout = (RelativeLayout) convertView.findViewById(R.id.file_layout);
				}
				try {
					if (isInComing) {
						holder.recevierSoundLayout = (LinearLayout) convertView.findViewById(R.id.receiver_sound_layout);
						holder.recevierSoundLayout.setTag(holder);
						holder.soundImageLeft = (ImageView) convertView.findViewById(R.id.sound_image_left);
						holder.soundImageLeft.setTag(holder);
						holder.soundTimeLeft = (TextView) convertView.findViewById(R.id.sound_time_left);
						holder.soundOrangeLeft = (ImageView) convertView.findViewById(R.id.sound_orange);
						holder.soundOrangeLeft.setTag(holder);
					} else {
						holder.senderSoundLayout = (LinearLayout) convertView.findViewById(R.id.sender_sound_layout);
						holder.senderSoundLayout.setTag(holder);
						holder.soundImageRight = (ImageView) convertView.findViewById(R.id.sound_image_right);
						holder.soundImageRight.setTag(holder);
						holder.soundTimeRight = (TextView) convertView.findViewById(R.id.sound_time_right1);
						holder.senderTimeView = (TextView) convertView.findViewById(R.id.send_time);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case other_emotion:
				try {
					holder.other_emotion = (ImageView) convertView.findViewById(R.id.other_emotion);
					holder.other_emotion.setTag(holder);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case card:
				try {
					holder.card_avatar = (ImageView) convertView.findViewById(R.id.card_avatar);
					holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
					holder.card_layout = (RelativeLayout) convertView.findViewById(R.id.card_layout);
					holder.card_layout.setTag(holder);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case file:
				if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
					holder.isControlMessage = true;
					holder.group_send_ll_info = (LinearLayout) convertView.findViewById(R.id.group_send_item);
					holder.group_send_fail = (TextView) convertView.findViewById(R.id.group_send_fail);
					holder.group_send_number_info = (TextView) convertView.findViewById(R.id.tv_group_send_info_1);
					holder.group_send_members = (TextView) convertView.findViewById(R.id.tv_group_send_info_2);
					holder.btn_send_one_more = (Button) convertView.findViewById(R.id.btn_send_one_more);
					holder.tv_chat_txt = (CommonTextView) convertView.findViewById(R.id.tv_group_send_content);
					holder.tv_chat_txt.setVisibility(View.GONE);
					holder.senderSoundLayout = (LinearLayout) convertView.findViewById(R.id.sender_sound_layout);
					holder.rightBubbleImageFrame = (FrameLayout) convertView.findViewById(R.id.sent_image_layout);
				}
				try {
					holder.file_name = (EllipsizingTextView) convertView.findViewById(R.id.file_title);
					holder.file_icon = (ImageView) convertView.findViewById(R.id.file_icon);
					holder.file_size = (TextView) convertView.findViewById(R.id.file_size);
					holder.file_layout = (RelativeLayout) convertView.findViewById(R.id.file_layout);
					if (holder.file_layout != null) {
						holder.file_layout.setTag(holder);
					}
					// Only outgoing file rows have an upload progress bar.
					if (!isInComing) {
						holder.sendFileProgressBar = (ProgressBar) convertView.findViewById(R.id.file_loading_progress);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case voip:
				try {
					holder.tip_save_money = (TextView) convertView.findViewById(R.id.tip_save_money);
					holder.tip_save_flow = (TextView) convertView.findViewById(R.id.tip_save_flow);
					holder.tv_chat_txt = (CommonTextView) convertView.findViewById(R.id.chat_txt);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// require rows use the system-message layout and are treated like the other system
			// types.
			case require:
				holder.isControlMessage = true;
				holder.wholeView.setLongClickable(false);
				holder.system_message = (TextView) convertView.findViewById(R.id.system_message);
				break;
			default:
				break;
			}
			// Stored on the row view so the else branch can get it back when the list passes this
			// view in again.
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// sender is shared adapter state; the system-message handlers called below read this
		// value.
		sender = chatMessage.getSender();
		String jid = "";
		// Only incoming rows that have a sender update displayName: the message's sender name
		// first, then the member's own display name.
		if (XingeMessage.MessageDirection.INCOMING.equals(chatMessage
				.getData().getDirection())) {
			if (sender!=null) {
				displayName = chatMessage.getSendJIDName();
				if (Common.isNullOrEmpty(displayName)) {
					displayName = sender.getDisplayName(null);
				}
				jid = sender.getJid();
			}
			Logger.iForIm("HDF_AVATAR INCOMING jid = "+jid + " chatmessagejid:"
					+ chatMessage.getFrom()+" displayName:"+displayName);
		}
		// Falls back to the organisation member table, keyed by the uid derived from the jid. jid
		// is non-empty only for incoming rows with a sender.
		if (Common.isNullOrEmpty(displayName) && !Common.isNullOrEmpty(jid)) {
			displayName = MemberCursorManager
					.getInstance()
					.getMemberRealName(mContext, ImUtils.jid2uidString(jid));
			Logger.iForIm("xinge_member displayName = " + displayName);
		}
		// Group-send rows show their failure label only in the failed state. The in-progress and
		// delivered states also hide the file upload bar.
		if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
			switch (chatMessage.getData().getStatus()) {
			case OUTGOING_DELIVERING:
			case OUTGOING_DELIVERED:
			case OUTGOING_SERVER_RECEIVED:
			case OUTGOING_CLIENT_RECEIVED:
			case OUTGOING_READ:
				holder.group_send_fail.setVisibility(View.GONE);
				if (null != holder.sendFileProgressBar) {
					holder.sendFileProgressBar.setVisibility(View.GONE);
				}
				break;
			case OUTGOING_DELIVERY_FAILED:
				holder.group_send_fail.setVisibility(View.VISIBLE);
				break;
			default:
				holder.group_send_fail.setVisibility(View.GONE);
				break;
			}
		}
		// MY_COMPUTER rooms and messages addressed to the user's own jid hide both progress
		// indicators and show the status icon only when delivery failed.
		if (XingeChatType.MY_COMPUTER.equals(chatMessage.getChatType())||ImUtils.isSelf(chatMessage.getTo())) {
			if (null != holder.sendStatusProgress) {
				holder.sendStatusProgress.setVisibility(View.GONE);
				Logger.iForIm("sendStatusProgress ---1--- GONE");
			}
			if (null != holder.sendFileProgressBar) {
				holder.sendFileProgressBar.setVisibility(View.GONE);
			}
			switch (chatMessage.getData().getStatus()) {
			case OUTGOING_DELIVERING:
			case OUTGOING_DELIVERED:
			case OUTGOING_SERVER_RECEIVED:
			case OUTGOING_CLIENT_RECEIVED:
			case OUTGOING_READ:
				if (null != holder.sendStatusImageView) {
					holder.sendStatusImageView.setVisibility(View.GONE);
				}
				break;
			case OUTGOING_DELIVERY_FAILED:
				if (null != holder.sendStatusImageView) {
					holder.sendStatusImageView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				if (null != holder.sendStatusImageView) {
					holder.sendStatusImageView.setVisibility(View.GONE);
				}
				break;
			}

		}


		// Control rows (system, require and group-send) skip avatar, name and status binding
		// entirely.
		if (!holder.isControlMessage) {

			/** 获取用户Jid */
			String jidSender = "";
			if (null != sender) {
				jidSender = sender.getJid();
				// Incoming rows in the MY_COMPUTER room get a fixed jid, so the branch below shows
				// the computer icon instead of looking up an avatar.
				if (chatMessage.getData().getRoomId().equals("mine.xinge.com(MY_COMPUTER)")&&isInComing) {
					jidSender = "mine.ixlerix.com";
				}
			}

			Logger.iForIm(" chatMessage.getChatType() = "
					+ chatMessage.getChatType() + " pos = " + position);
			if (isInComing) {

				// A fixed service jid shows a built-in drawable picked by GlobalParamers.Sex: 0 or
				// 2 selects one drawable and 1 the other. For any other value the image is not set
				// here.
				if ("feedback.ixlerix.com".equalsIgnoreCase(jidSender)) {
					// Clearing the tag makes any avatar callback still pending for an earlier
					// sender skip this view.
					holder.iv_avatar
							.setTag(R.string.other_avatar_key_id, null);
					if (GlobalParamers.Sex == 0 || GlobalParamers.Sex == 2) {
						holder.iv_avatar
								.setImageResource(R.drawable.callcenter_woman);
					} else if (GlobalParamers.Sex == 1) {
						holder.iv_avatar
								.setImageResource(R.drawable.callcenter_man);
					}
				} else if ("mine.ixlerix.com".equalsIgnoreCase(jidSender)) {
					holder.iv_avatar
							.setTag(R.string.other_avatar_key_id, null);
					holder.iv_avatar.setImageResource(R.drawable.computer);

				} else if (chatMessage.getChatType().equals(XingeChatType.NATIVE) || chatMessage.getChatType().equals(XingeChatType.GROUP)
						|| chatMessage.getChatType().equals(XingeChatType.BULLETIN)) {
					
					// Only NATIVE, GROUP and BULLETIN rooms look up a sender avatar. The jid tag
					// is set before the lookup so the asynchronous callback can check that the
					// view still shows this sender; if the view was recycled for another row, the
					// tag differs and the late URL is dropped.
					holder.iv_avatar.setTag(
							R.string.other_avatar_key_id, jidSender);
					/** 展示默认头像 */
					holder.iv_avatar
							.setBackgroundResource(R.drawable.default_avatar);
					// GetAvatarPath may return a URL right away, which is displayed just below, or
					// report it later through the callback.
					final String otherJidSender = jidSender;
					/** 获取头像地址 */
					String otherAvaUrl = chtUtil.GetAvatarPath("other",
							holder.iv_avatar, sender, jidSender,
							new IAvatarUrlCallBack() {

								@Override
								public void AvatarUrlLoad(ImageView avaImg,
										String url) {

									if ((avaImg.getTag(R.string.other_avatar_key_id) != null && avaImg
											.getTag(R.string.other_avatar_key_id).equals(
											otherJidSender))) {
										ImageLoader.getInstance().displayImage(
												url, avaImg, options);
									}
								}
							});
					/** 展示头像 */
					if (!Common.isNullOrEmpty(otherAvaUrl)) {
						ImageLoader.getInstance()
								.displayImage(otherAvaUrl, holder.iv_avatar,
										options);
					}
				}

			} else {
				// Own avatar follows the same tag-guarded pattern as incoming avatars, using the
				// self key.
				holder.iv_avatar.setTag(
						R.string.jid_self_avatar_key, jidSender);
				/** 展示默认头像 */
				holder.iv_avatar
						.setBackgroundResource(R.drawable.default_avatar);
				final String selfJidSender = jidSender;
				/** 获取头像地址 */
				String selfAvaUrl = chtUtil.GetAvatarPath("self",
						holder.iv_avatar, sender, jidSender,
						new IAvatarUrlCallBack() {

							@Override
							public void AvatarUrlLoad(ImageView avaImg,
									String url) {
								if ((avaImg.getTag(R.string.jid_self_avatar_key) != null && avaImg
										.getTag(R.string.jid_self_avatar_key).equals(
												selfJidSender))) {
									ImageLoader.getInstance().displayImage(url,
											avaImg, options);
								}
							}
						});
				/** 展示头像 */
				if (!Common.isNullOrEmpty(selfAvaUrl)) {
					ImageLoader.getInstance().displayImage(selfAvaUrl, holder.iv_avatar, options);
				}

			}

			// The name view is shown only in rooms where isShowName is set and is hidden
			// otherwise.
			if (null != holder.tv_chat_name) {
				if (isShowName) {
					holder.tv_chat_name.setText(displayName);
					holder.tv_chat_name.setVisibility(View.VISIBLE);
				} else{
					holder.tv_chat_name.setVisibility(View.GONE);
				}
			}

			// Outgoing status controls four indicators: the spinner, the file upload bar, the
			// image progress text and the status icon. Each state sets the visibility of the ones
			// it uses explicitly, because a recycled row still shows whatever the previous message
			// left.
			if (!isInComing) {
				Logger.iForIm(" chatMessage id = "+chatMessage.getMessageId()+" getStatus() = "
						+ chatMessage.getData().getStatus());
				switch (chatMessage.getData().getStatus()) {
				// While sending, non-group rows show the spinner, plus the upload bar for files
				// and the progress text for images.
				case OUTGOING_DELIVERING: // 正在发送

					if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
						holder.group_send_fail.setVisibility(View.GONE);
					} else {
						if (null != holder.sendStatusImageView) {
							holder.sendStatusImageView.setVisibility(View.GONE);
						}
						if (null != holder.sendFileProgressBar) {
							Logger.iForIm(" ---OUTGOING_DELIVERING---gone----- chatMessage id = "+chatMessage.getMessageId());
							holder.sendFileProgressBar
							.setVisibility(View.VISIBLE);
						}

						if (XingeMessage.MessageContentType.image.equals(chatMessage
								.getContentType()))
						{
							Logger.iForIm(" ---OUTGOING_DELIVERING---gone----- chatMessage id = "+chatMessage.getMessageId());
							if (null != holder.tv_progress) {
								holder.tv_progress.setVisibility(View.VISIBLE);
							}

						}
						// This call has no null check, so it relies on every non-group outgoing
						// layout having the spinner.
						holder.sendStatusProgress.setVisibility(View.VISIBLE);
						Logger.iForIm("sendStatusProgress ---1--- VISIBLE");
					}

					break;

				// DELIVERED keeps the spinner visible except in bulletin rooms; it is hidden once
				// the status moves on to a receipt state or failure.
				case OUTGOING_DELIVERED:// 发送成功

					if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
						holder.group_send_fail.setVisibility(View.GONE);
					} else {
						Logger.iForIm(" ---OUTGOING_DELIVERED---gone----- chatMessage id = "+chatMessage.getMessageId());
						if (null != holder.sendStatusProgress) {
							if (XingeChatType.BULLETIN.equals(chatMessage
									.getChatType())) {
								holder.sendStatusProgress
								.setVisibility(View.GONE);
							} else {
								holder.sendStatusProgress
								.setVisibility(View.VISIBLE);
							}
							Logger.iForIm("sendStatusProgress ---2--- GONE");
						}
						if (null != holder.sendFileProgressBar) {
							holder.sendFileProgressBar
							.setVisibility(View.GONE);
						}
						if (null != holder.tv_progress) {
							holder.tv_progress.setVisibility(View.GONE);
						}
						if (null != holder.sendStatusImageView) {
							holder.sendStatusImageView.setVisibility(View.GONE);
						}
					}

					break;
				// With isShowMsgStatus on, non-voip messages show the unread icon, and tapping it
				// opens the SMS/call popup through the listener set below.
				case OUTGOING_SERVER_RECEIVED: // 服务器成功接收

					if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
						holder.group_send_fail.setVisibility(View.GONE);
					} else {
						holder.sendStatusProgress.setVisibility(View.GONE);
						Logger.iForIm("sendStatusProgress ---3--- GONE");
						Logger.iForIm(" ---OUTGOING_SERVER_RECEIVED---gone----- chatMessage id = "+chatMessage.getMessageId());
						if (null != holder.sendFileProgressBar) {
							holder.sendFileProgressBar
							.setVisibility(View.GONE);
						}

						if (null != holder.tv_progress) {
							holder.tv_progress.setVisibility(View.GONE);
						}
						if (null != holder.sendStatusImageView) {
							if (isShowMsgStatus&&!XingeMessage.MessageContentType.voip
								.equals(chatMessage.getContentType()))
							{
								holder.sendStatusImageView
								.setVisibility(View.VISIBLE);
								holder.sendStatusImageView
								.setImageDrawable(getUnReadDrawable()); // 未接收

							}else {
								holder.sendStatusImageView.setVisibility(View.GONE);
							}
						}
					}

					break;

				// Client receipt shows the same unread icon as server receipt; only OUTGOING_READ
				// switches to the read icon.
				case OUTGOING_CLIENT_RECEIVED: // 客户端接成功收

					if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
						holder.group_send_fail.setVisibility(View.GONE);
					} else {
						if (null != holder.sendStatusProgress) {
							holder.sendStatusProgress
							.setVisibility(View.GONE);
							Logger.iForIm("sendStatusProgress ---4--- GONE");
						}
						Logger.iForIm(" ---OUTGOING_CLIENT_RECEIVED---gone----- chatMessage id = "+chatMessage.getMessageId());
						if (null != holder.sendFileProgressBar) {
							holder.sendFileProgressBar
							.setVisibility(View.GONE);
						}
						if (null != holder.tv_progress) {
							holder.tv_progress.setVisibility(View.GONE);
						}
						if (null != holder.sendStatusImageView) {
							if (isShowMsgStatus&&!XingeMessage.MessageContentType.voip
								.equals(chatMessage.getContentType()))
							{
								holder.sendStatusImageView
								.setVisibility(View.VISIBLE);
								holder.sendStatusImageView
								.setImageDrawable(getUnReadDrawable()); // 未接收
							}else {
								holder.sendStatusImageView.setVisibility(View.GONE);
							}

						}
					}

					break;

				case OUTGOING_READ: // 客户端已读

					if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
						holder.group_send_fail.setVisibility(View.GONE);
					} else {
						if (null != holder.sendStatusProgress) {
							holder.sendStatusProgress
							.setVisibility(View.GONE);
							Logger.iForIm("sendStatusProgress ---6--- GONE");
						}
						Logger.iForIm(" ---OUTGOING_READ---gone----- chatMessage id = "+chatMessage.getMessageId());
						if (null != holder.sendFileProgressBar) {
							holder.sendFileProgressBar
							.setVisibility(View.GONE);
						}

						if (null != holder.tv_progress) {
							holder.tv_progress.setVisibility(View.GONE);
						}
						if (null != holder.sendStatusImageView) {
							if (isShowMsgStatus&&!XingeMessage.MessageContentType.voip
								.equals(chatMessage.getContentType()))
							{
								holder.sendStatusImageView
								.setVisibility(View.VISIBLE);
								holder.sendStatusImageView
								.setImageDrawable(getClientReadDrawable()); // 已读
							}
							else {
								holder.sendStatusImageView.setVisibility(View.GONE);
							}

						}
					}
					break;
				// Failure shows the error icon whenever the row has one, regardless of
				// isShowMsgStatus, and tapping it calls micc.retrySend.
				case OUTGOING_DELIVERY_FAILED: // 发送失败

					if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
						holder.group_send_fail.setVisibility(View.VISIBLE);
					} else {
						if (null != holder.sendStatusProgress) {
							holder.sendStatusProgress
							.setVisibility(View.GONE);
							Logger.iForIm("sendStatusProgress ---5--- GONE");
						}
						Logger.iForIm(" ---OUTGOING_DELIVERY_FAILED---gone----- chatMessage id = "+chatMessage.getMessageId());
						if (null != holder.sendFileProgressBar) {
							holder.sendFileProgressBar
							.setVisibility(View.GONE);
						}

						if (null != holder.tv_progress) {
							holder.tv_progress.setVisibility(View.GONE);
						}
						if (null != holder.sendStatusImageView) {
							holder.sendStatusImageView
							.setVisibility(View.VISIBLE);
							holder.sendStatusImageView
							.setImageDrawable(getErrorDrawable());
						}
					}
					break;
				default:
					if (null != holder.sendStatusImageView) {
						holder.sendStatusImageView
						.setVisibility(View.GONE);
					}

					break;

				}
			}
		}

		// Only rows that refreshTimeViews marked as the first of a three-minute bucket show the
		// formatted date header.
		holder.time = chatMessage.getData().getCreationDate();
		if (isShowTimeView(position)) {

			String nowDateStr = DateUtils.getDateTime(holder.time, mContext);

			holder.headerDateView.setText(nowDateStr);

			holder.headerDateView.setVisibility(View.VISIBLE);

		} else {

			holder.headerDateView.setVisibility(View.GONE);

		}
		// Listeners are set again on every bind so they capture this position's message rather
		// than the one the view was first inflated for.
		handleAvatarClickable(chatMessage, holder, isInComing);

		// Tapping the status icon retries failed sends, and when status display is on it opens the
		// SMS/call popup for messages still only received by the server.
		if (!isInComing && null != holder.sendStatusImageView) {

			holder.sendStatusImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (chatMessage.getData().getStatus().equals(MessageStatus.OUTGOING_DELIVERY_FAILED)) {
						micc.retrySend(chatMessage);
					}
					
					if (isShowMsgStatus&&chatMessage.getData().getStatus().equals(MessageStatus.OUTGOING_SERVER_RECEIVED))
					{
					createUnReadPopUpDialog();
					}
				}

			});

		}

		/**
		 * handle other message type
		 */
		if (holder.system_message != null) {
			// System text is reset to visible with no click handler before dispatch, because some
			// handlers hide it and only not_friend rows attach a listener.
			holder.system_message.setOnClickListener(null);
			holder.system_message.setVisibility(View.VISIBLE);
		}
		// Dispatches by content type; voip rows have no case and get no content binding here.
		switch (chatMessage.getContentType()) {
		case not_friend:
			if (holder.system_message != null) {
				handleNotFriendMsg(chatMessage,holder,position);
			}
			break;
		case groupchat_joined:
			if (holder.system_message != null) {
				handleJoinMsg(chatMessage, holder, position);
			}
			break;
		case groupchat_left:
			if (holder.system_message != null) {
				handleLeftMsg(chatMessage, holder, position);
			}
			break;
		case groupchat_subject:
			if (holder.system_message != null) {
				handleSubjectMsg(chatMessage, holder, position);
			}
			break;
		case addFriend:
			if (holder.system_message != null) {
				handleAddFriendMsg(chatMessage, holder, position);
			}
			break;
		case json:
		case normal:
			handleNormalMsg(chatMessage, holder, position);
			break;
		case image:
			handleImageMsg(chatMessage, holder, position);
			break;
		case audio:
			handleAudioMsg(chatMessage, holder, position);
			break;
		case other_emotion:
			handleOtherEmotionMsg(chatMessage, holder, position);
			break;
		case card:
			handleCardMsg(chatMessage, holder, position);
			break;
		case file:
			handleFileMsg(chatMessage, holder, position);
			break;
		case require:
			if (holder.system_message != null) {
				handleRequireMsg(chatMessage, holder, position);
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Shows a fixed HTML prompt with one coloured span. The whole text view is the click target
	 * and opens the host's invite dialog.
	 */
	private void handleNotFriendMsg(final XingeMessage chatMessage,
			ViewHolder holder, int position) {

		holder.system_message.setText(Html.fromHtml
				("你还不是他（她）的好友，请先发送好友验证请求，对方验证通过后才能聊天。<font color="+ "#1111EE"+ ">发送好友验证</font>"));
		holder.system_message.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				micc.showInviteDialog();
			}
		});
	}
	/**
	 * A tap on any avatar opens the sender's profile except in one fixed system room id. Long
	 * press is attached only to incoming avatars, and it acts only when the adapter's room is a
	 * GROUP.
	 */
	private void handleAvatarClickable(XingeMessage chatMessage, ViewHolder holder,
			boolean isInComing) {

		if (null != holder.iv_avatar) {

			holder.iv_avatar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!"feedback.xinge.com(SYSTEM_TEAM)".equals(chatMessage.getData().getRoomId())) {
						micc.gotoProfile(chatMessage, false);
					}
								
				}
			});

			if (isInComing) {
				holder.iv_avatar.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View view) {
						// Uses the adapter's room type, not the message's. The name falls back to
						// the member table when the sender has no display name, nothing is
						// reported without a jid, and the press is consumed in every case.
						if (XingeChatType.GROUP.equals(chatType)) {
							XingeChatMember sender = chatMessage.getSender();
							String name = null;
							if (XingeMessage.MessageDirection.INCOMING
									.equals(chatMessage.getData().getDirection())) {
								if (null != sender) {
									name = sender.getDisplayName(null);
								}

							}
							if (Common.isNullOrEmpty(name) && null != sender && !Common.isNullOrEmpty(sender.getJid())) {
								name = MemberCursorManager
										.getInstance()
										.getMemberRealName(
												mContext,
												ImUtils.jid2uidString(sender
														.getJid()));
							}
							if (null != sender&&!Common.isNullOrEmpty(sender.getJid())) {
								micc.longPressAvatar(sender.getJid(), name);
							}
							
						}
						return true;
					}
				});
			}

		}

	}

	/**
	 * The body text is shown as it is.
	 */
	private void handleRequireMsg(XingeMessage chatMessage, ViewHolder holder,
			int position) {

		holder.system_message.setText(chatMessage.getBody());

	}

	/**
	 * Text is set only when sender is known. The current user gets the sender-side template with
	 * the localized YOU string, which is also written into the shared displayName; anyone else
	 * gets the receiver-side template with the current displayName.
	 */
	private void handleAddFriendMsg(XingeMessage chatMessage,
			ViewHolder holder, int position) {
		if (sender != null) {
			if (micc.isCurrentUser(sender)) {
				displayName = mContext.getString(R.string.YOU);
				holder.system_message
						.setText(String.format(
								mContext.getString(R.string.chat_system_msg_add_friend_sender),
								displayName));
			} else {
				holder.system_message
						.setText(String.format(
								mContext.getString(R.string.chat_system_msg_add_friend_receiver),
								displayName));
			}
		}

	}

	private void handleSubjectMsg(XingeMessage chatMessage,
			ViewHolder holder, int position) {

		// The changer is "you" for outgoing rows, otherwise displayName as set in getView, or the
		// unknown name when there is no sender. The body is the new subject.
		String changer = displayName;
		if (!XingeMessage.MessageDirection.INCOMING.equals(chatMessage.getData().getDirection())) {
			changer = mContext.getString(R.string.YOU);
		} else if (sender == null) {
			changer = "未知";
		}
		holder.system_message
		.setText(String.format(
				mContext.getString(R.string.chat_system_msg_changed_subject),
				changer,
				chatMessage.getBody()));

	}

	/**
	 * The body is the jid that left; attribute2 is used as the remover's name and attribute1 as
	 * the removed member's name. Four cases pick a template: the user was removed (needs
	 * attribute2), the sender left (needs attribute1), the user removed someone (needs
	 * attribute1), or someone removed someone else (needs both). A missing name, or an empty body,
	 * hides the row.
	 */
	private void handleLeftMsg(XingeMessage chatMessage,
			ViewHolder holder, int position) {
		String leftJid = chatMessage.getBody();
		if (!Common.isNullOrEmpty(leftJid)) {
			String kicker = chatMessage.getData().getAttribute2();
			String kicked = chatMessage.getData().getAttribute1();

			if (ImUtils.isSelf(chatMessage.getBody())) {

				if (!Common.isNullOrEmpty(kicker)) {
					holder.system_message.setVisibility(View.VISIBLE);
					holder.system_message
							.setText(String
									.format(mContext.getString(R.string.chat_system_msg_left_self),
											kicker));
				} else {
					holder.system_message.setVisibility(View.GONE);
				}

			} else {
				if (null != sender && leftJid.equals(sender.getJid())) {
					// 別人退出
					if (!Common.isNullOrEmpty(kicked)) {
						holder.system_message.setVisibility(View.VISIBLE);
						holder.system_message
								.setText(String
										.format(mContext.getString(R.string.chat_system_msg_left),
												kicked));
					} else {
						holder.system_message.setVisibility(View.GONE);
					}
				} else {
					// 当前用户赶走别人
					if (micc.isCurrentUser(sender)) {
						if (!Common.isNullOrEmpty(kicked)) {
							holder.system_message.setVisibility(View.VISIBLE);
							holder.system_message
									.setText(String
											.format(mContext.getString(R.string.chat_system_msg_kick_out_other),
													kicked));
						} else {
							holder.system_message.setVisibility(View.GONE);
						}
					} else {

						// 其他人踢出别人
						if (!Common.isNullOrEmpty(kicker)
								&& !Common.isNullOrEmpty(kicked)) {
							holder.system_message.setVisibility(View.VISIBLE);
							holder.system_message
									.setText(String
											.format(mContext.getString(R.string.chat_system_msg_someone_kick_out_other),
													kicked, kicker));
						} else {
							holder.system_message.setVisibility(View.GONE);
						}

					}

				}
			}

		} else {
			holder.system_message.setVisibility(View.GONE);
		}

	}

	/**
	 * A non-empty attribute1 means the user was added by that named person. Otherwise the body
	 * names the joiner; ids starting with groupchat_joined show the body as it is, and other ids
	 * resolve attribute2 as the inviter's jid to a name within this room.
	 */
	private void handleJoinMsg(XingeMessage chatMessage,
			ViewHolder holder, int position) {
		String senderName = chatMessage.getData().getAttribute1();
		if (Common.isNullOrEmpty(senderName)) {
			// 别人加入
			String joinMsg = chatMessage.getBody();
			String subJoinMsg = joinMsg;
			if(!Common.isNullOrEmpty(joinMsg)){
				// Worked case: a 1500-character body is cut to its first 1000 characters before it
				// is shown or inserted into a template.
				if (joinMsg != null && joinMsg.length()>MESSAGE_LENGTH_SIZE_LIMIT) {
					subJoinMsg = joinMsg.substring(0, MESSAGE_LENGTH_SIZE_LIMIT);
				}
				// indexOf returning 0 is a prefix test on the message id.
				if (chatMessage.getMessageId().indexOf("groupchat_joined") == 0) {
					holder.system_message
					.setText(subJoinMsg);
				} else {
					// 根据邀请人jid和群id 查询邀请人名字
					String inviterJid = chatMessage.getData().getAttribute2();
					String inviter = ManagedObjectFactory.ChatParticipant.queryName
							(inviterJid, chatMessage.getData().getRoomId());

					String joiner = subJoinMsg;

					Logger.iForIm(" inviterJid = " + inviterJid);
					Logger.iForIm(" inviter = " + inviter);
					Logger.iForIm(" joiner = " + joiner);
					if (!Common.isNullOrEmpty(inviter) && !Common.isNullOrEmpty(joiner)) {
						if (ImUtils.isSelf(inviterJid)) {
							holder.system_message
							.setText(String
									.format(mContext.getString(R.string.chat_system_msg_your_invite_other),
											joiner));
						} else {
							holder.system_message
							.setText(String
									.format(mContext.getString(R.string.chat_system_msg_other_join),
											inviter, joiner));
						}
					} else {
						holder.system_message
						.setText(String
								.format(mContext.getString(R.string.chat_system_msg_join),
										joiner));

					}
				}
			}else{
				holder.system_message.setVisibility(View.GONE);
			}

		} else {
			// 当前用户被别人加入
			holder.system_message
			.setText(String
					.format(mContext.getString(R.string.chat_system_msg_join_self),
							senderName));
		}

	}

	// 文件状态更新
	private void handleFileMsg(XingeMessage chatMessage,
			ViewHolder holder, int position) {
		// Hides the send spinner, fills the group-send summary for group-send rows, then shows
		// name, size and type icon from the file JSON in attribute2. Outgoing rows also hand their
		// progress bar to micc.uploadFile on every bind.
		if (null != holder.sendStatusProgress) {
			holder.sendStatusProgress.setVisibility(View.GONE);
			Logger.iForIm("sendStatusProgress ---7--- GONE");
		}
		int type = getItemViewType(position);
		if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
			String json = chatMessage.getData().getGroupSendInfo();
			Logger.iForIm("GROUP_SEND_json = " + json);
			// Each member's name falls back to the real name when its own name is empty, and the
			// number shown is the count of parsed members.
			ArrayList<ChatMember> tempChatMember = MemberManager.getInstance().paraseGroupSendJson(json);
			ArrayList<OrgMember> groupSendMembers = new ArrayList<OrgMember>();
			for (ChatMember chatMember : tempChatMember) {
				OrgMember member = new OrgMember();
				String name = chatMember.getmName();
				if (Common.isNullOrEmpty(name)) {
					name = chatMember.getRealName();
				}
				member.setName(name);
				groupSendMembers.add(member);
			}
			int numberInt = groupSendMembers.size();
			String members = ImUtils.getMemberNameList(groupSendMembers);

			holder.group_send_ll_info
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View view) {

							String message = chatMessage.getBody();
							ChatRoomAdapterNew.this.createTextPopUpDialog(
									chatMessage, message);

							return true;
						}
					});
			holder.group_send_number_info.setText(String.format(
					mContext.getString(R.string.str_group_send_receiver),
					numberInt));
			holder.group_send_members.setText(XingeStringUtils.unescapeFromXML
					(members));
			holder.group_send_members.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.iForIm("GROUP_SEND group_send_members msg id "
							+ chatMessage.getMessageId());
					micc.showGroupSendInfo(chatMessage);
				}
			});
			holder.btn_send_one_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					micc.sendGroupOneMore(chatMessage);
				}
			});
			holder.group_send_fail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chatMessage.getData().getStatus().equals(MessageStatus.OUTGOING_DELIVERY_FAILED)) {
						micc.retrySend(chatMessage);
					}
				}
			});
			// The group-send layout also contains the audio and image containers, which are hidden
			// for file rows.
			if (null != holder.senderSoundLayout)
				holder.senderSoundLayout.setVisibility(View.GONE);
			if (null != holder.rightBubbleImageFrame)
				holder.rightBubbleImageFrame.setVisibility(View.GONE);
		}

		if (type == MESSAGE_TYPE_SENT_FILE) {
			EmbeddedFile embeddedFile = EmbeddedFile.fromJson(chatMessage.getData().getAttribute2());
			long fileSize = embeddedFile.size;
			String fileName = embeddedFile.name;
			String mimeType = Utils.getExtensionName(fileName);
			int fileIconResId = ImageUtils.getMineTypeImageId(mContext, mimeType);
			holder.file_name.setMaxLines(2);
			holder.file_name.setText(fileName);
			holder.file_size.setText(Utils.convertFileSize(fileSize));
			holder.file_icon.setImageResource(fileIconResId);
			// Progress restarts at 0 on every bind, before the bar is passed to micc.uploadFile
			// together with the message.
			holder.sendFileProgressBar.setProgress(0);
			micc.uploadFile(holder.sendFileProgressBar, chatMessage);
		} else if (type == MESSAGE_TYPE_RECV_FILE) {
			EmbeddedFile embeddedFile = EmbeddedFile.fromJson(chatMessage.getData().getAttribute2());
			long fileSize = embeddedFile.size;
			String fileName = embeddedFile.name;
			String mimeType = Utils.getExtensionName(fileName);
			int fileIconResId = ImageUtils.getMineTypeImageId(mContext, mimeType);
			holder.file_name.setMaxLines(2);
			holder.file_name.setText(fileName);
			holder.file_size.setText(Utils.convertFileSize(fileSize));
			holder.file_icon.setImageResource(fileIconResId);
		}
		// Tap opens the file through the host. Long press opens the message popup, where the share
		// item appears only if the local copy of the file exists.
		if (null != holder.file_layout) {
			holder.file_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					micc.showFile(chatMessage);
				}
			});
			holder.file_layout.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					
					String message = chatMessage.getBody();
					ChatRoomAdapterNew.this.
					createTextPopUpDialog(chatMessage, message);
					return true;
				}
			});
		}
		
	}

	/**
	 * Invitation cards show a fixed picture. Otherwise the card URL is loaded only when it differs
	 * from the view's tag, so rebinding the same card does not reload it. The name comes from the
	 * card according to its mimeType; when it is empty and the card has a uid, the profile is
	 * fetched and written back on the UI thread.
	 */
	private void handleCardMsg(XingeMessage chatMessage,
			ViewHolder holder, int position) {
		if (holder.card_avatar != null) {
			EmbeddedCard embeddedCard = chatMessage.getEmbeddedCard();
			// Tagging card_name with the message id lets the asynchronous profile result check
			// that the view still shows this card before writing to it.
			holder.card_name.setTag(chatMessage.getMessageId());
			String uri = embeddedCard.url;
			if (embeddedCard.isInvite != null
					&& embeddedCard.isInvite.equals("true")) {
				holder.card_avatar.setTag(null);
				holder.card_avatar.setImageResource(R.drawable.nojoin_l);
			} else {
				if (!Common.isNullOrEmpty(uri)) {

					if (!uri.equals(holder.card_avatar.getTag())) {
						holder.card_avatar.setTag(uri);
						ImageLoader.getInstance().displayImage(uri, new ImageViewAware(holder.card_avatar), options);
					}
				} else {
					holder.card_avatar.setTag(null);
					holder.card_avatar.setImageResource(R.drawable.default_avatar);
				}
			}

			String name = "";
			// The two known mime types differ in whether the personal or the organisation name is
			// tried first. Other mime types leave the name empty and fall through to the profile
			// lookup.
			if ("vcard/common".equals(embeddedCard.mimeType)) {
				name = embeddedCard.getRelOrOrgName();
			} else if ("vcard/org".equals(embeddedCard.mimeType)) {
				name = embeddedCard.getOrgOrRelName();
			}

			if (!Common.isNullOrEmpty(name)) {
				holder.card_name.setText(XingeStringUtils.unescapeFromXML(name));
			} else {
				holder.card_name.setText("");
				if (!Common.isNullOrEmpty(embeddedCard.uid)) {
					if (XingeApplication.getInstance().getXingeConnect() != null) {
						XingeApplication.getInstance().getXingeConnect()
								.getProfileProperty(ImUtils.uid2jid(embeddedCard.uid),
										new IXingeConnect.ProfileQueryCallback() {

											@Override
											public void profileQuery(ProfileBean bean) {

												// Real name first, then account name. An empty
												// result blanks the view, again only if the tag
												// still matches.
												String name = bean.getRealname();
												if (Common.isNullOrEmpty(name)) {
													name = bean.getName();
												}
												final String realName = name;
												if (!Common.isNullOrEmpty(realName)) {
													((Activity) mContext).runOnUiThread(new Runnable() {

														@Override
														public void run() {

															if (chatMessage.getMessageId().equals(holder.card_name.getTag())) {
																holder.card_name.setText(realName);
															}
														}
													});

												} else {
													((Activity) mContext).runOnUiThread(new Runnable() {

														@Override
														public void run() {

															if (chatMessage.getMessageId().equals(holder.card_name.getTag())) {
																holder.card_name.setText("");
															}
														}
													});
												}
											}
										});
					}
				}

			}

		}
		if (holder.card_layout != null) {
			holder.card_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					micc.showCardInfo(
							chatMessage.getEmbeddedCard(),chatMessage.getMessageId());

				}
			});
			holder.card_layout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {

					String message = chatMessage.getBody();
					ChatRoomAdapterNew.this.
					createTextPopUpDialog(chatMessage, message);
					return true;
				}
			});
		}

	}

	/**
	 * The body is the key used to look up the emoticon resource. A null body leaves the view's
	 * previous image in place, but the long-press popup is still attached.
	 */
	private void handleOtherEmotionMsg(XingeMessage chatMessage,
			ViewHolder holder, int position) {
		String content = chatMessage.getBody();
		if (content != null) {

			int resEmotion = XingeEmoticonUtils.getOtherEmotionResId(
					mContext, content);
			holder.other_emotion.setImageResource(resEmotion);
		}
		holder.other_emotion.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {

				String message = chatMessage.getBody();
				ChatRoomAdapterNew.this.
				createTextPopUpDialog(chatMessage, message);

				return true;
			}
		});

	}

	/**
	 * Fills the group-send summary when needed, then sizes the voice bar by duration and wires
	 * play and stop. Tapping the row that owns the running animation stops playback and clears all
	 * playback ids; tapping any other row starts it there. Rebinding a row whose id matches
	 * soundMsgId or mSendSoundMsgId restarts its animation, so the playing indicator survives
	 * scrolling.
	 */
	private void handleAudioMsg(XingeMessage chatMessage,
			final ViewHolder holder, final int position) {
		if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
			String json = chatMessage.getData().getGroupSendInfo();
			Logger.iForIm("handleAudioMsg json = " + json);
			ArrayList<ChatMember> groupSendMembers = MemberManager.getInstance().paraseGroupSendJson(json);
			int numberInt = groupSendMembers.size();
			String members = ImUtils.getChatMemberNameList(groupSendMembers);

			holder.group_send_ll_info
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View view) {
							String message = chatMessage.getBody();
							ChatRoomAdapterNew.this.createTextPopUpDialog(
									chatMessage, message);

							return true;
						}
					});
			holder.group_send_number_info.setText(String.format(
					mContext.getString(R.string.str_group_send_receiver),
					numberInt));
			holder.group_send_members.setText(XingeStringUtils.unescapeFromXML
					(members));
			holder.group_send_members.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					micc.showGroupSendInfo(chatMessage);

				}
			});
			holder.btn_send_one_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					micc.sendGroupOneMore(chatMessage);
				}
			});
			holder.group_send_fail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chatMessage.getData().getStatus().equals(MessageStatus.OUTGOING_DELIVERY_FAILED)) {
						micc.retrySend(chatMessage);
					}
				}
			});
			if (null != holder.rightBubbleImageFrame) {
				holder.rightBubbleImageFrame.setVisibility(View.GONE);
			}
			if (null != holder.file_layout) {
				holder.file_layout.setVisibility(View.GONE);
			}
		}

		int type = getItemViewType(position);
		if (type == MESSAGE_TYPE_SENT_VOICE) {
			int length;
			// Duration comes from the embedded file when the message has one, otherwise from
			// micc.getSoundLength.
			EmbeddedFile ef = chatMessage.getEmbeddedFile();
			if (ef != null) {
				length = ef.duration;
			} else {
				length = micc.getSoundLength();
			}
			// Width grows linearly with the duration; see getSoundViewWidth for a worked value.
			int width = this.getSoundViewWidth(length);
			LayoutParams layoutParams = new LayoutParams(width,
					LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(10, 10, 10, 10);

			holder.senderSoundLayout.setLayoutParams(layoutParams);
			holder.soundTimeRight.setVisibility(View.VISIBLE);
			// Shown as the number followed by two single quotes; for example a length of 7 reads
			// 7''.
			holder.soundTimeRight.setText(length + "''");

			if (!Common.isNullOrEmpty(mSendSoundMsgId) && mSendSoundMsgId.equals(chatMessage
					.getMessageId())) {
				startRightPlayingAnimation(holder);
			} else {
				holder.soundImageRight.setImageResource(R.drawable.sound_right);
			}

			if (null != holder.senderSoundLayout) {
				holder.senderSoundLayout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// The running animation belongs to this row only if
								// preSoundViewRight is this holder's image view. Views are
								// recycled, so this compares views rather than messages.
								if (animationRight != null
										&& animationRight.isRunning()) {
									if (preSoundViewRight != null
											&& preSoundViewRight
													.equals(holder.soundImageRight))
									{
										//点击的还是正在播放的则暂停播放
										soundMsgId = "";
										isPlayNext = false;
										mSendSoundMsgId = "";
										micc.stopSoundPlaying();
										stopPlayingViewUpdate();
										return;
									}

								}
								// Outgoing playback never chains: isPlayNext and soundMsgId are
								// cleared and only mSendSoundMsgId is set.
								mSoundPosition = position;
								soundMsgId = "";
								isPlayNext = false;
								mSendSoundMsgId = chatMessage.getMessageId();
								playSoundMsg(chatMessage);
								startRightPlayingAnimation(holder);
							}
						});
				holder.senderSoundLayout
						.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View view) {

								String message = chatMessage.getBody();
								ChatRoomAdapterNew.this.createTextPopUpDialog(
										chatMessage, message);

								return true;
							}
						});
			}
		} else if (type == MESSAGE_TYPE_RECV_VOICE) {

			EmbeddedFile ef = chatMessage.getEmbeddedFile();
			// Incoming voice rows take their duration from the embedded file only; there is no
			// host fallback as there is for outgoing rows.
			int length = ef.duration;
			int width = this.getSoundViewWidth(length);
			holder.recevierSoundLayout.setLayoutParams(new LayoutParams(width,
					LayoutParams.WRAP_CONTENT));
			holder.soundTimeLeft.setVisibility(View.VISIBLE);
			
			//语音已读则不显示小圆点
			boolean hasRead = getSoundIsRead(chatMessage);
			if (hasRead) {
				holder.soundOrangeLeft.setVisibility(View.INVISIBLE);
			}
			else {
				holder.soundOrangeLeft.setVisibility(View.VISIBLE);
			}
			if (null != holder.recevierSoundLayout) {
				holder.recevierSoundLayout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (animationLeft != null
										&& animationLeft.isRunning()) {
									if (preSoundViewLeft != null
											&& preSoundViewLeft
													.equals(holder.soundImageLeft))
									{
										//点击的还是正在播放的则暂停播放
										soundMsgId = "";
										isPlayNext = false;
										mSendSoundMsgId = "";
										micc.stopSoundPlaying();
										stopPlayingViewUpdate();
										return;
									}
								}
								//点击播放后如果状态还是未读，则播放后连续播放
								mSoundPosition = position;
								// Reads the read flag before playSoundMsg marks the message as
								// played, so only the first play of an unread message turns on
								// chaining.
								if (getSoundIsRead(chatMessage)) {
									isPlayNext = false;
								} else {
									isPlayNext = true;
								}
								// Marks this row so a rebind restarts its animation;
								// mSendSoundMsgId is cleared so no outgoing row keeps its
								// animation.
								soundMsgId = chatMessage.getMessageId();
								Logger.iForIm("click isPlayNext status:" + isPlayNext + " msgid:" + soundMsgId + " mSoundPosition:" + mSoundPosition);
								mSendSoundMsgId = "";
								playSoundMsg(chatMessage);
								startLeftPlayingAnimation(holder);
							}
						});
				holder.recevierSoundLayout
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View view) {
								String message = chatMessage.getBody();
								ChatRoomAdapterNew.this.createTextPopUpDialog(
										chatMessage, message);
								return true;
							}
						});
			}
			holder.soundTimeLeft.setText(length + "''");
			if (!Common.isNullOrEmpty(soundMsgId) && soundMsgId.equals(chatMessage
					.getMessageId()))
			{
				startLeftPlayingAnimation(holder);
			} else {
				holder.soundImageLeft.setImageResource(R.drawable.sound_left);
			}
		}
	}

	/**
	 * Outgoing images try, in order: a remote URL in the attribute2 file JSON, loaded as a
	 * thumbnail; otherwise a local file in attribute3 or inline data, decoded directly with an
	 * upload mask; and, with no embedded data at all, the embedded file URL. Incoming images use
	 * inline data when present, else the thumbnail URL. Each path sizes the view to the bitmap and
	 * falls back to 105 by 80 dp when loading fails.
	 */
	private void handleImageMsg(XingeMessage chatMessage,
			ViewHolder holder, int position) {
		int type = getItemViewType(position);
		Logger.iForIm("type = " + type);
		Logger.iForIm("holder.rightBubbleImageView = "
				+ holder.rightBubbleImageView);
		Logger.iForIm("holder.leftBubbleImageView = " + holder.leftBubbleImageView);

		// 群发消息
		if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
			String json = chatMessage.getData().getGroupSendInfo();
			Logger.iForIm("GROUP_SEND_json = " + json);
			ArrayList<ChatMember> groupSendMembers = MemberManager.getInstance().paraseGroupSendJson(json);
			int numberInt = groupSendMembers.size();
			String members = ImUtils.getChatMemberNameList(groupSendMembers);
			holder.group_send_ll_info
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View view) {
							String message = chatMessage.getBody();
							ChatRoomAdapterNew.this.createTextPopUpDialog(
									chatMessage, message);

							return true;
						}
					});
			holder.group_send_number_info.setText(String.format(
					mContext.getString(R.string.str_group_send_receiver),
					numberInt));
			holder.group_send_members.setText(XingeStringUtils
					.unescapeFromXML(members));
			holder.group_send_members.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.iForIm("GROUP_SEND group_send_members msg id "
							+ chatMessage.getMessageId());
					micc.showGroupSendInfo(chatMessage);

				}
			});
			holder.btn_send_one_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					micc.sendGroupOneMore(chatMessage);
				}
			});
			holder.group_send_fail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chatMessage.getData().getStatus().equals(MessageStatus.OUTGOING_DELIVERY_FAILED)) {
						micc.retrySend(chatMessage);
					}
				}
			});

			if (null != holder.senderSoundLayout) {
				holder.senderSoundLayout.setVisibility(View.GONE);
			}
			if (null != holder.file_layout) {
				holder.file_layout.setVisibility(View.GONE);
			}
		}

		if ((type == MESSAGE_TYPE_SENT_IMAGE) && holder.rightBubbleImageView != null) {

			holder.rightBubbleImageFrame.setClickable(true);
			holder.rightBubbleImageFrame.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					micc.displayImage(chatMessage);
				}
			});

			holder.rightBubbleImageFrame
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							String message = chatMessage.getBody();
							ChatRoomAdapterNew.this.createTextPopUpDialog(
									chatMessage, message);
							return true;
						}
					});

			holder.isImage = true;
			String rightMsgID = chatMessage.getMessageId();

			MessageElementFactory.EmbeddedData ed = chatMessage.getEmbeddedData();
			Bitmap rbitmap = null;
			String imgPath = chatMessage.getData().getAttribute3();
			Logger.iForIm(" ed = " + ed);
			if (ed != null) {
				String imageString = ed.getData();
				Logger.iForIm(" FILE_PATH imgPath = " + imgPath);
				MessageElementFactory.EmbeddedFile embeddedFile = MessageElementFactory.EmbeddedFile.fromJson(chatMessage.getData().getAttribute2());
				Logger.iForIm(" FILE_PATH embeddedFile = " + embeddedFile);
				if (embeddedFile != null) {
					Logger.iForIm(" FILE_PATH 111111111111111111111 ");
					final String rightPicUrl = embeddedFile.url;
					if (!Common.isNullOrEmpty(rightPicUrl)) {
						Logger.iForIm(" FILE_PATH 22222222222222222 ");
						// The thumbnail URL inserts _thumb before the last dot; for example
						// a/b/pic.jpg becomes a/b/pic_thumb.jpg.
						int i = rightPicUrl.lastIndexOf(".");
						String head = rightPicUrl.substring(0, i) + "_thumb";
						String end = rightPicUrl.substring(i, rightPicUrl.length());
						String newUrl = head + end;
						Logger.iForIm(" FILE_PATH to newUrl:" + newUrl);
						Logger.iForIm(" FILE_PATH to tag = :" + holder.rightBubbleImageView.getTag());
						// The image view's tag holds the thumbnail URL requested last, so
						// rebinding the same message does not start another load.
						if (!newUrl.equals(holder.rightBubbleImageView.getTag())) {
							ImageLoader.getInstance().displayImage(newUrl,
									holder.rightBubbleImageView, optionsImg,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String imageUri, View view) {
											Logger.iForIm(" FILE_PATH onLoadingStarted ... ");

										};

										@Override
										public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
											// 加载图片失败，改成展示默认图片
											ViewGroup.LayoutParams paramsr = view.getLayoutParams();
											paramsr.height = BitmapUtil.dip2px(mContext, 80);
											paramsr.width = BitmapUtil.dip2px(mContext, 105);
											view.setLayoutParams(paramsr);
										};

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap image) {
											Logger.iForIm(" FILE_PATH onLoadingComplete ... ");
											// 加载完成，按图片尺寸调整布局
											if (image != null) {
												ViewGroup.LayoutParams paramsr = view.getLayoutParams();
												Bitmap newBitmap = chtUtil.getLoadPicHandlerImage(imageUri, image);
												// Layout size follows the processed bitmap's pixel
												// size, so the bubble matches the thumbnail's
												// aspect.
												paramsr.height = newBitmap.getHeight();
												paramsr.width = newBitmap.getWidth();
												view.setLayoutParams(paramsr);
											} else {
												ViewGroup.LayoutParams param = view.getLayoutParams();
												param.height = BitmapUtil.dip2px(mContext, 80);
												param.width = BitmapUtil.dip2px(mContext, 105);
												view.setLayoutParams(param);
											}

										};

										@Override
										public void onLoadingCancelled(String imageUri, View view) {
										};
									});
							holder.rightBubbleImageView.setTag(newUrl);
							if (holder.imageMask.getVisibility() == View.VISIBLE) {
								holder.imageMask.setVisibility(View.GONE);
							}
						}
					} else {

						Logger.iForIm(" FILE_PATH 3333333333333333333333 ");
						// Inline data is decoded only when there is no local path. Otherwise the
						// file at imgPath is decoded, scaled by AvatarUtils.picHandler, and the
						// decoded source bitmap is recycled after that call returns.
						holder.rightBubbleImageView.setTag(null);

						if (Common.isNullOrEmpty(imgPath)
								&& !Common.isNullOrEmpty(imageString)) {

							rbitmap = chtUtil.loadImage(imageString, rightMsgID);
						} else {
							Logger.iForIm(" FILE_PATH to bitmap");
							Bitmap newBitmap = com.ixlerix.xinge.common.utils.Utils.getBitmapByPath(imgPath);
							if (newBitmap != null) {
								rbitmap = AvatarUtils.picHandler(mContext, newBitmap);
								if (!newBitmap.isRecycled()) {
									newBitmap.recycle();
									newBitmap = null;
								}
							}
						}
						
						if (rbitmap != null) {

							ViewGroup.LayoutParams paramsr = holder.rightBubbleImageView
									.getLayoutParams();
							paramsr.height = rbitmap.getHeight();
							paramsr.width = rbitmap.getWidth();
							Logger.iForIm("THUMB_SIZE rbitmap.getHeight() = " + rbitmap.getHeight());
							Logger.iForIm("THUMB_SIZE rbitmap.getWidth() = " + rbitmap.getWidth());
							holder.rightBubbleImageView.setLayoutParams(paramsr);
							holder.rightBubbleImageView.setImageBitmap(rbitmap);

							// Binds the mask to the local path so upload progress for that file
							// can reach it; RightMaskAndImageUpload2 then decides whether the mask
							// shows.
							ChattingImageUtil.getInstance().BindImageMask(imgPath,holder.imageMask);
							Logger.iForIm("FILE_PATH MaskTask put= " + imgPath);

							RightMaskAndImageUpload2(chatMessage, holder.imageMask,holder.tv_progress,rbitmap);
						}

					}
				} else {
					Logger.iForIm("embeddedFile is null;;;;");
				}
			} else if (chatMessage.getEmbeddedFile() != null) {
				// With no embedded data, the embedded file URL goes through
				// AvatarUtils.parseImageThumbUrl and is loaded without a tag check.
				Logger.iForIm(" FILE_PATH 444444444444444444444 ");
				Logger.iForIm(" get from web!!!");
				holder.imageUrl = chatMessage.getEmbeddedFile().url;
				String imageThumbUrl = AvatarUtils.parseImageThumbUrl(holder.imageUrl);
				Logger.iForIm(" imageThumbUrl= " + imageThumbUrl);

				ImageLoader.getInstance().displayImage(imageThumbUrl,
						holder.rightBubbleImageView, optionsImg,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {};

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								// 加载图片失败，改成展示默认图片
								ViewGroup.LayoutParams param = view.getLayoutParams();
								param.height = BitmapUtil.dip2px(mContext, 80);
								param.width = BitmapUtil.dip2px(mContext, 105);
								view.setLayoutParams(param);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap image) {
								// 加载完成，按图片尺寸调整布局
								if (image != null) {
									ViewGroup.LayoutParams paramsr = view.getLayoutParams();
									Bitmap newBitmap = AvatarUtils.picHandler(mContext, image);
									paramsr.height = newBitmap.getHeight();
									paramsr.width = newBitmap.getWidth();
									view.setLayoutParams(paramsr);
								} else {
									ViewGroup.LayoutParams param = view.getLayoutParams();
									param.height = BitmapUtil.dip2px(mContext, 80);
									param.width = BitmapUtil.dip2px(mContext, 105);
									view.setLayoutParams(param);
								}
							};

							@Override
							public void onLoadingCancelled(String imageUri, View view) {};
						});
			}
		} else if ((type == MESSAGE_TYPE_RECV_IMAGE) && holder.leftBubbleImageView != null) {
			Logger.iForIm(" FILE_PATH 555555555555555555 ");

			holder.leftBubbleImageFrame.setClickable(true);
			holder.leftBubbleImageFrame.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					micc.displayImage(chatMessage);
				}
			});

			holder.leftBubbleImageFrame
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {

							String message = chatMessage.getBody();
							ChatRoomAdapterNew.this.createTextPopUpDialog(
									chatMessage, message);
							return true;
						}
					});

			String imageString = "";
			if (chatMessage.getEmbeddedData() != null) {
				imageString = chatMessage.getEmbeddedData().getData();
				Logger.iForIm(" imageString = " + imageString);
			}

			String leftMsgID = chatMessage.getMessageId();
			Bitmap lbitmap = null;
			// Tagging with the message id lets the download callback ignore bitmaps that arrive
			// after the view was reused for another message.
			holder.leftBubbleImageView.setTag(leftMsgID);
			if (!Common.isNullOrEmpty(imageString)) {
				Logger.iForIm(" FILE_PATH 666666666666666666666666 ");
				// loadImage may return the bitmap at once, which is applied just below, or deliver
				// it later through the callback.
				lbitmap = chtUtil.loadImage(holder.leftBubbleImageView,
						imageString, leftMsgID,
						new IImageDownLoadCallBack() {

							@Override
							public void ImageDownLoad(ImageView imageview, Bitmap bitmap) {

								if (imageview.getTag() != null && imageview.getTag().equals(leftMsgID)) {
									ViewGroup.LayoutParams paramsr = imageview
											.getLayoutParams();
									paramsr.height = bitmap.getHeight();
									paramsr.width = bitmap.getWidth();
									imageview.setLayoutParams(paramsr);
									imageview.setImageBitmap(bitmap);
								}
							}
						});

				if (lbitmap != null) {
					ViewGroup.LayoutParams paramsl = holder.leftBubbleImageView
							.getLayoutParams();
					paramsl.height = lbitmap.getHeight();
					paramsl.width = lbitmap.getWidth();
					holder.leftBubbleImageView.setLayoutParams(paramsl);
					holder.leftBubbleImageView.setImageBitmap(lbitmap);
				}

			} else {

				Logger.iForIm(" FILE_PATH 777777777777777777777777 ");
				Logger.iForIm("  imageString = " + imageString);
				holder.imageUrl = chatMessage.getEmbeddedFile().url;
				String imageThumbUrl = AvatarUtils.parseImageThumbUrl(holder.imageUrl);

				// Removes _big from the thumbnail URL before loading. The placeholder is shown at
				// 105 by 80 dp while the download runs.
				ImageLoader.getInstance().displayImage(imageThumbUrl.replace("_big", ""),
						holder.leftBubbleImageView, optionsImg,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// 默认展示占位图
								ViewGroup.LayoutParams param = view.getLayoutParams();
								if (param != null) {
									param.height = BitmapUtil.dip2px(mContext, 80);
									param.width = BitmapUtil.dip2px(mContext, 105);
									view.setLayoutParams(param);
								}
								((ImageView) view).setImageResource(R.drawable.image_downlaod_default);
							};

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								// 加载图片失败，改成展示默认图片
								ViewGroup.LayoutParams paramsr = view.getLayoutParams();
								if (paramsr != null) {
									paramsr.height = BitmapUtil.dip2px(mContext, 80);
									paramsr.width = BitmapUtil.dip2px(mContext, 105);
									view.setLayoutParams(paramsr);
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap image) {
								// 加载完成，按图片尺寸调整布局
								if (image != null) {
									ViewGroup.LayoutParams paramsr = view.getLayoutParams();
									Bitmap newBitmap = AvatarUtils.picHandler(mContext, image);
									paramsr.height = newBitmap.getHeight();
									paramsr.width = newBitmap.getWidth();
									view.setLayoutParams(paramsr);
								} else {
									ViewGroup.LayoutParams param = view.getLayoutParams();
									param.height = BitmapUtil.dip2px(mContext, 80);
									param.width = BitmapUtil.dip2px(mContext, 105);
									view.setLayoutParams(param);
								}
							};

							@Override
							public void onLoadingCancelled(String imageUri, View view) {};
						});
			}

			holder.isImage = true;
			// holder.imageUrl and fileName are refreshed from the embedded file after either load
			// path.
			holder.imageUrl = chatMessage.getEmbeddedFile().url;
			Logger.iForIm(" = " + holder.imageUrl);
			holder.fileName = chatMessage.getEmbeddedFile().name;
		}
	}

	/**
	 * Only while the message is still being delivered does it bind the progress text to the upload
	 * listener for the local path, and it then sizes the mask to the bitmap and shows it.
	 * tv_progress's tag records the bound path so a rebind for the same path does not bind again;
	 * any other status hides the mask.
	 */
	private void RightMaskAndImageUpload2(XingeMessage chatMessage,final ImageView imageMask,TextView tv_progress,Bitmap rightNewBitmap){
		if(chatMessage.getData().getStatus() ==XingeMessage.MessageStatus.OUTGOING_DELIVERING){
			
			String path = chatMessage.getData().getAttribute3();
			Logger.iForIm("RightMaskAndImageUpload2 path:" + path);
			String tag = (String) tv_progress.getTag();
			ChattingImage.ImageProgressListener ipbRef = ChattingImageUtil.getInstance().getImageProgressListener(path);
			// Binds only when an upload listener exists for this path and the text view is not
			// already tagged with the same path.
			if(ipbRef!=null&&(Common.isNullOrEmpty(tag)||(!Common.isNullOrEmpty(tag)&&!tag.equals(path)))){
				ChattingImageUtil.getInstance().BindTextView(path, tv_progress);
				if(rightNewBitmap!=null){
					ViewGroup.LayoutParams params = imageMask.getLayoutParams();
					params.height = rightNewBitmap.getHeight();
					params.width = rightNewBitmap.getWidth();
					imageMask.setLayoutParams(params);
					imageMask.setVisibility(View.VISIBLE);
				}
				tv_progress.setTag(chatMessage.getData().getAttribute3());
			}
		
		}else{
			imageMask.setVisibility(View.GONE);
		}
	}
	/**
	 * Group-send rows fill the member summary and show the text with no mention map or link
	 * listener. Other rows attach the long-press popup, build a mention map, try JSON rendering
	 * for json rows and otherwise render with setImText, the mention map and the popup as link
	 * listener.
	 */
	private void handleNormalMsg(XingeMessage chatMessage,
			final ViewHolder holder, int position) {

		String content = chatMessage.getBody();
		// String concatenation means content is never null from here on, even for a null body.
		content = content + " ";
		if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
			String json = chatMessage.getData().getGroupSendInfo();
			ArrayList<ChatMember> groupSendMembers = MemberManager.getInstance().paraseGroupSendJson(json);
			int numberInt = groupSendMembers.size();
			String members = ImUtils.getChatMemberNameList(groupSendMembers);
			holder.group_send_ll_info.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					// 长按弹出消息框
					String message = chatMessage.getBody();
					ChatRoomAdapterNew.this.
					createTextPopUpDialog(chatMessage, message);

					return true;
				}
			});
			holder.group_send_number_info.setText(String.format(
					mContext.getString(R.string.str_group_send_receiver),
					numberInt));

			holder.group_send_members.setText(XingeStringUtils
					.unescapeFromXML(members));
			holder.group_send_members.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					micc.showGroupSendInfo(chatMessage);

				}
			});

			holder.group_send_fail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chatMessage.getData().getStatus().equals(MessageStatus.OUTGOING_DELIVERY_FAILED)) {
						micc.retrySend(chatMessage);
					}
				}
			});
			holder.btn_send_one_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					micc.sendGroupOneMore(chatMessage);
				}
			});
			if (null != holder.tv_chat_txt) {
				holder.tv_chat_txt.setImText(XingeStringUtils
						.unescapeFromXML(content), null, null);
			}

			if (null != holder.rightBubbleImageFrame) {
				holder.rightBubbleImageFrame.setVisibility(View.GONE);
			}
			if (null != holder.senderSoundLayout) {
				holder.senderSoundLayout.setVisibility(View.GONE);
			}
			if (null != holder.file_layout) {
				holder.file_layout.setVisibility(View.GONE);
			}
		}

		else {
			if (null != holder.tv_chat_txt) {
				holder.tv_chat_txt.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// 长按弹出消息框
						String message = chatMessage.getBody();
						ChatRoomAdapterNew.this.createTextPopUpDialog(
								chatMessage, message);
						return true;
					}

				});


				// Mention uids and names are paired by index; for example altUidList [12, 34] with
				// altNameList [A, B] maps 12 to A and 34 to B. Each uid goes through
				// Integer.valueOf, and altNameList needs at least as many entries. The
				// compound-drawable reset below removes icons left by a previous use of this
				// recycled text view.
				HashMap<Integer, String> uidNameMap = null;
				// @消息处理
				if (chatMessage.altUidList != null
						&& chatMessage.altUidList.size() > 0) {
					uidNameMap = new HashMap<Integer, String>();
					for (int i = 0; i < chatMessage.altUidList.size(); i++)
						uidNameMap.put(Integer.valueOf(chatMessage.altUidList.get(i)),
								chatMessage.altNameList.get(i));
				}
				// 文本类型初始化默认左边图片icon不显示
				holder.tv_chat_txt.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);

				// Records whether JSON rendering succeeded, so plain-text rendering runs only when
				// it did not.
				boolean recevierTextSet = false;

				if (XingeMessage.MessageContentType.json
						.equals(chatMessage.getContentType())) {
					try {
						JsonMessageBody jsonBody = JsonMessageBody
								.parseJson(content);
						// Automatic link detection is turned off so it does not re-linkify the
						// spans built by toSpanned.
						holder.tv_chat_txt.setAutoLinkMask(0);
						holder.tv_chat_txt.setText(jsonBody.toSpanned(mContext));
						recevierTextSet = true;
					} catch (Exception e) {
						// 如果解析json 错误则按正常文本逻辑处理
						e.printStackTrace();
					}
				}

				if (!recevierTextSet && content != null) {
					holder.tv_chat_txt.setOnLinkListener(popMenu);
					holder.tv_chat_txt.setImText(
							XingeStringUtils.unescapeFromXML(content), uidNameMap,
							new AlterClickListener() {

								// Tapping a mention opens that member's profile through
								// TopicManager with the mention's uid and name.
								@Override
								public void onAlterClick(Integer uid, String name) {
									TopicManager.getInstance().toProfile(name,
											null, uid, mContext);
								}
							});
				}
			}
		}

	}

	/**
	 * For file-typed rows it clears the bulletin org name and title, and for incoming ones it
	 * shows the normal layout over the bulletin one. Both layouts open the bulletin page by
	 * message id on tap and the message popup on long press.
	 */
	private void handleBulletinHtmlMsg(XingeMessage chatMessage,
			ViewHolder holder, int position) {
		int type = getItemViewType(position);
		if (type == MESSAGE_TYPE_SENT_FILE) {
			chatMessage.getData().getAttribute1();

			holder.bullhtml_orgname.setText("");
			holder.bullhtml_title.setText("");

		} else if (type == MESSAGE_TYPE_RECV_FILE) {
			String fileJson = chatMessage.getData().getAttribute1();
			EmbeddedFile.fromJson(fileJson);

			holder.htmllayout_innormal.setVisibility(View.VISIBLE);
			holder.htmllayout_inbull.setVisibility(View.GONE);

			holder.bullhtml_orgname.setText("");
			holder.bullhtml_title.setText("");
		}
		if (null != holder.layout_innormal) {
			holder.layout_innormal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					micc.showBulletinHtml(chatMessage.getData()
							.getMessageId());
				}
			});
			holder.layout_innormal
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// 长按弹出消息框
							String message = chatMessage.getBody();
							ChatRoomAdapterNew.this. createTextPopUpDialog(
									chatMessage, message);
							return true;
						}

					});

		}
		if (null != holder.htmllayout_inbull) {

			holder.htmllayout_inbull.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					micc.showBulletinHtml(chatMessage.getData()
							.getMessageId());
				}
			});

			holder.htmllayout_inbull
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// 长按弹出消息框
							String message = chatMessage.getBody();
							ChatRoomAdapterNew.this. createTextPopUpDialog(
									chatMessage, message);
							return true;
						}

					});

		}
	}



	//根据主题内容设置聊天界面气泡、状态等图标颜色
	@SuppressLint("NewApi")
	public void applyTheme(ViewHolder vCache, Context context) {

		// Both parameters are ignored; the drawable ids are adapter-wide, not per row.
		setTheme("default");
	}

	/**
	 * 弹出文本信息对话框
	 * @param chatMessage
	 * @param message
	 */
	private void createTextPopUpDialog(final XingeMessage chatMessage,
			final String message) {
		// Items are built per message type, then each action's index is found by its label. A
		// label missing from the list gets -1 and never matches a clicked position. Group-send
		// rows offer only delete.
		popMenu.setTitle(micc.getRoomName());
		ArrayList<String> dialogItems = new ArrayList<String>();

		String deleteS = mContext.getApplicationContext().getResources()
				.getString(R.string.delete);
		String retryS = mContext.getApplicationContext().getResources()
				.getString(R.string.retry);
		String copyS = mContext.getApplicationContext().getResources()
				.getString(R.string.copy);
		String forwardS = mContext.getApplicationContext().getResources()
				.getString(R.string.forward);
		String shareS = mContext.getApplicationContext().getResources()
				.getString(R.string.share);
		String revokeS = mContext.getApplicationContext().getResources()
				.getString(R.string.revoke);
		
		// For file messages the local path is attribute3, or else the cache directory plus the
		// file name from attribute2; the share item is offered only if that file exists.
		String localUrl = null;
		MessageContentType type = chatMessage.getData().getType();
		if (type.equals(MessageContentType.file)) {
			localUrl = chatMessage.getData().getAttribute3();
			if (Common.isNullOrEmpty(localUrl)) {
				String path = AppCacheDir.getXingeFilePath();
				String json = chatMessage.getData().getAttribute2();
				if (json != null) {
					EmbeddedFile embeddedFile = EmbeddedFile.fromJson(json);
					localUrl = path + "/" + embeddedFile.name;
				}
			}
		}
		// 群发消息只保留删除
		if (XingeChatType.GROUP_SEND.equals(chatMessage.getChatType())) {
			dialogItems.add(deleteS);
		}else {
			switch (chatMessage.getData().getType()) {
			case normal:
				dialogItems.add(copyS);
				dialogItems.add(forwardS);
				dialogItems.add(shareS);
				dialogItems.add(deleteS);
				// ChatRoomAdapterUtil.addDialogItem may append further items, and the revoke index
				// is looked up after it runs.
				ChatRoomAdapterUtil.addDialogItem(dialogItems, chatMessage);
				break;
			case image:
				dialogItems.add(forwardS);
				dialogItems.add(shareS);
				dialogItems.add(deleteS);
				ChatRoomAdapterUtil.addDialogItem(dialogItems, chatMessage);
				break;
			case audio:
				dialogItems.add(forwardS);
				dialogItems.add(deleteS);
				ChatRoomAdapterUtil.addDialogItem(dialogItems, chatMessage);
				break;
			case other_emotion:
				dialogItems.add(forwardS);
				dialogItems.add(deleteS);
				ChatRoomAdapterUtil.addDialogItem(dialogItems, chatMessage);
				break;
			case card:
				dialogItems.add(forwardS);
				dialogItems.add(shareS);
				dialogItems.add(deleteS);
				ChatRoomAdapterUtil.addDialogItem(dialogItems, chatMessage);
				break;
			case file:
				dialogItems.add(forwardS);
				File file = new File(localUrl);
				if (file.exists()) {
					dialogItems.add(shareS);
				}
				dialogItems.add(deleteS);
				ChatRoomAdapterUtil.addDialogItem(dialogItems, chatMessage);
				break;
			case groupchat_joined:
				break;
			// voip adds delete and then continues into default.
			case voip:
				dialogItems.add(deleteS);
			default:
				break;
			}
		}

		// Worked case: for a normal message the list is copy, forward, share, delete before
		// addDialogItem, so copy is 0 and delete is 3, and revoke is -1 unless addDialogItem added
		// it.
		final int copy = dialogItems.indexOf(copyS);
		final int forward = dialogItems.indexOf(forwardS);
		final int delete = dialogItems.indexOf(deleteS);
		final int share = dialogItems.indexOf(shareS);
		final int revoke=dialogItems.indexOf(revokeS);

		popMenu.setMenuData(dialogItems);
		popMenu.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {

			@Override
			public void onPopupMenuItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Copy and share dispatch again on type, because one label serves text, image,
				// file and card messages.
				if (position == copy) {
					MessageContentType type = chatMessage.getData().getType();
					if (type.equals(MessageContentType.normal)) {
						micc.copyMessage(chatMessage);
					} else if (type.equals(MessageContentType.image)) {
						micc.copyImageMessage(chatMessage);
					}

				} else if (position == delete) {
					micc.removeMessage(chatMessage);
				} else if (position == forward) {
					micc.forwardMessage(chatMessage);
				} else if (position == share) {
					MessageContentType type = chatMessage.getData().getType();
					if (type.equals(MessageContentType.normal)) {
						micc.shareMessage(chatMessage);
					} else if (type.equals(MessageContentType.image)) {
						micc.shareImageMessage(chatMessage);
					} else if (type.equals(MessageContentType.file)) {
						micc.shareFileMessage(chatMessage);
					} else if (type.equals(MessageContentType.card)) {
						micc.shareCardMessage(chatMessage);
					}
				} else if (position == revoke) {
					
					micc.revokeMessage(chatMessage);
				}
			}
		});

		popMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);

	}

	/**
	 * 弹出电话选择对话框
	 * @param chatMessage
	 * @param text
	 */
	private void createTelephonePopUpDialog(final XingeMessage chatMessage,
			final String text) {
		// Fixed three-item menu titled with the number; positions 0, 1 and 2 match dial, save to
		// contacts and copy in the order the items are added.
		ArrayList<String> dialogItems = new ArrayList<String>();
		popMenu.setTitle(text);
		String calls = mContext.getApplicationContext().getResources()
				.getString(R.string.dial_call);
		String contacts = mContext.getApplicationContext().getResources()
				.getString(R.string.save_to_contacts);
		String copyS = mContext.getApplicationContext().getResources()
				.getString(R.string.copy);
		dialogItems.add(calls);
		dialogItems.add(contacts);
		dialogItems.add(copyS);

		popMenu.setMenuData(dialogItems);
		popMenu.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {

			@Override
			public void onPopupMenuItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				switch (position) {
				case 0:
					//打电话
					micc.startDialActivity(text);
					break;
				case 1:
					// 添加到手机联系人
					IntentUtils.toContactsEditActivity(mContext, "", text, "", "", "", "");
					break;
				case 2:
					micc.copyMessage(chatMessage);
					break;
				default:
					break;
				}
			}
		});

		popMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);

	}

	/**
	 * 弹出电话短信选择对话框
	 */
	private void createUnReadPopUpDialog() {
		// Items are SMS first, then call, matching cases 0 and 1, and the dial action receives an
		// empty string. The title is not set here, so the popup keeps the title from its last use.
		ArrayList<String> dialogItems = new ArrayList<String>();
		String calls = mContext.getApplicationContext().getResources()
				.getString(R.string.send_mobile);
		String sms = mContext.getApplicationContext().getResources()
				.getString(R.string.send_sms);
		dialogItems.add(sms);
		dialogItems.add(calls);
		popMenu.setMenuData(dialogItems);
		popMenu.setObserver(new PopupMenuWhiteBg.PopupMenuInterface() {

			@Override
			public void onPopupMenuItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					//去发送短信
					micc.startSMSDialActivity();
					break;
				case 1:
					micc.startDialActivity("");
					break;
				default:
					break;
				}
			}
		});

		popMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);

	}



	/**
	 * Groups messages by age in whole minutes divided by 3, measured from now, and keeps for each
	 * group the index of the first message that falls in it. For example, messages 10, 8 and 1
	 * minutes old give keys 3, 2 and 0 and each gets a header, while messages 7 and 6 minutes old
	 * share key 2, so only the first shows a time. Rerun after each data change, since indexes
	 * shift.
	 */
	public void refreshTimeViews() {

		timeItem = new SparseIntArray();
		Date now = new Date();

		Calendar compareTo = Calendar.getInstance();
		compareTo.setTime(now);
		int i = 0;
		for (DBChatMessage message : mListChatMessage) {

			Long msTime = message.getCreationDate();
			Calendar givenDate = Calendar.getInstance();
			givenDate.setTimeInMillis(msTime);

			// compare the given date with the time now
			long minute = (compareTo.getTimeInMillis() - msTime) / 1000 / 60;

			// Integer division truncates: 179 seconds is 2 minutes, which is key 0. A creation
			// time in the future gives a negative age and negative keys.
			int key = (int) minute / 3;
			if (timeItem.get(key, -1) == -1) {
				timeItem.put((int) minute / 3, i);
			}

			i++;
		}
	}
	/**
	 * A linear search over the stored first indexes; true when this position starts a bucket.
	 */
	private boolean isShowTimeView(int position) {
		return timeItem.indexOfValue(position) >= 0;
	}

	/**
	 * 
	* 方法说明 获取语音条的宽度（边框宽度+时间宽度*语音窗口长度占比系数）
	* 参数说明 @param length 语音长度
	* 参数说明 @return
	* 返回类型 int
	 */
	private int getSoundViewWidth(int length) {
		// 20% of the screen width plus screenWidth / 144 per unit of length, where the division is
		// integer. For example, on a 1080 px screen a length of 10 gives 216 + 7 * 10 = 286 px,
		// and a length of 60 gives 636 px.
		int screenWidth = DisplayUtil.getDeviceWidth(mContext);
		// 根据语音时间动态调整语音条的长度
		int width = (int) (screenWidth * 0.20) + screenWidth / 144 * length;
		return width;
	}

	/**
	 * Get resource image.
	 * @param res The picture res id.
	 * @return
	 */
	private Drawable getSoundDrawable(int res) {

		Drawable soundDrawable = mContext.getApplicationContext().getResources()
				.getDrawable(res);
		// Bounds are set to the drawable's minimum size, which a drawable needs before it can be
		// drawn as a compound drawable.
		soundDrawable.setBounds(0, 0, soundDrawable
				.getMinimumWidth(), soundDrawable.getMinimumHeight());

		return soundDrawable;
	}

	// 根据消息类型及方向加载对应布局
	private View createViewByMessage(XingeMessage message, int position) {
		// Group-send rows always use the group-send layout whatever their content type, and
		// content types without a case return null. Inflating with a null parent means the layout
		// root's own layout_ attributes are not applied.
		View view = null;
		XingeMessage.MessageDirection direction = message.getData().getDirection();
		if (XingeChatType.GROUP_SEND.equals(message.getChatType())) {
			view = inflater.inflate(R.layout.chat_item_group_send_message, null);
		} else {
			switch (message.getContentType()) {
			case not_friend:
			case groupchat_joined:
			case groupchat_left:
			case groupchat_subject:
			case addFriend:
				view = inflater.inflate(R.layout.chat_item_system_message, null);
				break;
			case normal:
				if (direction == XingeMessage.MessageDirection.INCOMING) {
					view = inflater.inflate(R.layout.chat_item_received_message, null);
				} else {
					view = inflater.inflate(R.layout.chat_item_sent_message, null);
				}
				break;
			case image:
				if (direction == XingeMessage.MessageDirection.INCOMING) {
					view = inflater.inflate(R.layout.chat_item_received_image, null);
				} else {
					view = inflater.inflate(R.layout.chat_item_sent_image, null);
				}
				break;
			case audio:
				if (direction == XingeMessage.MessageDirection.INCOMING) {
					view = inflater.inflate(R.layout.chat_item_received_audio, null);
				} else {
					view = inflater.inflate(R.layout.chat_item_sent_audio, null);
				}
				break;
			case other_emotion:
				if (direction == XingeMessage.MessageDirection.INCOMING) {
					view = inflater.inflate(R.layout.chat_item_received_other_emotion, null);
				} else {
					view = inflater.inflate(R.layout.chat_item_sent_other_emotion, null);
				}
				break;
			case card:
				if (direction == XingeMessage.MessageDirection.INCOMING) {
					view = inflater.inflate(R.layout.chat_item_received_card, null);
				} else {
					view = inflater.inflate(R.layout.chat_item_sent_card, null);
				}
				break;
			case file:
				if (direction == XingeMessage.MessageDirection.INCOMING) {
					view = inflater.inflate(R.layout.chat_item_received_file, null);
				} else {
					view = inflater.inflate(R.layout.chat_item_sent_file, null);
				}
				break;
			case voip:
				if (direction == XingeMessage.MessageDirection.INCOMING) {
					view = inflater.inflate(R.layout.chat_item_received_voip, null);
				} else {
					view = inflater.inflate(R.layout.chat_item_sent_voip, null);
				}
				break;
			case require:
				view = inflater.inflate(R.layout.chat_item_system_message, null);
				break;
			case json:
				// json rows share view type 0 with received text, so they use its layout.
				view = inflater.inflate(R.layout.chat_item_received_message, null);
				break;
			default:
				break;
			}
		}
		return view;
	}

	// 格式化为 时:分
	public String toTime(long time) {
		// Formats in the default time zone and locale with a 24-hour clock.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(Long.valueOf(time));
	}

	/**
	 * Loads the shared right animation once, stops any running animation and resets both
	 * previously tracked views to their static icons, then tracks only this row's right image and
	 * starts the animation on it.
	 */
	private void startRightPlayingAnimation(ViewHolder cache) {
		if (animationRight == null) {
			animationRight = (AnimationDrawable) mContext.getApplicationContext().getResources()
					.getDrawable(R.drawable.voice_to_anim);
		}

		if (preSoundViewRight != null) {

			if (animationRight!=null&&animationRight.isRunning()) {

				animationRight.stop();
			}
			preSoundViewRight
					.setImageResource(R.drawable.sound_right);
		}

		if (preSoundViewLeft != null) {
			if (animationLeft!=null&&animationLeft.isRunning()) {
				animationLeft.stop();
			}
			preSoundViewLeft
					.setImageResource(R.drawable.sound_left);

		}

		preSoundViewRight = cache.soundImageRight;
		preSoundViewLeft = null;

		// One AnimationDrawable serves every outgoing row, so it is moved to this view and its
		// callback is retargeted; only one right row can animate at a time.
		cache.soundImageRight.setImageDrawable(animationRight);
		animationRight.setCallback(cache.soundImageRight);
		animationRight.setVisible(true, true);
		animationRight.start();
	}

	/**
	 * Mirror of startRightPlayingAnimation for incoming rows: it resets both sides, then tracks
	 * and animates only this row's left image.
	 */
	private void startLeftPlayingAnimation(ViewHolder cache) {

		if (animationLeft == null) {
			animationLeft = (AnimationDrawable) mContext.getApplicationContext().getResources()
					.getDrawable(R.drawable.voice_from_anim);
		}

		//如果播放中切换播放显示状态
		if (preSoundViewLeft != null) {

			if (animationLeft!=null&&animationLeft.isRunning()) {

				animationLeft.stop();
			}
			preSoundViewLeft
					.setImageResource(R.drawable.sound_left);
		}

		if (preSoundViewRight != null) {
			if (animationRight!=null&&animationRight.isRunning()) {
				animationRight.stop();
			}
			preSoundViewRight
					.setImageResource(R.drawable.sound_right);

		}

		preSoundViewLeft = cache.soundImageLeft;
		preSoundViewRight = null;

		cache.soundImageLeft.setImageDrawable(animationLeft);
		animationLeft.setCallback(cache.soundImageLeft);
		animationLeft.setVisible(true, true);
		animationLeft.start();
	}

	/**
	 * Running animations are discarded, so the next start reloads them from resources. Both
	 * tracked views go back to static icons but their references are kept, so a later start resets
	 * them again.
	 */
	private void stopPlayingViewUpdate() {
		//播放停止，所有播放动画取消播放状态
		if (animationLeft != null && animationLeft.isRunning()) {
			animationLeft.stop();
			animationLeft = null;
		}
		if (animationRight != null && animationRight.isRunning()) {
			animationRight.stop();
			animationRight = null;
		}

		if (preSoundViewRight != null) {
			preSoundViewRight
					.setImageResource(R.drawable.sound_right);
		}
		if (preSoundViewLeft != null) {
			preSoundViewLeft
					.setImageResource(R.drawable.sound_left);

		}
	}

	/**
	 * Stores the played flag by message id; getSoundIsRead reads it back and treats any non-zero
	 * status as read.
	 */
	private void markSoundAsRead(XingeMessage xingeMessage) {
		String messageId = xingeMessage.getMessageId();
		ManagedObjectFactory.ChatMessage.markSoundMsgAsPlayed(messageId);
	}
	
	private boolean getSoundIsRead(XingeMessage xingeMessage) {
		int status = ManagedObjectFactory.ChatMessage.getSoundMsgStatus(xingeMessage.getMessageId());
		return status != 0;
	}

	/**
	 * Non-audio messages are ignored. The message is marked read right after it is handed to the
	 * host, so getSoundIsRead is true from then on, and notifyDataSetChanged rebinds the rows to
	 * hide its unread dot.
	 */
	private void playSoundMsg(XingeMessage chatMessage) {
		if (chatMessage.getContentType().equals(XingeMessage.MessageContentType.audio)) {
			micc.playAudioFile(chatMessage, this);
			 
			markSoundAsRead(chatMessage);
			notifyDataSetChanged();
		}
	}
	
    @Override
    public void startPlay() {
    }

    /**
     * Resets the playing visuals and the outgoing id. When chaining is on, it plays the next
     * unread incoming voice message after mSoundPosition and records its id so that row animates
     * on rebind; if none exists, getNextAudioMsg has already cleared soundMsgId and
     * mSoundPosition.
     */
    @Override
    public void playCompleted() {
    	stopPlayingViewUpdate();
    	mSendSoundMsgId = "";
    	if (isPlayNext) {
    		XingeMessage nextXingeMessage = getNextAudioMsg(soundMsgId);
    		if (nextXingeMessage != null) {
    			playSoundMsg(nextXingeMessage);
        		soundMsgId = nextXingeMessage.getMessageId();
        		notifyDataSetChanged();
    		}
		}

    }
    
    /**
     * Scans forward from the index after mSoundPosition for an unread audio message not sent from
     * the user's own jid, converting each row as it goes. For example, with mSoundPosition 4 and
     * unread voice messages at 6 and 9, it returns the one at 6 and moves mSoundPosition to 6.
     */
    private XingeMessage getNextAudioMsg(String messageId) {
    	for (int i = mSoundPosition+1; i < mListChatMessage.size(); i++) {
    		DBChatMessage dbChatMessage = mListChatMessage.get(i);
    		XingeMessage message = XingeMessage.fromObject(dbChatMessage);
    		if (!ImUtils.isSelf(message.getFrom()) && !getSoundIsRead(message)
    				&& message.getContentType().equals(MessageContentType.audio)) {
    			mSoundPosition = i;
    			soundMsgId = message.getMessageId();
    			return message;
    		}
		}
    	mSoundPosition = 0;
    	soundMsgId = "";
		return null;
	}

	/**
	 * Clearing and reading share the adapter's monitor, but callers receive the same list object
	 * and access it outside that lock.
	 */
	public synchronized void clearForwardList() {
		forwardList.clear();
	}

	public synchronized List<String> getForwardList() {
		return forwardList;
	}
	
	public void setIsShowMsgStatus(boolean isShow){
		isShowMsgStatus = isShow;
	}
	
    /**
     * Delegates to chtUtil.DestoryAdapter to release the helper's resources.
     */
    public void ClearBitmap(){
    	
    	chtUtil.DestoryAdapter();
    }

}
