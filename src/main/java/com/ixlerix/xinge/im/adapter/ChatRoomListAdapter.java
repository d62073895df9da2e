/*
 * Feeds an ExpandableListView with up to two sections: chat rooms and keyword-matched message
 * results, either of which may be absent. setArrList and setMessageKeywordSearchResult store data
 * and recompute the group count, which refreshes the list and re-expands every group. getGroupType
 * decides which data a group shows, and getChildrenCount caps each section at three items plus a
 * toggle row unless expandRooms or expandMessages is set. getChildType routes each row to a room,
 * message or toggle layout. Avatars are chosen per room type, and group downloads report back
 * through AvatarLoadCallback, which checks the view tags set here.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.avatar.AvatarLoader;
import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.model.XingeMessageInfo;
import com.ixlerix.xinge.schedule.ScheduleState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatRoomListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = ChatRoomListAdapter.class.getSimpleName();

    /**
     * Number of sections, 0 to 2, kept in step with rooms and messageResults by updateGroupCount.
     */
    private int groupCount = 0;
    /**
     * Room section data. Null means the section is absent, and group 0 then falls back to
     * messageResults.
     */
    private List<ChatRoomInfo> rooms;
    /**
     * Message-search results, each entry pairing a room with its matching messages. getChild and
     * buildMessageChild look entries up using the child position as the SparseArray key.
     */
    private SparseArray<Map.Entry<ChatRoomInfo, ArrayList<XingeMessageInfo>>> messageResults;

    /**
     * Search text for highlighting. highlightKeyword calls toLowerCase on it, so it must be
     * non-null before a message row with a single match is bound.
     */
    private String keyword;
    /**
     * Window step for highlightKeyword: text is cut to start at the multiple of this value at or
     * below the match position, keeping the match near the start of the preview.
     */
    private int highlightChunkSize = 15;
    /**
     * Target of the expandGroup calls made after every refresh.
     */
    private ExpandableListView listView;
    /**
     * Starts group avatar downloads and stores generated room names.
     */
    private AvatarLoader roomInfoManager;

    public ChatRoomListAdapter(ExpandableListView listView) {
        this.listView = listView;
        roomInfoManager = new AvatarLoader();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Passing null removes the room section. The group count is recomputed and the list refreshed
     * at once.
     */
    public void setArrList(List<ChatRoomInfo> rooms) {
        this.rooms = rooms;

        updateGroupCount();
    }

    /**
     * Passing null removes the message section. The list is refreshed immediately, as with
     * setArrList.
     */
    public void setMessageKeywordSearchResult(SparseArray<Map.Entry<ChatRoomInfo, ArrayList<XingeMessageInfo>>> messageResults) {
        this.messageResults = messageResults;

        updateGroupCount();
    }

    /**
     * Only stores the value; it takes effect when rows are next bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Returns styled text with the first case-insensitive match of keyword in red. Example with a
     * step of 15: a match at index 37 gives 37 / 15 = 2, so the text is cut to start at index 30
     * and the match moves to index 7. Each plain piece is HTML-encoded before the font tag is
     * added, so characters such as < in the message are not read as markup by Html.fromHtml.
     */
    private CharSequence highlightKeyword(String text) {
        CharSequence result;
        if (StringUtils.isNullOrEmpty(text)) {
            result = "";
        } else {
            int startPosition = text.toLowerCase().indexOf(keyword.toLowerCase());
            // With no match, startPosition is -1, and -1 / 15 is 0 in integer division, so nothing
            // is cut.
            int moreThanOnePageLen = startPosition / highlightChunkSize;
            if (moreThanOnePageLen > 0) {
                text = text.substring(moreThanOnePageLen * highlightChunkSize, text.length());
            }
            // Searched again because the cut shifted the match position.
            int index = text.toLowerCase().indexOf(keyword.toLowerCase());
            StringBuilder sb = new StringBuilder();
            // No match: the whole text is shown encoded but unstyled.
            if (index == -1 || index >= text.length()) {
                sb.append(TextUtils.htmlEncode(text));
            } else {
                sb.append(TextUtils.htmlEncode(text.substring(0, index))).
                        append("<font color='#ff0000'>" + TextUtils.htmlEncode(text.substring(index, keyword.length() + index)) + "</font>").
                        append(TextUtils.htmlEncode(text.substring(index + keyword.length(), text.length())));
            }
            result = Html.fromHtml(sb.toString());
        }
        return result;
    }

    /**
     * Both sections present gives 2 groups, neither gives 0, and exactly one gives 1. That single
     * group sits at position 0 whichever data it holds.
     */
    private void updateGroupCount() {
        if (rooms != null && messageResults != null) {
            groupCount = 2;
        } else if (rooms == null && messageResults == null) {
            groupCount = 0;
        } else {
            groupCount = 1;
        }

        // Goes through the overridden notifyDataSetChanged, so groups are also re-expanded with
        // the new count.
        ChatRoomListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Whether the room section lists every room rather than the first three. ExpandToggleListener
     * flips it; getChildrenCount and the toggle row's label read it.
     */
    boolean expandRooms = false;
    /**
     * The same switch for the message section, flipped by ShowMoreListener.
     */
    boolean expandMessages = false;

    /**
     * After the base refresh, every group is expanded, so sections never stay collapsed across
     * data changes.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        for (int i = 0; i < getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    /**
     * A section with three or fewer items gets no toggle row. Above three, the collapsed section
     * has 4 rows (three items plus the toggle) and the expanded one has all items plus the toggle.
     * For example, 10 rooms give 4 rows collapsed and 11 expanded.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // Type 0 guarantees getGroup returns the room List; type 1 means it returns the
        // SparseArray.
        if (getGroupType(groupPosition) == 0) {
            count = ((List<?>) getGroup(groupPosition)).size();
            if (count > 3) {
                if (expandRooms) {
                    count++;
                } else {
                    count = 4;
                }
            }
        } else if(getGroupType(groupPosition) == 1){
            count = ((SparseArray<?>)getGroup(groupPosition)).size();
            if (count > 3) {
                if (expandMessages) {
                    count++;
                } else {
                    count = 4;
                }
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Object result;
        // Position 0 holds rooms when present, otherwise the message results. Position 1 exists
        // only when both are set and holds the messages.
        switch (groupPosition) {
            case 0:
                result = getRoomsOrMessages();
                break;
            case 1:
                result = messageResults;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    private Object getRoomsOrMessages() {
        return rooms != null ? rooms : messageResults;
    }

    /**
     * Type 0 indexes rooms by position. Type 1 reads messageResults with the position as key and
     * returns that entry's message list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        int groupType = getGroupType(groupPosition);
        Object result;
        switch (groupType) {
            case 0:
                result = rooms.get(childPosition);
                break;
            case 1:
                result = messageResults.get(childPosition).getValue();
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which shift when data changes, so they are declared unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Group 0 is the room type unless rooms is null and it falls back to the message SparseArray;
     * every other position is the message type.
     */
    @Override
    public int getGroupType(int groupPosition) {
        // 0：会话列表；1：消息记录
        return (groupPosition == 0 && !(getRoomsOrMessages() instanceof SparseArray)) ? 0 : 1;
    }

    /**
     * Returns 3 or 5 for item rows and 4 or 6 for the toggle row of rooms or messages. The toggle
     * is always the last row and exists only when the count exceeds three. With a count of 4,
     * position 3 gets type 4; with a count of 3, every row is type 3.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        int type = 0;
        int childCount = getChildrenCount(groupPosition);

        int groupType = getGroupType(groupPosition);
        switch (groupType) {
            case 0:
                type = childPosition < childCount - 1 || childCount <= 3 ? 3 : 4;
                break;
            case 1:
                type = childPosition < childCount - 1 || childCount <= 3 ? 5 : 6;
                break;
        }
        return type;
    }

    /**
     * Child types must lie below this count, since views are recycled per type index; the largest
     * type used is 6.
     */
    @Override
    public int getChildTypeCount() {
        return 8;
    }

    /**
     * A new header is inflated on every call and convertView is ignored. The title follows the
     * group type, so a lone message section shows the message heading even at position 0.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View layout = View.inflate(parent.getContext(), R.layout.composite_room_group_view, null);
        TextView title = (TextView) layout.findViewById(R.id.room_list_title);
        title.setText(getGroupType(groupPosition) == 1 ? R.string.rooms_message_record : R.string.rooms_list_title);
        return layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Dispatch by section, so each builder only sees its own child types.
        return getGroupType(groupPosition) == 0 ? buildRoomChild(groupPosition, childPosition, convertView, parent) : buildMessageChild(groupPosition, childPosition, convertView, parent);
    }

    /**
     * Binds a message-search row: room avatar and name, plus the single matching message with the
     * keyword highlighted, or a count string when several messages matched.
     */
    private View buildMessageChild(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        switch (type) {
            case 5:
                MessageViewHolder viewHolder;
                // A view with no holder tag, such as an inflated toggle row, is rebuilt rather
                // than reused.
                if (convertView == null
                        || (convertView != null && convertView.getTag() == null)) {
                    viewHolder = new MessageViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.room_list_item, null);
                    viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.profile_photo);
                    viewHolder.titleView = (TextView) convertView.findViewById(R.id.rooms_list_item_title);
                    viewHolder.contentView = (TextView) convertView.findViewById(R.id.rooms_list_content);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (MessageViewHolder) convertView.getTag();
                }
                // Entry is found by childPosition as key. A null room leaves the recycled row's
                // old contents in place.
                ChatRoomInfo theRoom = messageResults.get(childPosition).getKey();
                if (theRoom != null) {
                    loadRoomAvatar(viewHolder.avatar, theRoom);
                    viewHolder.titleView.setText(theRoom.roomName);
                    ArrayList<XingeMessageInfo> messages = messageResults.get(childPosition).getValue();
                    int messageCount = messages.size();
                    // One match shows its body through highlightKeyword. More matches show the
                    // number in the rooms_by_message string.
                    if (messageCount == 1) {
                        String body = messages.get(0).getBody();
                        CharSequence content = highlightKeyword(body);
                        viewHolder.contentView.setText(content);
                    } else {
                        viewHolder.contentView.setText(parent.getContext().getString(R.string.rooms_by_message, String.valueOf(messageCount)));
                    }
                }
                break;
            case 6:
                // The toggle row is inflated fresh each time with no holder tag. Its label
                // reflects expandMessages, and a click flips that flag.
                convertView = View.inflate(parent.getContext(), R.layout.see_next_item_view, null);
                TextView info = (TextView) convertView.findViewById(R.id.rooms_info);
                info.setText(parent.getResources().getString(expandMessages ? R.string.rooms_retract : R.string.rooms_extend));
                convertView.setOnClickListener(new ShowMoreListener(this));
                break;
        }
        return convertView;
    }

    /**
     * Binds a room row: background, avatar, unread indicator, title, last message, time and mute
     * icon. Every indicator is set explicitly so a recycled row keeps nothing from its previous
     * room.
     */
    private View buildRoomChild(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        switch (type) {
            case 3:
                ChatRoomViewHolder viewHolder;
                if (convertView == null
                        || (convertView != null && convertView.getTag() == null)) {
                    viewHolder = new ChatRoomViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.room_list_item, null);
                    viewHolder.container = (LinearLayout) convertView.findViewById(R.id.room_content_layout);
                    viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.profile_photo);
                    viewHolder.badgeView = (TextView) convertView.findViewById(R.id.im_room_badge_view);
                    viewHolder.unreadTipsView = (TextView) convertView.findViewById(R.id.im_room_unread_tips);
                    viewHolder.titleView = (TextView) convertView.findViewById(R.id.rooms_list_item_title);
                    viewHolder.tagIcon = (ImageView) convertView.findViewById(R.id.rooms_tag_icon);
                    viewHolder.timeView = (TextView) convertView.findViewById(R.id.rooms_list_item_time);
                    viewHolder.footerLayout = (LinearLayout) convertView.findViewById(R.id.rooms_list_item_footer);
                    viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.rooms_status_icon_view);
                    viewHolder.muteIcon = (ImageView) convertView.findViewById(R.id.rooms_mute_icon_view);
                    viewHolder.lastMessageView = (TextView) convertView.findViewById(R.id.rooms_list_content);
                    viewHolder.countView = (TextView) convertView.findViewById(R.id.preparatory_meeting_messages_count);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ChatRoomViewHolder) convertView.getTag();
                }

                ChatRoomInfo theRoom = rooms.get(childPosition);

                // The background comes from the room itself and is reset on every bind.
                viewHolder.container.setBackgroundResource(theRoom.getTopBackground());

                String contactJid = theRoom.roomJid;
                int roomType = theRoom.chatType;
                loadRoomAvatar(viewHolder.avatar, theRoom);
                boolean hideUnreadCount = false;
                int flags = theRoom.badgeFlag;
                int count = theRoom.unreadCount;
                TextView unreadCountView;
                // Rooms with badgeFlag 1 or chatType 12 show the count in badgeView, others in
                // countView. The unused view is hidden so a recycled row never shows both.
                if (flags == 1
                        || roomType == 12) {
                    viewHolder.countView.setVisibility(View.GONE);
                    unreadCountView = viewHolder.badgeView;
                } else {
                    viewHolder.badgeView.setVisibility(View.GONE);
                    unreadCountView = viewHolder.countView;
                }
                viewHolder.unreadTipsView.setVisibility(theRoom.isShowUnReadTips() ? View.VISIBLE : View.GONE);
                // 显示未读提示且有提示内容时，不显示未读数
                if ((theRoom.tipsFlag == 1 || (theRoom.tipsText != null && theRoom.tipsText.length() > 0))
                        && viewHolder.unreadTipsView.getVisibility() == View.VISIBLE) {
                    unreadCountView.setVisibility(View.GONE);
                    hideUnreadCount = true;
                }
                // The count is visible only with at least one unread message and no tips override;
                // the text is still set while hidden.
                unreadCountView.setVisibility(count > 0 && !hideUnreadCount ? View.VISIBLE : View.GONE);
                unreadCountView.setText(theRoom.getUnReadMsg());
                String channelName = theRoom.roomName;
                boolean flag = false;
                // A missing name is replaced by a default built from the jid and chat type and
                // written back into the room, so later binds of the same object skip this. flag
                // records that this bind generated the name.
                if (StringUtils.isNullOrEmpty(channelName)) {
                    channelName = ImUtils.getDefaultRoomName(XingeConnectContext.getAppContext(), contactJid, roomType);
                    flag = true;
                    theRoom.roomName = channelName;
                }

                if (!StringUtils.isNullOrEmpty(channelName)) {
                    // Highlighting runs only with a non-empty keyword, so plain room lists work
                    // without a search.
                    CharSequence result = StringUtils.isNullOrEmpty(keyword) ? channelName : highlightKeyword(channelName);
                    viewHolder.titleView.setText(result);
                    // Generated names for rooms whose chatType equals the GROUP or NATIVE ordinal
                    // are also saved through roomInfoManager.
                    if (flag && (roomType == XingeChatType.GROUP.ordinal() || roomType == XingeChatType.NATIVE.ordinal()
                    )) {
                        roomInfoManager.saveRoomNameWhenSingleChat(contactJid, channelName);
                    }
                } else {
                    viewHolder.titleView.setText("");
                }

                // lastMessage must be non-null here. An empty string hides the status icon and
                // clears the text.
                if (!theRoom.lastMessage.equals("")) {
                    // iconState is a drawable resource id, and 0 means no icon.
                    int iconState = theRoom.getMsgStatusIcon();

                    viewHolder.statusIcon.setVisibility(iconState == 0 ? View.GONE : View.VISIBLE);
                    viewHolder.statusIcon.setImageResource(iconState);

                    viewHolder.lastMessageView.setText(theRoom.lastMessage);
                } else {
                    viewHolder.statusIcon.setVisibility(View.GONE);
                    viewHolder.lastMessageView.setText("");
                }

                viewHolder.timeView.setText(theRoom.lastTime);
                // The mute icon appears when notifications are off for the room.
                viewHolder.muteIcon.setVisibility(theRoom.isNotifyOn() ? View.GONE : View.VISIBLE);
                break;
            case 4:
                // Same toggle as the message section, but it flips expandRooms through
                // ExpandToggleListener.
                convertView = View.inflate(parent.getContext(), R.layout.see_next_item_view, null);
                TextView info = (TextView) convertView.findViewById(R.id.rooms_info);
                info.setText(parent.getResources().getString(expandRooms ? R.string.rooms_retract : R.string.rooms_extend));
                convertView.setOnClickListener(new ExpandToggleListener(this));
                break;
        }
        return convertView;
    }

    /**
     * Chooses the avatar by chatType and tags the view so late asynchronous results can tell
     * whether it still shows this room. Type 0 loads avatarUrl. Type 9 uses a local file path or
     * starts a group download. Types 1, 10, 12, 13 and 14 get fixed icons. Any other type leaves
     * the view's image and tag as they were.
     */
    private void loadRoomAvatar(final SimpleDraweeView avatar, final ChatRoomInfo theRoom) {
        if (theRoom != null) {
            final String contactJid = theRoom.roomJid;
            int imType = theRoom.chatType;
            String iconKey = theRoom.avatarPath;
            String keyTag = "";
            if (imType == 0) {
                String iconUrl = theRoom.avatarUrl;
                Logger.iForImModule("wzgl  room single  image  url is  "+iconUrl);
                // The hierarchy is replaced first, so the default avatar shows while the URL
                // loads.
                setPlaceholderImage2(avatar, R.drawable.default_avatar);
                if (!StringUtils.isNullOrEmpty(iconUrl)) {
                    // The tag becomes the URL; an empty URL clears the tag and shows the default
                    // instead.
                    if (!iconUrl.equals(avatar.getTag())) {
                        avatar.setTag(iconUrl);
                    }
                    avatar.setImageURI(Uri.parse(iconUrl));
                } else {
                    avatar.setTag(null);
                    avatar.setImageResource(R.drawable.default_avatar);
                }
            } else {
                switch (imType) {
                    case 1:
                        keyTag = "assistant_" + contactJid;
                        avatar.setTag(keyTag);
                        // unreadTopicCount 1 shows the community icon, and 0 or 2 shows the other
                        // icon. Any other value leaves the image unchanged.
                        if (ScheduleState.unreadTopicCount != 0 && ScheduleState.unreadTopicCount != 2) {
                            if (ScheduleState.unreadTopicCount == 1) {
                                avatar.setImageResource(R.mipmap.assistant_community);
                            }
                            break;
                        }
                        avatar.setImageResource(R.mipmap.assistant_no_community);
                        break;
                    case 9:
                        // Prefers the room's avatarPath, else a path cached in
                        // ChatConstant.ChangeAvatarList by an earlier download.
                        String path = (StringUtils.isNullOrEmpty(iconKey) ? ChatConstant.ChangeAvatarList.get(contactJid) : iconKey);
                        setPlaceholderImage2(avatar, R.drawable.default_group);
                        if (!StringUtils.isNullOrEmpty(path)) {
                            Logger.iForImModule("wzgl  room group  image  url is  "+path);
                            avatar.setTag(path);
                            Uri uri = Uri.parse("file://" + path);
                            avatar.setImageURI(uri);
                        } else {
                            // AvatarLoadCallback checks this "fl_" tag. A download that finishes
                            // after the view was rebound to another room is dropped.
                            keyTag = "fl_" + contactJid;
                            avatar.setTag(keyTag);
                            avatar.setImageResource(R.drawable.default_group);
                            roomInfoManager.LoadAvatarGroup(avatar, contactJid, new AvatarLoadCallback(this ,contactJid));
                        }
                        break;
                    case 10:
                        keyTag = "bulletin_" + contactJid;
                        avatar.setTag(keyTag);
                        avatar.setImageResource(R.mipmap.bulletin_icon);
                        break;
                    case 12:
                        keyTag = "schedule_" + contactJid;
                        avatar.setTag(keyTag);
                        avatar.setImageResource(R.mipmap.schedule_icon);
                        break;
                    case 13:
                        keyTag = "computer_" + contactJid;
                        avatar.setTag(keyTag);
                        avatar.setImageResource(R.mipmap.computer_icon);
                        break;
                    case 14:
                        keyTag = "group_send_" + contactJid;
                        avatar.setTag(keyTag);
                        avatar.setImageResource(R.mipmap.gourp_send_icon);
                        break;
                }
            }
        }
    }

    /**
     * Installs a new Fresco hierarchy whose placeholder is defResId, shown until an image set
     * afterwards replaces it.
     */
    private void setPlaceholderImage2(SimpleDraweeView image, final int defResId) {
        final Context ctx = image.getContext();

        GenericDraweeHierarchy hierarchy =
                new GenericDraweeHierarchyBuilder(ctx.getResources())
                        .setPlaceholderImage(ctx.getResources().getDrawable(defResId))
                        .build();

        image.setHierarchy(hierarchy);
    }

}
