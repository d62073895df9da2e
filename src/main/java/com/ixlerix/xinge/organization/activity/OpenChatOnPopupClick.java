/*
 * Handles the popup menu of a long-pressed member row. Position 0 opens MainActivity on its chat
 * view for that member, and any other position does nothing.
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

class OpenChatOnPopupClick implements OnPopupMenuItemClickListener {
	final ShowListItemLongClickListener outer;
	final OrgMember member;

	OpenChatOnPopupClick(ShowListItemLongClickListener outer, OrgMember member) {
		this.outer = outer;
		this.member = member;
	}

	@Override
	public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			Bundle bundle = new Bundle();
			bundle.putInt("chat_type", 0);
			// The jid is the member uid, then "@", then the stored current-carrier setting.
			// Example: uid 1001 and a setting value x give "1001@x".
			bundle.putString("jid", member.getUid() + "@" + DBSetting.get("com.ixlerix.user.current.carrier"));
			Intent intent = new Intent(outer.activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("which_activity", 0);
			intent.putExtra("is_swipe", true);
			intent.putExtras(bundle);
			outer.activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
