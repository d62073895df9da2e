/*
 * Handles the single entry of the member popup menu. It starts a one-to-one chat by bringing
 * MainActivity forward with the member's chat address in the extras.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.model.OrgMember;

class MemberMenuClickListener implements OnPopupMenuItemClickListener {
	final GroupItemLongClickListener longClickListener;
	final OrgMember member;

	MemberMenuClickListener(GroupItemLongClickListener longClickListener, OrgMember member) {
		this.longClickListener = longClickListener;
		this.member = member;
	}

	@Override
	public void onPopupMenuItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (position) {
		case 0:
			// 通知activity进行会话
			Bundle bundle = new Bundle();
			bundle.putInt("chat_type", 0);
			bundle.putString(
					"jid",member.getUid() + "@" + DBSetting.get("com.ixlerix.user.current.carrier"));
			Intent intent = new Intent(longClickListener.activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("which_activity",0);
			intent.putExtra("is_swipe",true);
			intent.putExtras(bundle);
			longClickListener.activity.startActivity(intent);
			break;
		}

	}

}
