package com.ixlerix.xinge.im.listener;

import android.content.Context;
import android.view.View;

import com.ixlerix.xinge.im.utils.avatar.ImageLoader;

/**
 * One row of a chat. MessageListAdapter creates a holder per row view, fills in the fields below,
 * inflates getLayoutId() into itemView, calls setupViews() once and bindData() for every message
 * the row shows. The fields are public because the rows' listeners read them.
 */
public abstract class MessageViewHolder {
	public View itemView;
	public Context context;
	/** Position of the bound message in the adapter. */
	public int position;
	public MessageListAdapter adapter;
	public ChatCallback chatCallback;
	/** The adapter's image loader, for images already cached on the device. */
	public ImageLoader imageCache;
	/** True when the row is shown in a group-send chat. */
	public boolean groupSend;

	protected abstract int getLayoutId();

	protected abstract void setupViews();

	protected abstract void bindData(Object data);

	protected View findViewById(int id) {
		return itemView.findViewById(id);
	}
}
