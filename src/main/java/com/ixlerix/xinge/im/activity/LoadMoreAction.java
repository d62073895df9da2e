/*
 * Handles pull-to-load of older messages. It reads the room's pending server pull count from
 * ChatConstant.ChatRoomPullCountMap, treating a missing or null entry as 0, and then takes one
 * path. With nothing left to pull and every stored message shown, it drops the list header. With a
 * pull pending, it asks chattingManager to fetch more, using a LoadMoreCallback. Otherwise it
 * reloads history, as LOADMORE_RECONNECT once if isDialPending was set.
 */
package com.ixlerix.xinge.im.activity;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.common.widget.AutoLoadAction;
import com.ixlerix.xinge.common.widget.LoadMorePullListView;
import com.ixlerix.xinge.im.utils.ChatMessageAction;

import java.util.HashMap;

class LoadMoreAction implements AutoLoadAction {
    final ChatRoomActivity activity;

    LoadMoreAction(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doAction(LoadMorePullListView listView) {
        Logger.iForIm("HW_DELAY doAction chatRoomId = " + activity.roomId);
        // An empty or null roomId ends the action without loading anything.
        if(StringUtils.isNullOrEmpty(activity.roomId)) {
            return;
        }

        HashMap<String, Integer> ChatRoomPullCountMap = ChatConstant.ChatRoomPullCountMap;
        int pullCount = 0;
        if(ChatRoomPullCountMap.containsKey(activity.roomId) && ChatRoomPullCountMap.get(activity.roomId) != null) {
            pullCount = ChatRoomPullCountMap.get(activity.roomId);
        }

        // Nothing left to pull and all local messages shown: no more history to load
        if(pullCount == 0 && ImDbFacade.queryChatRoomMessageCount(activity.roomId) == activity.chatAdapter.getCount()) {
            Logger.iForIm("HW_LOADMORE_1 HW_DELAY remove header");
            activity.listView.removeHeaderView();
        } else if(pullCount > 0) {
            Logger.iForIm("HW_DELAY loadMoreRoomId new= " + activity.roomController.getLoadMoreRoomId() + " type = "+activity.roomController.getLoadMoreMsgChatType());
            // If LoadMoreMsgByListView returns true, isDialPending is set and a LOADMORE reload
            // runs at once. The next reload, from the timer task or a later pull with no pending
            // count, then takes the reconnect path.
            if(activity.chattingManager.LoadMoreMsgByListView(activity.roomController.getLoadMoreRoomId(), activity.roomController.getLoadMoreMsgChatType(),new LoadMoreCallback(this))) {
                Logger.iForIm("HW_LOADMORE_1 HW_DELAY NetWork error");
                activity.isDialPending = true;
                activity.loadChatHistory(ChatMessageAction.LOADMORE);
            }
        } else if(activity.isDialPending) {
            activity.isDialPending = false;
            activity.loadChatHistory(ChatMessageAction.LOADMORE_RECONNECT);
        } else {
            activity.loadChatHistory(ChatMessageAction.LOADMORE);
        }
    }
}
