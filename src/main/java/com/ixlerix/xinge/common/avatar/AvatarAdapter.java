/*
 * Supplies the cells of an avatar grid: one cell per AvatarItem, then an add cell and a delete
 * cell, so getCount reports the list size plus two. getView reuses an AvatarViewHolder kept in the
 * view's tag and picks the cell kind by comparing the position with the list size. For real
 * entries it sets the status icon, the name and the picture. It remembers each non-empty url per
 * jid in urlCache, so a later entry without a url can still show the last picture seen for that
 * jid. hintAddAndDelBtn hides the images of the two extra cells.
 */
package com.ixlerix.xinge.common.avatar;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvatarAdapter extends ListDataAdapter<AvatarItem> {

    private List<? extends AvatarItem> items2;
    private int type;
    /**
     * Maps a jid to the last non-empty avatar url bound for it; entries are only added when a real
     * url is loaded, and nothing here removes them.
     */
    private Map<String, String> urlCache = new HashMap<String, String>();
    private Context context2;

    public AvatarAdapter(Context context) {
        super(context);
        this.context2 = context;
    }

    public void setType(int itemType) {
        this.type = itemType;
    }

    @Override
    public int getCount() {
        // A null list still yields the add and delete cells; e.g. 5 items give 7 cells, with
        // positions 5 and 6 being add and delete.
        return items2 == null ? 2 : items2.size() + 2;
    }

    @Override
    public AvatarItem getItem(int position) {
        return items2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Whether to hide head shot and add|delete icon
     */
    private boolean hintAddAndDelBtn;

    public void setIsHintAddAndDelBtn(boolean isHintSpecialImage) {
        this.hintAddAndDelBtn = isHintSpecialImage;
    }

    public boolean isHintAddAndDelBtn() {
        return this.hintAddAndDelBtn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarViewHolder holder;
        // A holder is built only for a freshly inflated view; a reused view brings its holder in
        // its tag, so findViewById runs once per view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_avatarlist_item, parent, false);
            holder = new AvatarViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.common_avatarlist_item_username_textview);
            holder.avatarView = (SimpleDraweeView) convertView
                    .findViewById(R.id.common_avatarlist_item_headibitmap_imagex);
            holder.removeIcon = (ImageView) convertView
                    .findViewById(R.id.common_avatarlist_item_removeicon_imageview);
            holder.statusIcon = (ImageView) convertView
                    .findViewById(R.id.common_avatarlist_item_readortransmit_imageview);
            holder.addIcon = (ImageView) convertView
                    .findViewById(R.id.common_avatatlist_item_addicon_imagview);
            holder.deleteIcon = (ImageView) convertView
                    .findViewById(R.id.common_avatarlist_item_deleteicon_imagview);
            convertView.setTag(holder);
        } else {
            holder = (AvatarViewHolder) convertView.getTag();
        }
        int size = items2 == null ? 0 : items2.size();
        if (position < size) {
            // showImage first hides the add and delete icons a reused cell may still show, then
            // shows the avatar.
            holder.showImage(holder.avatarView);
            int status = items2.get(position).getStatus();
            // When the item asks for it, initIvStatu hides the avatar that was just shown, leaving
            // only the name and status icon.
            if (items2.get(position).isHideImageView()) {
                holder.initIvStatu();
            }

            // Any status outside 0 to 3 leaves the status icon's visibility and image as the
            // reused view last had them.
            switch (status) {
            case 0: // unread
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.topic_unread);
                break;
            case 1: // read
                holder.statusIcon.setVisibility(View.INVISIBLE);
                break;

            case 2: // pass on
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.topic_share);
                break;
            case 3: // none pass on
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.topic_noshare);
                break;
            default:
                break;

            }
            holder.nameView.setVisibility(View.VISIBLE);
            String jid = items2.get(position).getJid();
            // For the signed-in user, the name is read from the local user table by the stored
            // mobile number instead of from the item.
            if (ImUtils.isSelf(jid)) {
                UserInfo userInfo = UserDao.getInstance().queryUserByMobile(
                        context2.getApplicationContext(), UserPreferences.getMobile());
                holder.nameView.setText(userInfo.getName());

            } else {
                holder.nameView.setText(items2.get(position).getUserName());
            }
            String url = items2.get(position).getUrl();
            if (!StringUtils.isNullOrEmpty(url)) {
                // The view's tag holds the url last loaded into it, so rebinding the same cell
                // with the same url skips a reload.
                if (!url.equals(holder.avatarView.getTag())) {
                    holder.avatarView.setTag(url);
                    Uri uri = Uri.parse(url);
                    holder.avatarView.setImageURI(uri);
                    urlCache.put(jid, url);
                }
            } else {
                // Without a url on the item, the cached url for the jid is used; a missing entry
                // shows the default picture and clears the tag, so the next real url is loaded.
                String image_url = urlCache.get(jid);
                if (image_url != null) {
                    if (image_url.equals("")) {
                        holder.avatarView.setTag(null);
                        holder.avatarView.setImageResource(R.drawable.default_login);
                    } else if (!image_url.equals(holder.avatarView.getTag())) {
                        holder.avatarView.setTag(image_url);
                        Uri uri = Uri.parse(image_url);
                        holder.avatarView.setImageURI(uri);
                    }
                } else {
                    holder.avatarView.setTag(null);
                    holder.avatarView.setImageResource(R.drawable.default_login);
                }
            }

            if (items2.get(position).isRemove()) {
                holder.removeIcon.setVisibility(View.VISIBLE); // 显示删除图标
            } else {
                holder.removeIcon.setVisibility(View.INVISIBLE);
            }

        } else if (position == size) {
            if (!hintAddAndDelBtn) {
                holder.showImage(holder.addIcon);
                holder.hideNameAndIcons();
                // The "add" tag never equals a real url, so when this view is later reused for an
                // entry, its picture is loaded again.
                if (!"add".equals(holder.avatarView.getTag())) {
                    holder.avatarView.setTag("add");
                }
            } else {
                // initIvStatu hides all three images, so this cell shows no picture.
                holder.initIvStatu();
            }
        } else if (position == size + 1) {
            if (!hintAddAndDelBtn) {
                holder.showImage(holder.deleteIcon);
                holder.hideNameAndIcons();
                if (!"remove".equals(holder.avatarView.getTag())) {
                    holder.avatarView.setTag("remove");
                }
            } else {
                holder.initIvStatu();
            }
        }

        return convertView;
    }

    /**
     * Only the reference is stored; a call to notifyDataSetChanged is needed to redraw, as
     * AvatarList does.
     */
    public void setAvaterData(List<? extends AvatarItem> avaterInfoList) {
        this.items2 = avaterInfoList;
    }

}
