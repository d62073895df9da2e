/*
 * Passes touch interception to the chat room's input view and returns ViewTouchIntercept's boolean
 * unchanged, so that method alone decides whether the event is intercepted.
 */
package com.ixlerix.xinge.im.activity;

import android.view.MotionEvent;

import com.ixlerix.xinge.im.view.TouchInterceptListener;

class ChatRoomTouchInterceptor2 implements TouchInterceptListener {

    final ChatRoomActivityNew chatRoomActivity;

    ChatRoomTouchInterceptor2(ChatRoomActivityNew chatRoomActivity) {
        this.chatRoomActivity = chatRoomActivity;
    }

    @Override
    public boolean onIntercept(MotionEvent ev) {
        return chatRoomActivity.inputView.ViewTouchIntercept(ev);
    }
}
