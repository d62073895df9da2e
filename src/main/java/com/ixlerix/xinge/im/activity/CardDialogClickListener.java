package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.xinge.im.chatting.model.ChatCardInfo;

/**
 * Send-card dialog's confirm button: closes the dialog and sends the chosen card into this chat.
 */
class CardDialogClickListener implements View.OnClickListener {
	final ChatRoomActivityNew activity;
	final ChatCardInfo cardInfo;

	CardDialogClickListener(ChatRoomActivityNew activity, ChatCardInfo cardInfo) {
		this.activity = activity;
		this.cardInfo = cardInfo;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.chatPresenter.sendCardDialogFuc(cardInfo);
	}
}
