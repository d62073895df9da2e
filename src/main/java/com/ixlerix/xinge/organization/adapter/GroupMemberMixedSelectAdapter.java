/*
 * Binds a mixed list of organization groups and members to checkable rows and forwards check
 * changes to a registered listener. Groups show an icon chosen by level, and members show their
 * picture or a fixed image. The settings type, infoType, isAdmin and isCreatTopic should be set
 * before binding, because each tick passes them to the item's over-max check. If that check
 * reports the limit is reached and isCreatTopic is false, the tick is undone and a tips dialog is
 * shown instead of notifying the listener. Every row's state is reset before binding because list
 * views are recycled.
 */
package com.ixlerix.xinge.organization.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.common.dialog.XingeDialogFactory;
import com.ixlerix.xinge.common.utils.Utils;

/**
 * 自定义组织结构成员和组织混合选择适配器
 */
public class GroupMemberMixedSelectAdapter
        extends XingeAdapter<OrgListItem> {
    /**
     * Receives check changes; while it is null, ticking a box neither runs the limit check nor
     * notifies anyone.
     */
    private ISelectionChangeListener selectionListener = null;
    /**
     * Keeps the latest limit tips dialog so that the dialog's own button listener can dismiss it.
     */
    private Dialog dialog;
    /**
     * When true, the member limit never blocks a tick, and the listener still receives the
     * computed isOverMax value.
     */
    private boolean isCreatTopic;
    private int type;
    private boolean isAdmin;
    private int infoType;

    public GroupMemberMixedSelectAdapter(Context context) {
        super(context);
    }

    public boolean isCreatTopic() {
        return isCreatTopic;
    }

    public void setCreatTopic(boolean isCreatTopic) {
        this.isCreatTopic = isCreatTopic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_group_mem_mixed_select, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.select = (CheckBox) convertView.findViewById(R.id.cbSelect);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            // The avatar's layout params as inflated, saved once per row so they can be restored
            // after a level 1 group resized the avatar to wrap_content.
            holder.avatarParams = holder.avatar.getLayoutParams();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row still holds the previous item's listener, check state and avatar size.
        // The listener is removed before setChecked so that this reset does not fire a selection
        // callback for the old item.
        holder.name.setText("");
        holder.select.setOnCheckedChangeListener(null);
        holder.select.setChecked(false);
        holder.select.setEnabled(false);
        holder.avatar.setLayoutParams(holder.avatarParams);

        final OrgListItem data = mList.get(position);
        String name = "";

        if (data.getGroup() != null) {
            name = data.getGroup().getName();
            int level = data.getGroup().getLevel();
            // Level 1 groups use one fixed image at its natural size, and every other level gets
            // its icon from Utils.getGroupLevelIcon.
            if (level == 1) {
                holder.avatar.setImageResource(R.drawable.big_fromgroup);

                holder.avatar.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

            } else {

                holder.avatar.setImageResource(Utils.getGroupLevelIcon(level));

            }
            // Clearing the URL tag makes a member later bound to this view load its picture again
            // rather than skip it as already shown.
            holder.avatar.setTag(null);
        } else if (data.getMember() != null) {
            name = data.getMember().getName();
            if (TextUtils.isEmpty(name)) {
                name = data.getMember().getRealName();
            }
            // A non-zero invite id marks a member who has not joined, who is shown with a fixed
            // image instead of a picture.
            if (data.getMember().getInviteId() != 0) {
                holder.avatar.setImageResource(R.drawable.nojoin_s);
                holder.avatar.setTag(null);
            } else {
                String avatar = data.getMember().getPicture();
                if (!TextUtils.isEmpty(avatar)) {
                    // The tag holds the URL already displayed in this view, so rebinding the same
                    // member while scrolling skips a second load.
                    if (!avatar.equals(holder.avatar.getTag())) {
                        ImageLoader.getInstance().displayImage(avatar, holder.avatar, options);
                        holder.avatar.setTag(avatar);
                    }
                } else {
                    holder.avatar.setTag(null);
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("2130837921"), holder.avatar, options);
                }
            }

        }

        holder.name.setText(name);
        // Items that already exist keep their checked state on screen but cannot be toggled.
        holder.select.setEnabled(!data.isAlreadyExist());
        holder.select.setChecked(data.isChecked());
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (selectionListener != null) {
                    boolean isOverMax = data.getIsOverMax(mContext, type, infoType,isAdmin);
                    Logger.iForOrganization("HHHHHHHHHHHHHHHH isOverMax = " + isOverMax);
                    // Only a new tick is blocked, and unticking always reaches the listener. The
                    // listener is detached around setChecked(false) so that the revert does not
                    // re-enter this method, and then it is attached again.
                    if (isOverMax && !isCreatTopic && isChecked) {
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(false);
                        buttonView.setOnCheckedChangeListener(this);
                        dialog = XingeDialogFactory.getDialogFactory().createMaxMemberTipsDialog(mContext, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        },type,infoType,isAdmin);
                        dialog.show();
                    } else {
                        // isOverMax is passed even when the change was allowed, for example while
                        // isCreatTopic is true.
                        selectionListener.onSelectionChanged(position,
                                mList.get(position), isChecked, isOverMax);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Child views are looked up once per inflated row and stored as the row's tag.
     */
    public static class ViewHolder {
        CheckBox select = null;
        ImageView avatar = null;
        TextView name = null;
        ViewGroup.LayoutParams avatarParams = null;
    }

    public void setSelectionListener(ISelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface ISelectionChangeListener {
        void onSelectionChanged(int position, OrgListItem data, boolean isChecked,boolean isOverMax);
    }
}
