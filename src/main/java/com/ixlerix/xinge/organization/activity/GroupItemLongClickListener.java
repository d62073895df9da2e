/*
 * Builds a popup menu when a row on the group manager screen is long-pressed. The raw list
 * position is shifted past the header views to index the activity's item list. Group rows get a
 * rename entry and a pin or unpin entry, and member rows get a single chat entry. Choices are
 * handled by GroupMenuClickListener or MemberMenuClickListener, which reach the activity back
 * through this listener's field.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

import java.util.ArrayList;

class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final GroupManagerListActivity activity;

	GroupItemLongClickListener(GroupManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions count header views too; e.g. with one header, list position 3 maps to item 2,
		// and a press on the header gives -1, which the range check ignores.
		position = position - activity.headerCount;
		if (position >= 0 && position < activity.listItems.size()) {
			OrgListItem item = activity.listItems.get(position);
			if (item.getType() == OperationType.GROUP.value) {
				OrgGroup childGroup = item.getGroup();
				String title;
				// A group with a null or empty name is titled with a fixed placeholder text
				// instead.
				if(StringUtils.isNullOrEmpty(childGroup.getName())){
					title = "未知";
				}else{
					title = childGroup.getName();
				}
				activity.decorHelper.setTitle(title);
				ArrayList<String> itemList = new ArrayList<String>();
				itemList.add(activity.getString(R.string.group_modify_group_name));
				// A positive top value means the group is pinned, so the second entry offers
				// unpinning; its index 1 is what GroupMenuClickListener's case 1 handles.
				if(childGroup.getTop()>0){
					itemList.add(activity.getString(R.string.group_setting_unfix));
				}else{
					itemList.add(activity.getString(R.string.group_setting_fix));
				}
				activity.decorHelper.setMenuData(itemList);
				activity.decorHelper
						.setObserver(new GroupMenuClickListener(this, childGroup, item));
				activity.decorHelper.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
			} else if (item.getType() == OperationType.MEMBER.value) {
				// members menu
				OrgMember member = item.getMember();
				String title;
				// Falls back to the real name when the display name is null or empty.
				if(StringUtils.isNullOrEmpty(member.getName())){
					title = member.getRealName();
				}else{
					title = member.getName();
				}
				activity.decorHelper.setTitle(title);
				ArrayList<String> itemList = new ArrayList<String>();
				itemList.add(activity.getString(R.string.start_chat));
				activity.decorHelper.setMenuData(itemList);
				activity.decorHelper.setObserver(new MemberMenuClickListener(
						this, member));
				activity.decorHelper.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
			}else if(item.getType() == OperationType.INVITEDMEMBER.value){
			}
		}
		// Returns true in every case, so the long press is consumed even on headers, invited
		// members or out-of-range rows.
		return true;
	}

}
