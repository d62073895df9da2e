/*
 * Binds the contact list. A row whose display name equals the star-friends string acts as a label,
 * and positions below starCount plus starSection are treated as the star block, with letter groups
 * after it. prepareSearchData snapshots the list so filter can rebuild items by name, pinyin or
 * phone, and SectionIndexer maps index letters to positions. Avatars come from each entry,
 * overridden by avatarCache, which LoadImgFromServerByUid fills through RosterBatchQueryCallback
 * before RosterRefreshHandler redraws the list.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.android.util.NetworkUtils;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbTable.IRosterInfo;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RosterAdapter extends ListDataAdapter<IRosterInfo> implements SectionIndexer {

    /**
     * Lowercased search text set by filter. When it is null or empty, phone lines are hidden and
     * section lookup skips the first starCount positions.
     */
    private String filterKeyword;
    /**
     * When above zero, the label row shows this count as a badge and starSection is 1.
     */
    private int starFriendsNum = 0;
    private List<IRosterInfo> originalRosters;
    /**
     * 1 when a star label row exists, else 0; added to starCount to find the first row after the
     * star block.
     */
    private int starSection;
    /**
     * Size of the star block: filter skips that many non-label entries, and section lookup skips
     * that many positions when not searching.
     */
    private int starCount;
    /**
     * Avatar URL by jid from batch profile answers; it overrides the entry's own photo URL in
     * getView.
     */
    Map<String, String> avatarCache = new HashMap<String, String>();
    /**
     * Built with the constructing thread's Looper, so the adapter must be created on a thread that
     * has one.
     */
    Handler handler = new RosterRefreshHandler(this);
    /**
     * Index letters in section order: the star, then #, then A to Z, so section i is character i.
     */
    private String sectionLetters = "★#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public RosterAdapter(Context context) {
        super(context);
    }

    /**
     * Wraps each occurrence of keyword in a green font tag for Html.fromHtml. The match is
     * case-sensitive, so with the lowercased filterKeyword an uppercase occurrence stays plain;
     * empty text or keyword is returned unchanged.
     */
    private String highlightKeyword(String text, String keyword) {
        if (!StringUtils.isNullOrEmpty(keyword) && !StringUtils.isNullOrEmpty(text)) {
            // literal match, the keyword is user input
            text = text.replace(keyword, "<font color='#459a00'>" + keyword + "</font>");
        }
        return text;
    }

    /**
     * Requests profiles for the given jids only when a connection object exists and the network is
     * up; answers arrive in RosterBatchQueryCallback.
     */
    public void LoadImgFromServerByUid(List<String> list) {
        if (XingeApplication.getInstance().getXingeConnect() != null && NetworkUtils.isConnected(context)) {
            XingeApplication.getInstance().getXingeConnect().getBatchProfile(list, new RosterBatchQueryCallback(this));
        }
    }

    /**
     * Rebuilds items from the snapshot made by prepareSearchData; without that snapshot nothing
     * changes. Empty input restores every entry and clears filterKeyword.
     */
    public void filter(String str) {
        str = str.toLowerCase(Locale.getDefault());
        if (items == null || originalRosters == null) {
            return;
        }
        items.clear();
        if (str.length() == 0) {
            filterKeyword = "";
            items.addAll(originalRosters);
            notifyDataSetChanged();
        } else {
            filterKeyword = str;
            int cnt = 0;
            for (IRosterInfo r : originalRosters) {
                // The label row is never searched. Counting only other entries, the first
                // starCount are skipped; for example, starCount 3 skips the first three non-label
                // entries.
                if (!context.getString(R.string.common_star_friend).equals(r.getRstDisplayName())) {
                    ++cnt;
                    if (cnt <= starCount) {
                        continue;
                    }
                    // Applied to each examined entry whether it matches or not; these objects are
                    // shared with originalRosters, so the change remains after the filter is
                    // cleared.
                    r.setRstStart(0);

                    // Tries display name, pinyin name, then phone, each as a lowercased substring
                    // test; the first hit adds the entry once, so it never appears twice.
                    if (r.getRstDisplayName() != null && r.getRstDisplayName().toLowerCase(
                            Locale.getDefault()).contains(str)) {
                        items.add(r);
                    } else if (r.getRstPinyinName() != null && r.getRstPinyinName().toLowerCase(
                            Locale.getDefault()).contains(str)) {
                        items.add(r);
                    } else if (r.getRstPhone() != null && r.getRstPhone().toLowerCase(Locale
                            .getDefault()).contains(str)) {
                        items.add(r);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Tries the requested letter, then each earlier one down to the star. For example, section
        // 4 (C) with no C entry falls back to B, then A. The first item whose CommonUtils.getAlpha
        // value starts with the letter gives its index plus 2, and no match gives 0.
        for (int i = section; i >= 0; i--) {
            // When not searching, the first starCount positions are not scanned.
            for (int j = StringUtils.isNullOrEmpty(filterKeyword) ? starCount : 0; j < getCount(); j++) {
                if (CommonUtils.getAlpha(items.get(j).getRstPinyinName()).charAt(0) == sectionLetters
                        .charAt(i)) {
                    return j + 2;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Snapshots the current items into originalRosters. Call it after setRosterDatas and before
     * filter, and again whenever the data changes, since filter rebuilds only from this copy.
     */
    public void prepareSearchData() {
        originalRosters = new ArrayList<IRosterInfo>();
        if (items != null) {
            originalRosters.addAll(items);
        }
    }

    @Override
    public Object[] getSections() {
        // One single-character string per index letter, in the order getPositionForSection uses
        // for section indexes.
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return sections;
    }

    /**
     * Keeps the caller's list itself, so filter's clear and refill change that list too.
     */
    public void setRosterDatas(List<? extends IRosterInfo> mListData) {
        this.items = (List<IRosterInfo>) mListData;
    }

    /**
     * cnt sets starCount for row layout and filtering, and num the badge count; starSection is 1
     * only when num is positive.
     */
    public void setStarFriendsNum(int cnt, int num) {
        this.starCount = cnt;
        this.starFriendsNum = num;
        if (starFriendsNum > 0) {
            starSection = 1;
        } else {
            starSection = 0;
        }
    }

    @Override
    public View getView(int position, View pConvertView, ViewGroup pParent) {
        IRosterInfo r = items.get(position);
        RosterViewHolder holder;
        if (pConvertView == null) {
            pConvertView = inflater.inflate(R.layout.item_roster_home, pParent, false);
            holder = new RosterViewHolder(this);
            holder.sectionLayout = (LinearLayout) pConvertView.findViewById(R.id.ll_section_item_roster);
            holder.sectionLetter = (TextView) pConvertView.findViewById(R.id.section_letter);
            holder.nameText = (TextView) pConvertView.findViewById(R.id.nameText);
            holder.avatar = (SimpleDraweeView) pConvertView.findViewById(R.id.iv_avatar_notify_list);
            holder.badge = (TextView) pConvertView.findViewById(R.id.tv_badge_item_roster);
            holder.starLayout = (LinearLayout) pConvertView.findViewById(R.id.ll_star_friend_layout);
            holder.phoneText = (TextView) pConvertView.findViewById(R.id.tv_phonenumber_item_roster);
            pConvertView.setTag(holder);
        } else {
            holder = (RosterViewHolder) pConvertView.getTag();
        }

        int badgeVisibility = View.INVISIBLE;
        String name = r.getRstDisplayName();
        holder.nameText.setText(name);

        String starFriends = context.getString(R.string.common_star_friend);

        if (name.equals(starFriends)) {
            badgeVisibility = View.VISIBLE;
        }
        // With a positive count, only the label row shows the badge, and other rows keep its space
        // as INVISIBLE; with no stars the badge is GONE on every row.
        if (starFriendsNum > 0) {
            holder.badge.setVisibility(badgeVisibility);
            holder.badge.setText(String.valueOf(starFriendsNum));

        } else {
            holder.badge.setVisibility(View.GONE);
        }
        String jid = r.getRstJid();
        String avatar = r.getRstPhotoUrl();
        // A cached batch answer replaces the entry's own URL.
        if (avatarCache.containsKey(jid)) {
            avatar = avatarCache.get(jid);
        }
        Logger.d("friend_avatar = " + avatar);
        if (!StringUtils.isNullOrEmpty(avatar)) {
            // The tag holds the URL last applied, so rebinding the same URL does not reset the
            // image; an empty avatar clears the tag so the next URL is always applied.
            if (!avatar.equals(holder.avatar.getTag())) {
                holder.avatar.setTag(avatar);
                Uri uri = Uri.parse(avatar);
                holder.avatar.setImageURI(uri);
            }
        } else {
            holder.avatar.setTag(null);
            holder.avatar.setImageResource(r.getDefaultImageResId());
        }

        String phone = "";
        // Phone lines show only while searching, only for entries with a phone, with the keyword
        // highlighted.
        if (!StringUtils.isNullOrEmpty(filterKeyword)) {
            phone = r.getRstPhone();
            int visibility = View.GONE;
            if (StringUtils.isNullOrEmpty(phone)) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }
            holder.phoneText.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                String content = context.getString(R.string.phone_hint) + ":" + highlightKeyword(phone, filterKeyword);
                holder.phoneText.setText(Html.fromHtml(content));
            }
        } else {
            holder.phoneText.setVisibility(View.GONE);
        }


        boolean hasPre = (position - 1 >= 0);

        boolean preStar = false;
        if (hasPre) {
            preStar = items.get(position - 1).isStarRoster();
        }

        String preName = null;
        if (hasPre) {
            preName = items.get(position - 1).getRstDisplayName();
        }

        // The label row shows starLayout and no letter. The first star entry in the star block
        // shows the star header and later ones hide it. Other rows show their letter, hidden when
        // it equals the previous row's.
        holder.starLayout.setVisibility(View.GONE);
        if (!StringUtils.isNullOrEmpty(name) && name.equals(starFriends)) {
            holder.starLayout.setVisibility(View.VISIBLE);
            setItemVisibility(holder.sectionLetter, holder.sectionLayout, View.GONE);
        } else if (r.isStarRoster() && position < starCount + starSection) {
            Logger.iForIm("HW_STAR preStar = " + preStar);
            if (!preStar) {
                Drawable drawable = context.getApplicationContext().getResources().getDrawable(
                        R.drawable.star_friends_logo);
                // Bounds are set to the drawable's minimum size, since a drawable with empty
                // bounds draws nothing.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                setItemContent(holder.sectionLetter, holder.sectionLayout, drawable, context.getString(R.string.star_friend));
            } else {
                setItemVisibility(holder.sectionLetter, holder.sectionLayout, View.GONE);
            }
        } else {
            String alpha = r.getAlpha();
            // Right after the label row, the letter is always shown.
            if (starFriends.equals(preName)) {
                setItemContent(holder.sectionLetter, holder.sectionLayout, null, alpha);
            } else {
                // Row 0 compares against a single space, so its header stays unless its alpha is
                // also a space.
                String preAlpha = " ";
                if (hasPre) {
                    preAlpha = items.get(position - 1).getAlpha();
                }

                setItemContent(holder.sectionLetter, holder.sectionLayout, null, alpha);
                if (preAlpha.equals(alpha)) {
                    // The first row after the star block keeps its letter when the previous row is
                    // a star entry. For example, with starCount 2 and starSection 1, row 3 with
                    // letter L still shows L after a star entry with L.
                    if (position != starCount + starSection || !preStar) {
                        setItemVisibility(holder.sectionLetter, holder.sectionLayout, View.GONE);
                    }
                }
            }
        }
        return pConvertView;
    }
}
