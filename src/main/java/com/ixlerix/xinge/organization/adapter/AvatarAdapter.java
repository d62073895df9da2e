/*
 * Renders member avatars from OrgMember items, reusing row views through an AvatarViewHolder kept
 * in each view's tag. Each row shows one of four images. The entry whose jid is "first" gets an
 * add-member icon. A member with a non-zero invite id gets the invited icon. Any other member gets
 * the default avatar when no picture is set, or the picture at its URL when one is.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.model.OrgMember;

public class AvatarAdapter extends ListDataAdapter<OrgMember> {
    private LayoutInflater layoutInflater = null;
    private Context mContext ;
    public AvatarAdapter(Context context) {
        super(context);
        this.mContext = context;
        layoutInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarViewHolder viewHolder = null;
        // A new row is inflated and its image view looked up once. Recycled rows reuse the holder
        // from the tag, so every branch below must set the image again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.xing_chat_group_member_item,
                    null);

            viewHolder = new AvatarViewHolder();
            viewHolder.avatar = (SimpleDraweeView) convertView
                    .findViewById(R.id.member_selection_item_imagview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AvatarViewHolder) convertView.getTag();
        }
        OrgMember member = items.get(position);
        // A null member leaves a recycled view showing the image it had before.
        if (member != null) {
            // The placeholder entry with jid "first" shows the add icon, whatever its other fields
            // hold.
            if (!"".equals(member.getJid()) && "first".equals(member.getJid())) {
                viewHolder.avatar.setImageResource(R.drawable.member_item_add);
            } else if (member.getInviteId() == 0) {
                if ( StringUtils.isNullOrEmpty(member.getPicture())) {
                    viewHolder.avatar.setImageResource(R.drawable.default_avatar);
                } else {
                    // The default image is set first, then the picture URL is handed to the view.
                    viewHolder.avatar.setImageResource(R.drawable.default_avatar);
                    Uri imageUrl = Uri.parse(member.getPicture());
                    viewHolder.avatar.setImageURI(imageUrl);
                }
            } else {
                viewHolder.avatar.setImageResource(R.drawable.invited_avatar);
            }
        }
        return convertView;
    }
}
