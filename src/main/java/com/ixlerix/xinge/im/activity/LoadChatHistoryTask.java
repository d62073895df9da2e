/*
 * Loads the room's message history in the background, then positions the list on the main thread.
 * doInBackground asks chattingManager for the list, passing the load action and the activity's
 * current state: room ids, unread count, adapter count, and ready and visible flags. onPostExecute
 * passes the result to updateMessageList and then moves the list according to the action. Every
 * load that gets past the null checks sends a resync query if isRoomReady was set, then clears
 * that flag.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.im.utils.ChatMessageAction;

import java.util.ArrayList;

class LoadChatHistoryTask extends AsyncTask<Void, Void, ArrayList<DBChatMessage>> {
    final ChatRoomActivity activity;
    /**
     * The action that both selects what GetChatHistoryList returns and how the list is positioned
     * afterwards.
     */
    private ChatMessageAction loadType;

    public LoadChatHistoryTask(ChatRoomActivity activity, ChatMessageAction mloadType) {
        this.activity = activity;
        loadType = mloadType;
    }

    @Override
    protected void onPostExecute(ArrayList<DBChatMessage> mData) {
        // A missing adapter or a null result stops here, leaving the list and isRoomReady
        // untouched.
        if(activity.chatAdapter == null || mData == null || mData.size() < 0) {
            return;
        }

        Logger.iForIm("HW_LOADMORE onPostExecute loadMsgsType = " + loadType);
        activity.updateMessageList(mData, loadType);
        if(loadType == ChatMessageAction.FIRSTLOAD) {
            // The first load jumps to the adapter count, one past the last row; for example, 30
            // rows select position 30.
            int toPosition = activity.chatAdapter.getCount();
            Logger.iForIm(" FIRSTLOAD toPosition = " + toPosition);
            activity.scrollToPosition(toPosition,mData);
        } else if(loadType == ChatMessageAction.LOADMORE) {
            // Selects mData.size() + 1, so 20 rows give 21. It then unlocks the footer and clears
            // isPendingRefresh, which the INCOMINGMSG branch checks before it auto-scrolls.
            activity.listView.setSelection(mData.size() + 1);
            activity.listView.loadFooterUnlock();
            activity.isPendingRefresh = false;
            Logger.iForIm("HW_LOADMORE GetChatHistoryAsyncTask LOADMORE");
        } else if(loadType == ChatMessageAction.LOADMORE_RECONNECT) {
            activity.listView.setSelection(0);
            activity.listView.loadFooterUnlock();
            activity.isPendingRefresh = false;
            Logger.iForIm("HW_LOADMORE GetChatHistoryAsyncTask LOADMORE reconnect:" + mData.size());
        } else if(loadType == ChatMessageAction.OUTGOING) {
            int toPosition = activity.chatAdapter.getCount() - 1;
            Logger.iForIm("OUTGOING toPosition = " + toPosition);
            activity.listView.setSelection(toPosition);
        } else if(loadType == ChatMessageAction.INCOMINGMSG) {
            // An incoming message auto-scrolls only when the reader is already near the bottom and
            // no load-more is pending. With 50 rows, a last visible position of 48 or more
            // qualifies.
            if (activity.listView.getLastVisiblePosition() >= activity.chatAdapter.getCount() - 2 && !activity.isPendingRefresh) {
                Logger.iForIm(" HW_LOADMORE INCOMINGMSG toPosition = " + activity.chatAdapter.getCount());
                activity.listView.setSelection(activity.chatAdapter.getCount());
            }
        } else if(loadType == ChatMessageAction.REMOVEMSG) {
            Logger.iForIm("GetChatHistoryAsyncTask, onPostExecute, LoadMsgsType.REMOVEMSG");
            activity.chattingManager.LoadListViewRemove(activity.roomId);
        }

        // The resync query goes out only after a load that started while the room was ready; the
        // flag is then reset so it is sent once.
        if(activity.isRoomReady) {
            activity.chattingManager.sendRssynQuery();
        }

        activity.isRoomReady = false;
        // For chat types 10 and 11, the group-send bottom layout is shown only while the loaded
        // list is empty.
        if(activity.chatType == 10 || activity.chatType == 11) {
            if(mData.size() == 0) {
                activity.grpSendBottomLayout.setVisibility(View.VISIBLE);
            }else {
                activity.grpSendBottomLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected ArrayList<DBChatMessage> doInBackground(Void... arg0) {
        // Runs off the main thread, but reads the activity's fields and the adapter count directly
        // at that moment.
        return activity.chattingManager.GetChatHistoryList(loadType, activity.roomId, activity.roomJid, activity.roomController.getLoadMoreRoomId(),
                activity.pendingUnreadCount, activity.roomController.isShowMsgStatus(), activity.chatAdapter.getCount(), activity.isRoomReady, activity.isVisible);

    }
}
