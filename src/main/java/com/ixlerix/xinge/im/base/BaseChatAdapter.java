/*
 * Binds a list of chat messages to ListView rows, choosing one view-holder class per message
 * content type. When a row needs a new view, viewAtPosition converts the item to a XingeMessage,
 * maps its content type to a VHBase subclass, creates that holder reflectively and wires in the
 * adapter, the row callback and the shared ChatRoomAdapterUtil. The holder builds the row view and
 * is kept as the view's tag. getView then fetches the holder from the tag, sets the position and
 * asks the holder to refresh from the item. Any failure while building a holder falls back to
 * VHUnknown, so a row is still produced.
 */
package com.ixlerix.xinge.im.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.im.utils.imageUtil.ChatRoomAdapterUtil;
import com.ixlerix.xinge.im.viewholder.VHAudio;
import com.ixlerix.xinge.im.viewholder.VHBase;
import com.ixlerix.xinge.im.viewholder.VHBulletinHtml;
import com.ixlerix.xinge.im.viewholder.VHCard;
import com.ixlerix.xinge.im.viewholder.VHEmotion;
import com.ixlerix.xinge.im.viewholder.VHFile;
import com.ixlerix.xinge.im.viewholder.VHPic;
import com.ixlerix.xinge.im.viewholder.VHRemind;
import com.ixlerix.xinge.im.viewholder.VHSystem;
import com.ixlerix.xinge.im.viewholder.VHText;
import com.ixlerix.xinge.im.viewholder.VHUnknown;

import java.util.List;

/**
 * 聊天界面适配器基类
 * 依赖IVH处理ItemView
 *
 * @param <T> 可接受各种数据的T
 * @see IVH
 */
public class BaseChatAdapter<T> extends BaseAdapter
{
	/**
	 * ViewType总数
	 */
	private static final int VIEW_TYPE_SIZE = 18;
	
	protected final Context mContext;
	/**
	 * 泛型数据
	 */
	private final List<T> mItems;
	
	protected IMessageItemCallback mMessageItemCallback;
	
	private final LayoutInflater mInflater;
	
	/**
	 * A single ChatRoomAdapterUtil is created per adapter and handed to every holder in
	 * setContext, so all rows share it.
	 */
	protected ChatRoomAdapterUtil chtUtil = null;

	private XingeChatType  chatType;

	/**
	 * 构造函数
	 *
	 * @param context  上下文
	 * @param messages 数据源
	 * @param callback item各个按键的callback
	 */
	public BaseChatAdapter(final Context context, final List<T> messages, IMessageItemCallback callback)
	{
		mContext = context;
		mItems = messages;
		mMessageItemCallback = callback;
		mInflater = LayoutInflater.from(context);
		chtUtil = new ChatRoomAdapterUtil(mContext);
	}

	@Override
	public int getCount()
	{
		// A null list is treated as empty, so the list shows no rows instead of throwing.
		return (mItems == null) ? 0 : mItems.size();
	}

    @Override
    public T getItem(final int position)
    {
        // Positions at or beyond the count yield null instead of an index exception, and holders
        // then refresh with null.
        return (position < getCount()) ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(final int position)
    {
        // The id is just the position, so ids shift whenever items are inserted or removed above a
        // row.
        return position;
    }

    @Override
    public boolean isEnabled(final int position)
    {   
        return true;
    }

    public List<T> getItems()
    {
    	// Returns the list given to the constructor, not a copy, so callers can change the
    	// adapter's data through it.
    	return mItems;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
    	View view = convertView;
    	// A recycled view already carries its holder, so a new holder is built only when there is
    	// nothing to reuse.
    	if (view == null) {
			view = viewAtPosition(position);
		}
    	
        // Every view must carry an IVH tag; viewAtPosition always sets one, so views from
        // elsewhere would break this cast.
        final IVH holder = (IVH) view.getTag();
        holder.setPosition(position);

        // A RuntimeException from refresh is logged and swallowed, so the row is still returned,
        // possibly showing stale content.
        try {
			holder.refresh(getItem(position));
		} catch (RuntimeException e) {
			Logger.iForIm("Refresh ViewHolder Error:" + e.getMessage());
		}
        return view;
    }

    @Override
	public int getViewTypeCount()
	{
		return VIEW_TYPE_SIZE;
	}

	@Override
	public int getItemViewType(int position)
	{
		// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle these rows and
		// convertView is normally null. Each row therefore gets a holder built for its own content
		// type.
		return -1;
	}

    public View viewAtPosition(final int position)
    {
        View view;
        IVH holder = null;
        try
		{
			// Items are assumed to be DBChatMessage; any other T throws ClassCastException here,
			// which the catch turns into the VHUnknown fallback.
			DBChatMessage dbChatMessage = (DBChatMessage) mItems.get(position);
			XingeMessage chatMessage = XingeMessage.fromObject(dbChatMessage);
			Class<?> vh = getViewHolderByType(chatMessage.getContentType());
			// newInstance needs a public no-argument constructor on the holder class; if it fails,
			// holder stays null and the fallback is used.
			holder = (IVH)vh.newInstance();
			holder.setAdapter(this);
			holder.setChatCallback(mMessageItemCallback);
			// Only the GROUP_SEND chat type sets the group-send flag; the fallback holder never
			// gets this call.
			holder.setIsGroupSend(chatMessage.getChatType().equals(XingeChatType.GROUP_SEND));

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The fallback holder receives only the adapter and the callback.
		if (holder == null)
		{
			Logger.iForIm("public View viewAtPosition(int position) the holder is null" );
			holder = (IVH) new VHUnknown();
			holder.setAdapter(this);
			holder.setChatCallback(mMessageItemCallback);
		}

        // The view is tagged right after inflation so that getView can find the holder; the
        // context comes from the inflated view, not from mContext.
        view = holder.getView(mInflater);
        view.setTag(holder);
        holder.setContext(view.getContext(), chtUtil);
		return view;
    }

    /**
	 * 存放任何需要存放的私有自定义数据
	 */
    private Object mTag;

    /**
     * Free slot for caller data; the adapter itself never reads it.
     */
    public Object getTag()
    {
		return mTag;
	}

	public void setTag(Object mTag)
	{
		this.mTag = mTag;
	}

	/**
	 * Maps a content type to a holder class. For example, groupchat_left maps to VHSystem and
	 * normal_html maps to VHBulletinHtml. Any type not listed falls to VHUnknown.
	 */
	private Class<? extends VHBase> getViewHolderByType(final XingeMessage.MessageContentType type)
	{
		Class<? extends VHBase> clazz;
		switch (type)
		{
		    case normal:
        		clazz = VHText.class;
                break;

            case image:
                clazz = VHPic.class;
                break;

            case audio:
                clazz = VHAudio.class;
                break;

            case other_emotion:
                clazz = VHEmotion.class;
                break;

            case card:
                clazz = VHCard.class;
                break;

            case file:
                clazz =VHFile.class;
                break;

            case not_friend:               //系统消息
            case groupchat_joined:         //系统消息
            case groupchat_left:           //系统消息
            case groupchat_subject:        //系统消息
            case addFriend:                //系统消息
            case require:                  //系统消息
                clazz = VHSystem.class;
                break;

            case remind:                    //提醒
                clazz = VHRemind.class;
                break;

            case normal_html:                   //bulletin message
            case forward_html:                  //bulletin message transfer
                clazz = VHBulletinHtml.class;
                break;

            default:     //unknown
                clazz = VHUnknown.class;
        }
        return clazz;
	}
}
