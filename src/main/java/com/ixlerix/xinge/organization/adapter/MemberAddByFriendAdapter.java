/*
 * Shows friends as checkable rows under alphabetical headers and implements a fast-scroll index
 * over a star marker, '#' and A to Z. An optional block of star friends at the head of the list is
 * grouped under one star header. Rows whose user already belongs to the group passed to the
 * constructor have their checkbox disabled. Search works on a snapshot: prepareSearchData copies
 * the current list, and filter rebuilds the shown list from that copy. With a non-empty query,
 * filter leaves out the first starFriendsNum entries. starFriendsNum has to match the number of
 * leading star rows for the headers and the index to line up.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.db.dbmanager.GroupMemberCursorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemberAddByFriendAdapter extends XingeAdapter<ChatMember> implements SectionIndexer {

    /**
     * Snapshot of the full list made by prepareSearchData. It is null until that method runs, so
     * filter depends on it having been called first.
     */
    private ArrayList<ChatMember> mChatMembers;
    /**
     * Section characters for the fast-scroll index; index 0 is the star marker, index 1 is '#',
     * and A starts at index 2.
     */
    private String mSections = "\u2605#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private OrgGroup mGroup;
    /**
     * Number of star friends at the head of the unfiltered list; the headers and the index treat
     * positions below it as the star block.
     */
    private int starFriendsNum;
    /**
     * True while a non-empty query is applied; the index then scans from row 0, because filter
     * results contain no star rows.
     */
    private boolean filtered;

    public MemberAddByFriendAdapter(Context context, List<ChatMember> list,OrgGroup group) {
        super(context);
        setDatas(list);
        mGroup = group;
    }

    public void setStarFriendsNum(int num) {
        starFriendsNum = num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_create_room_friend, null);
            holder = new ViewHolder();
            holder.alphaLayout = (LinearLayout) convertView.findViewById(R.id.alpha_lay);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.select = (CheckBox) convertView.findViewById(R.id.cbSelect);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.listDiView = (ImageView) convertView.findViewById(R.id.list_div);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChatMember chatMember = mList.get(position);


        String name = chatMember.getRealName();

        holder.name.setText(name);

        //load by universal image loader
        if (chatMember.getmImageUrl() != null) {
            ImageLoader.getInstance().displayImage(chatMember.getmImageUrl(), holder.avatar, options);
        } else {
            ImageLoader.getInstance().displayImage("", holder.avatar, options);
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }


        // Membership is looked up on every bind by the group id and the uid derived from the
        // friend's jid. Existing members show their checked state but cannot be toggled.
        if (GroupMemberCursorManager.isInGroupOrOrg(mContext,mGroup.getId(), ImUtils.jid2uidInt(chatMember.getmJid()))){
            holder.select.setEnabled(false);
            holder.select.setChecked(chatMember.isChecked());
        }else {
            holder.select.setEnabled(true);
            holder.select.setButtonDrawable(R.drawable.checkbox);
            holder.select.setChecked(chatMember.isChecked());
        }

        boolean star = chatMember.isStar();
        // Row 0 has no previous row, so preStar is false and preName is null.
        boolean preStar = (position - 1 >= 0) ? mList.get(position - 1).isStar() : false;
        String preName = (position - 1 >= 0) ? mList.get(position - 1).getmName() : null;
        String newFriendTag = mContext.getString(R.string.new_friend);
        Logger.iForOrganization("HW_STAR position = " + position + " name = " + name + " star = " + star);
        Logger.iForOrganization("HW_STAR starFriendsNum = " + starFriendsNum);
        // A row whose real name equals the new-friend string never shows a header.
        if (!Common.isNullOrEmpty(name) && name.equals(newFriendTag)) {
            holder.alphaLayout.setVisibility(View.GONE);
            holder.alpha.setVisibility(View.GONE);
        }else if (star && position < starFriendsNum) {
            Logger.iForOrganization("HW_STAR preName = " + preName + " preStar = " + preStar);
            if (!preStar) {
                holder.alphaLayout.setVisibility(View.VISIBLE);
                holder.alpha.setVisibility(View.VISIBLE);
                Drawable drawable = mContext.getApplicationContext().getResources().getDrawable(R.drawable.star);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.alpha.setCompoundDrawables(drawable, null, null, null);
                holder.alpha.setText(mContext.getString(R.string.star_friend));
            } else {
                holder.alpha.setVisibility(View.GONE);
                holder.alphaLayout.setVisibility(View.GONE);
            }

        } else {
            // 当前分类
            String currentStr = Utils.getAlpha(chatMember.getmPinyinName());
            // The row right after the new-friend row always opens a letter header, even when its
            // letter matches the previous row's.
            if (preName != null && preName.equals(newFriendTag)) {
                holder.alphaLayout.setVisibility(View.VISIBLE);
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setCompoundDrawables(null, null, null, null);
                holder.alpha.setText(currentStr);
            } else {
                // 上一个 分类用于比较

                String previewStr = (position - 1) >= 0 ? Utils.getAlpha(mList.get(position - 1).getmPinyinName()) : " ";
                if (previewStr.equals(currentStr)) {
                    // 当前末尾星标好友处要区分
                    if (position == starFriendsNum && preStar) {
                        holder.alphaLayout.setVisibility(View.VISIBLE);
                        holder.alpha.setVisibility(View.VISIBLE);
                        holder.alpha.setCompoundDrawables(null, null, null, null);
                        holder.alpha.setText(currentStr);
                    } else {
                        holder.alpha.setVisibility(View.GONE);
                        holder.alphaLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.alphaLayout.setVisibility(View.VISIBLE);
                    holder.alpha.setVisibility(View.VISIBLE);
                    holder.alpha.setCompoundDrawables(null, null, null, null);
                    holder.alpha.setText(currentStr);
                }

            }
        }
        // The divider is hidden when the next row starts a new letter, so that the header
        // separates the two rows. This check compares letters only, and the last row always keeps
        // its divider.
        if (position + 1 < getCount()) {
            if (isSHowAlpha(getItem(position + 1), position + 1)) {
                holder.listDiView.setVisibility(View.GONE);
            } else {
                holder.listDiView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.listDiView.setVisibility(View.VISIBLE);
        }


        return convertView;
    }


    /**
     * Reports whether the row at position has a different letter from the row before it; position
     * 0 is compared with a single space.
     */
    private boolean isSHowAlpha(ChatMember member, int position) {
        String currentStr = Utils.getAlpha(member.getmPinyinName());
        String previewStr = (position - 1) >= 0 ? Utils.getAlpha(mList.get(position - 1).getmPinyinName()) : " ";
        return !previewStr.equals(currentStr);
    }

    public void prepareSearchData() {

        mChatMembers = new ArrayList<>();
        mChatMembers.addAll(mList);
    }

    public ArrayList<ChatMember> getPrepareSearchData() {
        return mChatMembers;
    }

    // Filters the list by name or pinyin, skipping the leading star friends
    public void filter(String charText) {
        // The query is lowercased with the default locale and matched as a substring of the
        // lowercased name and pinyin.
        charText = charText.toLowerCase(Locale.getDefault());
        mList.clear();
        filtered = charText.length() != 0;
        if (charText.length() == 0) {
            mList.addAll(mChatMembers);
        } else {
            // index counts only non-null entries, so the first starFriendsNum non-null entries of
            // the snapshot are skipped.
            int index = 0;
            for (ChatMember wp : mChatMembers) {
                if (wp != null) {
                    index++;

                    if (index > starFriendsNum) {
                        String chatName = wp.getmName();
                        String pyName = wp.getmPinyinName();

                        if (!Common.isNullOrEmpty(chatName)) {

                            if (chatName.toLowerCase(Locale.getDefault()).contains(charText)) {
                                mList.add(wp);

                                // continue stops the same friend from being added twice when both
                                // its name and its pinyin match.
                                continue;
                            }
                        }
                        if (!Common.isNullOrEmpty(pyName)) {
                            if (pyName.toLowerCase(Locale.getDefault()).contains(charText)) {
                                mList.add(wp);

                            }
                        }
                    }
                }
            }

        }
        // Observers are notified here, so the list redraws after every query, including an empty
        // one that restores the whole snapshot.
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public CheckBox select;
        LinearLayout alphaLayout = null;
        ImageView avatar = null;
        ImageView listDiView = null;
        TextView alpha = null;
        TextView name = null;
    }

    @Override
    public int getPositionForSection(int section) {
        // The scan starts at the requested section and moves to earlier ones until a section has a
        // row. It skips the star rows, which filter results lack, and returns 0 if nothing matches.
        for (int i = section; i >= 0; i--) {
            // Unfiltered scans start past the star block.
            for (int j = filtered ? 0 : starFriendsNum; j < getCount(); j++) {
                String pyName = Utils.getAlpha(mList
                        .get(j).getmPinyinName());
                if (pyName.charAt(0) == mSections.charAt(i)) {
                    // The result is the first matching row's index plus two; for example, a first
                    // 'C' row at index 5 gives 7.
                    return j+2;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // One single-character string per section; for example, index 2 gives "A".
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }
}
