/*
 * Reacts to message code 100 by hiding the attachment panel, showing the emotion pager and
 * recording the emotion view as the focused view; any other code is ignored.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ChattingInputHandler extends Handler {
	final ChattingInputView inputView;
	ChattingInputHandler(ChattingInputView obj){
		inputView = obj;
	}
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
           // 延迟显示表情面板
           case 100:
				inputView.attachLayout.setVisibility(View.GONE);
				inputView.showEmotionPager(true);
				inputView.focusedView = inputView.emotionView;
           break;
        default:
           break;
        }
    }
}
