package com.ixlerix.xinge.im.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.imageUtil.ChatRoomAdapterUtil;

/**
 * One chat row's holder for BaseChatAdapter. The adapter creates it by reflection (public
 * no-argument constructor), hands it the adapter and the item callback, asks for its view once,
 * then calls setPosition and refresh for every bind.
 */
public abstract class IVH {

	/** The row's root view, inflated from getResId by getView. */
	protected View view;

	protected Context mContext;

	protected IMessageItemCallback mChatCallback;

	/** The row's current list position, set before each refresh. */
	protected int position;

	@SuppressWarnings("rawtypes")
	protected BaseChatAdapter adapter;

	protected ChatRoomAdapterUtil chtUtil;

	/** Options for chat images shown through ImageLoader: cached in memory and on disk. */
	protected DisplayImageOptions optionsImg = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.image_download_fail)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	/** Options for the other party's avatar (left side). */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	/** Options for the user's own avatar (right side). */
	protected DisplayImageOptions optionsRight = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	/** Set once, when the holder is created, for GROUP_SEND chats. */
	protected boolean isGroupSend;

	/** The adapter this holder belongs to, typed by the holder family. */
	@SuppressWarnings("rawtypes")
	protected abstract BaseChatAdapter getAdapter();

	/** The row layout inflated by getView. */
	protected abstract int getResId();

	/** Looks up the row's views once, right after the layout is inflated. */
	protected abstract void inflate();

	/** Binds the item to the views. */
	protected abstract void refresh(Object item);

	/**
	 * Inflates the row layout (not attached to a parent) and calls inflate. The inflater's context
	 * is kept until setContext replaces it.
	 */
	public View getView(LayoutInflater inflater) {
		mContext = inflater.getContext();
		view = inflater.inflate(getResId(), null);
		inflate();
		return view;
	}

	/** Looks a view up in the row; null before getView. */
	protected View findView(int id) {
		return view == null ? null : view.findViewById(id);
	}

	public void setContext(Context context, ChatRoomAdapterUtil util) {
		mContext = context;
		chtUtil = util;
	}

	@SuppressWarnings("rawtypes")
	public void setAdapter(BaseChatAdapter adapter) {
		this.adapter = adapter;
	}

	public void setChatCallback(IMessageItemCallback callback) {
		mChatCallback = callback;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setIsGroupSend(boolean groupSend) {
		this.isGroupSend = groupSend;
	}

	/** Whether the row shows a group-send message (set once, when the holder is created). */
	protected boolean isGroupSendMsg() {
		return isGroupSend;
	}
}
