/*
 * Loads a chat-room Cursor off the main thread through the support-library loader lifecycle,
 * picking one of several XingeCursorFactory queries from the DatabaseQuery value given at
 * construction. The last delivered cursor is cached in mData. A load is forced only when nothing
 * is cached. Cursors that are cancelled, replaced or delivered after reset are closed here. For
 * the two filter queries, setFilter has to be called before loadInBackground runs, since the
 * filter is read only there.
 */
package com.ixlerix.xinge.im.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.ixlerix.connect.database.dbBase.XingeCursorFactory;

public class CursorWorkerHelper extends AsyncTaskLoader<Cursor> {

    DatabaseQuery mDbQuery;
    LoadMsgType loadMsgType;//默认加载方式
    /**
     * Cursor most recently delivered; the loader owns it and closes it when a new one replaces it
     * or on reset.
     */
    private Cursor mData;
    /**
     * Read only by the two filter queries; stays null unless setFilter was called before the
     * background load.
     */
    private String filter;
    int startIndex, totalMsgWhenCreate, adapterCount;


    public CursorWorkerHelper(Context context, DatabaseQuery dbQuery, LoadMsgType loadMsgType,
                              int startIndex, int totalMsgWhenCreate, int adapterCount) {
        super(context);
        mDbQuery = dbQuery;
        this.loadMsgType = loadMsgType;
        this.startIndex = startIndex;
        this.totalMsgWhenCreate = totalMsgWhenCreate;
        this.adapterCount = adapterCount;
    }

    @Override
    public void onAbandon() {
        cancelLoad();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Reuses a cached cursor on restart instead of querying again; only an empty cache
        // triggers a load.
        if (mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Cancels any pending load first, then closes the cached cursor so it does not outlive the
        // reset.
        onStopLoading();
        if (mData != null) {
            onReleaseResources(mData);
            mData = null;
        }
    }

    @Override
    public void onCanceled(Cursor data) {
        super.onCanceled(data);
        // A cancelled load's cursor is never handed to the consumer, so it has to be closed here.
        onReleaseResources(data);
    }

    @Override
    public void deliverResult(Cursor data) {
        // After reset nobody will read the result, so it is closed instead of being stored.
        if (isReset()) {
            onReleaseResources(data);
        } else {
            // The old cursor is closed only after the new one is stored and delivered, so the
            // consumer never holds a closed cursor; it is skipped when the same instance comes
            // back.
            Cursor oldData = mData;
            mData = data;
            if (isStarted()) {
                super.deliverResult(data);
            }

            if (oldData != null && oldData != data) {
                onReleaseResources(oldData);
            }
        }
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = null;
        // Each of the seven DatabaseQuery values maps to one factory query; the two filter
        // variants pass the current filter field.
        switch (mDbQuery) {
            case QUERYCHATROOM:
                cursor = XingeCursorFactory.queryChatRoom();
                break;
            case QUERYCHATROOM_ONLY_GROUP:
                cursor = XingeCursorFactory.queryChatRoomOnlyGroup();
                break;
            case QUERYCHATROOM_WITH_ASSISTANT:
                cursor = XingeCursorFactory.queryChatRoomWithAssistant();
                break;
            case QUERYCHATROOM_WITH_FILTER:
                cursor = XingeCursorFactory.queryChatRoomWithFilter(filter);
                break;
            case QUERYCHATROOM_WITHOUT_ASSISTANT:
                cursor = XingeCursorFactory.queryChatRoomWithoutAssistant();
                break;
            case QUERYCHATROOM_WITHOUT_ASSISTANT_AND_BULLETIN:
                cursor = XingeCursorFactory.queryChatRoomWithoutAssistantBulletin();
                break;
            case QUERYCHATROOM_WITHOUT_ASSISTANT_AND_BULLETINFILTER:
                cursor = XingeCursorFactory.queryChatRoomWithoutAssistantBulletinFilter(filter);
                break;
        }
        return cursor;
    }

    private void onReleaseResources(Cursor data) {
        if (data != null) {
            data.close();
        }
    }

    // 数据库查询的类型
    public enum DatabaseQuery {
        QUERYCHATROOM,
        QUERYCHATROOM_WITH_ASSISTANT,
        QUERYCHATROOM_WITH_FILTER,
        QUERYCHATROOM_WITHOUT_ASSISTANT,
        QUERYCHATROOM_WITHOUT_ASSISTANT_AND_BULLETIN,
        QUERYCHATROOM_ONLY_GROUP,
        QUERYCHATROOM_WITHOUT_ASSISTANT_AND_BULLETINFILTER
    }

    //消息加载后需要进行的数据处理方式
    public enum LoadMsgType {
        FIRSTLOAD,//第一次进去加载一页
        LOADMORE,//下拉(上拉)加载一页
        OUTGOING,//发送一条消息
        INCOMINGMSG,//收到了一条消息
        INCOMINGMSG_STATUS,//消息送达消息发送成功
        REMOVEMSG//删除消息
    }

    /**
     * Only affects the next loadInBackground call; it does not start a reload by itself.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }
}
