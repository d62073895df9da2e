/*
 * Feeds a list of organization members grouped under initial letters, with a '#'/A–Z fast-scroll
 * index, optional avatars, invite-status labels, keyword highlighting and per-row checkboxes.
 * getView binds each OrgMember and shows a section header wherever a row's getAlpha letter differs
 * from the previous row's, so rows sharing a letter must be adjacent. Checkbox state lives in
 * checkedStates keyed by row position, filled by initCheckbox and updated by ContactCheckListener,
 * which also relays changes to the registered ContactCheckStatusListener. Display flags and the
 * highlight keyword are read on the next getView.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.model.OrgMember;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactListAdapter2 extends BaseAdapter implements SectionIndexer {
    private List<OrgMember> members;
    private Context context;
    /**
     * Offset added by getPositionForSection to each member index it returns.
     */
    private int headerCount;
    private LayoutInflater inflater;
    private boolean showAvatar;
    private boolean showInviteStatus;
    private boolean showCheckbox;

    /**
     * Section 0 is '#', section 1 is 'A', and so on up to 'Z' at 26.
     */
    private String indexLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private String keyWord;
    /**
     * Written by initCheckbox and ContactCheckListener. getView unboxes the value for each shown
     * position, so every position needs an entry while checkboxes are on.
     */
    public Map<Integer, Boolean> checkedStates = null;
    ContactCheckStatusListener checkListener;

    /**
     * Keeps the caller's list reference and starts with an empty checkedStates, so initCheckbox
     * must run before checkboxes are bound.
     */
    public ContactListAdapter2(Context context, List<OrgMember> members,
                              int headerCount) {
        inflater = LayoutInflater.from(context);

        this.members = members;
        this.context = context;
        this.headerCount = headerCount;

        checkedStates = new Hashtable<Integer, Boolean>();
    }

    /**
     * Wraps every case-sensitive occurrence of keyword in a green font tag for Html.fromHtml. For
     * data "Anna" and keyword "n" it returns "A<font color='#459a00'>n</font><font
     * color='#459a00'>n</font>a". A null or empty argument gives an empty string.
     */
    private String highlightKeyword(String data, String keyword) {
        String result = "";
        if (StringUtils.isNullOrEmpty(keyword) || StringUtils.isNullOrEmpty(data)) {
            return result;
        }

        // the keyword is matched and inserted literally
        result = data.replaceAll(Pattern.quote(keyword), "<font color='#459a00'>" + Matcher.quoteReplacement(keyword) + "</font>");
        return result;
    }

    private boolean hasKeyWord() {
        return !StringUtils.isNullOrEmpty(keyWord);
    }

    /**
     * True when entity's letter differs from that of the row before position; position 0 is
     * compared with a single space. getView asks this about the next row to learn whether the
     * current row ends its section.
     */
    private boolean isFirstInSection(OrgMember entity, int position) {
        String tag = CommonUtils.getAlpha(entity.getPyName());
        String preTag;
        if (position -1 >= 0) {
            OrgMember prevEntity = members.get(position -1);
            preTag = CommonUtils.getAlpha(prevEntity.getPyName());
        } else {
            preTag = " ";
        }

        if (preTag.equals(tag)) {
            return false;
        }
        return true;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public OrgMember getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getKeyWord() {
        return keyWord;
    }

    /**
     * Finds the first member whose getAlpha letter equals indexLetters[section], stepping back
     * toward '#' when that letter has no members, then adds headerCount. Example: section 3 ('C')
     * with no C members, B members starting at index 5 and headerCount 1 gives 6. If nothing
     * matches, it returns 0.
     */
    @Override
    public int getPositionForSection(int section) {
        int position = 0;
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (CommonUtils.getAlpha(members.get(j).getPyName())
                        .charAt(0) == indexLetters.charAt(i)) {
                    position = j + headerCount;
                    return position;
                }
            }
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[indexLetters.length()];
        for (int i = 0; i < indexLetters.length(); i++)
            sections[i] = String.valueOf(indexLetters.charAt(i));
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row reuses its tagged holder,
        // so each view below is set again on every bind.
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.organization_contact_list_item, null);
            holder = new ContactViewHolder();
            holder.sectionLayout = (LinearLayout) convertView
                    .findViewById(R.id.section_layout);
            holder.sectionText = (TextView) convertView
                    .findViewById((R.id.section_text_view));
            holder.nameText = (TextView) convertView.findViewById(R.id.contact_name_text_view);
            holder.inviteText = (TextView) convertView.findViewById(R.id.alias);
            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.member_status_img);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.contact_image_view);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_check_box);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        int visibility = showAvatar ? View.VISIBLE : View.GONE;
        holder.avatar.setVisibility(visibility);


        OrgMember member = members.get(position);

        // With a keyword, the name goes through highlightKeyword and is parsed as HTML, so a null
        // or empty name shows as empty.
        if (hasKeyWord()) {
            holder.nameText.setText(Html.fromHtml(highlightKeyword(member.getNameInOrg(), keyWord)));
        } else {
            holder.nameText.setText(member.getNameInOrg());
        }

        if (showInviteStatus) {
            holder.inviteText.setVisibility(View.VISIBLE);
            // inviteText shows remove for members already in the organization and modify
            // otherwise, tinted organization_list_name_color or gray_default. The name's color
            // list depends only on whether the member has an invite id.
            int nameRes = member.getIsInOrg() ? R.string.remove : R.string.modify;
            int nameColorRes = member.getInviteId() == 0 ? R.color.name_color : R.color.invite_name_color;
            int nameColor = member.getIsInOrg() ? R.color.organization_list_name_color : R.color.gray_default;
            holder.inviteText.setText(context.getString(nameRes));
            // createFromXml parses the color resource as XML and can throw; the exception is
            // printed and binding continues.
            try {
                holder.inviteText.setTextColor(context.getResources().getColor(nameColor));
                holder.nameText.setTextColor(ColorStateList.createFromXml(context.getResources(),
                        context.getResources().getXml(nameColorRes)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.inviteText.setVisibility(View.GONE);
        }

        if (showCheckbox) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Each bind attaches a listener holding this position. Since it is attached before
            // setChecked, setChecked fires it whenever the recycled box's state differs, which
            // stores the same value and notifies checkListener.
            holder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this, position));
            holder.checkBox.setChecked(checkedStates.get(position));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // A nonzero invite id always shows invite_people. Other members load their picture URI, or
        // default_avatar when it is empty.
        if (member.getInviteId() == 0) {
            //设置头像
            String picture = member.getPicture();

            if (!StringUtils.isNullOrEmpty(picture)) {
                holder.avatar.setTag(picture);
                Uri uri = Uri.parse(picture);
                holder.avatar.setImageURI(uri);

            } else {
                holder.avatar.setTag(null);
                holder.avatar.setImageResource(R.drawable.default_avatar);
            }

        } else {
            holder.avatar.setImageResource(R.drawable.invite_people);
        }



        String catalog = CommonUtils.getAlpha(members.get(position).getPyName());
        String preCatalog = " ";
        if (position -1 >= 0) {
            OrgMember prevEntity = members.get(position -1);
            preCatalog = CommonUtils.getAlpha(prevEntity.getPyName());
        }

        // Row 0 compares against a single space, so a header shows there whenever getAlpha returns
        // anything other than a space.
        if (!preCatalog.equals(catalog)) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionText.setVisibility(View.VISIBLE);
            holder.sectionText.setText(catalog);
        } else {
            holder.sectionLayout.setVisibility(View.GONE);
            holder.sectionText.setVisibility(View.GONE);
        }

        // statusLayout hides on the row just before a new section and shows otherwise, including
        // the last row. Example with letters A, A, B: rows 0 and 2 show it and row 1 hides it.
        if (position + 1 < getCount()) {
            if (isFirstInSection(getItem(position + 1), position + 1)) {
                holder.statusLayout.setVisibility(View.GONE);
            } else {
                holder.statusLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.statusLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void initAvtarAndStatusVisible(boolean showAvatar, boolean showInviteStatus, boolean showCheckbox) {
        this.showAvatar = showAvatar;
        this.showInviteStatus = showInviteStatus;
        this.showCheckbox = showCheckbox;
    }

    /**
     * Covers only the current members.size() positions, so after setDatas with a longer list it
     * must run again before checkboxes are shown.
     */
    public void initCheckbox() {
        for (int i = 0; i < members.size(); i ++) {
            checkedStates.put(i, false);
        }
    }

    /**
     * Replaces only the list reference; checkedStates keeps its entries for the old positions.
     */
    public void setDatas(List<OrgMember> datas) {
        members = datas;
    }

    /**
     * Null or empty turns highlighting off.
     */
    public void setKeyWord(String keyword) {
        this.keyWord = keyword;
    }

    public void setOnCheckBoxLisenter(ContactCheckStatusListener listener) {
        checkListener = listener;
    }
}
