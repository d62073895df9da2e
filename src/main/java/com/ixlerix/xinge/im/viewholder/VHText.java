/*
 * Shows a plain text chat message: inflation finds the text view and, except for group-send
 * messages, a bubble container whose background depends on message direction. Each bind builds a
 * mention map, renders the body with clickable mentions that open a profile, and wires a long
 * click to the chat callback's text popup.
 */
package com.ixlerix.xinge.im.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.CommonTextView;
import com.ixlerix.xinge.common.widget.PopupMenuWhiteBg;
import com.ixlerix.xinge.schedule.callback.AlterClickListener;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.util.HashMap;

/**
 * 聊天消息 -- 普通文本.
 *
 */

public class VHText extends VHBase {
	CommonTextView tvChatText;
	LinearLayout llBg;

	@Override
	protected int getContentResId() {
		return R.layout.chat_item_text;
	}

	@Override
	protected void inflateContentView() {
		tvChatText = (CommonTextView) findView(R.id.chat_txt);
		if (isGroupSendMsg()) {
			tvChatText.setVisibility(View.VISIBLE);
		} else {
			// llBg stays null for group-send messages; layoutUpdate checks the same flag before
			// touching it.
			llBg = (LinearLayout) findView(R.id.chat_txt_bg);
		}
	}

	@Override
	protected void bindContentView() {
		layoutUpdate();
		HashMap<Integer, String> uidNameMap = null;
		// altUidList and altNameList are parallel: the name at each index belongs to the uid at
		// that index, so the name list must be at least as long.
		if (mChatMessage.altUidList != null && mChatMessage.altUidList.size() > 0) {
			uidNameMap = new HashMap<Integer, String>();
			for (int i = 0; i < mChatMessage.altUidList.size(); i++) {
				uidNameMap.put(Integer.valueOf(mChatMessage.altUidList.get(i)), mChatMessage.altNameList.get(i));
			}
		}
		tvChatText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		// Casting mContext requires the holder's context to be an Activity; its decor view anchors
		// the link popup.
		PopupMenuWhiteBg build = new PopupMenuWhiteBg(mContext, ((Activity) mContext).getWindow().getDecorView());
		tvChatText.setOnLinkListener(build);
		tvChatText.setImText(XingeStringUtils.unescapeFromXML(mChatMessage.getBody()), uidNameMap, new AlterClickListener() {

			@Override
			public void onAlterClick(Integer uid, String userName) {
				TopicManager.getInstance().toProfile(userName, null, uid, mContext);
			}
		});

		tvChatText.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mChatCallback.createTextPopUpDialog(mChatMessage);
				v.setTag("long_click");
				return false;
			}
		});
	}

	@Override
	protected void onItemClick() {
	}

	@Override
	protected boolean onItemLongClick() {
		return true;
	}

	private void layoutUpdate() {
		if (!isGroupSendMsg()) {
			if (isReceivedMessage()) {
				llBg.setBackgroundResource(R.drawable.dialogue_left);
			} else {
				llBg.setBackgroundResource(R.drawable.dialogue_right);
			}
		}
	}
}
