/*
 * Binds room rows, each a StringTriple: first is the room key given to the name and avatar
 * helpers, second the display name, third an avatar file path. getView fills in a missing name and
 * writes it back into the triple, and queues RoomCreateTask when none results. It takes the avatar
 * from the triple, then ChatConstant.ChangeAvatarList, else shows a default and asks AvatarLoader.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.thread.XingeSingleThread;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.im.utils.avatar.AvatarLoader;
import com.ixlerix.xinge.model.StringTriple;

import java.util.List;

public class RoomListAdapter extends ListDataAdapter<StringTriple> {
    private AvatarLoader avatarLoader = null;
    private LayoutInflater inflater2;

    public RoomListAdapter(final Context context) {
        super(context);
        inflater2 = LayoutInflater.from(context);
        avatarLoader = new AvatarLoader();
    }

    /**
     * Hands the list to the superclass and keeps the same reference in items, which getView and
     * getListData read.
     */
    public void setListData(List<StringTriple> mListData) {
        super.setDatas(mListData);
        this.items = mListData;
    }

    public List<StringTriple> getListData() {
        return items;
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {

        RoomViewHolder holder = null;

        if (pConvertView == null) {
            holder = new RoomViewHolder();
            pConvertView = inflater2.inflate(R.layout.item_room_list, null);

            pConvertView.setTag(holder);
            holder.avatar = (SimpleDraweeView) pConvertView
                    .findViewById(R.id.iv_avatar_item_room_list);
            holder.title = (TextView) pConvertView
                    .findViewById(R.id.tv_title_item_room_list);
        } else {
            holder = (RoomViewHolder) pConvertView.getTag();
        }

        StringTriple room = items.get(pPosition);
        String name = room.second;
        // A missing name is derived once and stored in the triple, so later binds reuse it; a null
        // result becomes empty.
        if (name == null || name.isEmpty()) {
            name = ImUtils.getDefaultRoomName(XingeConnectContext.getAppContext(), room.first, 9);
            if (name == null) {
                name = "";
            }
            room.second = name;
        }

        holder.title.setText(name);
        // Still empty means no name could be derived, so room creation is queued on the single
        // worker thread, again on every such bind.
        if (name == null || name.isEmpty()) {
            XingeSingleThread.execute(new RoomCreateTask(this, room));
        }

        String myUrl = room.third;

        if (StringUtils.isNullOrEmpty(myUrl)) {
            myUrl = ChatConstant.ChangeAvatarList.get(room.first);
        }

        if (!StringUtils.isNullOrEmpty(myUrl)) {
            Uri uri = Uri.parse("file://" + myUrl);
            holder.avatar.setTag(myUrl);
            holder.avatar.setImageURI(uri);
        } else {
            // The fl_ tag marks a pending download for this room. RoomListAvatarCallback checks
            // it, and binding the view to another room changes it.
            holder.avatar.setTag("fl_" + room.first);
            holder.avatar.setImageResource(R.drawable.default_group);
            avatarLoader.LoadAvatarGroup(holder.avatar, room.first, new RoomListAvatarCallback(this, room));
        }
        return pConvertView;
    }
}
