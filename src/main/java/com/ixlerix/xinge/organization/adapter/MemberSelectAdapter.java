/*
 * Shows organization groups and members as selectable rows, each with a name, an avatar or group
 * icon, and a checkbox. getView binds an OrgListItem and attaches a new SelectionCheckListener for
 * that row. The listener reads type, infoType, admin and creatTopic from this adapter to decide
 * whether a check goes over the member limit. It stores the tip dialog in dialog for
 * DialogDismissListener to close.
 */
package com.ixlerix.xinge.organization.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.adapter.ListDataAdapter;
import com.ixlerix.xinge.common.util.CommonUtils;

public class MemberSelectAdapter extends ListDataAdapter<OrgListItem> {
	/**
	 * While this is null, SelectionCheckListener ignores every check change.
	 */
	SelectionListener selectionListener = null;
	/**
	 * type and infoType are passed to OrgListItem.getIsOverMax as its subscribe and organization
	 * flags.
	 */
	int type;
	int infoType;
	boolean admin;
	boolean creatTopic;
	Dialog dialog;

	public MemberSelectAdapter(Context context) {
		super(context);
	}
	public int getInfoType() {
		return infoType;
	}

	public int getType() {
		return type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.xing_member_selection_item, null);

			SelectionViewHolder viewHolder = new SelectionViewHolder();
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.member_selection_item_name);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.member_selection_item_checkbox);
			viewHolder.avatar = (SimpleDraweeView) convertView
							.findViewById(R.id.member_selection_item_imagview);
			convertView.setTag(viewHolder);
		}
		SelectionViewHolder viewHolder = (SelectionViewHolder) convertView
				.getTag();

		viewHolder.nameText.setText("");
		// The old listener is removed before the checkbox is reset, so resetting a recycled row
		// does not report a change for the item it showed before.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		viewHolder.checkBox.setChecked(false);
		viewHolder.checkBox.setEnabled(false);

		String name = "";
		OrgListItem item = items.get(position);
		// Group rows show a level icon, or the organization icon for level 1, and clear the avatar
		// tag so a later member row loads its picture again.
		if (item.getGroup() != null) {
			name = item.getGroup().getName();
			int type = item.getGroup().getLevel();
			if (type == 1) {
				viewHolder.avatar.setImageResource(R.drawable.org_icon_orgroup);
			} else {
				viewHolder.avatar.setImageResource(CommonUtils.getGroupLevelIcon(type));
			}
			viewHolder.avatar.setTag(null);
		} else if (item.getMember() != null) {
			name = item.getMember().getName();
			if (TextUtils.isEmpty(name)) {
				name = item.getMember().getRealName();
			}
			if (item.getMember().getInviteId() != 0) {
				viewHolder.avatar.setImageResource(R.drawable.invite_icon);
				viewHolder.avatar.setTag(null);
			} else {
				String preUrl = item.getMember().getPicture();
				if (!TextUtils.isEmpty(preUrl)) {
					// The tag holds the URL last loaded into this view, so a recycled view already
					// showing that picture is not given the URI again.
					Object tag = viewHolder.avatar.getTag();
					if (! preUrl.equals(tag)) {
						Uri imageUrl = Uri.parse(preUrl);
						viewHolder.avatar.setImageURI(imageUrl);
						viewHolder.avatar.setTag(preUrl);
					}
				} else {
					viewHolder.avatar.setImageResource(R.drawable.default_avatar);
					viewHolder.avatar.setTag(null);
				}
			}
		}

		viewHolder.nameText.setText(name);
		// The listener is attached only after the state is set, so binding never triggers it;
		// items that already exist are shown but cannot be toggled.
		viewHolder.checkBox.setEnabled(item.isAlreadyExist() ? false : true);
		viewHolder.checkBox.setChecked(item.isChecked() ? true : false);
		viewHolder.checkBox.setOnCheckedChangeListener(new SelectionCheckListener(this, item, viewHolder, position));
		return convertView;

	}
	public boolean isAdmin() {
		return admin;
	}

	public boolean isCreatTopic() {
		return creatTopic;
	}

	public void setCreatTopic(boolean creatTopic) {
		this.creatTopic = creatTopic;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public void setIsAdmin(boolean isAdmin) {
		this.admin = isAdmin;
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setType(int type) {
		this.type = type;
	}


}
