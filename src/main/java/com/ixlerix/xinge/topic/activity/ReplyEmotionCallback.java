/*
 * Connects the emoticon panel to the reply text box. A delete goes through the emotion helper, and
 * a chosen emoticon span is inserted at the cursor.
 */
package com.ixlerix.xinge.topic.activity;

import android.text.SpannableString;

import com.ixlerix.xinge.common.widget.EmotionManager;

class ReplyEmotionCallback implements EmotionManager.OnEmotionClick {
	
	final ReplyActivity activity;
	
	ReplyEmotionCallback(ReplyActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public void deleteEmotion() {
		activity.emotionHelper.deleteText(activity.contentEdit);
	}

	@Override
	public void getEmotion(SpannableString replyEmotion) {
		// The span is inserted at the selection start, so any selected text stays in place.
		activity.contentEdit.getText().insert(activity.contentEdit.getSelectionStart(),  replyEmotion);
	}
}
