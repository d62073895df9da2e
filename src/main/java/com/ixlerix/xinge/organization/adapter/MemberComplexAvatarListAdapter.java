/*
 * Shows one avatar per row for a list of MemberComplexTwo entries, picking the picture from the
 * entry's type and jid. Rows reuse inflated views through ViewHolderAvatar, which is stored in the
 * view tag. For a type 0 member with no picture, getView asks the connection for the profile. The
 * callback sets the returned avatar on the in-memory member and writes it to the member table
 * through MemberCursorManager, so a later bind of that row loads it with ImageLoader. Type 1
 * invited entries and entries whose jid is "first" get fixed drawables.
 */
package com.ixlerix.xinge.organization.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.adapter.XingeAdapter;
import com.ixlerix.xinge.db.MemberCursorManager;
import com.ixlerix.xinge.manager.MemberManager;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.MemberComplexTwo;

public class MemberComplexAvatarListAdapter extends XingeAdapter<MemberComplexTwo> {

    private LayoutInflater mInflater = null;
    private Context mContext;
    /**
     * Full jid rebuilt on each bind from the member's uid and the current carrier setting; it
     * holds only the most recently bound row's value and is what the profile query is sent for.
     */
    String mJid;

    public MemberComplexAvatarListAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderAvatar vh;

        // A view is inflated only when no recycled one is given; otherwise the holder kept in its
        // tag saves repeated findViewById lookups.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.list_item_create_room_avatar, null);
            vh = new ViewHolderAvatar();
            vh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolderAvatar) convertView.getTag();
        }

        final MemberComplexTwo member = mList.get(position);
        if (null != member) {
            // Type 0 entries carry an OrgMember read through getMember, while type 1 entries carry
            // an invited member read through getInvitedMember.
            if (member.getType() == 0) {
                // Any jid other than "first" takes the real-avatar path, and "first" falls to the
                // else branch that shows the fixed icon.
                if ("".equals(member.getMember().getJid()) || !"first".equals(member.getMember().getJid())) {
                    if (Strings.isNullOrEmpty(member.getMember().getPicture()) || "".equals(member.getMember().getPicture())) {
                        // For example, uid 42 with a carrier setting of "x" gives "42@x".
                        mJid = member.getMember().getUid() + "@" + DBSetting.get("com.ixlerix.user.current.carrier");

                        // No cached picture: ask the server for the profile and store the avatar it returns
                        IXingeConnect connection = XingeApplication.getInstance().getXingeConnect();
                        if (null != connection) {
                            connection.getProfileProperty(mJid, new IXingeConnect.ProfileQueryCallback() {
                                @Override
                                public void profileQuery(ProfileBean pb) {
                                    // Nothing is stored when the profile has no avatar, so the row
                                    // keeps showing the default picture on later binds.
                                    if (!Strings.isNullOrEmpty(pb.getAvatar()) && !"".equals(pb.getAvatar())) {
                                        OrgMember m = member.getMember();
                                        m.setPicture(pb.getAvatar());
                                        ContentValues cv = m.getContentValues();
                                        // The row id and new picture are put explicitly so
                                        // updateMember can locate the record by mid and save the
                                        // avatar URL.
                                        cv.put("_id", m.getMid());
                                        cv.put("picture", m.getPicture());
                                        MemberCursorManager.getInstance().updateMember(mContext, cv);

                                    }
                                }
                            });
                        }

                    }
                    if (Strings.isNullOrEmpty(member.getMember().getPicture())) {
                        vh.avatar.setImageResource(R.drawable.default_avatar);
                    } else {
                        // The default avatar is set before loading so a recycled view does not
                        // keep showing the previous row's picture while ImageLoader fetches this
                        // one.
                        vh.avatar.setImageResource(R.drawable.default_avatar);
                        ImageLoader.getInstance().displayImage(member.getMember().getPicture(), vh.avatar, options);
                    }
                } else if ("".equals(member.getMember().getJid()) || "first".equals(member.getMember().getJid())) {
                    // The fixed icon is set after the empty-URI display call, so it is the image
                    // that stays on the view.
                    ImageLoader.getInstance().displayImage("", vh.avatar, options);
                    vh.avatar.setImageResource(R.drawable.first);
                }
            } else if (member.getType() == 1){
                // Invited members never show a photo: any jid but "first" gets the not-found
                // drawable.
                if ("".equals(member.getInvitedMember().getJid()) || !"first".equals(member.getInvitedMember().getJid())) {
                    vh.avatar.setImageResource(R.drawable.cannotfindnew);
                } else if ("".equals(member.getInvitedMember().getJid()) || "first".equals(member.getInvitedMember().getJid())) {
                    vh.avatar.setImageResource(R.drawable.first);
                }
            }
        }

        return convertView;
    }

    public static class ViewHolderAvatar {
        ImageView avatar;
    }
}
