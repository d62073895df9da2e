/*
 * Handles the outcome of a server load-more. On completion it replaces any running refreshTimer
 * with a new one that runs LoadMoreTimerTask after 500 ms. On error it reloads history as LOADMORE
 * at once.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.im.utils.ChatMessageAction;

import java.util.Timer;

class LoadMoreCallback implements IXingeConnect.LoadMoreMsgCallback {
    final LoadMoreAction action;

    LoadMoreCallback(LoadMoreAction action) {
        this.action = action;
    }

    @Override
    public void loadMoreComplated(int num) {
        Logger.iForIm("HW_LOADMORE_1 HW_DELAY num = " + num);
        // Cancelling the earlier timer means several completions within 500 ms lead to a single
        // reload.
        if(action.activity.refreshTimer != null){
            action.activity.refreshTimer.cancel();
            action.activity.refreshTimer = null;
        }

        // Reload the list shortly after the server delivered more messages
        action.activity.refreshTimer = new Timer();
        action.activity.refreshTimer.schedule(new LoadMoreTimerTask(this), 500L);
    }

    @Override
    public void loadMoreError(String errorMsg) {
        action.activity.loadChatHistory(ChatMessageAction.LOADMORE);
    }
}
