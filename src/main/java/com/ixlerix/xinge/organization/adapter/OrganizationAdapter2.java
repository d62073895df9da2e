/*
 * Binds Organization entries to rows in one of two forms. An entry flagged isNewOrg shows the
 * invite_add icon and, when preferences report unread organizations, an unread badge with an
 * arrow. Any other entry shows org_normal, an optional member count, and a background chosen from
 * its top value and the isChooseOrg flag. Each branch sets every view it shares with the other,
 * because a recycled row may come from either form.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.Organization;

public class OrganizationAdapter2 extends ListDataAdapter<Organization> {

    private LayoutInflater inflater7 = null;
    /**
     * When true, every normal row uses list_item_bg and its top value is ignored.
     */
    private Boolean isChooseOrg = false;
    //是否显示成员数
    private boolean showMemberCount;

    public OrganizationAdapter2(Context context) {
        super(context);
        this.context = context;
        inflater7 = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Boolean getIsChooseOrg() {
        return isChooseOrg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrganizationViewHolder holder;

        // Only a new row builds a holder; both cases then read the holder back from the tag.
        if (convertView == null) {
            convertView = inflater7.inflate(R.layout.organization_list_item, null);

            OrganizationViewHolder rViewHolder = new OrganizationViewHolder(convertView);
            convertView.setTag(rViewHolder);
        }

        holder = (OrganizationViewHolder) convertView.getTag();

        final Organization org = items.get(position);
        if (org.isNewOrg()) {
            convertView.setBackgroundResource(R.drawable.list_item_bg);
            final String name = org.getName();
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(name);
            holder.memberCountText.setVisibility(View.GONE);
            holder.iconView.setTag(null);
            holder.iconView.setImageResource(R.drawable.invite_add);
            // The count is read from preferences on every bind of this row; a value of 0 or less
            // hides both the badge and the arrow.
            int unReadCount = AppPreferences.getInstance(context).getUnreadOrgCount();
            if (unReadCount > 0) {
                holder.arrowIcon.setVisibility(View.VISIBLE);
                holder.badgeLayout.setVisibility(View.VISIBLE);
                holder.unreadText.setText(unReadCount + "");
            } else {
                holder.arrowIcon.setVisibility(View.GONE);
                holder.badgeLayout.setVisibility(View.GONE);
            }
        } else {
            holder.arrowIcon.setVisibility(View.GONE);
            holder.badgeLayout.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
            final String name = org.getName();
            holder.titleText.setText(name);
            holder.iconView.setTag(null);
            holder.iconView.setImageResource(R.drawable.org_normal);
            if (showMemberCount) {
                holder.memberCountText.setVisibility(View.VISIBLE);
                // Example: a getMember_count() of 12 shows "12人".
                holder.memberCountText.setText(String.valueOf(org.getMember_count())+"人");
            } else {
                holder.memberCountText.setVisibility(View.GONE);
            }
            // A positive getTop() selects top_list_item_bg unless isChooseOrg is true; for
            // example, top 1 with isChooseOrg false gives the top background.
            int BgId = org.getTop() > 0 ? R.drawable.top_list_item_bg : R.drawable.list_item_bg;
            convertView.setBackgroundResource(isChooseOrg ? R.drawable.list_item_bg : BgId);
        }

        return convertView;
    }

    /**
     * Affects only normal rows on their next bind; new-organization rows always hide the count.
     */
    public void isShowMemberCount(boolean isShow) {
        this.showMemberCount = isShow;
    }

    public void setIsChooseOrg(Boolean flag) {
        isChooseOrg = flag;
    }
}
