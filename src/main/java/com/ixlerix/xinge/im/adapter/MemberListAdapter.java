/*
 * Renders chat members in one of four row layouts, chosen by each member's getType value. Each row
 * binds avatar and name, and selectable rows also bind a checkbox. In the direct-URL paths, the
 * image view is tagged with its URL so a recycled view already showing that URL is not reloaded. A
 * member matching currentJid or listed in selectedJids gets a locked gray checkbox; otherwise the
 * checkbox mirrors the member's own checked flag. fromTopicOrSch hands type 1 avatar loading to
 * SetMemberInfoEngine.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;

import java.util.ArrayList;

/**
 * 群聊中，聊天成员列表的显示及记录相关的成员信息
 */
public class MemberListAdapter extends ListDataAdapter<ChatMember> {

    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Jids already selected elsewhere; those members are drawn with a disabled gray checkbox. Read
     * on every bind.
     */
    public ArrayList<String> selectedJids = new ArrayList<String>();
    /**
     * When true, type 1 avatars are set by SetMemberInfoEngine from jid and URL instead of
     * directly from the URL.
     */
    private boolean fromTopicOrSch = false;

    public MemberListAdapter(Context context) {
        super();
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Types come from the member and must lie in 0 to 3, matching getViewTypeCount, because
        // getView inflates a layout only for those values.
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        MemberViewHolder viewHolder;
        // A holder is built only for a fresh view. A recycled one was made for the same type,
        // since the list reuses views per view type.
        if (convertView == null) {
            viewHolder = new MemberViewHolder();
            switch (type) {
                // Type 0 is a custom row with image and name and no checkbox.
                case 0:
                    convertView = layoutInflater.inflate(R.layout.item_member_list_custom, null);
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.member_name);
                    viewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.member_image);
                    break;
                case 1:
                    convertView = layoutInflater.inflate(R.layout.member_list_item, null);
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.member_name);
                    viewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.profile_photo);
                    viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.member_select_state);
                    break;
                case 2:
                    convertView = layoutInflater.inflate(R.layout.item_member_list_contacts, null);
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.member_name);
                    break;
                // Type 3 shares the selectable layout but hides its checkbox once at inflation, so
                // binding never touches it.
                case 3:
                    convertView = layoutInflater.inflate(R.layout.member_list_item, null);
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.member_name);
                    viewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.profile_photo);
                    viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.member_select_state);
                    viewHolder.checkBox.setVisibility(View.GONE);
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }

        ChatMember member = items.get(position);
        switch (type) {
            case 0:
                // Type 0 avatars come from a drawable resource id held by the member.
                int headIDInt = member.getImageResId();
                String headIDStr = String.valueOf(headIDInt);
                if (headIDStr != null) {
                    if (!headIDStr.equals(viewHolder.avatarView.getTag())) {
                        viewHolder.avatarView.setImageResource(headIDInt);
                        viewHolder.avatarView.setTag(headIDInt);
                    }
                } else {
                    viewHolder.avatarView.setTag(null);
                }
                break;
            case 1:
                String photoUrl = member.getmImageUrl();
                if (fromTopicOrSch) {
                    SetMemberInfoEngine.setHeadImage(viewHolder.avatarView, member.getmJid(), photoUrl);
                } else {
                    // A null URL falls back to the default avatar and clears the tag, so the next
                    // URL bound to this view is always loaded.
                    if (photoUrl != null) {
                        if (!photoUrl.equals(viewHolder.avatarView.getTag())) {
                            Uri uri = Uri.parse(photoUrl);
                            viewHolder.avatarView.setImageURI(uri);
                            viewHolder.avatarView.setTag(photoUrl);
                        }
                    } else {
                        viewHolder.avatarView.setImageResource(R.drawable.default_avatar);
                        viewHolder.avatarView.setTag(null);
                    }
                }
                boolean isMemberSelect = false;
                // Membership is tested only for a non-empty list; null or empty means nobody is
                // pre-selected.
                if (selectedJids != null && selectedJids.size() > 0) {
                    isMemberSelect = selectedJids.contains(member
                            .getmJid());
                }
                // The current member and pre-selected members get a disabled checkbox with the
                // gray drawable, and their checked state is not updated. Everyone else gets an
                // enabled blue checkbox set from isChecked.
                if ((currentJid != null && currentJid
                        .equals(member.getmJid())) || isMemberSelect) {
                    viewHolder.checkBox.setEnabled(false);
                    viewHolder.checkBox.setButtonDrawable(R.mipmap.gray_select);
                } else {
                    viewHolder.checkBox.setEnabled(true);
                    viewHolder.checkBox.setButtonDrawable(R.mipmap.blue_select);
                    viewHolder.checkBox.setChecked(member
                            .isChecked());
                }
                break;
            // Type 2 shows the name only.
            case 2:
                break;
            case 3:
                // Same URL handling as type 1, without the SetMemberInfoEngine path.
                String photoUrl1 = member.getmImageUrl();
                    if (photoUrl1 != null) {
                        if (!photoUrl1.equals(viewHolder.avatarView.getTag())) {
                            Uri uri = Uri.parse(photoUrl1);
                            viewHolder.avatarView.setImageURI(uri);
                            viewHolder.avatarView.setTag(photoUrl1);
                        }
                    } else {
                        viewHolder.avatarView.setImageResource(R.drawable.default_avatar);
                        viewHolder.avatarView.setTag(null);
                    }
                break;
        }

        // The name is set for every type, after the type-specific binding.
        String name = member.getmName();
        viewHolder.nameView.setText(name);
        return convertView;
    }


    public boolean isFromTopicOrSch() {
        return fromTopicOrSch;
    }
    public void setFromTopicOrSch(boolean from) {
        fromTopicOrSch = from;
    }

    /**
     * Jid of the member whose checkbox is locked; null disables that check.
     */
    public String currentJid;

}
