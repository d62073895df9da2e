/*
 * Lists ChatMember contacts for selection, with starred contacts first and the rest grouped under
 * the first letter of their pinyin names. It implements SectionIndexer so a letter index can jump
 * into the list. filter narrows items from a snapshot taken by prepareSearchData, which must run
 * first. A caller sets starFriendsNum so that filtering, indexing and header drawing all know
 * where the starred block ends. getView draws each row's header by comparing the row with the one
 * before it, and it shows members already in the organization as checked and locked.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.cynovel.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatMemberAdapter extends ListDataAdapter<ChatMember> implements SectionIndexer {
    // 支持索引
    private String sectionLetters = "★#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Number of starred contacts at the start of items. Filtering skips that many entries, and the
     * index searches only after them unless items holds filter results.
     */
    private int starFriendsNum;
    /**
     * True while items holds the results of a non-empty filter text; it makes
     * getPositionForSection search from the top instead of after the starred block.
     */
    private boolean filtered;
    /**
     * Copy of items made by prepareSearchData; it stays null until then, and filter reads it as
     * the full list to restore or search.
     */
    private ArrayList<ChatMember> searchData;
    /**
     * Only its id is used, to ask GroupMemberDao whether a contact already belongs to this group
     * or organization.
     */
    private OrgGroup organization;

    public ChatMemberAdapter(Context context, List<ChatMember> list, OrgGroup organization) {
        super(context);
        setDatas(list);
        this.organization = organization;
    }

    /**
     * Returns true when the contact's letter from CommonUtils.getAlpha differs from that of the
     * item before position. At position 0 it compares against a single space, so the first row
     * counts as a section start unless getAlpha gives a space.
     */
    private boolean isFirstInSection(ChatMember contact, int position) {
        String alpha = CommonUtils.getAlpha(contact.getmPinyinName());

        String preAlpha;
        if (position - 1 >= 0) {
            preAlpha = CommonUtils.getAlpha(items.get(position - 1).getmPinyinName());
        } else {
            preAlpha = " ";
        }

        boolean isFirst;
        if (!preAlpha.equals(alpha)) {
            isFirst = true;
        } else {
            isFirst = false;
        }

        return isFirst;
    }

    public void filter(String text) {
        // The query is lower-cased with the default locale, and each name below is too, so
        // matching ignores case.
        text = text.toLowerCase(Locale.getDefault());
        // items is cleared in place and rebuilt from searchData. prepareSearchData must have made
        // its copy beforehand; otherwise searchData is null and the addAll or the loop below
        // throws.
        items.clear();
        filtered = text.length() != 0;
        if (text.length() == 0) {
            items.addAll(searchData);
        } else {
            // starNum counts non-null entries, and the first starFriendsNum of them are skipped,
            // so starred contacts never appear in search results. With starFriendsNum 2 and
            // entries A, B, C, D, only C and D are tested.
            int starNum = 0;
            for (ChatMember contact : searchData) {
                if (contact != null) {
                    ++starNum;
                    if (starNum <= starFriendsNum) {
                        continue;
                    }

                    String originalName = contact.getmName();
                    String pinyinName = contact.getmPinyinName();
                    // A contact is added at most once, because the pinyin name is only checked
                    // when the original name does not match.
                    if (!StringUtils.isNullOrEmpty(originalName)
                            && originalName
                            .toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(contact);
                    } else if (!StringUtils.isNullOrEmpty(pinyinName)
                            && pinyinName.toLowerCase(Locale.getDefault())
                            .contains(text)) {
                        items.add(contact);
                    }
                } else {
                    // A null entry causes the whole snapshot to be appended to items.
                    items.addAll(searchData);
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getPositionForSection(int section) {
        // Walks from the requested section back toward index 0, so a letter with no entries falls
        // back to the nearest earlier letter that has one. For section 4 ('C') with no C names but
        // some B names, the first B row is used.
        for (int i = section; i >= 0; i--) {
            // The search starts after the starred block unless a filter is active, because filter
            // results hold no starred entries.
            for (int j = filtered ? 0 : starFriendsNum; j < getCount(); j++) {
                if (CommonUtils.getAlpha(items.get(j).getmPinyinName())
                        .charAt(0) == sectionLetters.charAt(i)) {
                    // The returned position is the matching index in items plus two.
                    return j + 2;
                }
            }
        }
        // Zero is returned when no entry matches any section up to the requested one.
        return 0;

    }

    public ArrayList<ChatMember> getPrepareSearchData() {
        return searchData;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position maps to section 0.
        return 0;
    }
    @Override
    public Object[] getSections() {
        // Each character of sectionLetters becomes its own one-character section, so the star and
        // '#' are sections too.
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return sections;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMemberViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xing_chat_member_selection_item, null);

            viewHolder = new ChatMemberViewHolder();
            viewHolder.starLayout = (LinearLayout) convertView.findViewById(R.id.chat_member_item_star_layout);
            viewHolder.starText = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.member_selection_item_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.member_selection_item_checkbox);
            viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.member_selection_item_imagview);
            viewHolder.starIcon = (ImageView) convertView.findViewById(R.id.member_item_star_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatMemberViewHolder)convertView.getTag();
        }

        ChatMember contact = items.get(position);

        String nickName = contact.getRealName();
        viewHolder.nameText.setText(nickName);
        if (contact.getmImageUrl() != null) {

            Uri imageUrl = Uri.parse(contact.getmImageUrl());
            viewHolder.avatar.setImageURI(imageUrl);

        } else {
            viewHolder.avatar.setImageResource(R.drawable.default_avatar);
        }

        // A member already in the organization is shown checked and disabled; others are enabled,
        // get the selection drawable and show the contact's own checked flag. Both branches set
        // the box fully because the view may be recycled, and organization must be non-null here.
        if (GroupMemberDao.getInstance().isInGroupOrOrg(context, organization.getId(), ImUtils.jid2uidInt(contact.getmJid()))) {
            viewHolder.checkBox.setEnabled(false);
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setEnabled(true);
            viewHolder.checkBox.setButtonDrawable(R.drawable.xing_cb_selection);
            viewHolder.checkBox.setChecked(contact.isChecked() ? true : false);
        }

        boolean isStar = contact.isStar();
        boolean preStar;
        if (position - 1 >= 0) {
            preStar = items.get(position - 1).isStar();
        } else {
            preStar = false;
        }

        String preName = null;
        if (position - 1 >= 0) {
            preName = items.get(position - 1).getmName();
        }

        String titleString = context.getString(R.string.imlettercstag);

        Logger.iForOrganization("HW_STAR position = " + position + " name = " + nickName + " star = " + isStar);
        Logger.iForOrganization("HW_STAR starFriendsNum = " + starFriendsNum);
        // A title row, whose name equals the string read above, never shows a header.
        if (!StringUtils.isNullOrEmpty(nickName)
                && nickName.equals(titleString)) {
            viewHolder.starLayout.setVisibility(View.GONE);
            viewHolder.starText.setVisibility(View.GONE);
        } else if (isStar && position < starFriendsNum) {
            // 星标朋友开始位置
            Logger.iForOrganization("HW_STAR preName = " + preName + " preStar = " + preStar);
            // Within the starred block, only the first starred row shows the starred-friends
            // header with the star drawable; later starred rows hide it.
            if (!preStar) {
                viewHolder.starLayout.setVisibility(View.VISIBLE);
                viewHolder.starText.setVisibility(View.VISIBLE);
                // setCompoundDrawables draws nothing until the drawable has bounds, so the bounds
                // are set to its minimum size.
                Drawable img = context.getApplicationContext().getResources()
                        .getDrawable(R.drawable.star);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                viewHolder.starText.setCompoundDrawables(img, null, null, null);
                viewHolder.starText.setText(context.getString(R.string.yt_star_friends));
            } else {
                viewHolder.starText.setVisibility(View.GONE);
                viewHolder.starLayout.setVisibility(View.GONE);
            }
        } else {
            // 普通朋友
            String alpha = CommonUtils.getAlpha(contact.getmPinyinName());

            // The first row after a title row shows its letter header even when that letter
            // repeats.
            if (preName != null && preName.equals(titleString)) {
                viewHolder.starLayout.setVisibility(View.VISIBLE);
                viewHolder.starText.setVisibility(View.VISIBLE);
                viewHolder.starText.setCompoundDrawables(null, null, null, null);
                viewHolder.starText.setText(alpha);
            } else {
                String preAlpha;
                if (position - 1 >= 0) {
                    preAlpha = CommonUtils.getAlpha(items.get(position - 1).getmPinyinName());
                } else {
                    preAlpha = " ";
                }

                // Otherwise a header appears when the letter changes from the previous row. Letter
                // headers clear any star drawable a recycled view may still carry.
                if (!preAlpha.equals(alpha)) {
                    viewHolder.starLayout.setVisibility(View.VISIBLE);
                    viewHolder.starText.setVisibility(View.VISIBLE);
                    viewHolder.starText.setCompoundDrawables(null, null, null, null);
                    viewHolder.starText.setText(alpha);
                } else {
                    // The first row after the starred block gets a header even if its letter
                    // equals that of the last starred row. With starFriendsNum 3 and rows 2 and 3
                    // both under 'L', row 3 still shows 'L'.
                    if (position == starFriendsNum && preStar) {
                        viewHolder.starLayout.setVisibility(View.VISIBLE);
                        viewHolder.starText.setVisibility(View.VISIBLE);
                        viewHolder.starText.setCompoundDrawables(null, null, null, null);
                        viewHolder.starText.setText(alpha);
                    } else {
                        viewHolder.starLayout.setVisibility(View.GONE);
                        viewHolder.starText.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The star icon is hidden when the next row starts a new letter, and shown otherwise,
        // including on the last row of the list.
        if (position + 1 < getCount()) {
            ChatMember nextContact = getItem(position + 1);
            boolean isFirst = isFirstInSection(nextContact, position + 1);
            if (isFirst) {
                viewHolder.starIcon.setVisibility(View.GONE);
            } else {
                viewHolder.starIcon.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.starIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Call this after the data is set and before the first filter, so that filter has a separate
     * full list to rebuild items from.
     */
    public void prepareSearchData() {
        searchData = new ArrayList<>();
        searchData.addAll(items);
    }

    /**
     * All three users of this value read it, so set it before filtering, indexing or drawing;
     * until then it is 0 and nothing is skipped.
     */
    public void setStarFriendsNum(int starFriendsNum) {
        this.starFriendsNum = starFriendsNum;
    }
}
