/*
 * Delayed reload run by LoadMoreCallback's java.util.Timer on that timer's background thread. It
 * reloads history once: as LOADMORE_RECONNECT, clearing isDialPending, when that flag is set, and
 * otherwise as LOADMORE.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.ChatMessageAction;

import java.util.TimerTask;

class LoadMoreTimerTask extends TimerTask {
    final LoadMoreCallback callback;

    LoadMoreTimerTask(LoadMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if(callback.action.activity.isDialPending) {
            Logger.iForIm("HW_LOADMORE_1 HW_DELAY LoadMore Reconnect");
            callback.action.activity.isDialPending = false;
            callback.action.activity.loadChatHistory(ChatMessageAction.LOADMORE_RECONNECT);
            return;
        }

        Logger.iForIm("HW_LOADMORE_1 HW_DELAY LoadMore");
        callback.action.activity.loadChatHistory(ChatMessageAction.LOADMORE);
    }
}
