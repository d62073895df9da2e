package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.ixlerix.connect.channel.chat.XingeChat;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.activity.BaseActivity;
import com.ixlerix.xinge.common.widget.ToastHelper;

/**
 * Info screen of the "my computer" and group-send rooms (room id in the "room_id" extra). Its only
 * action clears the room's history; the chat screen hears of it through the "clear_history" result.
 */
public class MyComputerInfoActivity extends BaseActivity {

	private String roomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = super.setupActivity(savedInstanceState);
		super.setContentViewBase(R.layout.my_computer_info, 3, R.string.title_chat_info);
		roomId = extras == null ? null : extras.getString("room_id");
		Button clearButton = (Button) findViewById(R.id.my_computer_clear_history);
		clearButton.setOnClickListener(new ComputerInfoClickListener(this));
	}

	/** Deletes the room's messages. */
	final void clearHistory() {
		if (roomId != null) {
			new XingeChat().clearChatRecord(roomId);
			ToastHelper.showToast(getApplicationContext(), getString(R.string.toast_history_cleared));
			Intent intent = new Intent();
			intent.putExtra("clear_history", true);
			setResult(RESULT_OK, intent);
		}
	}
}
