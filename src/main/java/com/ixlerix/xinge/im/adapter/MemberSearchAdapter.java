/*
 * Lists chat members with name and avatar and filters them by a query. prepareSearchData must run
 * first to copy the current items into allMembers; filter then rebuilds items from that copy. An
 * avatar comes from the member's URL, else from avatarUrlCache, else from an asynchronous
 * ImageLoader request. That request's SingleAvatarCallback fills both the cache and the view.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.im.utils.avatar.ImageLoader;
import com.ixlerix.xinge.model.ChatMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 搜索成员adapter
 */
public class MemberSearchAdapter extends ListDataAdapter<ChatMember> {

    /**
     * Unfiltered snapshot taken by prepareSearchData. While it is null, filter changes nothing.
     */
    private ArrayList<ChatMember> allMembers;
    /**
     * Last lowercased query; empty when all members are shown.
     */
    private String filterText;

    /**
     * Maps jid to a downloaded avatar path. SingleAvatarCallback writes it, and getView reads it
     * when a member has no URL.
     */
    Map<String, String> avatarUrlCache = null;

    public MemberSearchAdapter(Context context) {
        super(context);
        this.context = context;
        avatarUrlCache = new HashMap<>();
    }

    /**
     * Emptying the cache makes rows without a URL download their avatars again.
     */
    public void clearMapList() {
        if (avatarUrlCache != null) avatarUrlCache.clear();
    }

    /**
     * The query must be non-null and is lowercased with the default locale, as are the fields it
     * is compared with. A member matches if its name, pinyin name or phone contains the query.
     * These are tested in that order with else-if, so each member is added at most once. An empty
     * query restores all members. Items are rebuilt in place, and no refresh call is made here.
     */
    public void filter(String pinyin1) {
        String pinyin = pinyin1.toLowerCase(Locale.getDefault());

        if (items != null) {
            if (allMembers != null) {
                items.clear();
                if (pinyin.length() == 0) {
                    filterText = "";
                    items.addAll(allMembers);
                } else {
                    filterText = pinyin;
                    for (ChatMember workclick : allMembers) {
                        if (workclick.getmName() != null && workclick.getmName().toLowerCase(
                                Locale.getDefault()).contains(pinyin)) {
                            items.add(workclick);
                        } else if (workclick.getmPinyinName() != null && workclick.getmPinyinName().toLowerCase(
                                Locale.getDefault()).contains(pinyin)) {
                            items.add(workclick);
                        } else if (workclick.getPhone() != null && workclick.getPhone().toLowerCase(
                                Locale.getDefault()).contains(pinyin)) {
                            items.add(workclick);
                        }
                    }
                }
                Logger.iForIm("notifyDataSetChanged..........");
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.iForIm("notifyDataSetChanged.......... getView");
        RoomViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_item, parent, false);
            viewHolder = new RoomViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.group_add_item_title);
            viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.contact_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RoomViewHolder) convertView.getTag();
        }

        String name = items.get(position).getmName();
        viewHolder.title.setText(StringUtils.isNullOrEmpty(name) ? "" : name);
        String imageUrl = items.get(position).getmImageUrl();
        Logger.iForIm("HW_AVATAR name = " + name + " " + imageUrl);
        String jid = items.get(position).getmJid();

        // The member's own URL wins; the cached path is used only when that is empty.
        if(StringUtils.isNullOrEmpty(imageUrl) && avatarUrlCache.containsKey(jid)) {
            imageUrl = avatarUrlCache.get(jid);
        }

        if (!StringUtils.isNullOrEmpty(imageUrl)) {
            // Clearing the tag makes any pending download for this recycled view fail the jid
            // check in SingleAvatarCallback, so it cannot overwrite this avatar.
            viewHolder.avatar.setTag(null);
            Uri uri = Uri.parse(imageUrl);
            viewHolder.avatar.setImageURI(uri);
        } else {
            // Tagging with the jid lets the callback confirm the view still shows this member.
            viewHolder.avatar.setTag(jid);

            ImageLoader.LoadAvatars(jid, viewHolder.avatar, new SingleAvatarCallback(this, jid));
        }
        return convertView;
    }


    /**
     * Call before filter. It replaces any earlier snapshot, and null items give an empty one.
     */
    public void prepareSearchData() {
        allMembers = new ArrayList<>();
        if (items != null) {
            allMembers.addAll(items);
        }
    }
}
