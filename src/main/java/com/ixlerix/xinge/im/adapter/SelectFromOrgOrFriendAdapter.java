/*
 * Adapter for choosing people when creating a group chat. Each ChatMember row uses the view type
 * returned by getType: 0 shows an image resource, 1 is a member with a checkbox, 2 is a name-only
 * separator and 3 is a member without a checkbox. getView inflates and binds per type, and image
 * view tags record the loaded image so rebinding does not reload it. Checkboxes are disabled for
 * mUnModifyJid and for jids in mUnModifyJidList. isFromTopicOrSch sends type-1 avatars through
 * SetMemberInfoEngine instead of loading them directly.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.topic.engine.SetMemberInfoEngine;

import java.util.ArrayList;

/**
 * 创建群聊选定人adapter
 */

public class SelectFromOrgOrFriendAdapter extends XingeAdapter<ChatMember> {

    private LayoutInflater inflater;

    /**
     * ChatMember.getType must return 0 to 3, since the list recycles views by type and allows only
     * this many types.
     */
    private static final int MAX_TYPE_COUNT = 4;


    private Context context;
    /**
     * When true, type-1 avatars are set by SetMemberInfoEngine.setHeadImage from the jid and URL.
     */
    private boolean isFromTopicOrSch=false;

    /**
     * 新创建群聊的时候，带默认选定人的时候，这个人不可以勾选掉，所有要设置只读错误。
     */
    public String mUnModifyJid;

    /**
     * 不可编辑人员列表：包含的群成员不可以编辑，用来做标记
     */
    public ArrayList<String> mUnModifyJidList=new ArrayList<String>();

    /**
     * 构造方法
     * @param context 上下文
     */
    public SelectFromOrgOrFriendAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    
    public boolean isFromTopicOrSch() {
        return isFromTopicOrSch;
    }


    public void setFromTopicOrSch(boolean isFromTopicOrSch) {
        this.isFromTopicOrSch = isFromTopicOrSch;
    }


    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE_COUNT;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The list hands back only a convertView of the same type, so the holder's fields match
        // this layout.
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    // Inflated without a parent, so no layout params come from the list.
                    convertView = inflater.inflate(R.layout.list_item_create_room_select, null);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.pic = (ImageView) convertView.findViewById(R.id.iv_image);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_item_create_room_friend, null);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.pic = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.select = (CheckBox) convertView.findViewById(R.id.cbSelect);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.list_item_create_room_separator, null);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.list_item_create_room_friend, null);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.pic = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.select = (CheckBox) convertView.findViewById(R.id.cbSelect);
                    // Uses the same layout as type 1 with the checkbox hidden.
                    holder.select.setVisibility(View.GONE);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatMember group = mList.get(position);

        switch (type) {
            case 0:
                // Type 0 shows a drawable resource supplied by the member.
                int resId = group.getImageResId();
                String resIdString = String.valueOf(resId);
                if (resIdString != null) {

                    if (!resIdString.equals(holder.pic.getTag())) {
                        holder.pic.setImageResource(resId);
                         holder.pic.setTag(resId);
                    }
                } else {
                    holder.pic.setTag(null);
                }

                break;
            case 1:
                String urlByUid = group.getmImageUrl();

                if (isFromTopicOrSch) {
                    SetMemberInfoEngine.setHeadImage(holder.pic,  group.getmJid(),urlByUid, options);
                } else {
                    // A null URL gives the default avatar and clears the tag, so the next real URL
                    // loads.
                    if (urlByUid != null) {
                        if (!urlByUid.equals(holder.pic.getTag())) {
                            ImageLoader.getInstance().displayImage(urlByUid, holder.pic, options);
                            holder.pic.setTag(urlByUid);
                        }
                    } else

                    {
                        holder.pic.setImageResource(R.drawable.default_avatar);
                        holder.pic.setTag(null);
                    }
                }


                // A member is locked if it is the single mUnModifyJid or appears in
                // mUnModifyJidList.
                boolean isContain=false;
                if (mUnModifyJidList!=null&&mUnModifyJidList.size()>0){
                    //如果包含这个群成员作为编辑列表
                    isContain= mUnModifyJidList.contains(group.getmJid());
                }
                // Locked rows get a disabled checkbox with the unabled drawable. Only unlocked
                // rows take their checked state from the member.
                if ((mUnModifyJid!=null&&mUnModifyJid.equals(group.getmJid()))||isContain) {
                    holder.select.setEnabled(false);
                    holder.select.setButtonDrawable(R.drawable.a_checkbox_unabled);
                }else{
                    holder.select.setEnabled(true);
                    holder.select.setButtonDrawable(R.drawable.a_checkbox_selector);
                    holder.select.setChecked(group.isChecked());
                }
                    break;
            case 3:
                String urlByUidCard = group.getmImageUrl();
                // Same avatar handling as type 1 without the engine path: load by URL unless that
                // URL is already tagged, otherwise use the default avatar.
                if (urlByUidCard != null) {
                    if (!urlByUidCard.equals(holder.pic.getTag())) {
                        ImageLoader.getInstance().displayImage(urlByUidCard, holder.pic, options);
                        holder.pic.setTag(urlByUidCard);
                    }
                } else {

                    holder.pic.setImageResource(R.drawable.default_avatar);
                    holder.pic.setTag(null);
                }
                break;
            case 2:
                // Separator rows bind only the name below.
                break;

        }

        String name = group.getmName();

        // Every layout used has a name view, so this applies to all four types.
        holder.name.setText(name);
        return convertView;
    }

    /**
     * select is null for types 0 and 2, and pic is null for type 2.
     */
    public static class ViewHolder {
        TextView name;
        ImageView pic;
        public CheckBox select;
    }

}
