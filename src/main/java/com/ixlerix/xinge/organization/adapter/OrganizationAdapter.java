/*
 * Shows the groups, members and invited members of an organization in one list, choosing each
 * row's layout from the item's type. When setShowCheckBox is on, each row gets a checkbox whose
 * state lives in checkedMap, keyed by row position. initCheckbox or selectAll must fill the map
 * for every position first, because getView unboxes the stored value. MemberCheckListener writes
 * changes back to the same map.
 */
package com.ixlerix.xinge.organization.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.OrgMember;

import java.util.Hashtable;
import java.util.Map;

public class OrganizationAdapter extends ListDataAdapter<OrgListItem> {
    private LayoutInflater layoutInflater = null;
    private boolean showCheckBox = false;
    /**
     * Keys are row positions, not items, so entries stay with positions when the list changes; the
     * map is public so MemberCheckListener can write to it.
     */
    public Map<Integer, Boolean> checkedMap = null;
    private Activity activity;
    public OrganizationAdapter(Activity activity) {
        super(activity);
        checkedMap = new Hashtable<Integer, Boolean>();
        this.activity = activity;
        layoutInflater = (LayoutInflater)this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MemberViewHolder();
            // Inflating with the parent and false gives the row its layout parameters without
            // adding it to the list.
            convertView = layoutInflater.inflate(R.layout.xing_member_item, parent, false);

            viewHolder.nameView = (TextView)convertView.findViewById(R.id.member_item_name);
            viewHolder.levelIcon = (ImageView)convertView.findViewById(R.id.member_item_level_icon);
            viewHolder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.member_item_image);
            viewHolder.inviteIcon = (ImageView)convertView.findViewById(R.id.member_item_invite_icon);
            viewHolder.tipText = (TextView)convertView.findViewById(R.id.member_item_tips);
            viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.member_item_checkbox);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder)convertView.getTag();
        }

        if (showCheckBox) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        if (showCheckBox) {
            // The new listener replaces the recycled one before setChecked, so restoring the state
            // may call it, which writes the same value back for this position.
            viewHolder.checkBox.setOnCheckedChangeListener(new MemberCheckListener(this, position));
            // A position with no entry in checkedMap yields null here, and unboxing it throws.
            viewHolder.checkBox.setChecked(checkedMap.get(position));
        }

        if (items.get(position).getType() == OperationType.GROUP.value) {
            viewHolder.nameView.setText(items.get(position).getGroup().getName());
            // The color state list is parsed from XML on every bind. If that fails, the error is
            // printed and the name keeps the color it had before.
            try {
                XmlResourceParser parser = activity.getResources().getXml(R.color.xin_org_text_color_3);
                try {
                    ColorStateList colorStateList = ColorStateList.createFromXml(activity.getResources(), parser);
                    viewHolder.nameView.setTextColor(colorStateList);
                } finally {
                    // Closing in finally releases the parser even when parsing throws.
                    parser.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Group rows show a level icon instead of an avatar. Groups whose top value is above 0
            // get the selected background.
            viewHolder.levelIcon.setVisibility(View.VISIBLE);
            viewHolder.avatar.setVisibility(View.GONE);
            viewHolder.inviteIcon.setVisibility(View.GONE);
            viewHolder.levelIcon.setImageResource(CommonUtils.getGroupLevelIcon(items.get(position).getGroup().getLevel()));
            if (items.get(position).getGroup().getTop() > 0) {
                convertView.setBackgroundResource(R.drawable.article_btn_bg_selected);
            } else {
                convertView.setBackgroundResource(R.drawable.article_btn_bg);
            }
        } else if (items.get(position).getType() == OperationType.MEMBER.value) {
            //成员
            convertView.setBackgroundResource(R.drawable.article_btn_bg);
            // Member rows reset the background and every icon view, since a recycled view may come
            // from a group row or an invited row.
            viewHolder.tipText.setVisibility(View.GONE);
            viewHolder.levelIcon.setVisibility(View.GONE);
            viewHolder.inviteIcon.setVisibility(View.GONE);
            viewHolder.avatar.setVisibility(View.VISIBLE);
            OrgMember member = items.get(position).getMember();
            if (member != null) {
                //把没有备注名的，用姓名展现
                String memberName = member.getName();
                // An empty display name falls back to the real name.
                if (StringUtils.isNullOrEmpty(memberName)) {
                    memberName = member.getRealName();
                }
                viewHolder.nameView.setText(memberName);

                try {
                    XmlResourceParser parser = activity.getResources().getXml(R.color.xin_org_text_color_3);
                    try {
                        ColorStateList colorStateList = ColorStateList.createFromXml(activity.getResources(), parser);
                        viewHolder.nameView.setTextColor(colorStateList);
                    } finally {
                        parser.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The tag holds the URL last loaded into this view, so a recycled view given the
                // same URL does not load it again.
                String preUrl = (String)viewHolder.avatar.getTag();
                String urlDisplay = member.getPicture();
                if (!StringUtils.isNullOrEmpty(urlDisplay)) {
                    if (!urlDisplay.equals(preUrl)) {
                        Logger.iForOrganization("HW_ORG url = " + urlDisplay);
                        Uri imageUrl = Uri.parse(member.getPicture());
                        viewHolder.avatar.setImageURI(imageUrl);
                        viewHolder.avatar.setTag(urlDisplay);
                    }
                } else {
                    Logger.iForOrganization("HW_ORG url = default_avatar " + urlDisplay);
                    viewHolder.avatar.setImageResource(R.drawable.default_avatar);
                    // An empty tag means any later non-empty URL counts as new and is loaded.
                    viewHolder.avatar.setTag("");
                }
            }
        } else if (items.get(position).getType() == OperationType.INVITEDMEMBER.value) {
            //邀请的成员
            convertView.setBackgroundResource(R.drawable.article_btn_bg);
            // Invited rows show the invite icon in place of the avatar and use a different name
            // color.
            viewHolder.inviteIcon.setVisibility(View.VISIBLE);
            viewHolder.tipText.setVisibility(View.GONE);
            viewHolder.levelIcon.setVisibility(View.GONE);
            viewHolder.avatar.setVisibility(View.GONE);
            OrgMember member = items.get(position).getMember();
            if (member != null) {
                viewHolder.nameView.setText(member.getName());

                try {
                    XmlResourceParser parser = activity.getResources().getXml(R.color.xin_org_text_color_5);
                    try {
                        ColorStateList colorStateList = ColorStateList.createFromXml(activity.getResources(), parser);
                        viewHolder.nameView.setTextColor(colorStateList);
                    } finally {
                        parser.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return convertView;
    }

    /**
     * Marks positions 0 to size-1 unchecked; entries at higher positions left from a longer
     * earlier list stay in the map.
     */
    public void initCheckbox() {
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, false);
        }
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    /**
     * Same range as initCheckbox but set to true; drawn rows change only when they are bound
     * again.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, true);
        }
    }

    /**
     * Only read in getView, so rows already drawn keep their old state until they are bound again.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

}
