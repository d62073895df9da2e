/*
 * Wraps one chat room lookup as a Runnable, so the code that posts it decides which thread it runs
 * on. The keyword is fixed when the task is built.
 */
package com.ixlerix.xinge.im.activity;

import java.util.List;

import com.ixlerix.xinge.im.utils.ChatRoomQuery;
import com.ixlerix.xinge.model.StringTriple;

/**
 * Runs ChatRoomQuery for one keyword and passes the resulting list to
 * MyChatroomSearchActivity.showResults.
 */
class ChatRoomQueryTask implements Runnable {
    final MyChatroomSearchActivity activity;
    final String keyword;

    ChatRoomQueryTask(MyChatroomSearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    /**
     * Whatever list queryChatRoom returns, an empty one included, goes to showResults unchanged.
     */
    public void run() {
        List<StringTriple> chatRooms = ChatRoomQuery.queryChatRoom(this.keyword);
        this.activity.showResults(chatRooms);
    }
}
