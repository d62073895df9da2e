/*
 * Drives a selectable contact list. The first starFriendsNum entries form a star-friend section,
 * the rest are grouped under letter headers taken from each member's pinyin name, and rows whose
 * JID is currentJid or in excludedJids show a disabled grey checkbox. prepareSearchData snapshots
 * the current items into allMembers and must run before filter. filter rebuilds the shown items
 * from that snapshot and sets searchKeyword, which drives phone highlighting and header rules.
 * getPositionForSection maps the index letters "★#A-Z" to list positions for fast scrolling.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.model.ChatMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactListAdapter extends ListDataAdapter<ChatMember> implements
        SectionIndexer {

    /** section 索引字母 */
    private String sectionLetters = "★#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Count of leading star entries in the full list. filter skips that many members when
     * searching, and getPositionForSection starts after them when not searching.
     */
    private int starFriendsNum;
    public String currentJid; // 该 jid 对应项不可勾选
    public ArrayList<String> excludedJids = new ArrayList<String>(); // 这些 jid 对应项不可勾选

    /**
     * Null until filter runs; after that it is empty when not searching, or else the lowercased
     * filter text.
     */
    private String searchKeyword;
    /**
     * Snapshot from prepareSearchData. It shares the ChatMember objects with items, so checked
     * state set on one shows in the other.
     */
    private ArrayList<ChatMember> allMembers;

    public void setStarFriendsNum (int num) {
        this.starFriendsNum = num;
    }

    /**
     * The list goes to the inherited items via setDatas; the allMembers field stays null until
     * prepareSearchData.
     */
    public ContactListAdapter(Context context, List<ChatMember> allMembers) {
        super(context);
        setDatas(allMembers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_add_chat_room,
                    null);
            holder = new ContactViewHolder();
            holder.sectionHeader = (LinearLayout) convertView.findViewById(R.id.ll_section_header);
            holder.sectionLetter = (TextView) convertView.findViewById(R.id.contact_sides_letter);
            holder.nameText = (TextView) convertView.findViewById(R.id.contact_item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_item_check);

            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar_image);
            holder.lineView = (ImageView) convertView.findViewById(R.id.item_division_line);
            holder.phoneText = (TextView) convertView.findViewById(R.id.contact_item_uin);
            
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        //设置用户名
        ChatMember chatMember = items.get(position);
        holder.nameText.setText(chatMember.getNameNotNull());

        // Set image.
        if (!StringUtils.isNullOrEmpty(chatMember.getmImageUrl())) {
            // Reloads only when the URL differs from the tag, so a recycled row showing the same
            // image is not requested again. An empty URL clears the tag so the next URL will load.
            if (!chatMember.getmImageUrl().equals(holder.avatar.getTag())) {
                Uri uri = Uri.parse(chatMember.getmImageUrl());
                holder.avatar.setImageURI(uri);
                holder.avatar.setTag(chatMember.getmImageUrl());
            }
        } else {
            holder.avatar.setImageResource(R.drawable.default_person_header);
            holder.avatar.setTag(null);
        }

        String xmppId = chatMember.getmJid();
        boolean disableCheckBox = false;
        if (excludedJids != null && excludedJids.size() > 0) {
            disableCheckBox = excludedJids.contains(xmppId);
        }
        // The current user and excluded JIDs get a disabled checkbox with the grey drawable. Other
        // rows restore the enabled selector and the member's checked state, since the view may be
        // recycled.
        if ((currentJid != null && currentJid.equals(xmppId))
                || disableCheckBox) {
            holder.checkBox.setEnabled(false);
            holder.checkBox.setButtonDrawable(R.drawable.cb_check_gray);
        } else { //需要显示checkbox
            int index = allMembers.indexOf(chatMember);

            holder.checkBox.setEnabled(true);
            holder.checkBox.setButtonDrawable(R.drawable.checkbox_selector);
            holder.checkBox.setChecked(chatMember.isChecked());
        }

        // The phone line is shown only while searching and only for members that have a phone.
        boolean searchTag = !StringUtils.isNullOrEmpty(searchKeyword);
        if (searchTag) {
            String phone = chatMember.getPhone();
            if (StringUtils.isNullOrEmpty(phone)) {
                holder.phoneText.setVisibility(View.GONE);
            } else {
                holder.phoneText.setVisibility(View.VISIBLE);
                // The label, colon and highlighted phone are joined first and parsed as one HTML
                // string.
                holder.phoneText.setText(Html.fromHtml(context.getString(R.string.contact_phone)+":"+highlightKeyword(phone, searchKeyword)));
            }
        } else {
            holder.phoneText.setVisibility(View.GONE);
        }

        //设置section
        String name = chatMember.getmName();
        boolean isStar = chatMember.isStar();
        boolean preIsStar = false;
        if (position - 1 >= 0)
            preIsStar = items.get(position - 1).isStar();
        String preName = null;
        if (position - 1 >= 0)
            preName = items.get(position - 1).getmName();
        String string = context.getString(R.string.all);

        Logger.iForIm("HW_STAR position = " + position + " name = " + name + " star = " + isStar);
        Logger.iForIm("HW_STAR starFriendsNum = " + starFriendsNum);
        // The entry whose name equals the "all" string gets no header.
        if (!StringUtils.isNullOrEmpty(name) && name.equals(string)) {//我要@全体
            setItemVisibility(holder.sectionLetter, holder.sectionHeader, View.GONE);
        } else if (isStar && position < starFriendsNum) {//是否是星标好友（位置小于星标数）
            Logger.iForIm("HW_STAR preName = " + preName + " preStar = " + preIsStar);
            // The star header goes on the first star row only, and never while searching.
            if (!preIsStar && StringUtils.isNullOrEmpty(searchKeyword)) {//显示星标section
                Resources resources = context.getApplicationContext().getResources();
                Drawable drawable = resources.getDrawable(R.drawable.ic_star_s_c);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                String right_text = context.getString(R.string.contact_star_friends);
                setItemContent(holder.sectionLetter, holder.sectionHeader, drawable, right_text);
            } else {//隐藏
                setItemVisibility(holder.sectionLetter, holder.sectionHeader, View.GONE);
            }
        } else {//分组section
            String currentStr = CommonUtils.getAlpha(chatMember
                    .getmPinyinName());
            String previewStr = (position - 1) >= 0 ? CommonUtils.getAlpha(items
                    .get(position - 1).getmPinyinName()) : " ";
            setItemContent(holder.sectionLetter, holder.sectionHeader, null, currentStr);
            // A row sharing the previous row's letter hides its header, except the first row after
            // the star section. With starFriendsNum 3 and row 2 a star "A", row 3 "A" still shows
            // its "A" header.
            if (previewStr.equals(currentStr)) {
                if (position != starFriendsNum || !preIsStar) {//星标好友section下第一个
                    setItemVisibility(holder.sectionLetter, holder.sectionHeader, View.GONE);
                }
            }
        }

        //设置division line，下一项为新分组时隐藏
        if (position + 1 < getCount()) {
            // The divider is hidden above a row that begins a new letter group, and always shown
            // on the last row.
            ChatMember nextMember = getItem(position+1);
            if (isNewSection(nextMember, position+1)) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Tries the requested letter, then each earlier one, and returns for the first item with
        // that initial. Index 5 is "D", so with no D contacts it lands on the first C. The scan
        // starts after the star rows unless a keyword is active, and 0 is returned when nothing
        // matches.
        for (int i = sectionIndex; i >= 0; i --) {
            for (int j = StringUtils.isNullOrEmpty(searchKeyword) ? starFriendsNum : 0; j < getCount(); j++) {
                if (CommonUtils.getAlpha(items.get(j).getmPinyinName()).charAt(0) == sectionLetters.charAt(i)) {
                    return j + 2;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always section 0, whatever the position.
        return 0;
    }

    /**
     * Compares letters only, not star status, with the previous row; position 0 is compared
     * against a single space.
     */
    private boolean isNewSection(ChatMember curItem, int position) {
        String currentStr = CommonUtils.getAlpha(curItem.getmPinyinName());
        String prevStr = " ";
        if (position - 1 >= 0)
            prevStr = CommonUtils.getAlpha(items.get(position-1).getmPinyinName());
        if (prevStr.equals(currentStr))
            return false;
        return true;
    }

    /**
     * With empty text, each star copy first takes the checked state of the grouped entry with the
     * same JID, and then all members are shown again. Otherwise the first starFriendsNum non-null
     * members are skipped. A member matches when its real name (or mName if that is empty), pinyin
     * name or phone contains the text, ignoring case under the default locale.
     */
    public void filter(String filterText) {
        int starNum = 0;
        filterText = filterText.toLowerCase(Locale.getDefault());
        items.clear();
        if (filterText.length() == 0) {
            searchKeyword = "";
            for (ChatMember g : allMembers) {
                if (g != null && !g.isStar()) {
                    String str = g.getmJid();
                    for (int i = 0; i < starFriendsNum; i++) {
                        String starStr = allMembers.get(i).getmJid();
                        if (starStr != null && starStr.equals(str)) {//查询分组里是否有在星标里面出现过
                            if (g.isChecked()) {//保持星标和分组选择状态一致
                                allMembers.get(i).setChecked(true);
                            } else {
                                allMembers.get(i).setChecked(false);
                            }
                        }
                    }
                }
            }
            items.addAll(allMembers);
        } else {
            searchKeyword = filterText;
            for (ChatMember g : allMembers) {
                if (g != null) {
                    starNum ++;
                    if (starNum > starFriendsNum) {//跳过星标数
                        String name = g.getRealName();
                        if (StringUtils.isNullOrEmpty(name)) {
                            name = g.getmName();
                        }
                        String pinyin = g.getmPinyinName();
                        String phone = g.getPhone();
                        if (!StringUtils.isNullOrEmpty(name) && name.toLowerCase(Locale.getDefault()).contains(filterText)) {
                            items.add(g);
                        } else if (!StringUtils.isNullOrEmpty(pinyin) && pinyin.toLowerCase(Locale.getDefault()).contains(filterText)) {
                            items.add(g);
                        } else if (!StringUtils.isNullOrEmpty(phone) && phone.toLowerCase(Locale.getDefault()).contains(filterText)) {
                            items.add(g);
                        } else if (g.getPhone() !=null && g.getPhone().toLowerCase(Locale.getDefault()).contains(filterText)) {
                            items.add(g);
                        }
                    }
                } else {
                    items.addAll(allMembers);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns an HTML string, not a Spanned, because the caller prefixes a label before parsing.
     * keyword is matched as literal text.
     */
    private String highlightKeyword(String original, String keyword) {
        // Unlike the ChatRoomListAdapter3 version, empty input returns the original text, not "".
        // Matching is case-sensitive, but filter has already lowercased the keyword.
        if (StringUtils.isNullOrEmpty(keyword) || StringUtils.isNullOrEmpty(original)) {
            return original;
        } else {
            String quotedKeyword = Pattern.quote(keyword);
            return original.replaceAll(quotedKeyword, "<font color='#459a00'>" + Matcher.quoteReplacement(keyword) + "</font>");
        }
    }

    /**
     * Copies the current items into a new list; call it after the data is loaded and before
     * filter.
     */
    public void prepareSearchData() {
        allMembers = new ArrayList<ChatMember>();
        allMembers.addAll(items);
    }

    /**
     * Returns the live snapshot list, not a copy.
     */
    public ArrayList<ChatMember> getPrepareSearchData() {
        return allMembers;
    }
}
