/*
 * Shows one avatar for each entry of a member list. An entry whose jid is "first" shows the fixed
 * 'first' drawable; every other entry shows the default avatar until its image URL loads. Every
 * entry must have a non-null jid, because the check calls equals on it.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.model.ChatMember;

import java.util.HashMap;

public class FriendAvatarListAdapter extends XingeAdapter<ChatMember>
{

    public static HashMap<Integer, Boolean> isSelectedFriend;

    public static class ViewHolderAvatar
    {
        ImageView avatar;
    }

    public FriendAvatarListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolderAvatar holder = null;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.list_item_create_room_avatar, null);
            holder = new ViewHolderAvatar();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolderAvatar) convertView.getTag();
        }

        ChatMember chatMember = mList.get(position);
        if(chatMember.getmJid().equals("first")){            
            // Passing an empty URI to the loader replaces any load still pending for this recycled
            // view, so an earlier member's image cannot land on top of the fixed drawable that is
            // set next.
            ImageLoader.getInstance().displayImage("", holder.avatar, options);
            holder.avatar.setImageResource(R.drawable.first);
        }else
        {
            holder.avatar.setImageResource(R.drawable.default_avatar);
            ImageLoader.getInstance().displayImage(chatMember.getmImageUrl(), holder.avatar, options);
        }

        return convertView;

    }

}
