/*
 * Dispatches the two buttons on an invited member's card by view id. The message button opens
 * MainActivity on its chat view (which_activity 0, chat_type 0), with memberKey as the jid. The
 * add-friend button builds a dialog whose DismissDialogListener and AddFriendConfirmListener both
 * reach back through this object to the activity's dialog field.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.dialog.DialogFactory;

class CardButtonClickListener implements View.OnClickListener {
	final InvitedOrgMemberCardActivity activity;
	
	CardButtonClickListener(final InvitedOrgMemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_card_send_message:
			// 发消息,进入聊天界面
			if (activity.friendStatus == 2) {
				Bundle bundle = new Bundle();
				bundle.putInt("chat_type", 0);
				bundle.putString("jid", activity.memberKey);
				Intent intent = new Intent(activity, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("which_activity", 0);
				intent.putExtra("is_swipe", true);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} else if(activity.friendStatus == 1&&activity.member.getInviteId() == 0){
				// 没加好友,跳转聊天界面
				Bundle bundle = new Bundle();
				bundle.putInt("chat_type", 0);
				bundle.putSerializable("group", activity.group);
				bundle.putSerializable("member", activity.member);
				bundle.putString("jid", activity.memberKey);
				Intent intent = new Intent(activity, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("which_activity", 0);
				intent.putExtra("is_swipe", true);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
			break;
		case R.id.btn_card_add_friend:
			// 加为好友
			if (activity.member.getInviteId() == 0) {
				String name = String.format(activity.getString(R.string.dialog_add_friend_content),
						activity.member.getRealName());
				activity.dialog = DialogFactory.getDialogFactory().createXingeAddFriendDialog(activity.context, name,
						new DismissDialogListener(this), new AddFriendConfirmListener(this, name));
				activity.dialog.show();
			}
			break;

		default:
			break;
		}
	}
}
