/*
 * Handles taps on a cell of the emotion grid. The view pager's current item picks the page and the
 * grid position picks the cell. For pages 0 to 4 in the ALL scope, a tap inserts the chosen
 * emotion at the cursor and records it in EmotionView's recent lists, or acts as the delete key
 * for cell 20. For pages 5 to 8, a tap looks up a string resource id and sends that emotion
 * straight through the emotion listener.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.im.emoji.EmoticonUtils;
import com.ixlerix.xinge.im.emoji.MessageScope;

class EmotionItemClickListener implements AdapterView.OnItemClickListener {

	final EmotionView emotionView;

	EmotionItemClickListener(EmotionView emotionLayout) {
		this.emotionView = emotionLayout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Editable text = emotionView.inputEditText.getText();
		Logger.iForIm("text  = "+text.toString());
		SpannableString emotionSpannable = null;
		int currentGroup = emotionView.viewPager.getCurrentItem();
		Logger.iForIm("EMOTION_CLICK page = " + currentGroup + " position = " + position);
        boolean isCanBeDeleted = false;
        // Scopes other than ALL do nothing, not even delete, since isCanBeDeleted is only set
        // inside this branch.
        if (emotionView.emotionType == MessageScope.ALL) {
            if (currentGroup < 5) {
                boolean isInsert = true;
                // On page 4, cell 19 neither inserts nor deletes.
                if (currentGroup == 4 && position == 19) {
                    isInsert = false;
                }
                // the last cell of a page is the delete key
                if (position == 20) {
                    isCanBeDeleted = true;
                    isInsert = false;
                }
                if (isInsert) {
                    // A null result leaves both the field and the recent lists unchanged.
                    emotionSpannable = EmoticonUtils.getEmotionString(
                            emotionView.context,
                            emotionView.emotionType, currentGroup,
                            position, text.toString(),
                            emotionView.getIndicatorSizePx());

                    if (emotionSpannable != null) {
                        // Editable.insert puts the span at the selection start and leaves any
                        // selected text in place rather than replacing it.
                        text.insert(
                                emotionView.inputEditText.getSelectionStart(),
                                emotionSpannable);

                        // emotionResList and emotionNameList are kept in the same order.
                        String strEmotion = emotionSpannable.toString();
                        Logger.iForIm("EMOTION_RECENTLY strEmotion = "
                                + strEmotion);
                        int emotionRes = EmoticonUtils.getEmotionResId(
                                emotionView.context,
                                emotionSpannable.toString());
                        // An emotion already in the recent list is moved to the front rather than
                        // duplicated; for example, with [A, B, C], tapping B gives [B, A, C]. The
                        // resource list is cleared by index from indexOf, and the name list by
                        // value.
                        if (emotionView.emotionResList.contains(emotionRes)) {
                            emotionView.emotionResList.remove(
                                    emotionView.emotionResList
                                            .indexOf(emotionRes));
                            emotionView.emotionNameList
                                    .remove(strEmotion);
                        } else if (emotionView.emotionResList.size() == 7) {
                            // The recent list holds at most 7 entries, so the oldest is dropped first.
                            emotionView.emotionResList.pollLast();
                            emotionView.emotionNameList.pollLast();
                        }
                        emotionView.emotionResList
                                .addFirst(emotionRes);
                        emotionView.emotionNameList
                                .addFirst(strEmotion);
                    }
                }

            } else {
                // Pages 5 to 8 read the first row of one of four id tables; any other page leaves
                // resId at 0, so nothing is sent.
                int resId = 0;

                switch (currentGroup) {
				case 5:
						resId = EmoticonUtils.otherRowZeroIds[0][position];
                    break;
				case 6:
                    resId = EmoticonUtils.otherRowOneIds[0][position];
                    break;
				case 7:
                    resId = EmoticonUtils.otherRowTwoIds[0][position];
                    break;
				case 8:
                    resId = EmoticonUtils.otherRowThreeIds[0][position];
                    break;
                }
                // The resource id becomes a string that is sent at once; nothing goes into the
                // input field or the recent lists.
                if (resId != 0 && emotionView.emotionListener != null) {
                    emotionView.emotionListener
							.OnSendOtherEmotion(emotionView.context
									.getString(resId));
                }
            }
        }
        if (isCanBeDeleted) {
            // The delete-key tap hands the field and its current text to
            // CommonUtils.deletAlterInfo.
            CommonUtils.deletAlterInfo(emotionView.inputEditText, text);
        }
	}
}
