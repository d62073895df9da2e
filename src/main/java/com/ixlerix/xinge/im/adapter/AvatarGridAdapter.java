/*
 * Renders a grid of chat member avatars from the inherited item list, and each cell keeps an
 * AvatarViewHolder in its view tag for reuse. A member whose JID is the literal "first" is drawn
 * as an add-member button, and every other member loads its image URL.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.model.ChatMember;

public class AvatarGridAdapter extends ListDataAdapter<ChatMember> {

	public AvatarGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AvatarViewHolder h;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_avatar_grid, null);
			h = new AvatarViewHolder();
			h.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar_image);
			convertView.setTag(h);
		} else {
			h = (AvatarViewHolder) convertView.getTag();
		}

		ChatMember member = items.get(position);
		// Sentinel entry: its image URL is never read.
		if (member.getmJid().equals("first")) {
			h.avatar.setImageResource(R.drawable.add_member_selected);
		} else {
			Uri uri = Uri.parse(member.getmImageUrl());
			h.avatar.setImageURI(uri);
		}
		
		return convertView;
	}
}
