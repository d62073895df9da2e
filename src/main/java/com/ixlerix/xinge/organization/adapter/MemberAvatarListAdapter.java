/*
 * Renders a row of member avatars, one image per OrgMember. For each member it picks a fixed
 * "first" image, the member's picture, a default avatar, or an image for members who have not
 * joined. It inflates its rows with its own inflater and context, both taken in the constructor.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.model.OrgMember;

public class MemberAvatarListAdapter extends XingeAdapter<OrgMember> {
    /**
     * getView uses this inflater and this context, both obtained from the context passed to the
     * constructor.
     */
    private LayoutInflater mInflater = null;
    private Context mContext;

    String mJid;

    public MemberAvatarListAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderAvatar holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_create_room_avatar, null);
            holder = new ViewHolderAvatar();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderAvatar) convertView.getTag();
        }

        final OrgMember member = mList.get(position);

        // A null entry leaves the recycled view showing whatever image it last had.
        if (member != null) {
            // An entry whose jid is the literal "first" shows a fixed image instead of a member
            // picture.
            if (!"".equals(member.getJid()) && "first".equals(member.getJid())){
                holder.avatar.setImageResource(R.drawable.first);
            }else if (member.getInviteId() == 0) {
                if (Common.isNullOrEmpty(member.getPicture())) {
                    holder.avatar.setImageResource(R.drawable.default_avatar);
                } else {
                    // The default avatar is set first so that a recycled view does not show the
                    // previous member's picture while the new image loads.
                    holder.avatar.setImageResource(R.drawable.default_avatar);
                    ImageLoader.getInstance().displayImage(member.getPicture(), holder.avatar, options);
                }
            } else {
                // A non-zero invite id marks an invited member who has not joined.
                holder.avatar.setImageResource(R.drawable.cannotfindnew);
            }
        }

        return convertView;
    }

    public static class ViewHolderAvatar {

        ImageView avatar = null;
    }

}
