/*
 * Drives a checkbox contact list for picking room members: star entries sit first, the rest are
 * grouped under letter headers, and a side index jumps to letters. The caller passes the list to
 * the constructor, tells setStarFriendsNum how many leading entries are star duplicates, and calls
 * prepareSearchData to copy mList into mChatMembers. getView and filter both read that copy, so it
 * must exist before rows render or a search runs. filter rebuilds mList from the copy and sets
 * mSearchTag, which getView and getPositionForSection read to hide the star block and show
 * highlighted phone numbers. Checked state lives on the ChatMember objects, which mList and the
 * copy share.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.model.ChatMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateRoomByFriendAdapter extends XingeAdapter<ChatMember> implements SectionIndexer
{

    /**
     * Full unfiltered snapshot made by prepareSearchData; filter always rebuilds mList from it, so
     * entries dropped by a search come back when the text is cleared.
     */
    private ArrayList<ChatMember> mChatMembers;
    /**
     * Current lowercased search text, empty or null when not searching; getView and
     * getPositionForSection treat a non-empty value as search mode.
     */
    private String mSearchTag;
    /**
     * A single jid whose checkbox is shown disabled, in addition to the jids in mUnModifyJidList.
     */
    public String mUnModifyJid;

    /**
     * Index characters for the side bar: index 0 is the star block, 1 is '#', and 2 to 27 are A to
     * Z. getSections and getPositionForSection share this order.
     */
    private String mSections = "★#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private int starFriendsNum;

    /**
     * Jids whose checkboxes are locked. It starts as an empty list, and getView checks it only
     * when it has entries.
     */
    public ArrayList<String> mUnModifyJidList = new ArrayList<ChatMember>() == null ? null : new ArrayList<String>();

    public CreateRoomByFriendAdapter(Context context, List<ChatMember> list)
    {
        super(context);
        setDatas(list);
    }

    /**
     * Number of leading star entries. filter and unfiltered getPositionForSection skip this many
     * entries, and getView uses it to find the end of the star block.
     */
    public void setStarFriendsNum(int starFriendsNum)
    {
        this.starFriendsNum = starFriendsNum;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.list_item_create_room_friend, null);
            holder = new ViewHolder();
            holder.alphaLayout = (LinearLayout) convertView.findViewById(R.id.alpha_lay);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.select = (CheckBox) convertView.findViewById(R.id.cbSelect);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.listDiView = (ImageView) convertView.findViewById(R.id.list_div);
            holder.mPhoneNum = (TextView) convertView.findViewById(R.id.tv_phonenum);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatMember chatMember = mList.get(position);
        holder.name.setText(chatMember.getNameNotNull());
        // The URL is kept in the ImageView tag so a recycled row already showing this URL is not
        // reloaded; the default branch clears the tag so a later real URL is never taken as a
        // match.
        if (!Common.isNullOrEmpty(chatMember.getmImageUrl()))
        {
            if (!chatMember.getmImageUrl().equals(holder.avatar.getTag()))
            {
                ImageLoader.getInstance().displayImage(chatMember.getmImageUrl(), holder.avatar, options);
                holder.avatar.setTag(chatMember.getmImageUrl());
            }
        }
        else
        {
            // fall back to the bundled default avatar drawable (by resource id)
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("2130837921"), holder.avatar,
                    options);
            holder.avatar.setTag(null);
        }

        boolean isUnModify = false;
        String jid = chatMember.getmJid();
        if (mUnModifyJidList != null && mUnModifyJidList.size() > 0)
        {
            isUnModify = mUnModifyJidList.contains(jid);

        }
        // && binds before ||, so a row is locked when its jid equals mUnModifyJid or appears in
        // the list. setChecked is not called for locked rows, which only get the disabled
        // drawable.
        if (mUnModifyJid != null && mUnModifyJid.equals(jid) || isUnModify)
        {
            holder.select.setEnabled(false);
            holder.select.setButtonDrawable(R.drawable.a_checkbox_unabled);
        }
        else
        {
            int index = mChatMembers.indexOf(chatMember);
            holder.select.setEnabled(true);
            holder.select.setButtonDrawable(R.drawable.a_checkbox_selector);
            holder.select.setChecked(chatMember.isChecked());
        }

        // The phone line appears only while searching and only when the member has a phone; the
        // matched text is wrapped by highlightKeyWord and rendered as HTML after the card_mobile
        // label.
        if (!Common.isNullOrEmpty(mSearchTag))
        {
            String phoneNum = chatMember.getPhone();
            if (Common.isNullOrEmpty(phoneNum))
            {
                holder.mPhoneNum.setVisibility(View.GONE);
            }
            else
            {
                holder.mPhoneNum.setVisibility(View.VISIBLE);
                holder.mPhoneNum.setText(Html.fromHtml(mContext.getString(R.string.card_mobile) + ":" + highlightKeyWord(phoneNum, mSearchTag)));
            }

        }
        else
        {
            holder.mPhoneNum.setVisibility(View.GONE);
        }

        String name = chatMember.getmName();
        boolean star = chatMember.isStar();
        boolean preStar = false;
        if (position - 1 >= 0)
        {
            preStar = mList.get(position - 1).isStar();
        }
        String preName = null;
        if (position - 1 >= 0)
        {
            preName = mList.get(position - 1).getmName();
        }

        // The new-friend row is matched by its display name against this string and never gets a
        // header.
        String newFriendTag = mContext.getString(R.string.new_friend);

        Logger.iForIm("HW_STAR position = " + position + " name = " + name + " star = " + star);
        Logger.iForIm("HW_STAR starFriendsNum = " + starFriendsNum);
        // 设置首部分的特殊导航的样式(新的朋友)
        if (!Common.isNullOrEmpty(name) && name.equals(newFriendTag))
        {
            setAlphaViewVisible(holder.alpha, holder.alphaLayout, View.GONE);
        }
        else
        {
            // Star rows: only the first row of the block (previous row not star) gets the star
            // icon and label, and only when not searching; every other star row hides its header.
            if (star && position < starFriendsNum)
            {
                Logger.iForIm("HW_STAR preName = " + preName + " preStar = " + preStar);
                if (!preStar && Common.isNullOrEmpty(mSearchTag))
                {
                    Drawable drawable = mContext.getApplicationContext().getResources()
                            .getDrawable(R.drawable.star);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    setAlphaViewData(holder.alpha, holder.alphaLayout, drawable,
                            mContext.getString(R.string.star_friend));
                }
                else
                {
                    setAlphaViewVisible(holder.alpha, holder.alphaLayout, View.GONE);
                }
            }
            else
            {
                // Letter rows show a header unless the previous row has the same letter; row 0
                // compares against " ", so it always shows one. The exception is the first row
                // after the star block: with starFriendsNum 2, row 2 'Alice' after star row 'Anna'
                // still shows 'A', because the block above it is headed by the star, not by 'A'.
                String currentStr = Utils.getAlpha(chatMember.getmPinyinName());
                String previewStr = (position - 1) >= 0 ? Utils.getAlpha(mList.get(position - 1)
                        .getmPinyinName()) : " ";
                setAlphaViewData(holder.alpha, holder.alphaLayout, null, currentStr);

                if (previewStr.equals(currentStr))
                {
                    if (position != starFriendsNum || !preStar)
                    {
                        setAlphaViewVisible(holder.alpha, holder.alphaLayout, View.GONE);
                    }
                }
            }
        }
        // The divider under a row is hidden when the next row starts a new letter according to
        // isShowAlpha, so the header below does the separating; the last row always shows its
        // divider.
        if (position + 1 < getCount())
        {
            if (isShowAlpha(getItem(position + 1), position + 1))
                holder.listDiView.setVisibility(View.GONE);
            else
                holder.listDiView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.listDiView.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    /**
     * Same letter test that getView uses for non-star rows; it compares letters only and ignores
     * the star-block rules.
     */
    private boolean isShowAlpha(ChatMember contact, int pos)
    {

        String currentStr = Utils.getAlpha(contact.getmPinyinName());
        String previewStr = (pos - 1) >= 0 ? Utils.getAlpha(mList.get(pos - 1).getmPinyinName()) : " ";
        return !previewStr.equals(currentStr);
    }

    public static class ViewHolder
    {
        LinearLayout alphaLayout;

        TextView alpha;

        TextView name;

        public CheckBox select;

        ImageView avatar;
        ImageView listDiView;
        TextView mPhoneNum;
    }

    /**
     * Must be called after the list is set and before getView or filter. It copies mList's current
     * entries, so a later setDatas leaves mChatMembers stale until this runs again.
     */
    public void prepareSearchData()
    {

        mChatMembers = new ArrayList<ChatMember>();
        mChatMembers.addAll(mList);
    }

    public ArrayList<ChatMember> getPrepareSearchData()
    {
        return mChatMembers;
    }

    /**
     * charText must be non-null. Empty text restores the full copy and copies each non-star
     * member's checked state onto its star duplicate among the first starFriendsNum entries,
     * matched by jid, so a choice made during a search shows in the star block. Other text keeps
     * only entries past the star block whose real name (or name, if the real name is blank),
     * pinyin name or phone contains the text, ignoring case, so no member appears twice.
     */
    public void filter(String charText)
    {
        charText = charText.toLowerCase(Locale.getDefault());
        mList.clear();
        if (charText.length() == 0)
        {
            mSearchTag = "";
            for (ChatMember memberToCompare : mChatMembers)
            {
                if (memberToCompare == null || memberToCompare.isStar())
                    continue;
                String jid = memberToCompare.getmJid();
                for (int i = 0; i < starFriendsNum; i++)
                {
                    String jidStar = mChatMembers.get(i).getmJid();
                    if (jidStar != null)
                    {
                        if (jidStar.equals(jid))
                        {
                            if (memberToCompare.isChecked())
                                mChatMembers.get(i).setChecked(true);
                            else
                                mChatMembers.get(i).setChecked(false);
                        }
                    }
                }

            }
            mList.addAll(mChatMembers);
        }
        else
        {
            mSearchTag = charText;
            int index = 0;
            for (ChatMember memberToCompare : mChatMembers)
            {
                if (memberToCompare != null)
                {
                    // 跳过星标朋友
                    index++;
                    // index counts only non-null entries, so the first starFriendsNum non-null
                    // entries (the star duplicates) are skipped.
                    if (index > starFriendsNum)
                    {
                        String content = memberToCompare.getRealName();
                        if (Common.isNullOrEmpty(content))
                        {
                            content = memberToCompare.getmName();
                        }
                        String content_phoneexta = memberToCompare.getmPinyinName();
                        String content_mPhone = memberToCompare.getPhone();

                        if (!Common.isNullOrEmpty(content)
                                && content.toLowerCase(Locale.getDefault()).contains(charText))
                        {
                            mList.add(memberToCompare);
                        }
                        else
                            if (!Common.isNullOrEmpty(content_phoneexta)
                                    && content_phoneexta.toLowerCase(Locale.getDefault()).contains(charText))
                            {
                                mList.add(memberToCompare);
                            }
                            else
                                if (!Common.isNullOrEmpty(content_mPhone)
                                        && content_mPhone.toLowerCase(Locale.getDefault()).contains(charText))
                                {
                                    mList.add(memberToCompare);
                                }
                                else
                                    if (memberToCompare.getPhone() != null)
                                    {
                                        if (memberToCompare.getPhone().toLowerCase(Locale.getDefault())
                                                .contains(charText))
                                        {
                                            mList.add(memberToCompare);
                                        }
                                    }
                    }
                }
                else
                {
                    mList.addAll(mChatMembers);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks for the first row at or after starFriendsNum (0 while filtered) whose letter matches
     * the section. If none matches, it steps back through earlier sections, and returns 0 if
     * nothing matches at all.
     * The result is offset by 2. Example: no 'C' rows and the first 'B' row at index 7 gives 9.
     * getAlpha must return a non-empty string for charAt(0).
     */
    @Override
    public int getPositionForSection(int section)
    {
        for (int i = section; i >= 0; i--)
        {
            for (int j = Common.isNullOrEmpty(mSearchTag) ? starFriendsNum : 0; j < getCount(); j++)
            {
                String pinyinName = mList.get(j).getmPinyinName();
                String pinyin = Utils.getAlpha(pinyinName);
                if (pinyin.charAt(0) == mSections.charAt(i))
                    return j + 2;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        return 0;
    }

    @Override
    public Object[] getSections()
    {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;

    }

    /**
     * Wraps each exact, case-sensitive occurrence of keyword in a green font tag for
     * Html.fromHtml. Pattern.quote and Matcher.quoteReplacement keep regex characters and '$' in
     * the keyword literal. Example: '13800' with '380' gives '1<font color='#459a00'>380</font>0'.
     * Blank input comes back unchanged.
     */
    private String highlightKeyWord(String origString, String keyword)
    {
        String newString = origString;
        if (Common.isNullOrEmpty(keyword) || Common.isNullOrEmpty(origString))
            return newString;
        newString = origString.replaceAll(Pattern.quote(keyword),
                "<font color='#459a00'>" + Matcher.quoteReplacement(keyword) + "</font>");
        return newString;
    }
}
