/*
 * Binds a flat list of mixed rows (members, invited members, organizations and groups) to one row
 * layout, choosing how to fill it from each item's type. Whether a search is active depends only
 * on the search tag set by the caller. With a tag, matched text is wrapped in a green font tag and
 * rendered through Html.fromHtml, the first row of each kind gets a section header, and member
 * rows show a second line with the field that matched. Without a tag, headers and second lines are
 * hidden. The caller sets the tag, section markers, group name and count flag, and these are read
 * on the next bind.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.IndexValue;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.db.dbmanager.GroupCursorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationListSearchAdapter extends XingeAdapter<OrgListItem> {

    private LayoutInflater mInflater = null;
    /**
     * Search keyword. Null or empty means plain browsing; otherwise it drives isSearch,
     * highlighting and the custom-field match in initConent.
     */
    private String mSearchTag;
    /**
     * Fallback label for a member's second line when the member has no org name of its own.
     */
    private String groupName;
    private boolean isShowMemberCount;
    /**
     * Per-position markers read only for invited rows during a search: a value of 1 at a position
     * puts the invited section header on that row, so the array must cover every such position.
     */
    private int[] sectionIndex;

    public OrganizationListSearchAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Only read when a group row is bound, so it takes effect on the next redraw.
     */
    public void isShowMemberCount(boolean b){
        isShowMemberCount = b;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates once per recycled view and keeps the looked-up children in the tag, so later
        // binds skip the findViewById calls.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.list_item_search_org, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag();
        OrgListItem model = mList.get(position);
        OrgMember member;
        // Rows are recycled across item types, so each branch sets the visibility of the shared
        // views it depends on rather than trusting what the previous item left behind.
        if (model.getType() == IndexValue.MEMBER.initIndex) {
            viewHolder.memberCount.setVisibility(View.GONE);
            viewHolder.unReadCnt.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.list_item_no_top);
            member = model.getMember();
            if (null != member) {
                String name = member.getName();
                // Uses the display name first and the real name only when that is empty; if both
                // are empty the name line is cleared.
                if (Common.isNullOrEmpty(name)) {
                    name = member.getRealName();
                }
                viewHolder.name.setVisibility(View.VISIBLE);
                if (!Common.isNullOrEmpty(name)) {
                    if (isSearch()) {
                        name = highlightKeyWord(name, mSearchTag);
                    }
                    viewHolder.name.setText(Html.fromHtml(name));
                } else {
                    viewHolder.name.setText("");
                }

                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.black));
                if (!Common.isNullOrEmpty(member.getPicture())) {
                    // The image view's tag holds the URL already requested for it, so rebinding
                    // the same member skips a reload; the tag is cleared when the default avatar
                    // is shown, so a later picture is not mistaken for one already loaded.
                    if (!member.getPicture().equals(viewHolder.iv.getTag())) {
                        viewHolder.iv.setTag(member.getPicture());
                        ImageLoader.getInstance().displayImage(member.getPicture(), viewHolder.iv, options);
                    }
                } else {
                    viewHolder.iv.setTag(null);
                    viewHolder.iv.setImageResource(R.drawable.default_avatar);
                }

                if (isSearch()) {
                    // Only position 0 gets the member header, so search results are expected to
                    // list members before any other kind.
                    if (position == 0) {
                        viewHolder.sectionLayout.setVisibility(View.VISIBLE);
                        viewHolder.section.setText(R.string.section_member);
                    } else {
                        viewHolder.sectionLayout.setVisibility(View.GONE);
                    }
                    initConent(viewHolder, member, model.getSearchKey());
                } else {
                    viewHolder.org_name.setVisibility(View.GONE);
                    viewHolder.mobile_number.setVisibility(View.GONE);
                    viewHolder.sectionLayout.setVisibility(View.GONE);
                }
            }
        } else if (model.getType() == IndexValue.INVITEDMEMBER.initIndex) {
            viewHolder.unReadCnt.setVisibility(View.GONE);
            viewHolder.memberCount.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.list_item_no_top);
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.org_name.setVisibility(View.GONE);
            viewHolder.iv.setTag(null);
            // Invited members always get the fixed not-joined icon and a cleared tag, so a
            // recycled view never keeps a member photo.
            viewHolder.iv.setImageResource(R.drawable.nojoin_s);
            OrgMember inviteMember = model.getMember();
            if (null != inviteMember) {
                String name = inviteMember.getName();
                if (isSearch()) {
                    name = highlightKeyWord(name, mSearchTag);
                    viewHolder.name.setText(Html.fromHtml(name));
                } else {
                    viewHolder.name.setText(name);
                    viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.mm_list_textcolor_time));
                }
            }
            
            if (isSearch()) {
                // Unlike the member header, the invited header position comes from the caller's
                // sectionIndex, since invited rows start at a varying offset.
                if (null != sectionIndex && sectionIndex[position] == 1) {
                    viewHolder.sectionLayout.setVisibility(View.VISIBLE);
                    viewHolder.section.setText("邀请的人");
                } else {
                    viewHolder.sectionLayout.setVisibility(View.GONE);
                }
                String orgName = inviteMember.getNameInOrg();
                // When the member has no name in the org, the name of the first group matching its
                // group id is looked up and handed to the member through setOrgname before
                // initConent reads the member's org name; if no group matches, a null name is set.
                if(Common.isNullOrEmpty(orgName)){
                    List<OrgGroup> list = null;
                    OrgGroup group = null;
                    list = GroupCursorManager.getInstance().queryGroupById(mContext, inviteMember.getGroupid());
                    if (null != list && list.size() > 0) {
                        group = list.get(0);
                    }
                    if (null != group) {
                        orgName = group.getName();
                    }
                    inviteMember.setOrgname(orgName);
                }
                
                initConent(viewHolder, inviteMember, model.getSearchKey());
            } else {
                viewHolder.mobile_number.setVisibility(View.GONE);
                viewHolder.sectionLayout.setVisibility(View.GONE);
                viewHolder.org_name.setVisibility(View.GONE);
            }
        } else if (model.getType() == IndexValue.ORG.initIndex) {
            // Shows the organization header only on the item flagged as the first organization,
            // and only while searching.
            initDivide(viewHolder, model.getIsFirstOrg(), R.string.main_organization);
            viewHolder.name.setVisibility(View.VISIBLE);
            String name = model.getOrganization().getName();
            if (isSearch()) {
                name = highlightKeyWord(name, mSearchTag);
            }
            viewHolder.name.setText(Html.fromHtml(name));
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.org_name.setVisibility(View.GONE);
            viewHolder.mobile_number.setVisibility(View.GONE);
            viewHolder.iv.setTag(null);
            viewHolder.iv.setImageResource(R.drawable.big_fromgroup);
            viewHolder.unReadCnt.setVisibility(View.GONE);
            viewHolder.arrow.setVisibility(View.GONE);
            viewHolder.memberCount.setVisibility(View.GONE);
            Organization org = model.getOrganization();
            // A positive top value gives pinned rows a distinct background; zero or less uses the
            // normal one.
            if (org.getTop() > 0) {
                convertView.setBackgroundResource(R.drawable.listitem_top);
            } else {
                convertView.setBackgroundResource(R.drawable.list_item_no_top);
            }

        } else if (model.getType() == IndexValue.GROUP.initIndex) {
            viewHolder.unReadCnt.setVisibility(View.GONE);
            initDivide(viewHolder, model.getIsFirstGroup(), R.string.section_group);
            viewHolder.name.setVisibility(View.VISIBLE);
            String name = model.getGroup().getName();
            if (isSearch()) {
                name = highlightKeyWord(name, mSearchTag);
            }
            viewHolder.name.setText(Html.fromHtml(name));
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.org_name.setVisibility(View.GONE);
            viewHolder.mobile_number.setVisibility(View.GONE);
            viewHolder.iv.setTag(null);
            // The icon is chosen by Utils from the group's level.
            viewHolder.iv.setImageResource(Utils.getGroupLevelIcon(mList.get(position).getGroup().getLevel()));
            
            if(isShowMemberCount){
                viewHolder.memberCount.setVisibility(View.VISIBLE);
                // For example, a member count of 12 displays as "12人".
                viewHolder.memberCount.setText(String.valueOf(mList.get(position).getGroup().getMemberCount())+"人");
            }else{
                viewHolder.memberCount.setVisibility(View.GONE);
            }
            
            OrgGroup group = model.getGroup();
            if (group.getTop() > 0) {
                convertView.setBackgroundResource(R.drawable.listitem_top);
            } else {
                convertView.setBackgroundResource(R.drawable.list_item_no_top);
            }
        }
          
        return convertView;
    }

    /**
     * Wraps every exact, case-sensitive occurrence of the keyword in a green font tag. For
     * example, "Zhang Wei" with keyword "Wei" becomes "Zhang <font color='#459a00'>Wei</font>",
     * rendered later through Html.fromHtml.
     */
    private String highlightKeyWord(String origString, String keyword) {
        String head = "<font color='#459a00'>";
        String tail = "</font>";
        String result;
        // An empty keyword or source yields an empty string rather than the source, which is why
        // getView only calls this when isSearch holds.
        if (Common.isNullOrEmpty(keyword) || Common.isNullOrEmpty(origString)) {
            result = "";
        } else {
            result = origString.replace(keyword, head + keyword + tail);
        }
        return result;
    }
    
    public void setSearchTag(String tag){
        mSearchTag = tag;
    }
    
    public void setSectionIndex(int[] index) {
        sectionIndex = index;
    }

    /**
     * Shows the header with the given string resource only during a search and only when the flag
     * marks this as the first row of its kind.
     */
    private void initDivide(ViewHolder holder, boolean b, int contentId) {
        if (isSearch()) {
            if (b) {
                holder.sectionLayout.setVisibility(View.VISIBLE);
                holder.section.setText(contentId);
            } else {
                holder.sectionLayout.setVisibility(View.GONE);
            }
        } else {
            holder.sectionLayout.setVisibility(View.GONE);
        }
    }
    
    private boolean isSearch() {
        if (Common.isNullOrEmpty(mSearchTag)) {
            return false;
        }
        return true;
    }
    
    // Shows the member field that matched the search, with the keyword highlighted.
    private void initConent(ViewHolder holder, OrgMember member, int type) {
        String name = "";
        String value = "";
        // The item's search key selects which member field the match came from: 0 the org name, 1
        // mobile, 2 position, 3 email, 4 phone, 5 a custom field; any other value falls back to
        // mobile.
        switch (type) {
            case 0:
                name = "";
                if(Common.isNullOrEmpty(member.getOrgname())){
                    value = groupName;
                }else{
                    value = member.getOrgname();
                }
                break;
            case 1:
                name = mContext.getString(R.string.card_mobile) + ":";
                value = member.getMobile();
                break;
            case 2:
                name = mContext.getString(R.string.card_position) + ":";
                value = member.getPosition();
                break;
            case 3:
                name = mContext.getString(R.string.card_email) + ":";
                value = member.getEmail();
                break;
            case 4:
                name = mContext.getString(R.string.card_phone) + ":";
                value = member.getTelphone();
                break;
            case 5:
                name = "";
                value = "";
                HashMap<String, String> mappings = member.parseCustomDataToMap();
                // Takes the first custom entry whose value contains the keyword; HashMap order is
                // unspecified, so when several values match, which one is shown is not fixed. With
                // no match, both label and value stay empty.
                for (Map.Entry<String, String> entry : mappings.entrySet()) {
                    if (entry.getValue().contains(mSearchTag)) {
                        name = entry.getKey() + ":";
                        value = entry.getValue();
                        break;
                    }
                }
                break;
            default:
                name = mContext.getString(R.string.card_mobile) + ":";
                value = member.getMobile();
                break;
        }
            
        // For case 1 with mobile "13800001234" and tag "0001", content becomes the mobile label, a
        // colon, then "1380<font color='#459a00'>0001</font>234".
        String content = name + highlightKeyWord(value, mSearchTag);
        // Every field, not just the mobile number, is shown in the mobile_number view, and the org
        // name view is hidden.
        holder.org_name.setVisibility(View.GONE);
        holder.mobile_number.setVisibility(View.VISIBLE);
        holder.mobile_number.setText(Html.fromHtml(content));
    }

    /**
     * Caches the child views of one row so that getView binds them without repeated lookups.
     */
    static class ViewHolder {
        public TextView name;
        TextView org_name;
        TextView mobile_number;
        ImageView iv;
        LinearLayout sectionLayout;
        TextView section;
        TextView unReadCnt;
        TextView memberCount;
        ImageView arrow;

        ViewHolder(View v) {
            sectionLayout = (LinearLayout) v.findViewById(R.id.section_lay);
            section = (TextView) v.findViewById(R.id.section);
            name = (TextView) v.findViewById(R.id.tv_name);
            org_name = (TextView) v.findViewById(R.id.tv_org_name);
            iv = (ImageView) v.findViewById(R.id.iv);
            mobile_number = (TextView) v.findViewById(R.id.tv_mobile_number);
            unReadCnt = (TextView) v.findViewById(R.id.tv_newread);
            memberCount = (TextView) v.findViewById(R.id.tv_membercount);
            arrow = (ImageView) v.findViewById(R.id.arrow);
        }
    }
}
