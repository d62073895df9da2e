/*
 * Takes finished history pages from the pull-down and pull-up loaders and applies them to the chat
 * room's list adapter and list view. Each completion polls the head of the matching task's actions
 * queue (pullDownTask or pullUpTask), so completions must arrive in the order their actions were
 * queued. A pull-up completion also sends at most one RSSYN query per time loaded is true. For
 * chatType 10 or 11, it toggles the group send layout.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.im.utils.ChatMessageAction;
import com.ixlerix.xinge.pullloadmorelistview.DataLoader;
import com.ixlerix.xinge.pullloadmorelistview.LoadMoreListener;

import java.util.ArrayList;

/**
 * Applies loaded history pages to the adapter. The branch is chosen by the action that the page
 * was loaded for, which the loader queues.
 */
class ChatHistoryLoadListener implements LoadMoreListener<ArrayList<DBChatMessage>> {

    final ChatRoomActivityNew chatRoomActivity;

    ChatHistoryLoadListener(ChatRoomActivityNew chatRoomActivity) {
        this.chatRoomActivity = chatRoomActivity;
    }

    @Override
    public void onPrePullDownLoadMore() {
        // A pull-down always asks the activity for an earlier search page; unlike pull-up, it does
        // not check the DataLoader tag first.
        chatRoomActivity.onSearchLoadMoreForward();
    }

    @Override
    public void onPrePullUpLoadMore() {
        // Pull-up only continues a search when the last tag held by DataLoader is one of these
        // three actions; for any other tag no request is made here.
        if (DataLoader.getTag() == ChatMessageAction.FIRSTLOAD ||
                DataLoader.getTag() == ChatMessageAction.SEARCH_LOAD_MORE_NEXT ||
                DataLoader.getTag() == ChatMessageAction.SEARCH_LOAD_MORE_FORWARD ) {
            chatRoomActivity.onSearchLoadMoreNext();
        }
    }

    @Override
    public void onPullDownLoadMoreCompleted(ArrayList<DBChatMessage> dbChatMessages,boolean hasMore) {
        // The action is polled before the null checks, so it is consumed even when the page is
        // null or the adapter is gone, and later completions stay paired with their own actions.
        ChatMessageAction tag = chatRoomActivity.pullDownTask.actions.poll();
        if(chatRoomActivity.adapter != null && dbChatMessages != null && dbChatMessages.size() >= 0){

            // Pull-down is turned off when the page is empty or its first message id equals the
            // room's first message from queryFirstMessageById, meaning nothing older is left.
            if (dbChatMessages.size() == 0
				|| (dbChatMessages.size() > 0 && dbChatMessages.get(0).getMessageId().equals(ImDbFacade.queryFirstMessageById(chatRoomActivity.roomId)))) {
                chatRoomActivity.listView.setPullDownEnable(false);
            }
            // Any tag other than FIRSTLOAD or SEARCH_LOAD_MORE_FORWARD leaves the rows unchanged
            // and only updates the pull-down flag.
            if(tag == ChatMessageAction.FIRSTLOAD){
                chatRoomActivity.adapter.setData(dbChatMessages);
                chatRoomActivity.listView.setSelection(chatRoomActivity.listView,0);
            } else if(tag == ChatMessageAction.SEARCH_LOAD_MORE_FORWARD){
                // Older rows go in at index 0. Selecting size - 1 keeps the reader in place: with
                // 20 older messages, the old top row moves to index 20 and row 19 is selected just
                // above it.
                chatRoomActivity.adapter.setData(0,dbChatMessages);
                chatRoomActivity.adapter.notifyDataSetChanged();
                chatRoomActivity.listView.setSelection(chatRoomActivity.listView,dbChatMessages.size() - 1);
            }
        }
    }

    @Override
    public void onPullUpLoadMoreCompleted(ArrayList<DBChatMessage>  dbChatMessages,boolean hasMore) {
        ChatMessageAction tag = chatRoomActivity.pullUpTask.actions.poll();
        if(chatRoomActivity.adapter != null && dbChatMessages != null && dbChatMessages.size() >= 0){

            // Pull-up stops when the page is empty or its last message id equals
            // queryNextLastMessage for the room; the pull-up action was already polled
            // unconditionally, as on pull-down.
            if (dbChatMessages.size() == 0
                    || (dbChatMessages.size() > 0 &&
                    dbChatMessages.get(dbChatMessages.size() - 1).getMessageId().equals(ImDbFacade.queryNextLastMessage(chatRoomActivity.roomId)))) {
                chatRoomActivity.listView.setPullUpEnable(false);
            }
            if(tag == ChatMessageAction.SEARCH_LOAD_MORE_NEXT){
                // The first visible position is read before appending at getCount(); appending
                // does not shift earlier rows, so first visible 5 gives selection 6, one row
                // onward.
                int selection = (chatRoomActivity.listView.getFirstVisiblePosition()+1);
                chatRoomActivity.adapter.setData(chatRoomActivity.adapter.getCount(),dbChatMessages);
                chatRoomActivity.adapter.notifyDataSetChanged();
                chatRoomActivity.listView.setSelection(chatRoomActivity.listView,selection);

                Logger.iForIm("HW_LOADMORE GetChatHistoryAsyncTask LOADMORE");
            }else  if (tag == ChatMessageAction.LOADMORE_RECONNECT) {
                chatRoomActivity.adapter.setData(dbChatMessages);
                chatRoomActivity.adapter.notifyDataSetChanged();
                chatRoomActivity.listView.setSelection(chatRoomActivity.listView,0);

                Logger.iForIm("HW_LOADMORE GetChatHistoryAsyncTask LOADMORE reconnect:");
            }else if (tag == ChatMessageAction.OUTGOING) {
                chatRoomActivity.adapter.setData(dbChatMessages);
                chatRoomActivity.adapter.notifyDataSetChanged();
                // The selection is the row count minus the visible span: with 50 rows after the
                // refresh and rows 30 to 39 visible, it is 50 - 39 + 30 = 41.
                int selection = chatRoomActivity.adapter.getCount() - chatRoomActivity.listView.getLastVisiblePosition() + chatRoomActivity.listView.getFirstVisiblePosition();
                chatRoomActivity.listView.setSelection(chatRoomActivity.listView,selection);
            }else if (tag == ChatMessageAction.INCOMINGMSG || tag == ChatMessageAction.INCOMINGMSG_STATUS
                    || tag == ChatMessageAction.OUTGOING_STATUS || tag == ChatMessageAction.MARK_SOUND_AS_READ
                    || tag == ChatMessageAction.MEMBERCHANGE) {
                // These pages read the shown rows again (MessageHistoryLoader), so they replace them.
                chatRoomActivity.adapter.setData(dbChatMessages);
                chatRoomActivity.adapter.notifyDataSetChanged();
            }else if(tag == ChatMessageAction.REMOVEMSG) {
                Logger.iForIm("GetChatHistoryAsyncTask, onPostExecute, LoadMsgsType.REMOVEMSG");
                // The object stored under the "remove_msg" tag is removed by equality, so only its
                // first equal entry in the rows is dropped.
                chatRoomActivity.adapter.getItems().remove(DataLoader.getTag("remove_msg"));
                chatRoomActivity.adapter.notifyDataSetChanged();
                chatRoomActivity.chatPresenter.LoadListViewRemove(chatRoomActivity.roomId);
            }else if(tag == ChatMessageAction.REVOKE){
                Logger.iForIm("GetChatHistoryAsyncTask, onPostExecute, LoadMsgsType.REVOKE");
                // The stored "REVOKE_MSG" object is found by equality and replaced at the same
                // position with the first message of the returned page, so the list keeps its
                // order.
                Object old = DataLoader.getTag("REVOKE_MSG");
                int index = chatRoomActivity.adapter.getItems().indexOf(old);
                ArrayList<DBChatMessage> list = dbChatMessages;
                chatRoomActivity.adapter.getItems().set(index,list.get(0));
                chatRoomActivity.adapter.notifyDataSetChanged();
            }
            // Whatever the tag, loaded is cleared right after this check, so the RSSYN query goes
            // out once each time loaded is set true.
            if(chatRoomActivity.loaded) {
                // RSSYN - Come into chat room ,send RSSYN query
                chatRoomActivity.chatPresenter.sendRssynQuery();
            }
            chatRoomActivity.loaded = false;

            // For these two chat types the group send layout is shown only for an empty page and
            // hidden otherwise.
            if(chatRoomActivity.chatType == 10 || chatRoomActivity.chatType == 11) {
                if(dbChatMessages.size() == 0) {
                    chatRoomActivity.grpSendLayout.setVisibility(View.VISIBLE);
                }else {
                    chatRoomActivity.grpSendLayout.setVisibility(View.GONE);
                }
            }
        }

    }
}
