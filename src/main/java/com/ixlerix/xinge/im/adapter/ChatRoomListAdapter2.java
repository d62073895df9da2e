package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.avatar.AvatarLoader;
import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.schedule.ScheduleState;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: one row per room with its avatar, name, last message with its status
 * icon, time, unread count (or badge) and mute icon, pinned rooms on their own background. The
 * search and forward lists extend it with their own rows and keyword highlighting.
 */
public class ChatRoomListAdapter2 extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected List<ChatRoomInfo> roomList = new ArrayList<ChatRoomInfo>();
    /** Search keyword of the subclasses; empty for the plain list. */
    protected String filterText = "";
    private final AvatarLoader avatarLoader = new AvatarLoader();
    /** Room the user opened last, whose unread mark is cleared. */
    private String clickedRoomId;

    public ChatRoomListAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Shows this list (the same list object, not a copy). */
    public void setListDate(List<ChatRoomInfo> rooms) {
        roomList = rooms == null ? new ArrayList<ChatRoomInfo>() : rooms;
    }

    /** Replaces the row of the same room with fresh data, or adds the room on top. */
    public void setListDate(ChatRoomInfo room) {
        if (room == null) {
            return;
        }
        for (int i = 0; i < roomList.size(); i++) {
            if (room.roomId != null && room.roomId.equals(roomList.get(i).roomId)) {
                roomList.set(i, room);
                return;
            }
        }
        roomList.add(0, room);
    }

    public List<ChatRoomInfo> getAdapterList() {
        return roomList;
    }

    /** The room just opened: its unread count is no longer shown. */
    public void setRoomIdItemClick(String roomId) {
        clickedRoomId = roomId;
        UnReadNumGone(roomId);
    }

    /** Hides the unread count of the room. */
    public void UnReadNumGone(String roomId) {
        ChatRoomInfo room = findRoom(roomId);
        if (room != null) {
            room.unreadCount = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * After a read sync for the room: 0 when its row was found and marked read (a redraw is
     * enough), 1 when the room is not in the list and has to be loaded, -1 without a room id.
     */
    public int updateListStatus(String roomId) {
        if (StringUtils.isNullOrEmpty(roomId)) {
            return -1;
        }
        ChatRoomInfo room = findRoom(roomId);
        if (room == null) {
            return 1;
        }
        room.unreadCount = 0;
        return 0;
    }

    private ChatRoomInfo findRoom(String roomId) {
        if (roomId == null) {
            return null;
        }
        for (ChatRoomInfo room : roomList) {
            if (roomId.equals(room.roomId)) {
                return room;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public Object getItem(int position) {
        return roomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The plain list shows names as they are; the search lists highlight the keyword. */
    protected CharSequence highlightKeyword(String original, String keyword) {
        return original;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatRoomViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ChatRoomViewHolder)) {
            holder = new ChatRoomViewHolder();
            convertView = inflater.inflate(R.layout.room_list_item, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.room_content_layout);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.profile_photo);
            holder.badgeView = (TextView) convertView.findViewById(R.id.im_room_badge_view);
            holder.unreadTipsView = (TextView) convertView.findViewById(R.id.im_room_unread_tips);
            holder.titleView = (TextView) convertView.findViewById(R.id.rooms_list_item_title);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.rooms_tag_icon);
            holder.timeView = (TextView) convertView.findViewById(R.id.rooms_list_item_time);
            holder.footerLayout = (LinearLayout) convertView.findViewById(R.id.rooms_list_item_footer);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.rooms_status_icon_view);
            holder.muteIcon = (ImageView) convertView.findViewById(R.id.rooms_mute_icon_view);
            holder.lastMessageView = (TextView) convertView.findViewById(R.id.rooms_list_content);
            holder.countView = (TextView) convertView.findViewById(R.id.preparatory_meeting_messages_count);
            convertView.setTag(holder);
        } else {
            holder = (ChatRoomViewHolder) convertView.getTag();
        }

        ChatRoomInfo room = roomList.get(position);
        holder.container.setBackgroundResource(room.getTopBackground());
        loadRoomAvatar(holder.avatar, room);

        // Badge rooms (badgeFlag 1, schedule rooms) show the count in the badge, the others in
        // the count view; a shown unread tip hides the count.
        TextView unreadView;
        if (room.badgeFlag == 1 || room.chatType == 12) {
            holder.countView.setVisibility(View.GONE);
            unreadView = holder.badgeView;
        } else {
            holder.badgeView.setVisibility(View.GONE);
            unreadView = holder.countView;
        }
        holder.unreadTipsView.setVisibility(room.isShowUnReadTips() ? View.VISIBLE : View.GONE);
        boolean tipsShown = (room.tipsFlag == 1 || (room.tipsText != null && room.tipsText.length() > 0))
                && holder.unreadTipsView.getVisibility() == View.VISIBLE;
        unreadView.setVisibility(room.unreadCount > 0 && !tipsShown ? View.VISIBLE : View.GONE);
        unreadView.setText(room.getUnReadMsg());

        String name = room.roomName;
        if (StringUtils.isNullOrEmpty(name)) {
            name = ImUtils.getDefaultRoomName(XingeConnectContext.getAppContext(), room.roomJid, room.chatType);
            room.roomName = name;
            if (!StringUtils.isNullOrEmpty(name) && (room.chatType == XingeChatType.GROUP.ordinal()
                    || room.chatType == XingeChatType.NATIVE.ordinal())) {
                avatarLoader.saveRoomNameWhenSingleChat(room.roomJid, name);
            }
        }
        if (StringUtils.isNullOrEmpty(name)) {
            holder.titleView.setText("");
        } else if (StringUtils.isNullOrEmpty(filterText)) {
            holder.titleView.setText(name);
        } else {
            holder.titleView.setText(highlightKeyword(name, filterText));
        }

        if (room.lastMessage != null && room.lastMessage.length() > 0) {
            int icon = room.getMsgStatusIcon();
            holder.statusIcon.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
            if (icon != 0) {
                holder.statusIcon.setImageResource(icon);
            }
            holder.lastMessageView.setText(room.lastMessage);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
            holder.lastMessageView.setText("");
        }
        holder.timeView.setText(room.lastTime);
        holder.muteIcon.setVisibility(room.isNotifyOn() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Avatar by chat type: 0 a person's avatar url, 9 the group's composed avatar file (built when
     * missing), and fixed icons for the assistant, bulletin, schedule, my-computer and group-send
     * rooms. Tags let late avatar results skip a recycled view.
     */
    protected void loadRoomAvatar(final SimpleDraweeView avatar, final ChatRoomInfo room) {
        if (room == null) {
            return;
        }
        final String jid = room.roomJid;
        switch (room.chatType) {
            case 0:
                setPlaceholder(avatar, R.drawable.default_avatar);
                if (!StringUtils.isNullOrEmpty(room.avatarUrl)) {
                    avatar.setTag(room.avatarUrl);
                    avatar.setImageURI(Uri.parse(room.avatarUrl));
                } else {
                    avatar.setTag(null);
                    avatar.setImageResource(R.drawable.default_avatar);
                }
                break;
            case 1:
                avatar.setTag("assistant_" + jid);
                avatar.setImageResource(ScheduleState.unreadTopicCount == 1
                        ? R.mipmap.assistant_community : R.mipmap.assistant_no_community);
                break;
            case 9:
                String path = StringUtils.isNullOrEmpty(room.avatarPath)
                        ? ChatConstant.ChangeAvatarList.get(jid) : room.avatarPath;
                setPlaceholder(avatar, R.drawable.default_group);
                if (!StringUtils.isNullOrEmpty(path)) {
                    avatar.setTag(path);
                    avatar.setImageURI(Uri.parse("file://" + path));
                } else {
                    avatar.setTag("fl_" + jid);
                    avatar.setImageResource(R.drawable.default_group);
                    avatarLoader.LoadAvatarGroup(avatar, jid, new AvatarLoadCallback(null, jid));
                }
                break;
            case 10:
                avatar.setTag("bulletin_" + jid);
                avatar.setImageResource(R.mipmap.bulletin_icon);
                break;
            case 12:
                avatar.setTag("schedule_" + jid);
                avatar.setImageResource(R.mipmap.schedule_icon);
                break;
            case 13:
                avatar.setTag("computer_" + jid);
                avatar.setImageResource(R.mipmap.computer_icon);
                break;
            case 14:
                avatar.setTag("group_send_" + jid);
                avatar.setImageResource(R.mipmap.gourp_send_icon);
                break;
            default:
                break;
        }
    }

    private void setPlaceholder(SimpleDraweeView image, int resId) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(image.getContext().getResources())
                .setPlaceholderImage(image.getContext().getResources().getDrawable(resId))
                .build();
        image.setHierarchy(hierarchy);
    }
}
