/*
 * Binds roster cursor rows to reader list items for GroupMemberReadListActivity. newView inflates
 * a row and attaches a ReadMemberViewHolder, and bindView fills in the nickname, the avatar and a
 * click listener for the row's jid.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;

class ReaderListAdapter extends CursorAdapter {
    final GroupMemberReadListActivity activity;

    public ReaderListAdapter(GroupMemberReadListActivity activity, Context context, Cursor c) {
        super(context, c);
        this.activity = activity;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String jid = cursor.getString(RosterQuery.COLUMN_JID);

        ReadMemberViewHolder holder = (ReadMemberViewHolder) view.getTag();
        // A new listener is set on every bind because a recycled row can show a different jid.
        holder.itemView.setOnClickListener(new ReadMemberClickListener(this, jid));
        holder.nameView.setText(cursor.getString(RosterQuery.COLUMN_NICKNAME));
        String imgUrl =
                ImDbFacade.getAvatarFromDBXingeUserAndUserProfile(cursor
                        .getString(RosterQuery.COLUMN_JID));
        if (!StringUtils.isNullOrEmpty(imgUrl)) {
            // The avatar view's tag holds the URL it last loaded, so an unchanged URL skips
            // reloading the image. A missing URL clears the tag, so a later URL always reloads.
            if (!imgUrl.equals(holder.avatarView.getTag())) {
                Uri imgUri = Uri.parse(imgUrl);
                holder.avatarView.setTag(imgUrl);
                holder.avatarView.setImageURI(imgUri);
            }
        } else {
            holder.avatarView.setTag(null);
            holder.avatarView.setImageResource(R.drawable.user_default_icon);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_group_mem_list, null);
        view.setTag(new ReadMemberViewHolder(this, view));
        return view;
    }

    /**
     * Column indexes into the roster cursor: index 1 holds the jid and index 2 holds the nickname.
     */
    interface RosterQuery {
        int COLUMN_JID = 1;
        int COLUMN_NICKNAME = 2;
    }
}
