/*
 * Lists message search hits from a single room. Every row shows the same room avatar and room
 * name, and the subtitle shows the message body cut near the first keyword match, with that match
 * in red. loadRoomAvatar picks the avatar by the room's chatType: a bundled drawable, a local
 * file, a URL or an AvatarLoader request.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.avatar.AvatarLoader;
import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.model.XingeMessageInfo;
import com.ixlerix.xinge.schedule.ScheduleState;

import java.util.ArrayList;

public class ChatRoomMessageAdapter extends BaseAdapter {

	private ChatRoomInfo roomInfo;
	/**
	 * The constructor replaces this with the caller's list and keeps that reference without
	 * copying it.
	 */
	private ArrayList<XingeMessageInfo> messages = new ArrayList<XingeMessageInfo>();
	private String keyword;
	private int segmentLength = 15;
	private AvatarLoader avatarLoader;

	public ChatRoomMessageAdapter(ArrayList<XingeMessageInfo> msgs,
			ChatRoomInfo roomInfo, String keyword) {
		this.messages = msgs;
		this.roomInfo = roomInfo;
		this.keyword = keyword;
		this.avatarLoader = new AvatarLoader();
	}

	private CharSequence buildHighlightedText(String msg) {
		if (StringUtils.isNullOrEmpty(msg)) {
			return "";
		}

		// Finds the segmentLength-wide window that holds the first case-insensitive match and
		// drops the windows before it. A match at index 37 gives 37 / 15 = 2, so the text starts
		// at index 30. With no match, -1 / 15 is 0 and nothing is cut.
		int wrapedSegmentIndex = msg.toLowerCase().indexOf(
				keyword.toLowerCase())
				/ segmentLength;
		if (wrapedSegmentIndex > 0) {
			msg = msg.substring(wrapedSegmentIndex * segmentLength,
					msg.length());
		}

		// Searched again because the trim shifted the indexes; in the example above the match is
		// now at 7.
		int start = msg.toLowerCase().indexOf(keyword.toLowerCase());
		StringBuilder sb = new StringBuilder();

		if (start == -1 || start >= msg.length()) {
			sb.append(msg);
		} else {
			String prefix = msg.substring(0, start);
			// Copied from the message, so the red text keeps the message's own letter case.
			String matchedString = msg.substring(start,
					keyword.length() + start);
			String suffix = msg.substring(start + keyword.length(),
					msg.length());

			sb.append(prefix).append("<font color='#ff0000'>").append(matchedString)
					.append("</font>").append(suffix);
		}

		return Html.fromHtml(sb.toString());
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the message object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a holder tag is inflated anew, so the cast below never sees a
		// null tag.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.list_item_name_message_and_avatar, null);
			holder.avatar = (SimpleDraweeView) convertView
					.findViewById(R.id.avatar_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.listitem_name_message_and_avatar_title);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.listitem_name_message_and_avatar_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The room avatar and name are the same on every row; only the subtitle depends on the
		// position.
		loadRoomAvatar(holder.avatar, roomInfo);

		holder.title.setText(roomInfo.roomName);
		XingeMessageInfo msg = messages.get(position);
		holder.subtitle.setText(buildHighlightedText(msg.body));

		return convertView;
	}

	/**
	 * Builds a fresh drawee hierarchy with the given placeholder and sets it on the view, so that
	 * drawable shows until a URI image loads.
	 */
	private void setPlaceholderImage3(SimpleDraweeView icon, int drawableId) {
	    Context c = icon.getContext();
	    Resources res = c.getResources();

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(res);

        GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(res.getDrawable(drawableId)).build();
        icon.setHierarchy(hierarchy);
	}

	/**
	 * A null room leaves the view as it is. Fixed room types set a tag of type prefix plus room
	 * JID and a bundled drawable, while group and single chats load images.
	 */
	private void loadRoomAvatar(SimpleDraweeView avatar,
			ChatRoomInfo roomInfo) {
		if (roomInfo == null)
			return;

		String roomJid = roomInfo.roomJid;
		final int roomType = roomInfo.chatType;
		String changedRoomAvatarUrl = roomInfo.avatarPath;

		switch (roomType) {
		case 13: // computer
			avatar.setTag("computer_" + roomJid);
			avatar.setImageResource(R.drawable.chat_machine_avatar);
			break;
		case 10: // bulletin
			avatar.setTag("bulletin_" + roomJid);
			avatar.setImageResource(R.drawable.chat_notice_avatar);
			break;
		case 12: // schedule
			avatar.setTag("schedule_" + roomJid);
			avatar.setImageResource(R.drawable.chat_schedule_avatar);
			break;
		case 1: // assistant
			avatar.setTag("assistant_" + roomJid);

			// Only 0 and 2 choose the plain assistant drawable and only 1 the message variant; any
			// other count leaves the image unchanged.
			if (ScheduleState.unreadTopicCount == 0
					|| ScheduleState.unreadTopicCount == 2) {
				avatar.setImageResource(R.drawable.assistant_chat_avatar);
			} else if (ScheduleState.unreadTopicCount == 1) {
				avatar.setImageResource(R.drawable.assistant_chat_message_avatar);
			}
			break;
		case 14: // group send
			avatar.setTag("group_send_" + roomJid);
			avatar.setImageResource(R.drawable.send_message);
			break;
		case 9: // group chat
			String iconUrl = changedRoomAvatarUrl;
            // When the room has no avatarPath, falls back to this room's entry in the shared
            // ChatConstant.ChangeAvatarList.
            if (StringUtils.isNullOrEmpty(iconUrl)) {
                iconUrl = ChatConstant.ChangeAvatarList.get(roomJid);
            }

            // 设置群组默认头像
	        setPlaceholderImage3(avatar, R.drawable.group_chat_avatar);

			if (!StringUtils.isNullOrEmpty(iconUrl)) {
                Logger.iForImModule("wzgl  room group  image  url is  "
                        + iconUrl);

                avatar.setTag(iconUrl);
                avatar.setImageURI(Uri.parse("file://"+iconUrl));
				return;
			} else {
				// Without a path the default drawable shows while AvatarLoader is asked for the
				// group avatar, with a ChatAvatarCallback bound to this adapter and room.
				avatar.setTag("fl_" + roomJid);
				avatar.setImageResource(R.drawable.group_chat_avatar);
				avatarLoader.LoadAvatarGroup(avatar, roomJid,
						new ChatAvatarCallback(this, roomJid));
			}

			break;
		case 0: // single chat
			String url = roomInfo.avatarUrl;
            Logger.iForImModule("wzgl  room single  image  url is  " + url);

            // 设置头像默认图片
            setPlaceholderImage3(avatar, R.drawable.default_person_header);

            if (!StringUtils.isNullOrEmpty(url)) {
                if (!url.equals(avatar.getTag())) {
                    avatar.setTag(url);
                }

                avatar.setImageURI(Uri.parse(url));
            } else {
                // A null tag marks a view with no URL, and the default person drawable replaces
                // any old image.
                avatar.setTag(null);
				avatar.setImageResource(R.drawable.default_person_header);
			}
			break;
		// Unlisted types leave the recycled view's previous image and tag in place.
		default:
			break;
		}

	}
}
