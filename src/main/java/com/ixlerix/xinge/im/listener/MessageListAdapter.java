/*
 * Backs a chat's list view with stored messages. getItemViewType and getView both turn the item at
 * a position into a XingeMessage and map its content type through holderIndex to a slot in
 * HOLDERS, so the type the list recycles by and the holder class it builds always agree. getView
 * reuses the holder kept in a row view's tag when its class and group-send mode match; otherwise
 * createHolder builds a new one by reflection. bindData then fills the holder for that position.
 */
package com.ixlerix.xinge.im.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.im.chatitem.AudioItemView;
import com.ixlerix.xinge.im.chatitem.BulletinMessage;
import com.ixlerix.xinge.im.chatitem.CardMessage;
import com.ixlerix.xinge.im.chatitem.EmojiMessage;
import com.ixlerix.xinge.im.chatitem.EmptyMessageHolder;
import com.ixlerix.xinge.im.chatitem.FileItemView;
import com.ixlerix.xinge.im.chatitem.ImageMessageHolder;
import com.ixlerix.xinge.im.chatitem.RichTextMessageHolder;
import com.ixlerix.xinge.im.chatitem.SystemMessageHolder;
import com.ixlerix.xinge.im.chatitem.TipMessageHolder;
import com.ixlerix.xinge.im.utils.avatar.ImageLoader;

import java.util.List;

/**
 * Adapter of a chat's messages. Each row gets the holder class of its message's content type; a
 * row view is reused only for a message of the same holder class and the same group-send mode.
 *
 * @param <T> the stored message type (DBChatMessage)
 */
public class MessageListAdapter<T> extends BaseAdapter {

	/**
	 * Order matters: holderIndex returns positions in this array, and each view type is that
	 * position doubled. Reordering or adding a holder must be matched there, and each class needs
	 * a public no-argument constructor for createHolder.
	 */
	private static final Class<?>[] HOLDERS = { RichTextMessageHolder.class, ImageMessageHolder.class,
			AudioItemView.class, EmojiMessage.class, CardMessage.class, FileItemView.class,
			SystemMessageHolder.class, TipMessageHolder.class, BulletinMessage.class,
			EmptyMessageHolder.class };

	protected final Context context;
	protected final ChatCallback callback;
	protected ImageLoader imageLoader;
	private final List<T> items;
	private final LayoutInflater inflater;

	public MessageListAdapter(Context context, List<T> items, ChatCallback callback) {
		this.context = context;
		this.items = items;
		this.callback = callback;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they change when messages are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Each holder has two view types, one for ordinary rows and one for group-send rows. With
		// ten holders that gives 20 types, numbered 0 to 19.
		return HOLDERS.length * 2;
	}

	@Override
	public int getItemViewType(int position) {
		XingeMessage message = XingeMessage.fromObject((DBChatMessage) getItem(position));
		// For example, an image message in a group-send chat is holder 1, giving type 1 * 2 + 1 =
		// 3. A null or unlisted content type falls to the empty row, which is type 18 or 19.
		return holderIndex(message.getContentType()) * 2 + (isGroupSend(message) ? 1 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XingeMessage message = XingeMessage.fromObject((DBChatMessage) getItem(position));
		Class<?> holderClass = HOLDERS[holderIndex(message.getContentType())];
		boolean groupSend = isGroupSend(message);

		MessageViewHolder holder = null;
		if (convertView != null && convertView.getTag() instanceof MessageViewHolder) {
			holder = (MessageViewHolder) convertView.getTag();
			if (holder.getClass() != holderClass || holder.groupSend != groupSend) {
				holder = null;
			}
		}
		if (holder == null) {
			holder = createHolder(holderClass, groupSend, parent);
		}
		// The position is set before binding, so the row's listeners read the position of the
		// message now shown.
		holder.position = position;
		try {
			holder.bindData(getItem(position));
		} catch (RuntimeException e) {
			Logger.iForIm("bind message row failed: " + e.getMessage());
		}
		return holder.itemView;
	}

	private MessageViewHolder createHolder(Class<?> holderClass, boolean groupSend, ViewGroup parent) {
		MessageViewHolder holder;
		try {
			holder = (MessageViewHolder) holderClass.newInstance();
		} catch (Exception e) {
			// A holder class that cannot be instantiated surfaces as an unchecked exception
			// instead of a row.
			throw new IllegalStateException("cannot create " + holderClass.getName(), e);
		}
		holder.adapter = this;
		holder.chatCallback = callback;
		holder.context = context;
		holder.imageCache = imageLoader;
		holder.groupSend = groupSend;
		// The fields above are set before this, so setupViews can read them. The view takes its
		// layout parameters from the parent but is not attached, because the list attaches the
		// returned view itself.
		holder.itemView = inflater.inflate(holder.getLayoutId(), parent, false);
		// The tag is how getView finds this holder when the list hands the view back as
		// convertView.
		holder.itemView.setTag(holder);
		holder.setupViews();
		return holder;
	}

	private static boolean isGroupSend(XingeMessage message) {
		return XingeChatType.GROUP_SEND.equals(message.getChatType());
	}

	/**
	 * Several system content types share the system row, and both html types the bulletin row. Any
	 * type not listed gets the empty row.
	 */
	private static int holderIndex(XingeMessage.MessageContentType type) {
		if (type == null) {
			return 9;
		}
		switch (type) {
		case normal:
			return 0;
		case image:
			return 1;
		case audio:
			return 2;
		case other_emotion:
			return 3;
		case card:
			return 4;
		case file:
			return 5;
		case not_friend:
		case groupchat_joined:
		case groupchat_left:
		case groupchat_subject:
		case addFriend:
		case require:
			return 6;
		case remind:
			return 7;
		case normal_html:
		case forward_html:
			return 8;
		default:
			return 9;
		}
	}
}
