/*
 * Only calls loadMembers on the room info activity, on whichever thread runs it.
 */
package com.ixlerix.xinge.im.activity;

class RoomInfoRefreshRunnable implements Runnable {
    final ChatRoomInfoNewActivity activity;

    RoomInfoRefreshRunnable(ChatRoomInfoNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadMembers();
    }
}
