/*
 * Shows a fixed system reminder string in a chat bubble. The bubble background depends on the
 * message direction, except for group-send messages.
 */
package com.ixlerix.xinge.im.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.CommonTextView;

/**
 * description：系统消息提示
 *
 */
public class VHRemind extends VHBase {
	CommonTextView tvChatText;
	RelativeLayout llBg;

	@Override
	protected int getContentResId() {
		return R.layout.chat_item_remind;
	}

	@Override
	protected void inflateContentView() {
		tvChatText = (CommonTextView) findView(R.id.chat_txt);
		// The same string is set again on every bind, so it does not depend on this first set.
		tvChatText.setText(R.string.chat_remind_text);
		llBg = (RelativeLayout) findView(R.id.chat_txt_bg);
	}

	@Override
	protected void bindContentView() {
		layoutUpdate();
		tvChatText.setText(R.string.chat_remind_text);
		tvChatText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mChatCallback.createTextPopUpDialog(mChatMessage);
				// Returning false means the long press on the text view is not consumed.
				return false;
			}
		});
	}


	@Override
	protected void onItemClick() {

	}

	@Override
	protected boolean onItemLongClick() {
		// The item long press is reported as handled without any action.
		return true;
	}

	private void layoutUpdate() {
		// Group-send messages get no direction-based background here.
		if(!isGroupSendMsg()) {
			if (isReceivedMessage()) {
				llBg.setBackgroundResource(R.drawable.dialogue_left);
			} else {
				llBg.setBackgroundResource(R.drawable.dialogue_right);
			}
		}
	}
}
