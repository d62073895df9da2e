/*
 * Shows a group's member avatars by inflating one of ten layouts, from none up to nine slots,
 * picked by avatarCount, and filling up to nine SimpleDraweeView slots from a URL list. Each
 * slot's view id is taken from GroupAvatarUtils.avatarResIds at the same index as its list entry,
 * and slots missing from the chosen layout are skipped. Each filled slot keeps the URL it shows as
 * its tag. The new layout replaces all children only when one was inflated.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.avatar.GroupAvatarUtils;

import java.util.List;

public class GroupAvatarLayout extends FrameLayout{

    private Context context = null;
    SimpleDraweeView avatar0 = null;
    SimpleDraweeView avatar1 = null;
    SimpleDraweeView avatar2 = null;
    SimpleDraweeView avatar3 = null;
    SimpleDraweeView avatar4 = null;
    SimpleDraweeView avatar5 = null;
    SimpleDraweeView avatar6 = null;
    SimpleDraweeView avatar7 = null;
    SimpleDraweeView avatar8 = null;

    /**
     * Scratch values reused by every slot in initAvatarByNum; afterwards they hold the last slot's
     * values.
     */
    String oldUrl = "";
    String newUrl = "";
    public GroupAvatarLayout(Context context) {
        super(context);
        this.context = context;
    }

    public GroupAvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The context argument, not the field, is used for inflation. Nothing is inflated or changed
     * when lastAvatarCount equals avatarCount, or when avatarCount is outside 0 to 9.
     */
    public void initAvatarByNum(Context context,List<String> list,int avatarCount,int lastAvatarCount) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = null;
        // Passing the count shown before lets callers skip rebuilding; for example,
        // lastAvatarCount 4 with avatarCount 4 leaves the current children as they are.
        if (lastAvatarCount != avatarCount) {
            switch (avatarCount) {
                case 0:
                    // Inflating without a parent drops the root's layout_ attributes; addView
                    // later gives the view FrameLayout's default match-parent params.
                    view = inflater.inflate(R.layout.group_avatar_none, null);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.group_avatar_1, null);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.group_avatar_2, null);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.group_avatar_3, null);
                    break;
                case 4:
                    view = inflater.inflate(R.layout.group_avatar_4, null);
                    break;
                case 5:
                    view = inflater.inflate(R.layout.group_avatar_5, null);
                    break;
                case 6:
                    view = inflater.inflate(R.layout.group_avatar_6, null);
                    break;
                case 7:
                    view = inflater.inflate(R.layout.group_avatar_7, null);
                    break;
                case 8:
                    view = inflater.inflate(R.layout.group_avatar_8, null);
                    break;
                case 9:
                    view = inflater.inflate(R.layout.group_avatar_9, null);
                    break;

                default:
                    break;
            }
        }
        if (view != null) {
            // Slot ids come from the shared avatarResIds table, and a null result means the
            // inflated layout has no view with that id.
            avatar0 = (SimpleDraweeView) view.findViewById(GroupAvatarUtils.avatarResIds[0]);
            if(avatar0 != null){
                // The tag is read from a freshly inflated view, so it is whatever the layout XML
                // set, or null.
                oldUrl = (String) avatar0.getTag();
                newUrl = list.get(0);
                Logger.iForCommon("HW_GROUP_AVATAR4 avatarUrlNow 0 = " + newUrl);
                // The default-avatar branch runs only when the tag is non-empty and equal to the
                // new URL. For example, tag a with URL a sets the default background and clears
                // the tag, while a null tag or a different URL loads the URL.
                if (!StringUtils.isNullOrEmpty(oldUrl) && (oldUrl == null || oldUrl.equals(newUrl))) {
                    avatar0.setBackgroundResource(R.drawable.default_avatar);
                    avatar0.setTag(null);
                } else {
                    // Uri.parse does no validation, so a malformed string reaches Fresco
                    // unchanged.
                    Uri uri = Uri.parse(newUrl);
                    avatar0.setImageURI(uri);
                    // The tag records the URL now shown, which the comparison above reads.
                    avatar0.setTag(newUrl);
                }
            }

            // This slot and each later one repeat the slot-0 logic with their own index; the list
            // must hold an entry at every index whose view exists, or get throws
            // IndexOutOfBoundsException.
            avatar1 = (SimpleDraweeView) view.findViewById(GroupAvatarUtils.avatarResIds[1]);
            if(avatar1 != null){
                oldUrl = (String) avatar1.getTag();
                newUrl = list.get(1);
                if (!StringUtils.isNullOrEmpty(oldUrl) && (oldUrl == null || oldUrl.equals(newUrl))) {
                    avatar1.setBackgroundResource(R.drawable.default_avatar);
                    avatar1.setTag(null);
                } else {
                    Uri uri = Uri.parse(newUrl);
                    avatar1.setImageURI(uri);
                    avatar1.setTag(newUrl);
                }
            }

            // For example, a layout that has slots 0 to 2 but not 3 reads only list entries 0 to
            // 2, so a three-entry list is enough.
            avatar2 = (SimpleDraweeView) view.findViewById(GroupAvatarUtils.avatarResIds[2]);
            if(avatar2 != null){
                oldUrl = (String) avatar2.getTag();
                newUrl = list.get(2);
                if (!StringUtils.isNullOrEmpty(oldUrl) && (oldUrl == null || oldUrl.equals(newUrl))) {
                    avatar2.setBackgroundResource(R.drawable.default_avatar);
                    avatar2.setTag(null);
                } else {
                    Uri uri = Uri.parse(newUrl);
                    avatar2.setImageURI(uri);
                    avatar2.setTag(newUrl);
                }
            }

            avatar3 = (SimpleDraweeView) view.findViewById(GroupAvatarUtils.avatarResIds[3]);
            if(avatar3 != null){
                oldUrl = (String) avatar3.getTag();
                newUrl = list.get(3);
                if (!StringUtils.isNullOrEmpty(oldUrl) && (oldUrl == null || oldUrl.equals(newUrl))) {
                    avatar3.setBackgroundResource(R.drawable.default_avatar);
                    avatar3.setTag(null);
                } else {
                    Uri uri = Uri.parse(newUrl);
                    avatar3.setImageURI(uri);
                    avatar3.setTag(newUrl);
                }
            }

            // Slots past the layout's last view are skipped by the null check, so later list
            // entries are simply ignored.
            avatar4 = (SimpleDraweeView) view.findViewById(GroupAvatarUtils.avatarResIds[4]);
            if(avatar4 != null){
                oldUrl = (String) avatar4.getTag();
                newUrl = list.get(4);
                if (!StringUtils.isNullOrEmpty(oldUrl) && (oldUrl == null || oldUrl.equals(newUrl))) {
                    avatar4.setBackgroundResource(R.drawable.default_avatar);
                    avatar4.setTag(null);
                } else {
                    Uri uri = Uri.parse(newUrl);
                    avatar4.setImageURI(uri);
                    avatar4.setTag(newUrl);
                }
            }

            avatar5 = (SimpleDraweeView) view.findViewById(GroupAvatarUtils.avatarResIds[5]);
            if(avatar5 != null){
                oldUrl = (String) avatar5.getTag();
                newUrl = list.get(5);
                if (!StringUtils.isNullOrEmpty(oldUrl) && (oldUrl == null || oldUrl.equals(newUrl))) {
                    avatar5.setBackgroundResource(R.drawable.default_avatar);
                    avatar5.setTag(null);
                } else {
                    Uri uri = Uri.parse(newUrl);
                    avatar5.setImageURI(uri);
                    avatar5.setTag(newUrl);
                }
            }

            avatar6 = (SimpleDraweeView) view.findViewById(GroupAvatarUtils.avatarResIds[6]);
            if(avatar6 != null){
                oldUrl = (String) avatar6.getTag();
                newUrl = list.get(6);
                if (!StringUtils.isNullOrEmpty(oldUrl) && (oldUrl == null || oldUrl.equals(newUrl))) {
                    avatar6.setBackgroundResource(R.drawable.default_avatar);
                    avatar6.setTag(null);
                } else {
                    Uri uri = Uri.parse(newUrl);
                    avatar6.setImageURI(uri);
                    avatar6.setTag(newUrl);
                }
            }

            avatar7 = (SimpleDraweeView) view.findViewById(GroupAvatarUtils.avatarResIds[7]);
            if(avatar7 != null){
                oldUrl = (String) avatar7.getTag();
                newUrl = list.get(7);
                if (!StringUtils.isNullOrEmpty(oldUrl) && (oldUrl == null || oldUrl.equals(newUrl))) {
                    avatar7.setBackgroundResource(R.drawable.default_avatar);
                    avatar7.setTag(null);
                } else {
                    Uri uri = Uri.parse(newUrl);
                    avatar7.setImageURI(uri);
                    avatar7.setTag(newUrl);
                }
            }

            // Index 8 is the last slot; when it exists, the list needs at least nine entries.
            avatar8 = (SimpleDraweeView) view.findViewById(GroupAvatarUtils.avatarResIds[8]);
            if(avatar8 != null){
                oldUrl = (String) avatar8.getTag();
                newUrl = list.get(8);
                if (!StringUtils.isNullOrEmpty(oldUrl) && (oldUrl == null || oldUrl.equals(newUrl))) {
                    avatar8.setBackgroundResource(R.drawable.default_avatar);
                    avatar8.setTag(null);
                } else {
                    Uri uri = Uri.parse(newUrl);
                    avatar8.setImageURI(uri);
                    avatar8.setTag(newUrl);
                }
            }
            // All old children are removed before the new layout is added, so exactly one inflated
            // layout remains as the child.
            removeAllViews();
            addView(view);
        }

    }
}
