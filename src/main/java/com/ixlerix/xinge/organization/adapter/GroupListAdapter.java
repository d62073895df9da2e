/*
 * Binds each list item to a row showing a group, a member or an invited member, chosen by the
 * item's type, with an optional checkbox per row. Checked state lives in mCBFlag, keyed by row
 * position; initCheckbox or selectAll fill it, and each row's checkbox listener updates it. Rows
 * reuse recycled views through a ViewHolder kept in the view's tag, so each branch sets the
 * visibility of the views it shows or hides.
 */
package com.ixlerix.xinge.organization.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.common.utils.Utils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.IndexValue;
import com.ixlerix.xinge.model.OrgMember;

import java.util.Hashtable;
import java.util.Map;

public class GroupListAdapter extends XingeAdapter<OrgListItem> {
    private Activity mContext ;
    private LayoutInflater mInflater = null;
    private boolean isShowCheckBox=false;


    public GroupListAdapter(Activity context) {
        super(context);
        // The field initializer that sets mCBFlag to null runs before this constructor body, so
        // the table created here is what the field ends up holding.
        mCBFlag= new Hashtable<Integer, Boolean>();
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps list position to checked state; entries follow positions, not items, so after the list
     * changes they describe whatever now sits at each position until initCheckbox or selectAll
     * refills them.
     */
    public Map<Integer, Boolean> mCBFlag = null;



    /**
     * Writes false for positions 0 to size minus 1 but removes nothing, so keys left from a longer
     * earlier list stay in the table.
     */
    public void initCheckbox(){
        for(int i=0;i<mList.size();i++){
            mCBFlag.put(i,false);
        }
    }

    /**
     * Only updates the table; nothing here redraws the list, so the caller has to refresh it
     * before visible checkboxes change.
     */
    public void selectAll(){
        for(int i=0;i<mList.size();i++){
            mCBFlag.put(i,true);
        }
    }


    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    static class ViewHolder {
         ImageView iv_avatar_group;
         ImageView iv_avatar_person;
        ImageView ivAvatarInvited;
        TextView memberCount;
        public TextView name;
        CheckBox mChooseCb;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.list_item_organizationlist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_avatar_group = (ImageView) convertView.findViewById(R.id.iv_avatar_group);
            viewHolder.iv_avatar_person = (ImageView) convertView.findViewById(R.id.iv_avatar_person);
            viewHolder.ivAvatarInvited = (ImageView) convertView.findViewById(R.id.iv_avatar_invited_person);
            viewHolder.memberCount = (TextView) convertView.findViewById(R.id.tv_membercount);

            viewHolder.mChooseCb = (CheckBox) convertView.findViewById(R.id.create_org_cb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = ViewHolder.class.cast(convertView.getTag());
        }

		// Set on every bind because a recycled row may have been bound while checkboxes were in
		// the other mode.
		int visible = isShowCheckBox? View.VISIBLE : View.GONE;
		viewHolder.mChooseCb.setVisibility(visible);

        if(isShowCheckBox){
            // The listener for this position is attached before setChecked, so the change event
            // from setChecked writes into this position; the other order would let a recycled
            // row's old listener write into the position it showed before.
            viewHolder.mChooseCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GroupListAdapter.this.mCBFlag.put(position,isChecked);
                }
            });
            // get returns a boxed Boolean that is unboxed here, so a position missing from mCBFlag
            // throws NullPointerException; the table must be filled before checkboxes are shown.
            viewHolder.mChooseCb.setChecked(mCBFlag.get(position));
        }

        // A type matching none of the three branches changes nothing below, so the row keeps
        // whatever a recycled view showed before.
        if (mList.get(position).getType() == IndexValue.GROUP.initIndex) {

            viewHolder.name.setText(mList.get(position).getGroup().getName());
            try {
                // The inner finally closes the parser even when parsing fails; the outer catch
                // only prints the trace, leaving the text color from the row's previous use.
                XmlResourceParser parser = mContext.getResources().getXml(R.color.mm_list_textcolor_nickname);
                try {
                    viewHolder.name.setTextColor(ColorStateList.createFromXml(mContext.getResources(), parser));
                } finally {
                    parser.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.iv_avatar_group.setVisibility(View.VISIBLE);
            viewHolder.iv_avatar_person.setVisibility(View.GONE);
            viewHolder.ivAvatarInvited.setVisibility(View.GONE);
            viewHolder.iv_avatar_group.setImageResource(Utils.getGroupLevelIcon(mList.get(position).getGroup().getLevel()));
            OrgGroup group = mList.get(position).getGroup();
            if(group.getTop()>0){
                convertView.setBackgroundResource(R.drawable.listitem_top);
            }else{
                convertView.setBackgroundResource(R.drawable.list_item_no_top);
            }
        } else if (mList.get(position).getType() == IndexValue.MEMBER.initIndex) {

            convertView.setBackgroundResource(R.drawable.list_item_no_top);

            viewHolder.memberCount.setVisibility(View.GONE);

            viewHolder.iv_avatar_group.setVisibility(View.GONE);
            viewHolder.ivAvatarInvited.setVisibility(View.GONE);
            viewHolder.iv_avatar_person.setVisibility(View.VISIBLE);
            OrgMember member = mList.get(position).getMember();
            if(member!=null){
                String name = member.getName();
                // When Common.isNullOrEmpty reports the name as empty, the real name is shown
                // instead, as is.
                if(Common.isNullOrEmpty(name)){
                    name = member.getRealName();
                }
                viewHolder.name.setText(name);
                try {
                    XmlResourceParser parser = mContext.getResources().getXml(R.color.mm_list_textcolor_nickname);
                    try {
                        viewHolder.name.setTextColor(ColorStateList.createFromXml(mContext.getResources(), parser));
                    } finally {
                        parser.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The view's tag holds the URL last loaded into it, so rebinding a row for the
                // same picture skips the load; the empty tag written for the default avatar makes
                // any later non-empty URL differ and load.
                String url = (String) viewHolder.iv_avatar_person.getTag();
                String newUrl = member.getPicture();
                if(!Common.isNullOrEmpty(newUrl)){
                    if(!newUrl.equals(url)){
                        Logger.iForOrganization("HW_ORG url = "+newUrl);
                        ImageLoader.getInstance().displayImage(member.getPicture(),
                                viewHolder.iv_avatar_person, options);
                        viewHolder.iv_avatar_person.setTag(newUrl);
                    }
                }else{
                    Logger.iForOrganization("HW_ORG url = default_avatar "+newUrl);
                    viewHolder.iv_avatar_person.setImageResource(R.drawable.default_avatar);
                    viewHolder.iv_avatar_person.setTag("");
                }
                
            }
        } else if (mList.get(position).getType() == IndexValue.INVITEDMEMBER.initIndex) {

            convertView.setBackgroundResource(R.drawable.list_item_no_top);

            viewHolder.ivAvatarInvited.setVisibility(View.VISIBLE);
            viewHolder.memberCount.setVisibility(View.GONE);

            viewHolder.iv_avatar_group.setVisibility(View.GONE);
            viewHolder.iv_avatar_person.setVisibility(View.GONE);
            // Invited members show getName with no real-name fallback, in the time text color
            // instead of the nickname color, and only the fixed invited icon; no image is loaded.
            OrgMember inviteMember = mList.get(position).getMember();
            if(inviteMember!=null){
                viewHolder.name.setText(inviteMember.getName());
                try {
                    XmlResourceParser parser = mContext.getResources().getXml(R.color.mm_list_textcolor_time);
                    try {
                        viewHolder.name.setTextColor(ColorStateList.createFromXml(mContext.getResources(), parser));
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

}
